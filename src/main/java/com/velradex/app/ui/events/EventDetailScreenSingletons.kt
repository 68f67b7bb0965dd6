/*
 * Holds the three event-detail composable lambdas as singletons, each made once, untracked, with
 * composableLambdaInstance under the same key its wrapper uses for tracing.
 */
package com.velradex.app.ui.events

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The casts narrow the wrappers' nullable-Composer shape to the non-null shape callers expect.
 */
@Suppress("UNCHECKED_CAST")
object EventDetailScreenSingletons {
  internal val backIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(-943105840, false,
      BackIconLambda) as Function2<Composer, Int, Unit>

  internal val reserveContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(70874379,
      false, ReserveContentLambda) as Function3<RowScope, Composer, Int, Unit>

  internal val calendarContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1894508233,
      false, CalendarContentLambda) as Function3<RowScope, Composer, Int, Unit>
}

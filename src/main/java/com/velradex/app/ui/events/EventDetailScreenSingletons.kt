package com.velradex.app.ui.events

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda is created once and reused across recompositions. The casts only narrow the returned
 * type to the function shape that callers invoke.
 */
@Suppress("UNCHECKED_CAST")
object EventDetailScreenSingletons {
  internal val lambda1: Function2<Composer, Int, Unit> = composableLambdaInstance(-943105840, false,
      EventDetailScreenLambda1) as Function2<Composer, Int, Unit>

  internal val lambda2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(70874379,
      false, EventDetailScreenLambda2) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1894508233,
      false, EventDetailScreenLambda3) as Function3<RowScope, Composer, Int, Unit>
}

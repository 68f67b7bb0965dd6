/*
 * Wraps the "Add to calendar" row content, a calendar icon, an 8 dp spacer and a title-medium
 * label, in an object of the (RowScope, Composer, changed) function shape so it can be registered
 * as a composable lambda instance. Its invoke either skips the group or runs the content between
 * matching trace start and end calls.
 */
package com.velradex.app.ui.events

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The composable row content, called below through its compiled function shape.
private val calendarContent: @Composable RowScope.() -> Unit = {
  Icon(Icons.Rounded.CalendarMonth, contentDescription  = null)
  Spacer(Modifier.width(8.dp))
  Text("Add to calendar", style =
      MaterialTheme.typography.titleMedium)
}

internal object CalendarContentLambda : Function3<RowScope, Composer?, Int, Unit> {
  override fun invoke(scope: RowScope, composer: Composer?, changed: Int) {
    // Mask 0x11 tests bits 0 and 4: changed = 0x10 with a skipping composer skips, while 0x11 or
    // 0x00 runs the content.
    if ((changed and 0x11) == 0x10 && composer!!.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        // This key must equal the one passed to composableLambdaInstance for calendarContent.
        traceEventStart(1894508233, changed, -1,
            "com.velradex.app.ui.events.ComposableSingletons\$EventDetailScreenKt.lambda-3.<anonymous> (EventDetailScreen.kt:114)")
      }
      // The row scope is forwarded as given, but changed is reset to 0; a null composer throws
      // here.
      @Suppress("UNCHECKED_CAST")
      (calendarContent as Function3<RowScope, Composer, Int, Unit>).invoke(scope, composer!!, 0)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

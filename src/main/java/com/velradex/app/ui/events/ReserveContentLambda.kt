/*
 * Wraps the "Reserve a spot" row content, an open-in-new icon, an 8 dp spacer and a title-medium
 * label, as an object of shape (RowScope, Composer, changed) so EventDetailScreenSingletons can
 * register it. Its invoke works like the calendar wrapper: it skips the group, or runs the content
 * inside a trace section keyed 70874379.
 */
package com.velradex.app.ui.events

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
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
private val reserveContent: @Composable RowScope.() -> Unit = {
  Icon(Icons.AutoMirrored.Rounded.OpenInNew, contentDescription  = null)
  Spacer(Modifier.width(8.dp))
  Text("Reserve a spot", style =
      MaterialTheme.typography.titleMedium)
}

internal object ReserveContentLambda : Function3<RowScope, Composer?, Int, Unit> {
  override fun invoke(scope: RowScope, composer: Composer?, changed: Int) {
    // Only bit 4 set with bit 0 clear, for example changed = 0x10 or 0x30, lets a skipping
    // composer skip; changed = 0x11 always runs the content.
    if ((changed and 0x11) == 0x10 && composer!!.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        // This key must equal the one passed to composableLambdaInstance for reserveContent.
        traceEventStart(70874379, changed, -1,
            "com.velradex.app.ui.events.ComposableSingletons\$EventDetailScreenKt.lambda-2.<anonymous> (EventDetailScreen.kt:91)")
      }
      // Calls the content with changed = 0, not the caller's bits; a null composer throws here.
      @Suppress("UNCHECKED_CAST")
      (reserveContent as Function3<RowScope, Composer, Int, Unit>).invoke(scope, composer!!, 0)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

/*
 * Wraps the back-arrow icon content in an object of the plain (Composer, changed) function shape
 * so it can be registered as a composable lambda instance. Its invoke either skips the group or
 * runs the icon between trace start and end calls under a fixed key.
 */
package com.velradex.app.ui.events

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// The composable body, called below through its compiled function shape.
private val backIcon: @Composable () -> Unit = {
  Icon(Icons.AutoMirrored.Rounded.ArrowBack,
      contentDescription = "Back")
}

internal object BackIconLambda : Function2<Composer?, Int, Unit> {
  override fun invoke(composer: Composer?, changed: Int) {
    // Low two bits equal to 2 (changed = 2 or 6) plus a skipping composer skip the group; changed
    // = 3 always runs the body, and a null composer throws here or below.
    if ((changed and 3) == 2 && composer!!.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        // This key must equal the one passed to composableLambdaInstance for backIcon.
        traceEventStart(-943105840, changed, -1,
            "com.velradex.app.ui.events.ComposableSingletons\$EventDetailScreenKt.lambda-1.<anonymous> (EventDetailScreen.kt:51)")
      }
      // The body gets changed = 0 rather than the caller's bits.
      @Suppress("UNCHECKED_CAST")
      (backIcon as Function2<Composer, Int, Unit>).invoke(composer!!, 0)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

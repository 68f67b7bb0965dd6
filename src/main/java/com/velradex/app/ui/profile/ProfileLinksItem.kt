/*
 * Builds the closing block of the profile list: a heading, link rows, a feedback button that
 * starts an email intent, and a tagline. The held Context is passed to each link row and is also
 * used directly to start the email activity. The composable is an extension on LazyItemScope, so
 * it can only run inside a lazy list item.
 */
package com.velradex.app.ui.profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velradex.app.R

class ProfileLinksItem(
    private val context: Context
) {
    /**
     * Because the class is invoked as a function, a call site inside an item block can read
     * with(linksItem) { invoke() }.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Column {
            Text("Example Studio", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(4.dp))
            // Each row gets the label, the address and the Context, and the rows appear on screen
            // in this order.
            LinkRow("Events & booking", "https://studio.example/events/", context)
            LinkRow("Website", "https://studio.example", context)
            LinkRow("Instagram", "https://www.instagram.com/examplestudio", context)
            LinkRow("Facebook", "https://www.facebook.com/examplestudio", context)
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps; if none is
            // installed, the tap does nothing.
            TextButton(onClick = {
                try {
                    context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:hello@studio.example")))
                } catch (_: ActivityNotFoundException) {
                }
            }) { Text(stringResource(R.string.profile_feedback)) }
            Spacer(Modifier.height(8.dp))
            Text(
                "Return to resonance. One sound practice at a time.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

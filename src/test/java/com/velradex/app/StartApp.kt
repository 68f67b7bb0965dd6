package com.velradex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host, as README says: `mvn -q test -Dtest=StartApp`. Robolectric creates
 * SvaraApplication and launches MainActivity; the screen is saved to target/screen.png and its
 * texts are printed. Named so that the plain test run skips it.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Preferences load on DataStore's own thread; the screen shows once they are in.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (findCompose(root)?.semanticsOwner?.rootSemanticsNode?.hasText() == true) break
            Thread.sleep(50)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png; texts on screen:")
        val compose = findCompose(root) ?: return
        printTexts(compose.semanticsOwner.rootSemanticsNode)
    }

    private fun findCompose(view: android.view.View): androidx.compose.ui.node.RootForTest? = when (view) {
        is androidx.compose.ui.node.RootForTest -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCompose(view.getChildAt(it)) }
        else -> null
    }

    private fun SemanticsNode.hasText(): Boolean =
        SemanticsProperties.Text in config || children.any { it.hasText() }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [${it.text}]") }
        node.children.forEach(::printTexts)
    }
}

/*
 * Launches whatever activity the manifest's launcher entry names, with no test setup, so the
 * application class, the launcher activity and the ad SDK must start together unaided. NATIVE
 * graphics mode makes drawing the decor view produce real pixels for the saved picture.
 */
package com.startapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the game as a phone would: the launcher activity of the manifest, after its application
 * class, then lets the ad SDK's callbacks arrive and writes a picture of the screen to
 * target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The intent comes from the merged manifest's launcher entry; the !! fails the test if
        // none is declared.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launchIntent.component!!.className) as Class<Activity>
        // Robolectric's setup() takes the activity through create, start, postCreate, resume and
        // visible.
        val activity = Robolectric.buildActivity(launcher, launchIntent).setup().get()
        // Idling the main looper delivers callbacks posted to it, such as those CMSMain.startCMS
        // posts.
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.window.decorView
        // createBitmap throws if the decor view has zero width or height.
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        // The path is relative to the working directory, and the target folder must already exist.
        // PNG is lossless, so the quality of 100 is ignored.
        File("target/home.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${launcher.simpleName}; its screen is in target/home.png")
    }
}

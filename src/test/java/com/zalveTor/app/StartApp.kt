package com.zalveTor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import com.zalveTor.app.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import provider.ProviderServer

/**
 * The app's host for `mvn test -Pstart`: starts the provider stand-in on 127.0.0.1:8080, then the
 * launcher activity; each activity that a screen starts is started in turn, and every screen that
 * comes up is saved as a picture under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class StartApp {
    @Test
    fun start() {
        val server = ProviderServer.start(8080, "stubs/server/catalogue.json")
        val screens = File("target/screens").apply { mkdirs() }
        var intent: Intent? = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        var count = 0
        while (intent != null && count < 8) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(screens, "${++count}-${type.simpleName}.png").outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("screen $count: ${type.simpleName}")
            intent = shadowOf(activity).nextStartedActivity
        }
        server.stop(0)
    }
}

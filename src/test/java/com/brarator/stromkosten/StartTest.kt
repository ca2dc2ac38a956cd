/*
 * Checks that launching the app opens the settings screen and that its period and price fields and
 * its Weiter button are shown.
 */
package com.brarator.stromkosten

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app as the launcher does: the MAIN/LAUNCHER activity that the manifest names. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensSettingsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // The !! throws if the manifest declares no launcher activity for the package.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()

        assertTrue(activity.findViewById<EditText>(R.id.zeitraum).isShown)
        assertTrue(activity.findViewById<EditText>(R.id.strompreis).isShown)
        val weiter = activity.findViewById<Button>(R.id.weiter)
        assertTrue(weiter.isShown)
        assertEquals("Weiter", weiter.text.toString())
    }
}

/*
 * Drives the settings screen through its Weiter button with given period and price texts and
 * checks the outcome. Valid input must start MainActivity and reach its companion values. Each
 * invalid pair must show exactly its toasts, start nothing and leave the einstellungen preferences
 * empty.
 */
package com.brarator.stromkosten

import android.content.Context
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GrundeinstellungenActivityTest {
    /**
     * Builds a fresh, fully set-up activity on every call, so no field text or started intent
     * carries over between uses.
     */
    private fun clickWeiter(zeitraum: String, strompreis: String): GrundeinstellungenActivity {
        val activity = Robolectric.buildActivity(GrundeinstellungenActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.zeitraum).setText(zeitraum)
        activity.findViewById<EditText>(R.id.strompreis).setText(strompreis)
        activity.findViewById<Button>(R.id.weiter).performClick()
        return activity
    }

    @Test
    fun weiterSavesSettingsAndOpensMainActivity() {
        val activity = clickWeiter("30", "40")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The companion values are asserted only after MainActivity has been set up from the
        // intent that was started.
        Robolectric.buildActivity(MainActivity::class.java, started).setup()
        assertEquals(30, MainActivity.zeitraum)
        assertEquals(40, MainActivity.strompreis)
    }

    @Test
    fun invalidFieldsShowTheirToastsAndNeitherSaveNorOpen() {
        val zeitraumToast = "Kein gültiger Zeitraum!"
        val strompreisToast = "Kein gültiger Strompreis!"
        // An empty pair fails both checks and must show both toasts. 99999999999 has eleven
        // digits, above Int's maximum of 2147483647.
        for ((zeitraum, strompreis, toasts) in listOf(
            Triple("", "", listOf(zeitraumToast, strompreisToast)),
            Triple("0", "40", listOf(zeitraumToast)),
            Triple("30", "0", listOf(strompreisToast)),
            Triple("30", "99999999999", listOf(strompreisToast)))) {
            // Toasts accumulate across iterations, so the record is cleared before each case.
            ShadowToast.reset()
            val activity = clickWeiter(zeitraum, strompreis)

            assertEquals(toasts.size, ShadowToast.shownToastCount())
            toasts.forEach { assertTrue(it, ShadowToast.showedToast(it)) }
            assertNull(shadowOf(activity).nextStartedActivity)
            // Preferences persist across the iterations of this one test, so an empty map also
            // shows that no earlier case saved anything.
            assertTrue(activity.getSharedPreferences("einstellungen", Context.MODE_PRIVATE).all.isEmpty())
        }
    }
}

/*
 * Exercises MainActivity's device list: adding devices with a daily-hours seek bar, totals for the
 * saved period and price, validation toasts, copying to the clipboard and clearing. Settings are
 * written to the einstellungen preferences before an activity is built. The companion object is
 * reset before each test. Expected figures are traced from watts, daily hours, days and the price
 * in cents.
 */
package com.brarator.stromkosten

import android.content.ClipboardManager
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** The companion object outlasts each test's activities: start each test as a new process would. */
    @Before
    fun freshProcess() {
        MainActivity.nutzungsdauer = 1
        MainActivity.deviceList = ""
        MainActivity.coGesamtPreis = 0.0
        MainActivity.coGesamtVerbrauch = 0.0
    }

    /**
     * With no zeitraum nothing is written, so the activity starts with its defaults. commit writes
     * synchronously, so the values are stored before the activity is built.
     */
    private fun open(zeitraum: String? = null, strompreis: String = "40"): MainActivity {
        if (zeitraum != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("einstellungen", Context.MODE_PRIVATE)
                .edit().putString("zeitraum", zeitraum).putString("strompreis", strompreis).commit()
        }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.add(name: String, watt: String) {
        findViewById<EditText>(R.id.deviceName).setText(name)
        findViewById<EditText>(R.id.watt).setText(watt)
        findViewById<Button>(R.id.hinzufuegen).performClick()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun seekBarSetsDailyHoursWithDefaultSettings() {
        val activity = open()
        assertEquals("Tägliche Nutzungsdauer (1 Std.)", activity.text(R.id.textViewNutzung))
        // The label shows progress plus one, so progress 4 reads as 5 hours.
        activity.findViewById<SeekBar>(R.id.nutzungsdauer).progress = 4
        assertEquals("Tägliche Nutzungsdauer (5 Std.)", activity.text(R.id.textViewNutzung))

        activity.add("Heizlüfter", "1000")
        // 1000 W for 5 hours is 5 kWh a day, or 1825 kWh over the default 365 days. 912.5 € then
        // implies 0.50 € per kWh under the default price.
        assertEquals("Heizlüfter: 912.5 €,  1825.0 kWh, 5 Std.\n", activity.text(R.id.liste))
        assertEquals("Gesamtberechnung für 365 Tage:", activity.text(R.id.hdTage))
        // a MainActivity opened again keeps the hours, and its seek bar shows them
        assertEquals(4, open().findViewById<SeekBar>(R.id.nutzungsdauer).progress)
    }

    @Test
    fun addedDevicesAddUpNewestFirst() {
        val activity = open("30", "40")
        activity.findViewById<SeekBar>(R.id.nutzungsdauer).progress = 1
        activity.add("Lampe", "100")
        activity.add("Radio", "50")

        // Progress 1 gives 2 hours. Lampe: 100 W × 2 h is 0.2 kWh a day, 6.0 kWh over 30 days, and
        // 2.4 € at 40 cents per kWh. Radio gives half of each, and the newest entry comes first.
        assertEquals("Radio: 1.2 €,  3.0 kWh, 2 Std.\nLampe: 2.4 €,  6.0 kWh, 2 Std.\n", activity.text(R.id.liste))
        assertEquals("Kosten: 3.6 €", activity.text(R.id.preisAusgabe))
        assertEquals("Verbrauch: 9.0 kWh", activity.text(R.id.verbrauchAusgabe))
        assertEquals("Gesamtberechnung für 30 Tage:", activity.text(R.id.hdTage))

        // A period of 1 switches the heading to singular wording instead of a day count.
        val oneDay = open("1")
        oneDay.add("Lampe", "100")
        assertEquals("Gesamtberechnung für einen Tag:", oneDay.text(R.id.hdTage))
    }

    @Test
    fun invalidDeviceShowsItsToastAndAddsNothing() {
        val activity = open("30")
        // An empty, zero or eleven-digit wattage all share one toast. One activity serves every
        // case, so the empty list after each case also shows that no earlier case added anything.
        for ((name, watt, toast) in listOf(
            Triple("", "100", "Bitte geben Sie einen Gerätenamen ein!"),
            Triple("Lampe", "", "Die Wattleistung muss größer 1 sein!"),
            Triple("Lampe", "0", "Die Wattleistung muss größer 1 sein!"),
            Triple("Lampe", "99999999999", "Die Wattleistung muss größer 1 sein!"))) {
            // Clears the previous case's toasts so each case sees exactly one.
            ShadowToast.reset()
            activity.add(name, watt)

            assertEquals(1, ShadowToast.shownToastCount())
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals("", activity.text(R.id.liste))
        }
    }

    @Test
    fun copyPutsListOnClipboard() {
        val activity = open("30")
        activity.add("Lampe", "100")
        activity.findViewById<Button>(R.id.kopieren).performClick()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(activity.text(R.id.liste), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(ShadowToast.showedToast("Geräteliste wurde in die Zwischenablage kopiert"))
    }

    @Test
    fun deleteClearsListAndTotals() {
        val activity = open("30", "40")
        activity.add("Lampe", "100")
        activity.findViewById<Button>(R.id.loeschen).performClick()

        assertEquals("", activity.text(R.id.liste))
        // The cleared labels use a comma and two decimals, unlike the dot format of computed
        // totals.
        assertEquals("Kosten: 0,00 €", activity.text(R.id.preisAusgabe))
        assertEquals("Verbrauch: 0,00 kWh", activity.text(R.id.verbrauchAusgabe))
        activity.add("Radio", "50")
        // The hours stay at 1 from freshProcess: 50 W × 1 h × 30 days is 1.5 kWh, or 0.6 € at 40
        // cents. The totals restart from zero rather than adding to the deleted 2.4 €.
        assertEquals("Radio: 0.6 €,  1.5 kWh, 1 Std.\n", activity.text(R.id.liste))
        assertEquals("Kosten: 0.6 €", activity.text(R.id.preisAusgabe))
        assertEquals("Verbrauch: 1.5 kWh", activity.text(R.id.verbrauchAusgabe))
    }
}

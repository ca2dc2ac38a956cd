/*
 * Computes the energy use and cost of devices entered one at a time over the stored period, and
 * keeps running totals and a text list on screen. onCreate loads the period and price from
 * preferences and links the seek bar to the daily hours. clickButton validates the inputs, turns
 * watts, hours and days into kWh and euros, adds them to the companion totals and hands them to
 * addToList. The totals, list text and hours sit in the companion object, so every MainActivity
 * instance shares them and they outlive recreation of the activity; deleteData resets them.
 */
package com.brarator.stromkosten

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat

import java.text.DecimalFormat

class MainActivity : AppCompatActivity() {

    /**
     * zeitraum and strompreis are overwritten from preferences in each onCreate, while the totals
     * and deviceList change only through clickButton and deleteData.
     */
    companion object {
        var coGesamtVerbrauch : Double = 0.0
        var coGesamtPreis : Double = 0.0
        var zeitraum : Int = 0
        var strompreis : Int = 0
        var nutzungsdauer : Int = 1
        var deviceList = ""
    }
    private lateinit var seekbar: SeekBar
    lateinit var textView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        loadEinstellungen()
        seekbar = findViewById(R.id.nutzungsdauer)
        textView = findViewById(R.id.textViewNutzung)

        val progressDrawable: Drawable? = seekbar.progressDrawable
        if (progressDrawable != null) {
            DrawableCompat.setTint(progressDrawable, Color.GRAY)
        }
        textView.setText("Tägliche Nutzungsdauer ($nutzungsdauer Std.)")
        // nutzungsdauer outlasts the activity too: the seek bar shows the hours that are kept
        seekbar.progress = nutzungsdauer - 1
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is zero-based, so progress 0 gives 1 hour and progress 2 gives 3 hours.
                nutzungsdauer = progress + 1
                textView.setText("Tägliche Nutzungsdauer ($nutzungsdauer Std.)")
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
    fun clickCopyClipboard(view: View) {
        val liste : EditText = findViewById(R.id.liste)
        copyTextToClipboard(this, liste)
    }
    fun clickDelete(view: View) {
        deleteData()
    }
    fun clickButton(view: View) {
        if (validate()) {
            val hdTage : TextView = findViewById(R.id.hdTage)
            val devicePrice = berechneKosten()
            val gesamtverbrauch = berechneVerbrauch()
            // The totals grow with every valid click, so entering the same device twice counts it
            // twice.
            coGesamtVerbrauch += gesamtverbrauch.toDouble()
            coGesamtPreis += devicePrice.toDouble()
            if (zeitraum == 1) {
                hdTage.setText("Gesamtberechnung für einen Tag:")
            } else {
                hdTage.setText("Gesamtberechnung für $zeitraum Tage:")
            }
            addToList(devicePrice, gesamtverbrauch, nutzungsdauer.toString())
        }
    }
    fun validate(): Boolean {
        var checkedWatt = false
        var checkedDeviceName = false
        val watt : EditText = findViewById(R.id.watt)
        val deviceName : EditText = findViewById(R.id.deviceName)
        if (deviceName.text.isEmpty()) {
            Toast.makeText(this, "Bitte geben Sie einen Gerätenamen ein!", Toast.LENGTH_SHORT).show()
        } else {
            checkedDeviceName = true
        }
        // Text that isn't a whole number in Int's range shows the toast too.
        if (watt.text.isEmpty() || (watt.text.toString().toIntOrNull() ?: 0) < 1) {
            Toast.makeText(this, "Die Wattleistung muss größer 1 sein!", Toast.LENGTH_SHORT).show()
        } else {
            checkedWatt = true
        }
        if (checkedWatt && checkedDeviceName) {
            return true
        }
        return false
    }
    // Verbrauch in kWh über den gesamten Zeitraum
    fun berechneVerbrauch(): Number {
        val watt : EditText = findViewById(R.id.watt)
        val wattString = watt.text.toString()
        val wattDouble : Double = wattString.toDouble()
        // Watts times hours per day times days gives watt-hours, and dividing by 1000 gives kWh;
        // for example, 100 W, 3 h and 365 days give 109.5 kWh.
        return ((wattDouble) * nutzungsdauer * zeitraum) / 1000.0
    }
    // Strompreis ist in Cent pro kWh angegeben
    fun berechneKosten(): Number {
        // Cents are divided by 100 to get euros per kWh, so 109.5 kWh at 50 ct gives 54.75 €. The
        // watt field is read again here rather than passed in.
        return berechneVerbrauch().toDouble() * (strompreis / 100.0)
    }
    fun addToList(devicePrice: Number, gesamtverbrauch: Number, dauer: String) {
        val liste : EditText = findViewById(R.id.liste)
        val deviceName : EditText = findViewById(R.id.deviceName)
        val preisAusgabe : TextView = findViewById(R.id.preisAusgabe)
        val verbrauchAusgabe : TextView = findViewById(R.id.verbrauchAusgabe)
        // "#.##" rounds to at most two decimals and drops trailing zeros, so 54.70 shows as 54.7,
        // using the default locale's separator. The kWh figures are printed without this
        // formatting.
        val df = DecimalFormat("#.##")
        val devicePreisFormatted = df.format(devicePrice)
        val gesamtPreisFormatted = df.format(coGesamtPreis)
        preisAusgabe.setText("Kosten: $gesamtPreisFormatted €")
        verbrauchAusgabe.setText("Verbrauch: $coGesamtVerbrauch kWh")
        // New entries are put in front, so the list shows the newest device first.
        deviceList = "${deviceName.text}: $devicePreisFormatted €,  $gesamtverbrauch kWh, $dauer Std.\n".plus(deviceList)
        liste.setText(deviceList)
    }
    fun copyTextToClipboard(context: Context, editText: EditText) {
        val textToCopy: String = editText.text.toString()
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("EditText Text", textToCopy)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(context, "Geräteliste wurde in die Zwischenablage kopiert", Toast.LENGTH_SHORT).show()
    }
    fun deleteData() {
        val preisAusgabe : TextView = findViewById(R.id.preisAusgabe)
        val verbrauchAusgabe : TextView = findViewById(R.id.verbrauchAusgabe)
        val liste : EditText = findViewById(R.id.liste)
        liste.setText("")
        // These reset texts are fixed strings and do not go through the DecimalFormat used in
        // addToList.
        preisAusgabe.setText("Kosten: 0,00 €")
        verbrauchAusgabe.setText("Verbrauch: 0,00 kWh")
        deviceList = ""
        coGesamtPreis= 0.0
        coGesamtVerbrauch = 0.0
    }
    fun loadEinstellungen() {
        val sharedPreferences = getSharedPreferences("einstellungen", Context.MODE_PRIVATE)
        val zeitraumLoad = sharedPreferences.getString("zeitraum", "365")
        val strompreisLoad = sharedPreferences.getString("strompreis", "50")
        // The defaults apply only when a key is absent. Stored values were saved only after
        // GrundeinstellungenActivity's validate accepted them as whole numbers.
        zeitraum = zeitraumLoad!!.toInt()
        strompreis = strompreisLoad!!.toInt()
    }
}

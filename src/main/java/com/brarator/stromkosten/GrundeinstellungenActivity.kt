/*
 * Collects a period in days and an electricity price from two input fields. Only when both are
 * whole numbers of at least 1 does it store them as strings in the private "einstellungen"
 * preferences and open MainActivity, which reads them back in loadEinstellungen.
 */
package com.brarator.stromkosten

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class GrundeinstellungenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grundeinstellungen)
    }
    /**
     * Called from the layout's button. The raw texts are saved only after validate has passed, so
     * MainActivity can later parse them with toInt.
     */
    fun clickWeiter(view: View) {
        val zeitraum: TextView = findViewById(R.id.zeitraum)
        val strompreis: EditText = findViewById(R.id.strompreis)
        if (validate()) {
            saveEinstellungen(zeitraum.text.toString(), strompreis.text.toString())
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }
    fun saveEinstellungen(zeitraum: String, strompreis: String) {
        val sharedPreferences = getSharedPreferences("einstellungen", Context.MODE_PRIVATE)
        // Each apply updates the in-memory preferences at once and writes to disk in the
        // background, so MainActivity sees both values as soon as the intent starts it.
        sharedPreferences.edit().putString("zeitraum", zeitraum).apply()
        sharedPreferences.edit().putString("strompreis", strompreis).apply()
    }

    fun validate(): Boolean {
        val zeitraumEditText : EditText = findViewById(R.id.zeitraum)
        val strompreisEditText : EditText = findViewById(R.id.strompreis)
        var checkedZeitraum = false
        var checkedStrompreis = false
        // An empty field, or text that isn't a whole number in Int's range, shows the toast.
        if (zeitraumEditText.text.isEmpty() || (zeitraumEditText.text.toString().toIntOrNull() ?: 0) < 1) {
            Toast.makeText(this, "Kein gültiger Zeitraum!", Toast.LENGTH_SHORT).show()
        } else {
            checkedZeitraum = true
        }
        if (strompreisEditText.text.isEmpty() || (strompreisEditText.text.toString().toIntOrNull() ?: 0) < 1) {
            Toast.makeText(this, "Kein gültiger Strompreis!", Toast.LENGTH_SHORT).show()
        } else {
            checkedStrompreis = true
        }
        // Both checks run before this point, so two bad fields show two toasts; for example, "0"
        // for the period and an empty price fail both.
        if (checkedZeitraum && checkedStrompreis) {
            return true
        }
        return false
    }
}

package com.android.inputmethod.latin.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.galaxy.butterfly.R
import setup.KeyboardSetupChecker

/**
 * Guides the user through enabling, then choosing, this app's keyboard. The state is read again on
 * every resume and focus change; once both steps are done the screen returns RESULT_OK.
 */
class SetupKeyboardActivity : AppCompatActivity() {

    private lateinit var stepText: TextView
    private lateinit var actionButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_keyboard)
        stepText = findViewById(R.id.tvSetupStep)
        actionButton = findViewById(R.id.btnSetupAction)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    // the input-method picker is a dialog: choosing in it changes focus, not the lifecycle
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) refresh()
    }

    private fun refresh() {
        when {
            !KeyboardSetupChecker.isEnabled(this) -> showStep(R.string.setup_step_enable, R.string.setup_action_enable) {
                startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
            }
            !KeyboardSetupChecker.isSelected(this) -> showStep(R.string.setup_step_select, R.string.setup_action_select) {
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
            }
            !isFinishing -> {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun showStep(step: Int, action: Int, onClick: () -> Unit) {
        stepText.setText(step)
        actionButton.setText(action)
        actionButton.setOnClickListener { onClick() }
    }

    companion object {
        fun newIntent(context: Context, bundle: Bundle): Intent =
            Intent(context, SetupKeyboardActivity::class.java).putExtra("extra_bundle", bundle)
    }
}

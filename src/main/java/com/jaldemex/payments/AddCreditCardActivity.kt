/*
 * Hosts a card form from the Checkout SDK that tokenises a card and returns the token to the
 * activity that started this one. The caller passes "apiKey" and "useSandbox" extras, which
 * onCreate uses to configure the form and attach formCallback. Submitting shows the spinner and
 * makes the window ignore touches. The other callback outcomes hide the spinner and restore touch.
 * Success returns RESULT_OK with a "token" extra, and the form's own back action returns
 * RESULT_CANCELED.
 */
package com.jaldemex.payments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.checkout.android_sdk.PaymentForm
import com.checkout.android_sdk.PaymentForm.PaymentFormCallback
import com.checkout.android_sdk.Response.CardTokenisationFail
import com.checkout.android_sdk.Response.CardTokenisationResponse
import com.checkout.android_sdk.Utils.Environment
import com.google.android.material.snackbar.Snackbar
import com.jaldemex.TunedApp.R

class AddCreditCardActivity : AppCompatActivity() {
    var paymentForm: PaymentForm? = null
        private set
    var loadingSpinner: ProgressBar? = null
        private set

    /**
     * The spinner and the FLAG_NOT_TOUCHABLE flag set in onFormSubmit must be undone in each other
     * outcome, or the screen stays unresponsive.
     */
    private val formCallback: PaymentFormCallback = object : PaymentFormCallback {
        override fun onTokenGenerated(response: CardTokenisationResponse) {
            loadingSpinner?.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (paymentForm != null) {
                paymentForm!!.clearForm()
            }

            // we use this to return the token
            val intent = Intent()
            // The caller reads the result under the key "token", so the key must match on both
            // sides.
            intent.putExtra("token", response.token)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // A network failure keeps the activity open and leaves the entered card data, so the user
        // can retry.
        override fun onNetworkError(error: VolleyError) {
            loadingSpinner?.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            Snackbar.make(findViewById(android.R.id.content), "An error occured, please try again.", Snackbar.LENGTH_SHORT).show()
        }

        override fun onBackPressed() {
            loadingSpinner?.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (paymentForm != null) {
                paymentForm!!.clearForm()
            }
            // This is the form's own back action. It sets the result explicitly, unlike the system
            // back path below.
            setResult(Activity.RESULT_CANCELED, Intent())
            finish()
        }


        override fun onFormSubmit() {
            loadingSpinner?.visibility = View.VISIBLE
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }

        // A tokenisation failure is handled like a network error: the user sees the same message
        // and can try again.
        override fun onError(response: CardTokenisationFail) {
            loadingSpinner?.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            Snackbar.make(findViewById(android.R.id.content), "An error occured, please try again.", Snackbar.LENGTH_SHORT).show()

        }

    }

    /**
     * The system back key follows the same cleanup, then lets the framework finish the activity
     * without setting a result.
     */
    override fun onBackPressed() {
        loadingSpinner?.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        if (paymentForm != null) {
            paymentForm!!.clearForm()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_credit_card_activity)
        supportActionBar?.hide()
        loadingSpinner = findViewById(R.id.loadingSpinner)
        paymentForm = findViewById(R.id.checkoutCardForm)
        // If the extra is absent it defaults to false, so the form uses LIVE.
        val useSandbox = intent.getBooleanExtra("useSandbox", false)
        val environment = if (useSandbox) Environment.SANDBOX else Environment.LIVE
        paymentForm!!
                .setKey(intent.getStringExtra("apiKey"))
                .setEnvironment(environment)
                .setFormListener(formCallback)
                .setPayButtonText("Save")
                .includeBilling(false)
        paymentForm!!.setBackgroundColor(Color.parseColor("#0a2835"))
    }
}

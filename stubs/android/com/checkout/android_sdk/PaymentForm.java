// Stand-in for the card-payment SDK's form, which no registry here serves. It is a payment
// service, so it never pays: submitting reports onFormSubmit, then onError. A card token reaches
// the listener only from a test's own call.
package com.checkout.android_sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.checkout.android_sdk.Response.CardTokenisationFail;
import com.checkout.android_sdk.Response.CardTokenisationResponse;
import com.checkout.android_sdk.Utils.Environment;

public class PaymentForm extends LinearLayout {

    private final EditText cardNumber;
    private final Button payButton;
    private PaymentFormCallback listener;
    /**
     * key, environment and billing are only stored and never read here, whereas the real form uses
     * the key and environment to tokenise the card and includeBilling to show billing fields.
     */
    private String key;
    private Environment environment = Environment.SANDBOX;
    private boolean billing = true;

    public PaymentForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Button back = new Button(context);
        back.setText("Back");
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackPressed();
            }
        });
        cardNumber = new EditText(context);
        cardNumber.setHint("Card number");
        cardNumber.setTextColor(Color.WHITE);
        cardNumber.setHintTextColor(Color.LTGRAY);
        payButton = new Button(context);
        payButton.setText("Pay");
        payButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFormSubmit();
                listener.onError(new CardTokenisationFail());
            }
        });
        addView(back);
        addView(cardNumber);
        addView(payButton);
    }

    public PaymentForm setKey(String key) {
        this.key = key;
        return this;
    }

    public PaymentForm setEnvironment(Environment environment) {
        this.environment = environment;
        return this;
    }

    public PaymentForm setFormListener(PaymentFormCallback listener) {
        this.listener = listener;
        return this;
    }

    public PaymentForm setPayButtonText(String text) {
        payButton.setText(text);
        return this;
    }

    public PaymentForm includeBilling(boolean billing) {
        this.billing = billing;
        return this;
    }

    public void clearForm() {
        cardNumber.setText("");
    }

    public interface PaymentFormCallback {
        void onFormSubmit();

        void onTokenGenerated(CardTokenisationResponse response);

        void onError(CardTokenisationFail response);

        void onNetworkError(VolleyError error);

        void onBackPressed();
    }
}

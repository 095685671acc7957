/*
 * Drives MainActivity's payments method channel the way the Dart side would and follows the
 * resulting card form to its end. It invokes showPaymentForm on the engine's binary messenger,
 * takes the intent MainActivity started for a result and builds the form from it with Robolectric.
 * It then renders the form's window to a PNG, clicks Save and backs out, and hands the form's
 * result back so that MainActivity answers the anonymous Result. Native graphics mode is what
 * gives the drawn bitmap real pixels.
 */
package com.jaldemex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldemex.payments.AddCreditCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * Starts the payments app under Robolectric: the Dart side asks for the card form with the key
 * given as -DapiKey, the form is drawn to target/payment-form.png, Save is pressed, then the user
 * backs out, and what Dart receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentsStart {

    @Test
    public void start() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> args = new HashMap<>();
        // The key comes from the apiKey system property and falls back to a test key when the
        // property is not set.
        args.put("apiKey", System.getProperty("apiKey", "pk_test_example"));
        args.put("useSandbox", true);
        System.out.println("Dart: showPaymentForm " + args);
        main.getFlutterEngine().getDartExecutor().getBinaryMessenger().invokeMethod(
                "com.jaldemex.channel/payments", "showPaymentForm", args, new MethodChannel.Result() {
                    @Override public void success(Object result) { System.out.println("Dart received: " + result); }
                    @Override public void error(String code, String message, Object details) { System.out.println("Dart received error " + code); }
                    @Override public void notImplemented() { System.out.println("Dart received notImplemented"); }
                });

        // Robolectric records started activities instead of running them, so the intent is taken
        // from the shadow and the form is built from it by hand.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        AddCreditCardActivity form = Robolectric.buildActivity(AddCreditCardActivity.class, started).setup().get();
        View screen = form.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out; a width or height of
        // zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/payment-form.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Card form drawn to target/payment-form.png");

        ViewGroup paymentForm = form.getPaymentForm();
        // Only the form's direct children are scanned, so a Save button nested deeper would not be
        // clicked.
        for (int i = 0; i < paymentForm.getChildCount(); i++) {
            View child = paymentForm.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals("Save")) {
                child.performClick();
            }
        }
        // Runs the main-looper tasks queued by the click before the finishing state and the
        // spinner are read.
        ShadowLooper.idleMainLooper();
        System.out.println("Save pressed: the form stayed open (" + !form.isFinishing() + "), the spinner is "
                + (form.getLoadingSpinner().getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        form.onBackPressed();
        // Robolectric does not return results by itself, so passing the form's result code and
        // intent by hand is what makes MainActivity answer Dart.
        shadowOf(main).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }
}

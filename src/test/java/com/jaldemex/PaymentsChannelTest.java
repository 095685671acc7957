/*
 * Tests MainActivity's two Flutter method channels by calling them through the engine's binary
 * messenger as Dart would, collecting each answer in a Reply. Robolectric only records started
 * activities, so showForm fetches the intent MainActivity started for a result and builds
 * AddCreditCardActivity from it. returnResult then hands the finished form's result code and
 * intent back through the shadow. The card form's private fields and its callback are reached with
 * ReflectionHelpers, so the tests can check its setup and fake token, submit and network-error
 * events without a network. setUp gives every test a fresh MainActivity.
 */
package com.jaldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.checkout.android_sdk.PaymentForm;
import com.checkout.android_sdk.Response.CardTokenisationResponse;
import com.checkout.android_sdk.Utils.Environment;
import com.jaldemex.payments.AddCreditCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class PaymentsChannelTest {

    private static final String PAYMENTS = "com.jaldemex.channel/payments";
    private static final String NAVIGATION = "com.jaldemex.channel/navigation";

    /** What the Dart side receives for one call. */
    static class Reply implements MethodChannel.Result {
        /**
         * Every answer of any kind is appended, so a list with exactly one entry shows the call
         * was answered exactly once.
         */
        final List<Object> answers = new ArrayList<>();

        @Override public void success(Object result) { answers.add(result); }
        /**
         * Errors and notImplemented become marker strings, so they compare in the same list as
         * successes.
         */
        @Override public void error(String code, String message, Object details) { answers.add("error " + code); }
        @Override public void notImplemented() { answers.add("notImplemented"); }
    }

    private MainActivity main;
    private BinaryMessenger dart;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = main.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /**
     * Takes Object values so tests can also pass wrong types, as
     * argumentsOtherThanAKeyAndASandboxFlagThrow does.
     */
    private static Map<String, Object> args(Object apiKey, Object useSandbox) {
        Map<String, Object> map = new HashMap<>();
        map.put("apiKey", apiKey);
        map.put("useSandbox", useSandbox);
        return map;
    }

    /** Sends showPaymentForm from Dart and opens the card form that MainActivity started. */
    private ActivityController<AddCreditCardActivity> showForm(Reply reply, boolean sandbox) {
        dart.invokeMethod(PAYMENTS, "showPaymentForm", args("pk_test_key", sandbox), reply);
        // Robolectric removes the intent as it returns it, so each showForm sees only its own
        // launch.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddCreditCardActivity.class, started).setup();
    }

    /** Hands the form's result back to MainActivity, as Android does when it finishes. */
    private void returnResult(AddCreditCardActivity form) {
        // Fails unless the form has already finished itself, since only then is its result final.
        assertTrue(form.isFinishing());
        // A new Intent naming the form's class stands for the request that started it, so the
        // result reaches the matching request.
        shadowOf(main).receiveResult(new Intent(main, AddCreditCardActivity.class),
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static PaymentForm.PaymentFormCallback listener(AddCreditCardActivity form) {
        // Reads the form's private field named listener, the callback through which the tests fake
        // library events.
        return ReflectionHelpers.getField(form.getPaymentForm(), "listener");
    }

    /**
     * Collects the text of every TextView in the tree, depth first, Buttons included; any other
     * view adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Searches only direct children and throws AssertionError when none matches, so a bare call
     * also asserts that the button exists.
     */
    private static Button button(PaymentForm form, String text) {
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void showPaymentFormOpensTheCardFormAsAsked() {
        AddCreditCardActivity form = showForm(new Reply(), true).get();
        PaymentForm paymentForm = form.getPaymentForm();
        assertEquals("pk_test_key", ReflectionHelpers.getField(paymentForm, "key"));
        assertEquals(Environment.SANDBOX, ReflectionHelpers.getField(paymentForm, "environment"));
        assertFalse((Boolean) ReflectionHelpers.getField(paymentForm, "billing"));
        button(paymentForm, "Save");
        // Compares against one exact ARGB value; a background that is not a ColorDrawable fails
        // the cast instead.
        assertEquals(0xff0a2835, ((ColorDrawable) paymentForm.getBackground()).getColor());

        AddCreditCardActivity live = showForm(new Reply(), false).get();
        assertEquals(Environment.LIVE, ReflectionHelpers.getField(live.getPaymentForm(), "environment"));
    }

    @Test
    public void dartGetsTheTokenOrNullWhenTheUserBacksOut() {
        Reply paid = new Reply();
        AddCreditCardActivity form = showForm(paid, true).get();
        // Fakes a successful tokenisation through the callback, with no network involved.
        listener(form).onTokenGenerated(new CardTokenisationResponse("tok_123"));
        returnResult(form);
        assertEquals(List.of("tok_123"), paid.answers);

        // The form's own Back button and the system back must each give Dart a single null.
        Reply formBack = new Reply();
        form = showForm(formBack, true).get();
        button(form.getPaymentForm(), "Back").performClick();
        returnResult(form);
        assertEquals(java.util.Collections.singletonList(null), formBack.answers);

        Reply systemBack = new Reply();
        form = showForm(systemBack, true).get();
        form.onBackPressed();
        returnResult(form);
        assertEquals(java.util.Collections.singletonList(null), systemBack.answers);
    }

    @Test
    public void aSecondCallReplacesTheFirstAndEachIsAnsweredOnce() {
        Reply first = new Reply();
        Reply second = new Reply();
        // The first call's launch is taken and dropped, so only the second form is opened and
        // finished.
        dart.invokeMethod(PAYMENTS, "showPaymentForm", args("pk_test_key", true), first);
        shadowOf(main).getNextStartedActivityForResult();
        AddCreditCardActivity form = showForm(second, true).get();
        listener(form).onTokenGenerated(new CardTokenisationResponse("tok_456"));
        returnResult(form);
        // Delivering the result twice checks that the repeat adds no second answer.
        returnResult(form);
        assertEquals(List.of(), first.answers);
        assertEquals(List.of("tok_456"), second.answers);
    }

    @Test
    public void submittingBlocksTouchesUntilAnErrorShowsTheSnackbar() {
        AddCreditCardActivity form = showForm(new Reply(), true).get();
        // Masking the window flags with FLAG_NOT_TOUCHABLE isolates that bit: equal to the flag
        // while submitting, 0 once the error arrives.
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        listener(form).onFormSubmit();
        assertEquals(View.VISIBLE, form.getLoadingSpinner().getVisibility());
        assertEquals(flags, form.getWindow().getAttributes().flags & flags);
        listener(form).onNetworkError(new VolleyError());
        assertEquals(View.GONE, form.getLoadingSpinner().getVisibility());
        assertEquals(0, form.getWindow().getAttributes().flags & flags);
        // Runs queued main-looper work before the snackbar's text is searched for.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(form.getWindow().getDecorView()).contains("An error occured, please try again."));
        // Its time runs out first: the library holds a snackbar that waits behind another only
        // weakly, so a garbage collection meanwhile would drop the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The stand-in never pays: Save submits, then fails.
        AddCreditCardActivity unpaid = showForm(new Reply(), true).get();
        // The spinner and flags are checked right after the click with no idle, so submit and
        // failure both complete within it.
        button(unpaid.getPaymentForm(), "Save").performClick();
        assertEquals(View.GONE, unpaid.getLoadingSpinner().getVisibility());
        assertEquals(0, unpaid.getWindow().getAttributes().flags & flags);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(unpaid.getWindow().getDecorView()).contains("An error occured, please try again."));
        // A failed Save leaves the form open for another try.
        assertFalse(unpaid.isFinishing());
    }

    @Test
    public void sendToBackgroundMovesTheTaskBackAndOtherMethodsAreNotImplemented() {
        Reply back = new Reply();
        // sendToBackground takes no arguments and answers null once the task has been moved back.
        dart.invokeMethod(NAVIGATION, "sendToBackground", null, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertEquals(Collections.singletonList(null), back.answers);

        Reply payments = new Reply();
        Reply navigation = new Reply();
        // Unknown method names on either channel answer notImplemented rather than an error.
        dart.invokeMethod(PAYMENTS, "pay", null, payments);
        dart.invokeMethod(NAVIGATION, "close", null, navigation);
        assertEquals(List.of("notImplemented"), payments.answers);
        assertEquals(List.of("notImplemented"), navigation.answers);
    }

    @Test
    public void argumentsOtherThanAKeyAndASandboxFlagThrow() {
        // Each bad shape throws ClassCastException out of invokeMethod: a bare string for the map,
        // a number for the key, a string for the flag.
        assertThrows(ClassCastException.class,
                () -> dart.invokeMethod(PAYMENTS, "showPaymentForm", "pk_test_key", new Reply()));
        assertThrows(ClassCastException.class,
                () -> dart.invokeMethod(PAYMENTS, "showPaymentForm", args(42, true), new Reply()));
        assertThrows(ClassCastException.class,
                () -> dart.invokeMethod(PAYMENTS, "showPaymentForm", args("pk_test_key", "yes"), new Reply()));
        // None of the bad calls got as far as starting the card form.
        assertTrue(shadowOf(main).getNextStartedActivityForResult() == null);
    }
}

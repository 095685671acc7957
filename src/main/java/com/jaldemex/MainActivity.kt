/*
 * Connects two Flutter method channels to native Android actions. A "showPaymentForm" call on the
 * payments channel opens the card-entry activity and answers Dart with the token it returns. A
 * "sendToBackground" call on the navigation channel moves the task to the background. The payment
 * call's Result is held in pendingResult until onActivityResult delivers the token for request
 * code 101, then cleared; unknown methods on either channel answer notImplemented.
 */
package com.jaldemex

import android.content.Intent
import com.jaldemex.payments.AddCreditCardActivity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    private var pendingResult: MethodChannel.Result? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        configureChannels(flutterEngine)
    }

    private fun configureChannels(flutterEngine: FlutterEngine) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.jaldemex.channel/payments")
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "showPaymentForm" -> {
                        val arg: Any = call.arguments
                        showPaymentForm(arg, result)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.jaldemex.channel/navigation")
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "sendToBackground" -> {
                        // Passing true moves the whole task back even when this activity is not
                        // its root, and the call is answered right away with null.
                        moveTaskToBack(true)
                        result.success(null)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
    }

    private fun showPaymentForm(arguments: Any, result: MethodChannel.Result) {
        // Held so onActivityResult can reply to this same Dart call once the card activity
        // finishes.
        this.pendingResult = result

        // These casts throw unless the arguments are a map holding a String apiKey and a Boolean
        // useSandbox.
        val argumentsMap = arguments as Map<*, *>
        val apiKey = argumentsMap["apiKey"] as String
        val useSandbox = argumentsMap["useSandbox"] as Boolean

        val intent = Intent(this, AddCreditCardActivity::class.java).apply {
            putExtra("apiKey", apiKey)
            putExtra("useSandbox", useSandbox)
        }
        startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101) {
            // The token is null when the activity returns no data or no "token" extra, and Dart
            // then receives null.
            val token = data?.getStringExtra("token")
            pendingResult?.success(token)
            pendingResult = null
        }
    }
}

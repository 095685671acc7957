package com.syvinor.shake.ui;

import android.app.Activity;

/**
 * The Shake screen. Opened with the extras "shakeScreen" and "ticketId".
 */
public class ShakeActivity extends Activity {
}

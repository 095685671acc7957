package com.syvinor.shake;

/**
 * The SDK's entry point for the host app.
 */
public final class Shake {

    private Shake() {
    }
}

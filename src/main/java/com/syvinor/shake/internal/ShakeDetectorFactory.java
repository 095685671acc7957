/*
 * Creates a new shake detector bound to the given listener on each call.
 */
package com.syvinor.shake.internal;

public class ShakeDetectorFactory {
    public ShakeDetector createShakeDetector(ShakeDetector.ShakeListener shakeListener) {
        return new ShakeDetector(shakeListener);
    }
}

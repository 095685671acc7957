package com.syvinor.shake.internal;

public class ShakeDetectorFactory {
    /**
     * Each call returns a new detector with its own empty sample window.
     */
    public ShakeDetector2 createShakeDetector(ShakeDetector2.ShakeListener shakeListener) {
        return new ShakeDetector2(shakeListener);
    }
}

package com.syvinor.shake.internal;

/**
 * Hears that a Shake screen is about to open, so the invocation methods pause meanwhile.
 */
public interface ShakeManager {
    void pause();
}

/*
 * Two argument-free calls; the interface itself imposes no order or pairing between them.
 */
package com.syvinor.shake.internal;

/**
 * Hears that a Shake screen is about to open, so the invocation methods pause meanwhile, and that
 * the invocation ended, so they resume.
 */
public interface ShakeManager {
    void pause();

    void resume();
}

/*
 * The two screens an invocation can open; neither constant carries data.
 */
package com.syvinor.shake;

/**
 * The screen an invocation opens: the Shake home screen or straight to a new ticket.
 */
public enum ShakeScreen {
    HOME,
    NEW
}

/*
 * A single-method interface, so the host app can pass a lambda that receives and returns a
 * NetworkRequestEditor.
 */
package com.syvinor.shake.privacy;

import androidx.annotation.Keep;

/**
 * Set by the host app to edit network requests before they are recorded. Returning null drops
 * the request.
 */
@Keep
public interface NetworkRequestsFilter {
    NetworkRequestEditor filter(NetworkRequestEditor networkRequest);
}

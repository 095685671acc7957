/*
 * Registration body; bundleId is sent under the JSON key bundle_id, and the other fields under
 * their own names.
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.SerializedName

/**
 * The app's registration with the backend.
 */
class AppRegister {
    var os: String? = null

    @SerializedName("bundle_id")
    var bundleId: String? = null

    var platform: String? = null
}

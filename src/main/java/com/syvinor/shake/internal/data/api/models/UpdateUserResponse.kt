package com.syvinor.shake.internal.data.api.models

/**
 * The answer to a user update; the SDK reads only its status.
 */
class UpdateUserResponse

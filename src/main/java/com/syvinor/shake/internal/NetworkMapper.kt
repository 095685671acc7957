/*
 * Returns the given value unchanged only when it equals "cellular" ignoring case, so "Cellular"
 * stays "Cellular"; any other value, or null, gives null.
 */
package com.syvinor.shake.internal

/**
 * Names the cellular network that a report's network type stands for; null for Wi-Fi, offline or
 * an unknown type.
 */
internal class NetworkMapper {
    fun mapNetworkType(networkType: String?): String? = networkType?.takeIf { it.equals("cellular", ignoreCase = true) }
}

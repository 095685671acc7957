/*
 * Groups helpers for checking the current connection, registering ConnectivityReceiver, flattening
 * multi-valued headers and building a multipart file part. The connection checks read
 * ConnectivityManager's active network on every call and classify it as Wi-Fi, mobile or other. No
 * result is cached between calls.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.syvinor.shake.internal.helpers.ConnectivityReceiver
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

internal object NetworkUtils {

    @JvmStatic
    fun getNetworkStatus(context: Context): Int {
        // Codes 0, 1 and 2 from getNetworkType are returned unchanged.
        val type = getNetworkType(context)
        return when (type) {
            1 -> {
                1
            }
            2 -> {
                2
            }
            0 -> {
                0
            }
            else -> {
                3
            }
        }
    }

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // Only Wi-Fi and mobile count. An active network of any other type, such as Ethernet,
        // gives false, as do a null context and no active network.
        return (activeNetwork != null
                && (activeNetwork.type == ConnectivityManager.TYPE_WIFI
                || activeNetwork.type == ConnectivityManager.TYPE_MOBILE))
    }

    @JvmStatic
    fun registerConnectivityReceiver(context: Context) {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Each call registers a new receiver instance with the given context, and none is
        // unregistered here.
        context.registerReceiver(ConnectivityReceiver(), filter)
    }

    // Returns 1 for Wi-Fi, 2 for mobile data and 0 otherwise.
    fun getNetworkType(context: Context): Int {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        if (activeNetwork != null) {
            return when (activeNetwork.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    1
                }
                ConnectivityManager.TYPE_MOBILE -> {
                    2
                }
                else -> 0
            }
        }
        // No active network gives 0, the same code as an unrecognised network type.
        return 0
    }

    @JvmStatic
    fun flattenHeaders(headers: Map<String, List<String>>): Map<String, String> {
        val hashMap = HashMap<String, String>()
        for (key in headers.keys) {
            // A key whose list is null or empty maps to an empty string. For example, a key with
            // the values a and b maps to "a,b".
            hashMap[key] = joinValues(headers[key])
        }
        return hashMap
    }

    private fun joinValues(values: List<String>?): String {
        if (values == null || values.isEmpty()) {
            return ""
        }
        val stringBuilder = StringBuilder()
        for (value in values) {
            stringBuilder.append(value).append(',')
        }
        // Drops the comma appended after the last value. The list is non-empty here, so the
        // builder always holds at least one character.
        stringBuilder.deleteCharAt(stringBuilder.length - 1)
        return stringBuilder.toString()
    }

    fun createFilePart(file: File): MultipartBody.Part {
        // When FileUtils finds no MIME type, the generic binary type is sent.
        val mediaType = FileUtils.getMimeType(file)
            ?: "application/octet-stream"

        val attachmentsRequestBody = file.asRequestBody(mediaType.toMediaTypeOrNull())

        // The form field is named "file" and the part carries the file's own name.
        return MultipartBody.Part.createFormData("file", file.name, attachmentsRequestBody)
    }

}

package com.syvinor.shake.internal

import android.content.Context
import com.google.gson.GsonBuilder
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.deviceinfo.NetworkType
import kotlin.math.roundToInt

internal class ReportPreviewGenerator(
    private val context: Context,
    private val networkMapper: NetworkMapper
) : UseCase<ReportPreviewGenerator.Params, String>() {

    data class Params(val shakeReport: ShakeReport)

    override fun execute(params: Params?): String {
        /**
         * Null params give an empty string rather than JSON.
         */
        val report = params?.shakeReport ?: return ""

        val previewMap = buildPreviewMap(report)
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(previewMap)
    }

    private fun buildAppVersionLine(report: ShakeReport): String {
        return context.getString(
            R.string.shake_sdk_inspect_ticket_app_version_placeholder,
            report.appVersion,
            report.buildVersion
        )
    }

    private fun buildDeviceLine(report: ShakeReport): String {
        return report.device ?: context.getString(R.string.shake_sdk_inspect_ticket_unknown)
    }

    private fun buildLocaleLine(report: ShakeReport): String {
        // Turns a locale such as "en_US" into "en-US".
        val localeValue = report.locale?.replace("_", "-")

        return localeValue ?: context.getString(R.string.shake_sdk_inspect_ticket_unknown)
    }

    private fun buildMemoryLine(report: ShakeReport): String {
        // roundToInt rounds half up, so used 1536 of 4096 gives 37.5, shown as 38.
        val usedMemoryPercentage =
            (report.usedMemory / report.availableMemory * 100).roundToInt()

        return context.getString(
            R.string.shake_sdk_inspect_ticket_used_memory_placeholder,
            usedMemoryPercentage,
            report.usedMemory.toInt(),
            report.availableMemory.toInt()
        )
    }

    private fun buildNetworkLine(report: ShakeReport): String {
        val cellularGeneration = networkMapper.mapNetworkType(report.networkType)

        // A mapped cellular generation wins over Wi-Fi. Any type that is neither cellular nor
        // Wi-Fi shows as offline.
        return when {
            cellularGeneration != null -> {
                context.getString(
                    R.string.shake_sdk_inspect_ticket_network_cellular_placeholder
                )
            }

            // The Wi-Fi match ignores case, so "WIFI" and "wifi" both count.
            report.networkType.lowercase() == NetworkType.WIFI.value -> {
                context.getString(
                    R.string.shake_sdk_inspect_ticket_network_wifi_placeholder
                )
            }

            else -> {
                context.getString(
                    R.string.shake_sdk_inspect_ticket_network_offline
                )
            }
        }
    }

    private fun buildOsLine(report: ShakeReport): String {
        return context.getString(
            R.string.shake_sdk_inspect_ticket_os_placeholder,
            report.os,
            report.osVersion
        )
    }

    private fun buildPermissionsLine(report: ShakeReport): String {
        // Lists only granted permissions, joined by ", ". With none granted it gives an empty
        // string.
        return report.permissions.filter { it.isGranted }
            .joinToString(", ") { PermissionHelper.getPermissionLabel(it.name) }.trim();
    }

    private fun buildResolutionLine(report: ShakeReport): String {
        // Height goes before width, matching the placeholder's argument order.
        return context.getString(
            R.string.shake_sdk_inspect_ticket_resolution_placeholder,
            report.screenHeight,
            report.screenWidth
        )
    }

    private fun buildShakeSdkVersionLine(report: ShakeReport): String {
        return report.shakeAppVersion
            ?: context.getString(R.string.shake_sdk_inspect_ticket_unknown)
    }

    private fun buildStorageLine(report: ShakeReport): String {
        // toInt truncates, so 30720 of 65536 gives 46.875, shown as 46.
        val usedStoragePercentage =
            (report.usedDiskSpace.toDouble() / report.availableDiskSpace * 100).toInt()
        // Both values are divided by 1024, so 30720 becomes 30.0 and 65536 becomes 64.0.
        val usedStorageGB = report.usedDiskSpace.toFloat() / 1024.0f
        val availableStorageGB = report.availableDiskSpace.toFloat() / 1024.0f

        return context.getString(
            R.string.shake_sdk_inspect_ticket_used_storage_placeholder,
            usedStoragePercentage,
            usedStorageGB,
            availableStorageGB
        )
    }

    private fun buildCurrentViewLine(report: ShakeReport): String {
        return report.currentView
    }

    private fun buildPreviewMap(report: ShakeReport): Map<String, String> {
        // mapOf keeps insertion order, so the JSON keys appear in this order. If two labels
        // resolve to the same string, the later entry wins.
        return mapOf(
            context.getString(R.string.shake_sdk_inspect_ticket_os) to buildOsLine(report),
            context.getString(R.string.shake_sdk_inspect_ticket_app_version) to buildAppVersionLine(report),
            context.getString(R.string.shake_sdk_inspect_ticket_device) to buildDeviceLine(report),
            context.getString(R.string.shake_sdk_inspect_ticket_locale) to buildLocaleLine(report),
            context.getString(R.string.shake_sdk_inspect_ticket_used_memory) to buildMemoryLine(
                report
            ),
            context.getString(R.string.shake_sdk_inspect_ticket_used_storage) to buildStorageLine(
                report
            ),
            context.getString(R.string.shake_sdk_inspect_ticket_resolution) to buildResolutionLine(
                report
            ),
            context.getString(R.string.shake_sdk_inspect_ticket_network) to buildNetworkLine(report),
            context.getString(R.string.shake_sdk_inspect_ticket_current_view) to buildCurrentViewLine(
                report
            ),
            context.getString(R.string.shake_sdk_inspect_ticket_granted_permissions) to buildPermissionsLine(
                report
            ),
            context.getString(R.string.shake_sdk_inspect_ticket_shake_sdk_version) to buildShakeSdkVersionLine(
                report
            )
        )
    }
}

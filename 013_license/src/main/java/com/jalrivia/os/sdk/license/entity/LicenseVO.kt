/*
 * Carries license status parsed from JSON: the linked cluster, customer and OS info, expiry and
 * offline-day values held as strings, install counts and status flags. isValid is the only field
 * that can change after construction.
 */
package com.jalrivia.os.sdk.license.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped rather than failing deserialization; licenseTypeCode
 * defaults to -1, while the other integers default to 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LicenseVO (
    val cluster: ClusterVO? = null,
    val connected: Boolean = false,
    val customer: CustomerVO? = null,
    val days: String = "",
    val descList: List<DescDetailVO> = emptyList(),
    val expiredTime: String = "",
    val hasLic: Boolean = false,
    val installationAllowed: Int = 0,
    val installedDeviceCount: Int = 0,
    val isBanned: Boolean = false,
    val isExpired: Boolean = false,
    val isOfflineTimeout: Boolean = false,
    val isOverInstalled: Boolean = false,
    var isValid: Boolean = false,
    val licenseCode: String = "",
    val licenseOSInfo: OSInfoVO? = null,
    val licenseType: String = "",
    val licenseTypeCode: Int = -1,
    val offlineRemainDays: String = ""
)

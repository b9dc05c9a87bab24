/*
 * Registry entry with read-only app code, key, value and description fields, mapped from JSON by
 * Jackson.
 */
package com.jalrivia.os.sdk.registry.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Unrecognised JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RegistryVO(
    val appCode: String = "",
    val regKey: String = "",
    val regVal: Any? = null,
    /**
     * 描述
     */
    val desc: String?= null
)

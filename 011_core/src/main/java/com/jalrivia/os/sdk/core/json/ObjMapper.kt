/*
 * Configures one shared mapper when the file's class loads. JSON fields that the target class does
 * not declare are skipped instead of failing the read.
 */
package com.jalrivia.os.sdk.core.json

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.jalrivia.os.sdk.core.Consts
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Shared by the SDKs. The Kotlin module binds data-class constructors and isXxx booleans; date-times use
 * [Consts.LOCAL_DATETIME_PATTERN].
 */
val objMapper: ObjectMapper = jacksonObjectMapper()
    .registerModule(JavaTimeModule().apply {
        // One formatter serves both directions, so a written LocalDateTime reads back with the
        // same pattern. Text in any other shape fails to parse.
        val dateTime = DateTimeFormatter.ofPattern(Consts.LOCAL_DATETIME_PATTERN)
        addSerializer(LocalDateTime::class.java, LocalDateTimeSerializer(dateTime))
        addDeserializer(LocalDateTime::class.java, LocalDateTimeDeserializer(dateTime))
    })
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

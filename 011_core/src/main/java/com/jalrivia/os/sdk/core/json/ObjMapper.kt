package com.jalrivia.os.sdk.core.json

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.jalrivia.os.sdk.core.Consts
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Shared by the SDKs. The Kotlin module binds data-class constructors and isXxx booleans; dates use the
 * patterns of [Consts].
 */
val objMapper: ObjectMapper = jacksonObjectMapper()
    .registerModule(JavaTimeModule().apply {
        val dateTime = DateTimeFormatter.ofPattern(Consts.LOCAL_DATETIME_PATTERN)
        val date = DateTimeFormatter.ofPattern(Consts.LOCAL_DATE_PATTERN)
        val time = DateTimeFormatter.ofPattern(Consts.LOCAL_TIME_PATTERN)
        addSerializer(LocalDateTime::class.java, LocalDateTimeSerializer(dateTime))
        addDeserializer(LocalDateTime::class.java, LocalDateTimeDeserializer(dateTime))
        addSerializer(LocalDate::class.java, LocalDateSerializer(date))
        addDeserializer(LocalDate::class.java, LocalDateDeserializer(date))
        addSerializer(LocalTime::class.java, LocalTimeSerializer(time))
        addDeserializer(LocalTime::class.java, LocalTimeDeserializer(time))
    })
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

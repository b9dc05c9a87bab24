/*
 * Changes the log level at runtime for the "com.jalrivia.os.gateway.handler" logger through
 * Logback's LoggerContext. Other loggers are left unchanged. The endpoint reports a boolean
 * instead of propagating errors.
 */
package com.jalrivia.os.gateway.controller;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("${api-full-prefix:}/log")
@Api(tags = "日志管理")
public class LoggerController {
	private static final Logger log = LoggerFactory.getLogger(LoggerController.class);

	/**
	 * 动态修改记录日志级别
	 * @param logLevel: 日志级别 DEBUG,INFO,WARN,ERROR
	 * @return 是否成功
	 */
	@GetMapping(value = "/setLevel/{logLevel}")
	public boolean setLogLevel(@PathVariable("logLevel") String logLevel) {
		try{
			// The cast holds only when Logback is the SLF4J backend; otherwise the
			// ClassCastException is caught below and false is returned.
			LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
			ch.qos.logback.classic.Logger handlerLogger = loggerContext.getLogger("com.jalrivia.os.gateway.handler");
			// Logback's Level.valueOf falls back to DEBUG for an unrecognised name, so a value
			// like "VERBOSE" sets DEBUG instead of failing. Descendant loggers without their own
			// level inherit the change.
			handlerLogger.setLevel(Level.valueOf(logLevel));
			return true;
		}catch (Exception e){
			log.error("动态修改日志级别出错", e);
			return false;
		}
	}


}

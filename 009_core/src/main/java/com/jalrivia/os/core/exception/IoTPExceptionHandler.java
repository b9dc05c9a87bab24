/*
 * Resolves every exception a handler throws into one RespDTO and writes it straight to the servlet
 * response as UTF-8 JSON. It then returns an empty ModelAndView, so no view is rendered. Because
 * it is ordered at highest precedence, it answers before any other resolver. Only the
 * IoTPException branch (a warning with method, URI and message) and the unknown branch (an error
 * with the stack trace) are logged, while the input-validation branches only shape the message.
 */
package com.jalrivia.os.core.exception;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolationException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * Turns exceptions thrown by controllers into a RespDTO body: an IoTPException keeps its error
 * code and arguments, invalid input becomes PARAM_ERROR with the first field message, anything
 * else FAIL.
 */
@Slf4j
public class IoTPExceptionHandler implements HandlerExceptionResolver, Ordered {

    /**
     * Read once from spring.application.name, blank when that property is unset, and used only to
     * tag log lines.
     */
    private final String applicationName;

    public IoTPExceptionHandler(Environment environment) {
        this.applicationName = environment.getProperty("spring.application.name", "");
    }

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        RespDTO<Void> resp;
        if (ex instanceof IoTPException) {
            IoTPException e = (IoTPException) ex;
            // Carries over the error code and the arguments held by the exception itself.
            resp = RespDTO.onFail(e.getError(), e.getArgs());
            log.warn("[{}] {} {}: {}", applicationName, request.getMethod(), request.getRequestURI(), resp.getMessage());
        } else if (ex instanceof BindException) {
            // MethodArgumentNotValidException is a BindException too.
            FieldError fieldError = ((BindException) ex).getFieldError();
            resp = RespDTO.onFail(ErrorCode.PARAM_ERROR);
            // When there is no field error, for example only an object-level error, PARAM_ERROR
            // keeps its own message. Otherwise the message becomes the field and its message, such
            // as "name: must not be blank".
            if (fieldError != null) {
                resp.setMessage(fieldError.getField() + ": " + fieldError.getDefaultMessage());
            }
        } else if (ex instanceof ConstraintViolationException) {
            resp = RespDTO.onFail(ErrorCode.PARAM_ERROR);
            resp.setMessage(ex.getMessage());
        } else if (ex instanceof MissingServletRequestParameterException) {
            resp = RespDTO.onFail(ErrorCode.MISSING_SERVLET_REQUEST_PARAMETER);
            // Puts the missing name in front of the standard message, so a missing page parameter
            // reads "page " followed by the MISSING_SERVLET_REQUEST_PARAMETER message.
            resp.setMessage(((MissingServletRequestParameterException) ex).getParameterName() + " " + resp.getMessage());
        } else {
            log.error("[{}] {} {} failed", applicationName, request.getMethod(), request.getRequestURI(), ex);
            resp = RespDTO.onFail(ErrorCode.FAIL);
        }
        try {
            // Encoding and content type are set before getWriter is called, because a charset set
            // after the writer is obtained no longer applies to it.
            response.setCharacterEncoding(StandardCharsets.UTF_8.name());
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.getWriter().write(JsonMapper.toNonNullJson(resp));
        } catch (IOException e) {
            // A failed write is only logged, and the exception still counts as resolved.
            log.error("write error response failed", e);
        }
        return new ModelAndView();
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}

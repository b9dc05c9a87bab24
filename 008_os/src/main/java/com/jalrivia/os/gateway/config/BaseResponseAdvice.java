/*
 * Wraps controller return values in the RespDTO success envelope before Spring writes them, and
 * sets a JSON content type on every response. Spring calls beforeBodyWrite for every return value
 * because supports always answers true. Values that are already RespDTO pass through unchanged.
 */
package com.jalrivia.os.gateway.config;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.RespDTO;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.lang.NonNull;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@RestControllerAdvice
public class BaseResponseAdvice implements ResponseBodyAdvice<Object> {

    /**
     * With the empty default, every request path contains the prefix, so every body that is not a
     * RespDTO is wrapped.
     */
    @Value("${api-full-prefix:}")
    private String prefix;

    /**
     * 支持所有 RestController
     */
    @Override
    public boolean supports(@NonNull MethodParameter returnType, @NonNull Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, @NonNull MethodParameter returnType, @NonNull MediaType contentType, @NonNull Class<? extends HttpMessageConverter<?>> converterType, @NonNull ServerHttpRequest request, @NonNull ServerHttpResponse response) {
        // The cast assumes a servlet container; the content type is set on the underlying servlet
        // response.
        ServletServerHttpResponse servletServerHttpResponse = (ServletServerHttpResponse) response;
        HttpServletResponse realResponse = servletServerHttpResponse.getServletResponse();
        realResponse.setContentType("application/json");

        if (body == null) {
            // A String converter cannot write a RespDTO object, so in that case the envelope is
            // returned already serialized to JSON.
            if (StringHttpMessageConverter.class.isAssignableFrom(converterType)) {
                return JsonMapper.toNonNullJson(RespDTO.onSuc());
            }
            return RespDTO.onSuc();
        }

        if (!(body instanceof RespDTO) && request.getURI().getPath().contains(prefix)) {
            RespDTO<Object> resp = RespDTO.onSuc(body);
            // A String body is written by the String converter, so the wrapped result must also be
            // a JSON string. For example "ok" becomes the JSON text of RespDTO.onSuc("ok").
            if (body instanceof String) {
                return JsonMapper.toNonNullJson(resp);
            }
            return resp;
        }
        return body;
    }
}

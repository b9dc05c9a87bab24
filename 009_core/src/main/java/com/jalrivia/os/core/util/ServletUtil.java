/*
 * Gets the HTTP response of the request bound to the current thread, through Spring's
 * RequestContextHolder.
 */
package com.jalrivia.os.core.util;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ServletUtil {

    /**
     * 当前请求线程的响应
     */
    public static HttpServletResponse getResponse() {
        // Throws IllegalStateException when no request is bound, for example on a thread outside
        // request handling.
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
    }
}

/*
 * Filters every request path: page and login routes are forwarded to the root resource, and
 * requests under the configured API prefix must carry a token equal to the session's
 * "session-token" attribute or they get a 401 with no body. Checks run in a fixed order: the page
 * forward first, then the gatewayProperties switch that can turn checking off, then the prefix and
 * "login" exemption, then the token comparison. Only requests that pass reach the rest of the
 * chain.
 */
package com.jalrivia.os.gateway.filter;

import com.jalrivia.os.gateway.properties.GatewayProperties;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@WebFilter(filterName = "myFilter",urlPatterns = "/*")
@Component
public class LoginFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(LoginFilter.class);

    @Value("${api-full-prefix}")
    private String apiPrefix;

    @Autowired
    private GatewayProperties gatewayProperties;


    @Override
    public void init(FilterConfig filterConfig) {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        String path = request.getRequestURI();
        // 页面请求转发到根路径
        if (path.startsWith("/page") || path.startsWith("/login")) {
            // The forward happens before the enable switch is read, so page routes are served from
            // "/" whether or not login checking is on.
            servletRequest.getServletContext().getRequestDispatcher("/").forward(servletRequest, servletResponse);
            return;
        }

        // Boolean.FALSE.equals treats a null setting as enabled, so checking is only skipped when
        // the property is explicitly false.
        if (Boolean.FALSE.equals(gatewayProperties.getEnableLoginFilter())) {
            // 未开启的配置放行
            chain.doFilter(request, response);
            return;
        }

        // 使用容器解码并规范化后的路径（不含路径参数）进行鉴权判断
        String pathInfo = request.getPathInfo();
        // Query strings are not part of this string, so a "login" inside a parameter does not
        // exempt the request, but "login" anywhere in the path does.
        String apiPath = request.getContextPath() + request.getServletPath() + (pathInfo == null ? "" : pathInfo);
        if (!apiPath.startsWith(apiPrefix) || apiPath.contains("login")) {
            // 静态资源请求和登陆请求放行
            chain.doFilter(request, response);
            return;
        }

        // The header wins over the request parameter; the parameter is read only when no "token"
        // header exists at all.
        String requestToken = request.getHeader("token");
        if (requestToken == null) {
            requestToken = request.getParameter("token");
        }
        String localToken = (String) request.getSession().getAttribute("session-token");

        // A null or empty token on either side fails isNoneEmpty, so the request is refused before
        // equals is reached; otherwise the two strings must match exactly. A refusal only sets
        // status 401 and does not call the chain.
        if (!StringUtils.isNoneEmpty(requestToken, localToken) || !requestToken.equals(localToken)) {
            // 未授权
            response.setStatus(401);
        } else {
            chain.doFilter(request, response);
        }
    }

    @Override
    public void destroy() {

    }
}

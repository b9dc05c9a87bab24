/*
 * Holds the caller's principal, role and token so request code can read them through static
 * getters. setPrincipal stores a context per thread and clearPrincipal removes it. setTempContext
 * instead sets one static context that every thread sees, and it overrides the per-thread one
 * until clearTempContext runs. Each getter reads through getContext. When the value is missing, it
 * throws LOGIN_REQUIRED if tenant mode is enabled and otherwise returns a fallback.
 */
package com.jalrivia.os.core.util;

import com.jalrivia.os.core.constant.SecurityConstants;
import com.jalrivia.os.core.enums.TenantRoleEnum;
import com.jalrivia.os.core.model.dto.SecurityContext;
import com.jalrivia.os.core.properties.TenantProperties;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Objects;
import java.util.Optional;

import org.springframework.util.StringUtils;

/**
 * 安全上下文持有者，存储当前登录用户信息及令牌
 *
 */
public class SecurityContextHolder {

    /**
     * Per-thread storage; a reused thread keeps its value until clearPrincipal removes it, so set
     * and clear must be paired around each request.
     */
    private static final ThreadLocal<SecurityContext> CONTEXT_HOLDER = new ThreadLocal<>();

    /**
     * Static, not per-thread: while it is non-null, getContext returns it to every thread in place
     * of CONTEXT_HOLDER.
     */
    private static SecurityContext TEMP_CONTEXT = null;

    /**
     * Looked up once, when the class is first initialised; its enabled flag decides whether
     * missing login data throws or falls back to defaults.
     */
    private static final TenantProperties PROPERTIES = ApplicationUtils.getBean(TenantProperties.class);

    /**
     * 获取当前登录用户名，如果用户未登录且开启租户则抛出异常
     */
    public static String getPrincipal() {
        Optional<SecurityContext> context = getContext();
        if (!context.isPresent() || StringUtils.isEmpty(context.get().getPrincipal())) {
            if (PROPERTIES.isEnabled()) {
                throw new IoTPException(ErrorCode.LOGIN_REQUIRED);
            } else {
                // With tenant mode off, a missing or empty principal becomes the fixed name
                // system.
                return "system";
            }
        }
        return context.get().getPrincipal();
    }

    /**
     * 获取当前登录用户角色，如果用户未登录且开启租户则抛出异常
     */
    public static TenantRoleEnum getRole() {
        Optional<SecurityContext> context = getContext();
        if (!context.isPresent() || Objects.isNull(context.get().getRole())) {
            if (PROPERTIES.isEnabled()) {
                throw new IoTPException(ErrorCode.LOGIN_REQUIRED);
            } else {
                return SecurityConstants.Default.ROLE;
            }
        }
        return context.get().getRole();
    }

    /**
     * 获取当前用户令牌，如果用户未登录且开启租户则抛出异常
     */
    public static String getToken() {
        Optional<SecurityContext> context = getContext();
        if (!context.isPresent() || StringUtils.isEmpty(context.get().getToken())) {
            if (PROPERTIES.isEnabled()) {
                throw new IoTPException(ErrorCode.LOGIN_REQUIRED);
            } else {
                // Unlike principal and role, the token has no default, so callers get null when
                // tenant mode is off.
                return null;
            }
        }
        return context.get().getToken();
    }

    /**
     * 用户是否存在ADMIN角色权限
     */
    public static boolean isAdmin() {
        return TenantRoleEnum.ADMIN == getRole();
    }

    /**
     * 获取安全上下文信息
     */
    public static Optional<SecurityContext> getContext() {
        // The temporary context wins even when this thread has its own context set.
        if (TEMP_CONTEXT == null) {
            return Optional.ofNullable(CONTEXT_HOLDER.get());
        } else {
            return Optional.of(TEMP_CONTEXT);
        }
    }

    /**
     * 设置当前登录用户
     */
    public static void setPrincipal(String principal, TenantRoleEnum role, String token) {
        // All three values must be non-empty, and a null role also fails here, so a stored context
        // never holds blanks.
        if (StringUtils.isEmpty(principal) || StringUtils.isEmpty(role) || StringUtils.isEmpty(token)) {
            throw new IoTPException(ErrorCode.LOGIN_REQUIRED);
        }
        CONTEXT_HOLDER.set(new SecurityContext(principal, role, token));
    }

    public static void checkAdmin() {
        // With tenant mode off the check is skipped entirely, so every caller passes, whatever its
        // role.
        if (PROPERTIES.isEnabled() && !isAdmin()) {
            throw new IoTPException(ErrorCode.AUTHORIZATION_REQUIRED);
        }
    }

    /**
     * 清空用户信息
     */
    public static void clearPrincipal() {
        CONTEXT_HOLDER.remove();
    }

    public static void setTempContext(String principal, TenantRoleEnum role, String token) {
        TEMP_CONTEXT = new SecurityContext(principal, role, token);
    }

    public static void clearTempContext() {
        TEMP_CONTEXT = null;
    }

}

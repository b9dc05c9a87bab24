/*
 * Immutable record of the logged-in caller: principal, tenant role and the token the request came
 * with.
 */
package com.jalrivia.os.core.model.dto;

import com.jalrivia.os.core.enums.TenantRoleEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 当前登录用户：租户标识、角色与令牌
 */
@Getter
@AllArgsConstructor
public class SecurityContext {

    private final String principal;

    private final TenantRoleEnum role;

    private final String token;
}

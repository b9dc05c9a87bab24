/*
 * Declares the service for GatewayUser records, with login, password change, a first check and a
 * layout call taking the servlet request.
 */
package com.jalrivia.os.gateway.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.entity.GatewayUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * 网关用户 服务类
 * </p>
 *
 */
public interface GatewayUserService extends IService<GatewayUser> {
    int updateAlwaysById(GatewayUser gatewayUser);

    /**
     * Takes the servlet response, so login can write to the reply as well as return a String.
     */
    String login(String username, String password, HttpServletResponse response);

    boolean updatePassword(HttpServletRequest request, String username, String password);

    boolean first();

    boolean layout(HttpServletRequest request);
}

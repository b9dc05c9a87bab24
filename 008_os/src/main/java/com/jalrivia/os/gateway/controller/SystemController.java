/*
 * Exposes login, logout and unit endpoints under the configurable prefix, delegating session work
 * to GatewayUserService and unit storage to TenantService. Login puts the token from the user
 * service into the HTTP session under "session-token" and also returns it as the body. Logout
 * hands the whole request to the user service.
 */
package com.jalrivia.os.gateway.controller;

import com.jalrivia.os.core.dto.UnitDTO;
import com.jalrivia.os.core.dto.UnitForm;
import com.jalrivia.os.core.service.TenantService;
import com.jalrivia.os.gateway.service.GatewayUserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统操作
 */
@RestController
@Api(tags = "系统操作")
@RequestMapping("${api-full-prefix:}/system")
@Slf4j
public class SystemController {

    /**
     * Set through the constructor, while gatewayUserService is field-injected by Spring after
     * construction.
     */
    private final TenantService tenantService;

    @Autowired
    private GatewayUserService gatewayUserService;

    /**
     * LoginFilter leaves paths containing "login" open; API calls then send the returned token as
     * header or parameter "token".
     */
    @PostMapping("/login")
    @ApiOperation("登录")
    public String login(@RequestParam("username") String username, @RequestParam("password") String password,
                        HttpServletRequest request, HttpServletResponse response) {
        String token = gatewayUserService.login(username, password, response);
        // getSession() creates a session if none exists, so the token is reachable from the
        // session as well as from the response body.
        request.getSession().setAttribute("session-token", token);
        return token;
    }

    @PostMapping("/logout")
    @ApiOperation("退出登录")
    public boolean logout(HttpServletRequest request) {
        // The service receives the full request, and its boolean becomes the response body.
        return gatewayUserService.layout(request);
    }

    @GetMapping("/unit")
    @ApiOperation("获取单位列表")
    public UnitDTO unit() {
        return tenantService.unit();
    }

    @PostMapping(value = "/customUnit/add", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ApiOperation("添加自定义单位")
    public void addCustomUnit(@RequestBody @Validated UnitForm form) {
        // @Validated applies the form's constraints first, so an invalid body fails before this
        // line, and only the unit string reaches the service.
        tenantService.addCustomUnit(form.getUnit());
    }

    @DeleteMapping("/customUnit/remove")
    @ApiOperation("删除自定义单位")
    public void removeCustomUnit(@RequestParam("unit")String unit) {
        // The unit to delete comes from a required query parameter, so a request without it fails
        // before the service is called.
        tenantService.removeCustomUnit(unit);
    }

    public SystemController(TenantService tenantService) {
        this.tenantService = tenantService;
    }
}

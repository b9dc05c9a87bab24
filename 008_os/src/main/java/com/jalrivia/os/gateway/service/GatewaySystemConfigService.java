/*
 * Declares the service for GatewaySystemConfig records, with updates of base info, network
 * settings from a list of NetworkDto, and host settings.
 */
package com.jalrivia.os.gateway.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.dto.NetworkDto;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;

import java.util.List;

/**
 * <p>
 * 网关系统配置 服务类
 * </p>
 *
 */
public interface GatewaySystemConfigService extends IService<GatewaySystemConfig> {
    /**
     * Returns an int, unlike the boolean results of the other updates.
     */
    int updateAlwaysById(GatewaySystemConfig gatewaySystemConfig);

    boolean updateBaseInfo(String deviceName, String appVersion, String runVersion);

    boolean updateNetwork(List<NetworkDto> networks);

    boolean updateHost(String type, Integer fixedIpCount);
}

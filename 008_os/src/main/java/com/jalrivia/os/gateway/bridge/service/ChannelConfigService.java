/*
 * Declares the MyBatis-Plus generic CRUD service for ChannelConfig records, adding no methods.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.ChannelConfig;

public interface ChannelConfigService extends IService<ChannelConfig> {
}

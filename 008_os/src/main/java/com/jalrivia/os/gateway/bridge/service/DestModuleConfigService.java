/*
 * Adds to MyBatis-Plus CRUD on DestModuleConfig an activation-state query plus start and stop
 * calls, each keyed by a type string.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.DestModuleConfig;

public interface DestModuleConfigService extends IService<DestModuleConfig> {
    boolean getActivationStateByType(String type);
    boolean start(String type);
    boolean stop(String type);
}

/*
 * DeviceRemoteConfig service that has only the generic CRUD of MyBatis-Plus IService.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.DeviceRemoteConfig;

public interface DeviceConfigService extends IService<DeviceRemoteConfig> {
}

/*
 * Declares the MyBatis-Plus generic CRUD service for SouthBoundDevice records, adding no methods.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.SouthBoundDevice;

public interface SouthBoundDeviceService extends IService<SouthBoundDevice> {
}

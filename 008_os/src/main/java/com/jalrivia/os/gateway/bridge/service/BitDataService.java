/*
 * Declares the MyBatis-Plus generic CRUD service for BitData, adding no methods.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.BitData;

public interface BitDataService extends IService<BitData> {
}

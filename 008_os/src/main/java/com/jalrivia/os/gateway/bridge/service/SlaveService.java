/*
 * Declares the MyBatis-Plus generic CRUD service for Slave, adding no methods.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.Slave;

public interface SlaveService extends IService<Slave> {
}

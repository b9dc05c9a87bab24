/*
 * Declares the MyBatis-Plus generic CRUD service for LocalLog, adding no methods.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.LocalLog;

public interface LocalLogService extends IService<LocalLog> {
}

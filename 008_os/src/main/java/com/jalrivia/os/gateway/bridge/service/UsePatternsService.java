/*
 * Declares the MyBatis-Plus generic CRUD service for UsePatterns rows, adding no methods.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.UsePatterns;

public interface UsePatternsService extends IService<UsePatterns> {
}

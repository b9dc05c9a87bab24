/*
 * Declares the MyBatis-Plus generic CRUD service for Sample, adding no methods.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.Sample;

public interface SampleService extends IService<Sample> {
}

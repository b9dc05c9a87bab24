/*
 * Declares the MyBatis-Plus generic CRUD service for DataBlock, adding no methods.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.bridge.entity.DataBlock;

public interface DataBlockService extends IService<DataBlock> {
}

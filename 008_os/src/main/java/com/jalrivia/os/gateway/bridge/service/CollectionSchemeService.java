/*
 * Extends the MyBatis-Plus CRUD service for CollectionScheme with start and stop operations, each
 * taking an id and returning a RespDTO.
 */
package com.jalrivia.os.gateway.bridge.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.entity.CollectionScheme;

public interface CollectionSchemeService extends IService<CollectionScheme> {
    RespDTO<Object> start(String id);
    RespDTO<Object> stop(String id);
}

/*
 * LocalLog mapper: inherits MyBatis-Plus BaseMapper CRUD and adds one extra update method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.LocalLog;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * bridge互联网关日志表 Mapper 接口
 * </p>
 *
 */
public interface LocalLogDao extends BaseMapper<LocalLog> {
    /**
     * Binds the entity under "et", which MyBatis-Plus update statements use; returns affected
     * rows.
     */
    int alwaysUpdateSomeColumnById(@Param("et") LocalLog localLog);
}

/*
 * Slave mapper: inherits MyBatis-Plus BaseMapper CRUD and adds one extra update method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.Slave;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * Slave信息 Mapper 接口
 * </p>
 *
 */
public interface SlaveDao extends BaseMapper<Slave> {
    /**
     * Binds the entity under "et", used by MyBatis-Plus update statements; returns affected rows.
     */
    int alwaysUpdateSomeColumnById(@Param("et") Slave slave);
}

/*
 * Mapper for SouthBoundDevice rows, combining inherited BaseMapper CRUD with one extra update
 * method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.SouthBoundDevice;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 南向设备表 Mapper 接口
 * </p>
 *
 */
public interface SouthBoundDeviceDao extends BaseMapper<SouthBoundDevice> {
    /**
     * The entity is bound as "et", the name MyBatis-Plus update SQL expects; returns affected row
     * count.
     */
    int alwaysUpdateSomeColumnById(@Param("et") SouthBoundDevice southBoundDevice);

}

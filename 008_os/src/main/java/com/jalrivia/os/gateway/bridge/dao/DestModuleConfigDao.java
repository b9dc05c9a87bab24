/*
 * Mapper for DestModuleConfig rows, combining inherited BaseMapper CRUD with one extra update
 * method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.DestModuleConfig;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 对目标组件的配置信息 Mapper 接口
 * </p>
 *
 */
public interface DestModuleConfigDao extends BaseMapper<DestModuleConfig> {
    /**
     * The entity is bound as "et", the name MyBatis-Plus update SQL expects; returns affected row
     * count.
     */
    int alwaysUpdateSomeColumnById(@Param("et") DestModuleConfig destModuleConfig);

}

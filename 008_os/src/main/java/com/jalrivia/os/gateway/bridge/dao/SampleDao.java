/*
 * Sample mapper: inherits MyBatis-Plus BaseMapper CRUD and adds one extra update method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.Sample;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 系统任务实例表 Mapper 接口
 * </p>
 *
 */
public interface SampleDao extends BaseMapper<Sample> {
    /**
     * Binds the entity under "et", which MyBatis-Plus update statements use; returns affected
     * rows.
     */
    int alwaysUpdateSomeColumnById(@Param("et") Sample sample);
}

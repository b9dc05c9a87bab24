/*
 * UsePatterns mapper: inherits MyBatis-Plus BaseMapper CRUD and adds one extra update method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.UsePatterns;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 使用模式表 Mapper 接口
 * </p>
 *
 */
public interface UsePatternsDao extends BaseMapper<UsePatterns> {
    /**
     * Binds the entity under "et", which MyBatis-Plus update statements use; returns the affected
     * row count.
     */
    int alwaysUpdateSomeColumnById(@Param("et") UsePatterns usePatterns);
}

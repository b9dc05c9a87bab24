/*
 * Mapper for CollectionScheme rows, combining inherited BaseMapper CRUD with one extra update
 * method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.CollectionScheme;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 采集方案 Mapper 接口
 * </p>
 *
 */
public interface CollectionSchemeDao extends BaseMapper<CollectionScheme> {
    /**
     * The entity is bound as "et", the name MyBatis-Plus update SQL expects; returns affected row
     * count.
     */
    int alwaysUpdateSomeColumnById(@Param("et") CollectionScheme collectionScheme);
}

/*
 * BitData mapper: inherits MyBatis-Plus BaseMapper CRUD and adds one extra update method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.BitData;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 点位数据属性表 Mapper 接口
 * </p>
 *
 */
public interface BitDataDao extends BaseMapper<BitData> {
    /**
     * Binds the entity under the name "et", which MyBatis-Plus update statements use; returns
     * affected rows.
     */
    int alwaysUpdateSomeColumnById(@Param("et") BitData bitData);
}

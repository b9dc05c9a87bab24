/*
 * DataBlock mapper: inherits MyBatis-Plus BaseMapper CRUD and adds one extra update method.
 */
package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.DataBlock;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 数据块属性表 Mapper 接口
 * </p>
 *
 */
public interface DataBlockDao extends BaseMapper<DataBlock> {
    /**
     * Binds the entity under "et", which MyBatis-Plus update statements use; returns affected
     * rows.
     */
    int alwaysUpdateSomeColumnById(@Param("et") DataBlock dataBlock);
}

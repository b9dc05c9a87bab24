/*
 * MyBatis-Plus mapper for DeviceGroup, with BaseMapper CRUD, an update taking the entity as et,
 * and getList.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.jalrivia.os.core.entity.DeviceGroup;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface DeviceGroupMapper extends BaseMapper<DeviceGroup> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) DeviceGroup et);

    /**
     * Takes no arguments, so any filtering or ordering comes from the mapped statement alone.
     */
    List<DeviceGroup> getList();
}

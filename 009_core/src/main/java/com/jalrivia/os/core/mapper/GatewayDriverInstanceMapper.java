/*
 * MyBatis-Plus mapper for GatewayDriverInstance, with BaseMapper CRUD, an update taking the entity
 * as et, and two list queries.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.GatewayDriverInstance;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface GatewayDriverInstanceMapper extends BaseMapper<GatewayDriverInstance> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) GatewayDriverInstance et);

    /**
     * ids and name narrow the list and page sets the window. All three are bound by the names
     * shown.
     */
    List<GatewayDriverInstance> qryTwinDriverInstance(@Param("ids")List<Long> ids, @Param("name")String name, @Param("page") Page page);

    /**
     * Unpaged lookup by deviceId that returns every matching row, or an empty list when none
     * match.
     */
    List<GatewayDriverInstance> qryDriverInstanceByDeviceId(@Param("deviceId")String deviceId);
}

/*
 * MyBatis-Plus mapper for DeviceStatus, with BaseMapper CRUD, an update taking the entity as et,
 * and one paged query.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.DeviceStatus;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface DeviceStatusMapper extends BaseMapper<DeviceStatus> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) DeviceStatus et);

    /**
     * Takes only a Page and no named parameters. The returned IPage holds the rows for the
     * requested page.
     */
    IPage<DeviceStatus> pageEnabledDevices(Page<?> page);
}

/*
 * MyBatis-Plus mapper for DeviceItemConfig. It adds a paged multi-filter query and a single-row
 * lookup alongside BaseMapper CRUD.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface DeviceItemConfigMapper extends BaseMapper<DeviceItemConfig> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) DeviceItemConfig et);

    /**
     * Each argument is bound by the name shown. driverInstanceIds arrives as an array the
     * statement can iterate, and type is passed as the ItemTypeEnum value itself.
     */
    List<DeviceItemConfig> qryDeviceItemConfig(@Param(value = "id") String id,
                                               @Param(value = "name") String name,
                                               @Param(value = "deviceId") String deviceId,
                                               @Param(value = "driverInstanceIds") String []driverInstanceIds,
                                               @Param(value = "type") ItemTypeEnum type,
                                               @Param(value = "page") Page page);

    /**
     * Returns one DeviceItemConfig for a deviceId and identifier pair. MyBatis returns null for no
     * row and throws TooManyResultsException for more than one.
     */
    DeviceItemConfig getDetailDeviceItemConfig(@Param(value = "deviceId")String deviceId, @Param(value = "identifier")String identifier);
}

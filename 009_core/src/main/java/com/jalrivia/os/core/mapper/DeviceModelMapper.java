package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.jalrivia.os.core.entity.DeviceModel;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface DeviceModelMapper extends BaseMapper<DeviceModel> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) DeviceModel et);
}

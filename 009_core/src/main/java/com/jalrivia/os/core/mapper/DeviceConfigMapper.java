package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.jalrivia.os.core.entity.DeviceRemoteConfig;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface DeviceConfigMapper extends BaseMapper<DeviceRemoteConfig> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) DeviceRemoteConfig et);
}

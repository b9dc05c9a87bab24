package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.jalrivia.os.core.entity.File;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface FileMapper extends BaseMapper<File> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) File et);
}

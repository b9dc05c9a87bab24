package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.core.entity.SpecificModel;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface SpecificModelMapper extends BaseMapper<SpecificModel> {

    /**
     * 自定义(当字段为null也更新)方法
     *
     * @param et /
     * @return /
     */
    int alwaysUpdateSomeColumnById(@Param("et") SpecificModel et);
}

package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.core.entity.Gateway;

import org.apache.ibatis.annotations.Param;

/**
 * 自定义更新方法，允许将字段填充为null
 *
 */
public interface GatewayMapper extends BaseMapper<Gateway> {

    /**
     * 自定义(当字段为null也更新)方法
     *
     * @param et /
     * @return /
     */
    int alwaysUpdateSomeColumnById(@Param("et") Gateway et);
}

/*
 * MyBatis-Plus mapper for GatewaySystemConfig rows, adding one update-by-id method to BaseMapper's
 * inherited CRUD.
 */
package com.jalrivia.os.gateway.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;

import org.apache.ibatis.annotations.Param;

public interface GatewaySystemConfigMapper extends BaseMapper<GatewaySystemConfig> {
    /**
     * The config is bound under Constants.ENTITY, the parameter name MyBatis-Plus uses for
     * entities.
     */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) GatewaySystemConfig systemConfig);
}

/*
 * MyBatis-Plus mapper for GatewayUser rows, adding one update-by-id method to BaseMapper's CRUD.
 */
package com.jalrivia.os.gateway.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.jalrivia.os.gateway.entity.GatewayUser;

import org.apache.ibatis.annotations.Param;

public interface GatewayUserMapper extends BaseMapper<GatewayUser> {
    /**
     * The user is bound under Constants.ENTITY, the parameter name MyBatis-Plus uses for entities.
     */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) GatewayUser user);
}

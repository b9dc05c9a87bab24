/*
 * MyBatis-Plus mapper for SpecificModelDeviceRelation rows with one extra insert statement.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.core.entity.SpecificModelDeviceRelation;

/**
 * <p>
 *  从型号与设备关联表 Mapper 接口
 * </p>
 *
 */
public interface SpecificModelDeviceRelationMapper extends BaseMapper<SpecificModelDeviceRelation> {

    int insertIgnore(SpecificModelDeviceRelation record);
}

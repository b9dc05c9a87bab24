/*
 * MyBatis-Plus mapper for Device. It adds a paged query that returns DeviceFullDTO rows.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.model.dto.DeviceFullDTO;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
*  mapper
*/
public interface DeviceMapper extends BaseMapper<Device> {

    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) Device et);

    /**
     * The unnamed Page lets MyBatis-Plus pagination find it and fill the returned page.
     * queryWrapper is bound under Constants.WRAPPER, so its conditions can be spliced into the
     * statement. online and specificModelIds are extra filters.
     */
    Page<DeviceFullDTO> page(Page<Device> page,
                          @Param(Constants.WRAPPER) Wrapper<Device> queryWrapper,
                          @Param("online") Boolean online,
                          @Param("specificModelIds") List<Set<String>> specificModelIds);
}

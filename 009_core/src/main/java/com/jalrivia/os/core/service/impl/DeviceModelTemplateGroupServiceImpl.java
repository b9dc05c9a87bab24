/*
 * Reads and validates device model template groups, using the group name as the lookup key.
 * checkNameExisted applies the rule for create and update that group names must be unique.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.DeviceModelTemplateGroup;
import com.jalrivia.os.core.mapper.DeviceModelTemplateGroupMapper;
import com.jalrivia.os.core.service.DeviceModelTemplateGroupService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * (DeviceModelTemplateGroup)表服务实现类
 */
@Service
public class DeviceModelTemplateGroupServiceImpl extends ServiceImpl<DeviceModelTemplateGroupMapper, DeviceModelTemplateGroup> implements DeviceModelTemplateGroupService {
    @Override
    public Optional<DeviceModelTemplateGroup> getByName(String name) {
        // Matches the group name exactly across all groups; getOne throws if more than one group
        // shares the name.
        return Optional.ofNullable(this.getOne(Wrappers.<DeviceModelTemplateGroup>lambdaQuery()
                .eq(DeviceModelTemplateGroup::getGroupName, name)));
    }

    @Override
    public void checkNameExisted(DeviceModelTemplateGroup group, boolean isUpdate) {
        Optional<DeviceModelTemplateGroup> one = this.getByName(group.getGroupName());
        // Because && binds tighter than ||, the test reads: creating fails on any match, and
        // updating fails only when the match has a different id.
        if (!isUpdate && one.isPresent() || isUpdate && (one.isPresent() && !one.get().getId().equals(group.getId()))) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }
}

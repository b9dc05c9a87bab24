/*
 * Queries device model templates by group name and by model name, and enforces that model names
 * are unique across all templates. Unlike device models, template model names are not scoped by
 * product key.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.DeviceModelTemplate;
import com.jalrivia.os.core.mapper.DeviceModelTemplateMapper;
import com.jalrivia.os.core.service.DeviceModelTemplateService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * (DeviceModelTemplate)表服务实现类
 */
@Service
public class DeviceModelTemplateServiceImpl extends ServiceImpl<DeviceModelTemplateMapper, DeviceModelTemplate> implements DeviceModelTemplateService {
    @Override
    public int countByTemplateGroup(String groupName) {
        // Counts the templates whose group name equals the argument exactly; the result is 0 when
        // there are none.
        return this.count(Wrappers.<DeviceModelTemplate>lambdaQuery()
                .eq(DeviceModelTemplate::getGroupName, groupName));
    }

    @Override
    public Optional<DeviceModelTemplate> getByModelName(String modelName) {
        // Looks up a template by model name across every group; getOne throws if several rows
        // match.
        return Optional.ofNullable(this.getOne(Wrappers.<DeviceModelTemplate>lambdaQuery()
                .eq(DeviceModelTemplate::getModelName, modelName)));
    }

    @Override
    public void checkNameExisted(DeviceModelTemplate template, boolean isUpdate) {
        Optional<DeviceModelTemplate> one = this.getByModelName(template.getModelName());
        // Creating fails on any existing template with this name; updating fails only if that
        // template has a different id.
        if (!isUpdate && one.isPresent() || isUpdate && (one.isPresent() && !one.get().getId().equals(template.getId()))) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }
}

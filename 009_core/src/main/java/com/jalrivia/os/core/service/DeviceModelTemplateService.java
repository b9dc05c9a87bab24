/*
 * Device model template contract: IService CRUD, a count of templates per group name, lookup by
 * model name, and a name check for creates or updates.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.DeviceModelTemplate;

import java.util.Optional;

public interface DeviceModelTemplateService extends IService<DeviceModelTemplate> {

    int countByTemplateGroup(String groupName);

    Optional<DeviceModelTemplate> getByModelName(String modelName);

    void checkNameExisted(DeviceModelTemplate template, boolean isUpdate);
}

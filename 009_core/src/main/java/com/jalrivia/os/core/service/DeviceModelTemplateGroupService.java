/*
 * Template group contract: IService CRUD plus lookup by name and a name check whose isUpdate flag
 * separates updates from creates.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.DeviceModelTemplateGroup;

import java.util.Optional;

public interface DeviceModelTemplateGroupService extends IService<DeviceModelTemplateGroup> {

    Optional<DeviceModelTemplateGroup> getByName(String name);

    void checkNameExisted(DeviceModelTemplateGroup group, boolean isUpdate);
}

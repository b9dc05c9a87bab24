/*
 * Element template contract: IService CRUD plus a name check for creates or updates and a checked
 * lookup by id.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.ElementTemplate;

public interface ElementTemplateService extends IService<ElementTemplate> {

    void checkExistedByName(ElementTemplate template, boolean isUpdate);

    ElementTemplate getAndCheckById(String id);
}

/*
 * Looks up and validates element configuration templates on the MyBatis-Plus base service.
 * Template names are unique across the whole table, with no view or parent scope, and missing rows
 * raise IoTPException.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.ElementTemplate;
import com.jalrivia.os.core.mapper.ElementTemplateMapper;
import com.jalrivia.os.core.service.ElementTemplateService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 组态元素配置 服务实现类
 * </p>
 *
 */
@Service
public class ElementTemplateServiceImpl extends ServiceImpl<ElementTemplateMapper, ElementTemplate> implements ElementTemplateService {

    @Override
    public void checkExistedByName(ElementTemplate template, boolean isUpdate) {
        Optional<ElementTemplate> optional = getByName(template.getName());
        if (!isUpdate && optional.isPresent()) {
            // 新增，但同名称已经存在
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
        // On update a name match is allowed only when it is the template being updated.
        if (isUpdate) {
            // 更新，但同名称已被其他模板占用
            if (optional.isPresent() && !optional.get().getId().equals(template.getId())) {
                throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
            }
        }
    }

    @Override
    public ElementTemplate getAndCheckById(String id) {
        // Throws ELEMENT_TEMPLATE_NOT_EXIST for an unknown id rather than returning null.
        ElementTemplate template = getById(id);
        if (template == null) {
            throw new IoTPException(ErrorCode.ELEMENT_TEMPLATE_NOT_EXIST);
        }
        return template;
    }

    private Optional<ElementTemplate> getByName(String name) {
        // getOne throws if more than one template already carries the name, rather than returning
        // one of them.
        return Optional.ofNullable(getOne(
                Wrappers.<ElementTemplate>lambdaQuery()
                        .eq(ElementTemplate::getName, name)));
    }

}

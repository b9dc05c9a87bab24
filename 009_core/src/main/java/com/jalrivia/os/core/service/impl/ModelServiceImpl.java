/*
 * Looks up digital model rows by id and keeps model names unique across creates and updates.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Model;
import com.jalrivia.os.core.mapper.ModelMapper;
import com.jalrivia.os.core.service.ModelService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 数字化模型 服务实现类
 * </p>
 *
 */
@Service
public class ModelServiceImpl extends ServiceImpl<ModelMapper, Model> implements ModelService {

    @Override
    public Model getAndCheckById(String id) {
        Model model = getById(id);
        if (model == null) {
            // A missing model becomes a TWIN_MODEL_NOT_EXIST error instead of a null return.
            throw new IoTPException(ErrorCode.TWIN_MODEL_NOT_EXIST);
        }
        return model;
    }

    @Override
    public void checkExistedByName(Model model, boolean isUpdate) {
        Optional<Model> optional = this.getByName(model.getName());
        if (!isUpdate && optional.isPresent()) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
        if (isUpdate && optional.isPresent() && !optional.get().getId().equals(model.getId())) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }

    private Optional<Model> getByName(String name) {
        return Optional.ofNullable(this.getOne(Wrappers.lambdaQuery(Model.class)
                .eq(Model::getName, name)));
    }
}

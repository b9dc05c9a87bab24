/*
 * Manages device models, each identified by a product key plus a model name. Lookups by that pair
 * either return an Optional or throw DEVICE_MODEL_NOT_EXISTED. Every read path (get and page) runs
 * the result through generateTsl, which stamps the TSL with a profile built from the model's own
 * key and name. addModel checks the name, the product and the TSL before it saves. deleteModel
 * refuses built-in models and models that a product still refers to.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.dto.DeviceModelPageQueryForm;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.DeviceModel;
import com.jalrivia.os.core.enums.SignEnum;
import com.jalrivia.os.core.mapper.DeviceModelMapper;
import com.jalrivia.os.core.service.DeviceModelService;
import com.jalrivia.os.core.service.ProductService;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * (DeviceModel)表服务实现类
 */
@Service
@RequiredArgsConstructor
public class DeviceModelServiceImpl extends ServiceImpl<DeviceModelMapper, DeviceModel> implements DeviceModelService {
    /**
     * Used in addModel to require that the product exists, and in deleteModel to count the
     * products that refer to a model name.
     */
    private final ProductService productService;

    @Override
    public DeviceModel checkAndGetByModelName(String productKey, String modelName) {
        // Turns an absent lookup into DEVICE_MODEL_NOT_EXISTED, so callers of this method never
        // receive null.
        Optional<DeviceModel> optional = getByName(productKey, modelName);
        if (optional.isPresent()) {
            return optional.get();
        }
        throw new IoTPException(ErrorCode.DEVICE_MODEL_NOT_EXISTED);
    }

    @Override
    public Optional<DeviceModel> getByName(String productKey, String name) {
        // Model names are matched within one product key, so the same name may exist under
        // different products. MyBatis-Plus getOne throws if more than one row matches.
        LambdaQueryWrapper<DeviceModel> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(DeviceModel::getProductKey, productKey)
                .eq(DeviceModel::getModelName, name);
        return Optional.ofNullable(getOne(wrapper));
    }

    @Override
    public void checkNameExist(DeviceModel deviceModel, boolean isUpdate) {
        // On create, any row with the same key and name is a conflict. On update, a match is
        // allowed only when it is the same row: updating id 5 named "m" passes if "m" belongs to
        // id 5 and fails if it belongs to id 7. The id comparison calls equals on the stored row's
        // id.
        Optional<DeviceModel> optional = getByName(deviceModel.getProductKey(), deviceModel.getModelName());
        if (!isUpdate && optional.isPresent()) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
        if (isUpdate && optional.isPresent() && !optional.get().getId().equals(deviceModel.getId())) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }

    @Override
    public void deleteByProductKey(String productKey) {
        this.remove(Wrappers.<DeviceModel>lambdaQuery()
                .eq(DeviceModel::getProductKey, productKey));
    }

    @Override
    public void generateTsl(DeviceModel model) {
        // Does nothing for a null model or a model without a TSL. Otherwise it replaces any
        // existing profile with a new one carrying this model's product key and name. The TSL
        // object is changed in memory only; nothing is written back to the database.
        if (model == null || model.getTsl() == null) {
            return;
        }
        TslDetailDTO tsl = model.getTsl();
        TslDetailDTO.Profile profile = new TslDetailDTO.Profile();
        profile.setProductKey(model.getProductKey());
        profile.setModelName(model.getModelName());
        tsl.setProfile(profile);
    }

    @Override
    public DeviceModel get(String productKey, String modelName) {
        // Throws when the pair is unknown; the model it returns always has its TSL profile filled
        // in.
        DeviceModel model = this.checkAndGetByModelName(productKey, modelName);
        this.generateTsl(model);
        return model;
    }

    @Override
    public IPage<DeviceModel> page(DeviceModelPageQueryForm form, PageRequest page) {
        LambdaQueryWrapper<DeviceModel> wrapper = Wrappers.lambdaQuery();
        // Empty filters are skipped. The product key must match exactly, while the model name
        // matches as a substring through SQL LIKE.
        if (!StringUtils.isEmpty(form.getProductKey())) {
            wrapper.eq(DeviceModel::getProductKey, form.getProductKey());
        }
        if (!StringUtils.isEmpty(form.getModelName())) {
            wrapper.like(DeviceModel::getModelName, form.getModelName());
        }
        Page<DeviceModel> result = this.page(page.toPage(), wrapper);
        // Fills the profile on every record of the current page only; the page count and totals
        // are left unchanged.
        result.getRecords().forEach(this::generateTsl);
        return result;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public DeviceModel addModel(DeviceModel model) {
        // The steps run in this order: name uniqueness, then product existence, then the forced
        // USER_DEFINED sign (so a caller cannot create a built-in model), then the optional TSL
        // validation. Any exception rolls the transaction back before or after save.
        this.checkNameExist(model, false);
        productService.getAndCheckByProductKey(model.getProductKey());
        model.setSign(SignEnum.USER_DEFINED);
        if (model.getTsl() != null) {
            model.getTsl().checkTsl();
        }
        this.save(model);
        return model;
    }

    @Override
    public DeviceModel updateModel(DeviceModel model) {
        // The stored model is found by the incoming key and name, so those two fields cannot be
        // changed here. Only the remark and the TSL are copied over, and a null TSL in the request
        // replaces the stored one on the loaded entity.
        DeviceModel old = this.checkAndGetByModelName(model.getProductKey(), model.getModelName());
        old.setRemark(model.getRemark());
        old.setTsl(model.getTsl());
        if (old.getTsl() != null) {
            old.getTsl().checkTsl();
        }
        this.updateById(old);
        return old;
    }

    @Override
    public DeviceModel deleteModel(String productKey, String modelName) {
        DeviceModel model = this.checkAndGetByModelName(productKey, modelName);
        if (model == null) {
            throw new IoTPException(ErrorCode.DEVICE_MODEL_NOT_EXISTED);
        }
        // Built-in system models cannot be deleted.
        if (Objects.equals(model.getSign(), SignEnum.BUILT_IN_SYSTEM)) {
            throw new IoTPException(ErrorCode.SYSTEM_DATA_CANNOT_OPERATE);
        }
        // The count is made by model name alone; any product that refers to this name blocks the
        // delete.
        if (productService.countByModelName(modelName)>0){
            throw new IoTPException(ErrorCode.DEVICE_MODEL_BOUND_BY_PRODUCT);
        }
        // Removes the row by primary key and returns the model as it was loaded.
        this.removeById(model.getId());
        return model;
    }
}

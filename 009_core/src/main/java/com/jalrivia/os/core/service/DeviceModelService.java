/*
 * Device model contract keyed by product key and model name, covering lookups, name checks, TSL
 * generation, paging, and adding, updating and deleting models.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.DeviceModelPageQueryForm;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.DeviceModel;

import java.util.Optional;

/**
 * 设备模型 服务类
 */
public interface DeviceModelService extends IService<DeviceModel> {

    /**
     * Paired with getByName: this form returns the model directly, while getByName leaves absence
     * to the caller as an empty Optional.
     */
    DeviceModel checkAndGetByModelName(String productKey, String modelName);

    Optional<DeviceModel> getByName(String productKey, String name);

    void checkNameExist(DeviceModel deviceModel, boolean isUpdate);

    void deleteByProductKey(String productKey);

    void generateTsl(DeviceModel model);

    DeviceModel get(String productKey, String modelName);

    IPage<DeviceModel> page(DeviceModelPageQueryForm form, PageRequest page);

    DeviceModel addModel(DeviceModel model);

    DeviceModel updateModel(DeviceModel model);

    DeviceModel deleteModel(String productKey, String modelName);
}

package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Model;

/**
 * <p>
 * IOT系统-模型表 服务类
 * </p>
 *
 */
public interface ModelService extends IService<Model> {

    /**
     * 根据id获取模型
     * @param id id
     * @return 模型
     */
    Model getAndCheckById(String id);

    /**
     * isUpdate tells the name check whether the model is new or being updated.
     */
    void checkExistedByName(Model model, boolean isUpdate);
}

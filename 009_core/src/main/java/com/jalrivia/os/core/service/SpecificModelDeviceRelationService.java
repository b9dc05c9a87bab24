package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.SpecificModelDeviceRelation;

import java.util.List;
import java.util.Set;

/**
 * 特定场景模型-设备关系表 服务类
 *
 */
public interface SpecificModelDeviceRelationService extends IService<SpecificModelDeviceRelation> {

    /**
     * 添加, 不处理主键重复
     *
     * @param specificModelDeviceRelation 关系表
     * @return boolean
     */
    boolean insertIgnore(SpecificModelDeviceRelation specificModelDeviceRelation);

    /**
     * 添加, 不处理主键重复
     *
     * @param specificModelDeviceRelations 关系列表
     * @return boolean
     */
    boolean insertIgnore(List<SpecificModelDeviceRelation> specificModelDeviceRelations);

    /**
     * 重置
     *
     * @param modelId       模型id
     * @param deviceUniques 设备列表
     */
    void reset(Long modelId, Set<String> deviceUniques);

    /**
     * 根据模型 id 获取
     *
     * @param modelId 模型 id
     * @return 特定模型-设备关系表列表
     */
    List<SpecificModelDeviceRelation> listByModelId(Long modelId);

    /**
     * 根据设备 id 获取
     *
     * @param deviceId 设备 id
     * @return 特定模型-设备关系表列表
     */
    List<SpecificModelDeviceRelation> listByDeviceId(Long deviceId);
}

package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.View;

import java.util.List;

/**
 * 节点表，节点等同于视图 服务类
 *
 */
public interface ViewService extends IService<View> {
    /**
     * 根据模型id获取视图
     * @param modelId 模型id
     * @return 视图列表
     */
    List<View> getViewsByModelId(String modelId);

    /**
     * 根据id获取
     * @param id id
     */
    View getAndCheckById(String id);

    /**
     * 根据模型id查询所有结点的最大编号
     * @param modelId 模型id
     * @return int
     */
    int getMaxSeqNumberByModelId(String modelId);

    /**
     * 拷贝节点
     * @param sourceComId 源 id
     * @param targetModelId 目标模型 id
     */
    void copyViews(String sourceComId, String targetModelId);

    /**
     * 同名校验
     *
     * @param view             结点
     * @param operationIsExist 是否是更新 false 新增 true 修改
     */
    void checkExistByName(View view, boolean operationIsExist);
}

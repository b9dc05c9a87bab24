package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.SpecificModel;
import com.jalrivia.os.core.model.dto.SpecificModelTree;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * 特定场景模型表 服务类
 *
 */
public interface SpecificModelService extends IService<SpecificModel> {

    /**
     * Lookup needs both the name and the parent ID.
     */
    Optional<SpecificModel> getByName(String name, String parentId);

    /**
     * 根据父节点 id 查
     *
     * @param parentId 父节点 id
     * @return 特定模型列表
     */
    List<SpecificModel> listByParentId(String parentId);

    List<SpecificModelTree> getAllTrees(@Nullable Boolean recurse);

    SpecificModelTree getSpecificModelTree(String specificModelId);

    /**
     * 递归查询子节点
     *
     * @param parentId 父节点id
     * @return 包含父节点  id 在内的, 所有子树
     */
    List<SpecificModel> recurseChildren(String parentId);

    void recurseAppend(List<Set<String>> ids);
}

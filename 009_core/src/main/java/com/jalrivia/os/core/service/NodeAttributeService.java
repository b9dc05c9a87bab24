package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.NodeAttribute;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * 节点属性表，节点等同于视图，节点的属性等同于视图中的元素 服务类
 *
 */
public interface NodeAttributeService extends IService<NodeAttribute> {

    /**
     * 根据节点 ID 获取属性列表
     * @param nodeId 节点ID
     * @return 属性列表
     */
    List<NodeAttribute> listByNodeId(String nodeId);

    /**
     * Looks a name up among one node's attributes only; an empty Optional means no match under
     * that node.
     */
    Optional<NodeAttribute> getByName(String nodeId, String name);

    /**
     * 批量复制元素
     * @param sourceElementId 原元素id
     * @param targetElementIds 目标元素id列表
     */
    boolean cloneNodeAttributes(@NotNull String sourceElementId, @NotEmpty Set<String> targetElementIds);
}

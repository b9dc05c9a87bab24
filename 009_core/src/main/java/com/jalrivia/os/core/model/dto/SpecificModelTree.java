/*
 * Tree node for specific models, made of a copy of each model plus the list of its child nodes.
 */
package com.jalrivia.os.core.model.dto;

import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.os.core.entity.SpecificModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 特定场景模型树节点
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SpecificModelTree extends SpecificModel {

    /**
     * Starts empty, so a leaf node holds an empty list rather than null.
     */
    private List<SpecificModelTree> children = new ArrayList<>();

    /**
     * Links the models by parentId. Models whose parent is not in the list are the roots, in list
     * order.
     */
    public static List<SpecificModelTree> of(List<SpecificModel> models) {
        // Insertion order keeps the roots and each children list in input order. A repeated id
        // keeps only the last copy made by BeanMapper.map, placed at the first occurrence's
        // position.
        Map<String, SpecificModelTree> nodes = new LinkedHashMap<>();
        models.forEach(model -> nodes.put(model.getId(), BeanMapper.map(model, SpecificModelTree.class)));
        List<SpecificModelTree> roots = new ArrayList<>();
        nodes.values().forEach(node -> {
            // A null parentId, or a parentId not present in the list, makes the node a root. For
            // example, A (no parent), B (parent A) and C (parent X, absent) give the roots [A, C],
            // with B under A.
            SpecificModelTree parent = node.getParentId() == null ? null : nodes.get(node.getParentId());
            if (parent == null) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        });
        return roots;
    }
}

/*
 * Turns a flat list of Element records into a forest and back. toTrees copies each element into an
 * ElementTreeDTO, groups the copies by parent id, attaches each group to the node with that id,
 * keeps the nodes whose parent id is "0" as roots, and sorts every level by sequence number.
 * flatTree walks such a forest depth-first into a flat list again.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.os.core.entity.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ElementTreeDTO extends Element {
    public List<ElementTreeDTO> children = new ArrayList<>();

    public static List<ElementTreeDTO> toTrees(List<Element> elements) {
        // Keyed by id; Collectors.toMap throws IllegalStateException if two elements share an id.
        final Map<String, ElementTreeDTO> entryMap = elements.stream()
                .map(element -> BeanMapper.map(element, ElementTreeDTO.class))
                .collect(Collectors.toMap(Element::getId, Function.identity()));

        final Map<String, List<ElementTreeDTO>> parentChildren = new HashMap<>();
        for(Element data : elements) {
            final String parentId = data.getParentId();
            final List<ElementTreeDTO> children = parentChildren.computeIfAbsent(parentId, k -> new ArrayList<>());
            children.add(entryMap.get(data.getId()));
        }

        final List<ElementTreeDTO> result = new ArrayList<>();
        for(ElementTreeDTO entry : entryMap.values()) {
            entry.addChildren(parentChildren.get(entry.getId()));
        }
        // Only elements whose parent id is "0" become roots; an element whose parent id is absent
        // from the input appears nowhere in the result, and neither does its subtree.
        if (null != parentChildren.get("0")) {
            parentChildren.get("0").forEach(top -> result.add(entryMap.get(top.getId())));
        }
        result.sort(Comparator.comparingInt(Element::getSeqNumber));
        orderByShowSequence(result);
        return result;
    }

    public static List<Element> flatTree(List<ElementTreeDTO> tree) {
        List<Element> res = new ArrayList<>();
        recursiveFlatTree(tree, res);
        return res;
    }

    /**
     * Pre-order: each node is added before its children, so a root A with children B (which has
     * child D) and C yields A, B, D, C.
     */
    private static void recursiveFlatTree(List<ElementTreeDTO> children, List<Element> res) {
        for (ElementTreeDTO node : children) {
            res.add(node);
            recursiveFlatTree(node.getChildren(), res);
        }
    }

    /**
     * Appends rather than replaces, so calling it twice keeps both batches; null or empty input
     * does nothing.
     */
    public <T extends ElementTreeDTO> void addChildren(Collection<T> children) {
        if (children == null || children.isEmpty()) {
            return;
        }
        this.children.addAll(children);
    }

    private static void orderByShowSequence(List<ElementTreeDTO> tree) {
        for (ElementTreeDTO dto : tree) {
            List<ElementTreeDTO> children = dto.getChildren();
            children.sort(Comparator.comparingInt(Element::getSeqNumber));
            orderByShowSequence(children);
        }
    }

    @Override
    public String toString() {
        // Prints only the children, not the fields inherited from Element.
        return "ElementTreeDTO(children=" + this.getChildren() + ")";
    }

    public List<ElementTreeDTO> getChildren() {
        return this.children;
    }
}

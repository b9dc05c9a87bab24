/*
 * Manages layout elements stored as a tree, where each row carries a viewId and a parentId and
 * top-level rows use parentId "0". Counts, lookups and deletes are single MyBatis-Plus queries.
 * recurseChildren walks the tree with one listByParentId query per node, and copyElements rebuilds
 * a whole view's tree under another viewId one level at a time. Name checks reject sibling
 * duplicates before a save, and failed lookups raise IoTPException error codes.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.os.core.dto.ElementTreeDTO;
import com.jalrivia.os.core.entity.Element;
import com.jalrivia.os.core.enums.ElementTypeEnum;
import com.jalrivia.os.core.mapper.ElementMapper;
import com.jalrivia.os.core.service.ElementService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.lang.NonNull;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 可视化编排数据表服务接口实现类
 *
 */
@Service
public class ElementServiceImpl extends ServiceImpl<ElementMapper, Element> implements ElementService {

    /**
     * Throws ELEMENT_NOT_EXIST instead of returning null, so callers can use the result directly.
     */
    @Override
    public Element getAndCheckById(@NonNull String id) {
        Element element = getById(id);
        if (element == null) {
            throw new IoTPException(ErrorCode.ELEMENT_NOT_EXIST);
        }
        return element;
    }

    @Override
    public int countByParentId(String parentId) {
        // Counts children across all views, because no viewId condition is added.
        return this.count(Wrappers.<Element>lambdaQuery()
                .eq(Element::getParentId, parentId));
    }

    @Override
    public List<Element> getElementsByViewIds(Set<String> viewIds) {
        // A null or empty set returns early, so no query with an empty IN list is ever built.
        if (CollectionUtils.isEmpty(viewIds)) {
            return Collections.emptyList();
        }
        return this.list(
                Wrappers.<Element>lambdaQuery()
                        .in(Element::getViewId, viewIds)
        );
    }

    @Override
    public void checkExistedByName(Element element, boolean isUpdate) {
        // 新任务 或旧任务名称发生变更，需要检查同名称：相同的viewId下，相同的parentId下，比防同级别重名
        Optional<Element> optional = getByName(element.getViewId(), element.getParentId(), element.getName());
        if (!isUpdate && optional.isPresent()) {
            // 新增，但同名称已经存在
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
        // On update a name match passes only when it is the element itself: renaming element 5 to
        // a name held by element 7 throws, while keeping its own name passes.
        if (isUpdate) {
            // 更新，但同名称已被其他元素占用
            if (optional.isPresent() && !optional.get().getId().equals(element.getId())) {
                throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
            }
        }
    }

    @Override
    public List<Element> recurseChildren(String viewId, String parentId) {
        List<Element> list = new ArrayList<>();
        // The start node itself is not included, and a node with no children yields an empty list.
        recurseAdd(viewId, parentId, list);
        return list;
    }

    @Override
    public List<Element> listByParentId(String viewId, String parentId) {
        // Siblings come back ordered by seqNumber, and recurseAdd keeps that order within each
        // level.
        return this.list(
                Wrappers.<Element>lambdaQuery()
                        .eq(Element::getViewId, viewId)
                        .eq(Element::getParentId, parentId)
                        .orderByAsc(Element::getSeqNumber));
    }

    @Override
    public void removeByViewIds(Set<String> viewIds) {
        if (CollectionUtils.isEmpty(viewIds)) {
            return;
        }
        this.remove(
                Wrappers.<Element>lambdaQuery()
                        .in(Element::getViewId, viewIds));
    }

    @Override
    public void copyElements(String sourceViewId, String destViewId) {
        // 从父级往下递归复制
        List<Element> list = getElementsByViewIds(Collections.singleton(sourceViewId));
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Roots of the source tree are re-created under parentId "0" in the destination view.
        recursiveCopyElement(ElementTreeDTO.toTrees(list), "0", destViewId);
    }

    @Override
    public int countByTemplateId(String templateId) {
        return this.count(Wrappers.<Element>lambdaQuery()
                .eq(Element::getTemplateId, templateId));
    }

    @Override
    public List<Element> getDevElements() {
        return this.list(Wrappers.<Element>lambdaQuery()
                .eq(Element::getType, ElementTypeEnum.DEV_TEMPLATE));
    }

    /**
     * Copies one sibling level, then recurses into each child's subtree using the newly generated
     * id as parent. Empty children end the recursion.
     */
    private void recursiveCopyElement(List<ElementTreeDTO> children, String parentId, String destViewId) {
        if (CollectionUtils.isEmpty(children)) {
            return;
        }
        // 复制数据记录，并保存
        List<Element> elements = children.parallelStream().map(c -> {
            Element element = BeanMapper.map(c, Element.class);
            // A null id makes saveBatch insert a new row instead of reusing the source id.
            element.setId(null);
            // 子元素的父元素值为前面插入的元素的id
            element.setParentId(parentId);
            // 抄写到目标perspectiveid
            element.setViewId(destViewId);
            return element;
        }).collect(Collectors.toList());
        // Each level must be saved before recursing, because the next level's parentId is read
        // from the ids that saveBatch writes back onto these entities.
        saveBatch(elements);
        // mark -> id映射表
        Map<String, String> idMap = elements.parallelStream().collect(Collectors.toMap(Element::getMark, Element::getId));
        // Subtrees are copied in parallel, so the insert order across branches is not fixed.
        children.parallelStream().forEach(tree -> recursiveCopyElement(tree.getChildren(), idMap.get(tree.getMark()), destViewId));
    }

    /**
     * Example: if A has children B and C, and B has child D, starting at A fills the list as [B,
     * C, D], with one query per visited node.
     */
    private void recurseAdd(String viewId, String parentId, List<Element> list) {
        List<Element> children = listByParentId(viewId, parentId);
        if (!children.isEmpty()) {
            list.addAll(children);
            for (Element newParent :
                    children) {
                recurseAdd(viewId, newParent.getId(), list);
            }
        }
    }

    /**
     * The viewId condition applies only when parentId is "0". Top-level names are therefore unique
     * per view, while nested names are matched by parent and name alone. getOne throws if more
     * than one row matches.
     */
    private Optional<Element> getByName(String viewId, String parentId, String name) {
        return Optional.ofNullable(getOne(
                Wrappers.<Element>lambdaQuery()
                        .eq("0".equals(parentId), Element::getViewId, viewId)
                        .eq(Element::getParentId, parentId)
                        .eq(Element::getName, name)));
    }

}

/*
 * Queries the specific model hierarchy, where each row points to its parent through parentId.
 * recurseAdd walks the hierarchy depth-first with one listByParentId query per node, and
 * recurseChildren, getSpecificModelTree and recurseAppend build on that walk. getAllTrees and
 * getSpecificModelTree hand flat lists to SpecificModelTree.of to assemble trees.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.SpecificModel;
import com.jalrivia.os.core.mapper.SpecificModelMapper;
import com.jalrivia.os.core.model.dto.SpecificModelTree;
import com.jalrivia.os.core.service.SpecificModelService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.stereotype.Service;

@Service
public class SpecificModelServiceImpl extends ServiceImpl<SpecificModelMapper, SpecificModel> implements SpecificModelService {

    @Override
    public Optional<SpecificModel> getByName(final String parentId, final String name) {
        return Optional.ofNullable(this.baseMapper.selectOne(Wrappers.<SpecificModel>lambdaQuery()
                        .eq(SpecificModel::getParentId, parentId)
                        .eq(SpecificModel::getName, name)));
    }

    @Override
    public List<SpecificModel> listByParentId(final String parentId) {
        return this.baseMapper.selectList(Wrappers.<SpecificModel>lambdaQuery()
                        .eq(SpecificModel::getParentId, parentId));
    }

    @Override
    public List<SpecificModelTree> getAllTrees(@Nullable final Boolean typeOfLocation) {
        // The typeOfLocation filter is added only when the argument is non-null, so null lists
        // every model.
        List<SpecificModel> list = this.baseMapper.selectList(Wrappers.<SpecificModel>lambdaQuery()
                        .eq(typeOfLocation != null, SpecificModel::getTypeOfLocation, typeOfLocation));
        return SpecificModelTree.of(list);
    }

    @Override
    public SpecificModelTree getSpecificModelTree(String specificModelId) {
        SpecificModel root = super.getById(specificModelId);
        // A missing root throws CANNOT_FOUND_BY_KEY. Otherwise the root joins its descendants, and
        // the first tree from SpecificModelTree.of is returned.
        if (root == null) {
            throw new IoTPException(ErrorCode.CANNOT_FOUND_BY_KEY);
        }
        // 设置子类
        List<SpecificModel> models = recurseChildren(specificModelId);
        models.add(root);
        return SpecificModelTree.of(models).get(0);
    }

    @Override
    public List<SpecificModel> recurseChildren(String specificModelId) {
        // 递归查询所有子级
        List<SpecificModel> list = new ArrayList<>();
        recurseAdd(specificModelId, list);
        return list;
    }

    @Override
    public void recurseAppend(List<Set<String>> specificModelIds) {
        if (specificModelIds == null) {
            return;
        }
        // Works in place: null or empty sets are removed from the list, and every other set gains
        // the ids of all descendants of its members. For example, [{A}, {}] with A over B and B
        // over C becomes [{A, B, C}].
        Iterator<Set<String>> iterator = specificModelIds.iterator();
        while (iterator.hasNext()) {
            Set<String> idsOfSameTree = iterator.next();
            if (idsOfSameTree == null || idsOfSameTree.isEmpty()) {
                iterator.remove();
                continue;
            }
            // Descendants go into a separate set, because adding to idsOfSameTree while iterating
            // it would throw ConcurrentModificationException.
            Set<String> additions = new HashSet<>();
            for (String id : idsOfSameTree) {
                List<SpecificModel> list = this.recurseChildren(id);
                list.stream().map(SpecificModel::getId).forEach(additions::add);
            }
            idsOfSameTree.addAll(additions);
        }
    }

    private void recurseAdd(String parentId, List<SpecificModel> list) {
        // 加入到list并递归查询下一级，直到无子级
        List<SpecificModel> children = listByParentId(parentId);
        // Each level's children are added before their own subtrees. So A with children B and C,
        // and B with child D, yields [B, C, D]. Parent links must not form a cycle, or the
        // recursion never ends.
        if (!children.isEmpty()) {
            list.addAll(children);
            for (SpecificModel newParent : children) {
                // 递归查询
                recurseAdd(newParent.getId(), list);
            }
        }
    }
}

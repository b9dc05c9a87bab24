/*
 * Manages product groups, keeping group ids and names unique and blocking deletion of the inner
 * group and of groups that products still use. It can also return every group together with its
 * products, optionally restricted to one connect type. Product counts and product lists come from
 * ProductService.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.os.core.constant.IotPConstant;
import com.jalrivia.os.core.dto.ProductGroupDTO;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.entity.ProductGroup;
import com.jalrivia.os.core.enums.ConnectTypeEnum;
import com.jalrivia.os.core.mapper.ProductGroupMapper;
import com.jalrivia.os.core.service.ProductGroupService;
import com.jalrivia.os.core.service.ProductService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 产品分组 服务实现类
 * </p>
 *
 */
@Service
@RequiredArgsConstructor
public class ProductGroupServiceImpl extends ServiceImpl<ProductGroupMapper, ProductGroup> implements ProductGroupService {

    /**
     * Used to count the products in a group before deletion and to load products grouped by group
     * id.
     */
    private final ProductService productService;

    @Override
    public Optional<ProductGroup> getByName(String name) {
        // Matches the group name exactly and returns empty when no group has it.
        return Optional.ofNullable(this.getOne(Wrappers.lambdaQuery(ProductGroup.class)
                .eq(ProductGroup::getGroupName, name)));
    }

    @Override
    public void checkExistedByName(ProductGroup group, boolean isUpdate) {
        Optional<ProductGroup> optional = getByName(group.getGroupName());
        if (!isUpdate && optional.isPresent()) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
        if (isUpdate && optional.isPresent() && !optional.get().getGroupId().equals(group.getGroupId())) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }

    @Override
    public ProductGroup checkAndGetByGroupId(String groupId) {
        // Looks the group up by the groupId column and throws PRODUCT_GROUP_NOT_EXISTED when none
        // matches.
        ProductGroup one = this.getOne(Wrappers.lambdaQuery(ProductGroup.class).eq(ProductGroup::getGroupId, groupId));
        if (one == null) {
            throw new IoTPException(ErrorCode.PRODUCT_GROUP_NOT_EXISTED);
        }
        return one;
    }

    @Override
    public ProductGroup addProductGroup(ProductGroup group) {
        // A duplicate id is checked before the name, so a request that repeats both reports
        // PRODUCT_GROUP_EXISTED.
        ProductGroup byId = this.getById(group.getGroupId());
        if (byId != null) {
            throw new IoTPException(ErrorCode.PRODUCT_GROUP_EXISTED);
        }
        checkExistedByName(group, false);
        save(group);
        return group;
    }

    @Override
    public ProductGroup updateProductGroup(ProductGroup group) {
        // Only the name and remark are copied onto the stored row, so its other stored fields keep
        // their values. The method returns the argument, not the stored row.
        ProductGroup oldGroup = checkAndGetByGroupId(group.getGroupId());
        checkExistedByName(group, true);
        oldGroup.setGroupName(group.getGroupName());
        oldGroup.setRemark(group.getRemark());
        updateById(oldGroup);
        return group;
    }

    @Override
    public void deleteByGroupId(String groupId) {
        ProductGroup productGroup = checkAndGetByGroupId(groupId);
        // The inner group constant can never be deleted.
        if (productGroup.getGroupId().equals(IotPConstant.ProductGroup.INNER_GROUP)) {
            throw new IoTPException(ErrorCode.PRODUCT_GROUP_NOT_DELETE);
        }
        // A group still referenced by any product cannot be deleted.
        long countTemplate = productService.countByGroupId(groupId);
        if (countTemplate > 0) {
            throw new IoTPException(ErrorCode.PRODUCT_GROUP_BOUND_BY_PRODUCT);
        }
        remove(Wrappers.lambdaQuery(ProductGroup.class).eq(ProductGroup::getGroupId, groupId));
    }

    @Override
    public List<ProductGroupDTO> listWithProducts(ConnectTypeEnum connectType) {
        // All groups are loaded, then their products are fetched in one batch call keyed by group
        // id.
        List<ProductGroup> groups = list();
        if (groups.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> groupIds = groups.parallelStream().map(ProductGroup::getGroupId).collect(Collectors.toList());
        Map<String, List<Product>> map = productService.getProductsByGroupIds(groupIds);
        return groups.stream().filter(group -> {
            // With no connect type, every group is kept with its full product list. Otherwise a
            // group is kept only if at least one of its products has that type, and its map entry
            // is replaced by the filtered list. For example, a group holding types A and B
            // filtered by A keeps only its A products, and a group holding only B is dropped.
            if (connectType == null) return true;
            List<Product> products = map.get(group.getGroupId());
            if (products.isEmpty()) return false;
            products = products.stream().filter(product -> product.getConnectType() == connectType).collect(Collectors.toList());
            if (products.isEmpty()) return false;
            map.put(group.getGroupId(), products);
            return true;
        }).map(group -> {
            // hasProduct is true exactly when the attached product list is non-empty.
            ProductGroupDTO dto = BeanMapper.map(group, ProductGroupDTO.class);
            dto.setProducts(map.get(dto.getGroupId()));
            dto.setHasProduct(!CollectionUtils.isEmpty(dto.getProducts()));
            return dto;
        }).collect(Collectors.toList());
    }
}

/*
 * Product group service adding a lookup by name, a name check for add or update, lookup, create,
 * update and delete by group ID, and a listing of groups with their products for one
 * ConnectTypeEnum.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.ProductGroupDTO;
import com.jalrivia.os.core.entity.ProductGroup;
import com.jalrivia.os.core.enums.ConnectTypeEnum;

import java.util.List;
import java.util.Optional;

/**
 * <p>
 * 产品分组表 服务类
 * </p>
 *
 */
public interface ProductGroupService extends IService<ProductGroup> {

    Optional<ProductGroup> getByName(String name);

    /**
     * The isUpdate flag tells the name check whether the group is being updated rather than added.
     */
    void checkExistedByName(ProductGroup productGroup, boolean isUpdate);

    ProductGroup checkAndGetByGroupId(String groupId);

    ProductGroup addProductGroup(ProductGroup productGroup);

    ProductGroup updateProductGroup(ProductGroup productGroup);

    void deleteByGroupId(String groupId);

    /**
     * Returns ProductGroupDTO objects, not entities, so each group can carry its products.
     */
    List<ProductGroupDTO> listWithProducts(ConnectTypeEnum connectType);
}

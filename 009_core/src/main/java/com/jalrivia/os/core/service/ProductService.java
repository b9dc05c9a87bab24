/*
 * Product service on MyBatis-Plus CRUD with lookups by name, product key, ID, driver ID, project
 * and group IDs, a name check, counts by group and model, and a paged detail query. getByName and
 * getByProductKey return Optional, while getAndCheckByProductKey and getAndCheckById return
 * Product directly.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.model.dto.ProductDetailDTO;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * <p>
 * IOT系统-产品并集表 服务类
 * </p>
 *
 */
public interface ProductService extends IService<Product> {

    Optional<Product> getByName(String name);

    Optional<Product> getByProductKey(String productKey);

    Product getAndCheckByProductKey(String productKey);

    void checkExistedByName(Product product, boolean isUpdate);

    int countByGroupId(String groupId);

    /**
     * Takes a list of group IDs and returns one list of products for each String key.
     */
    Map<String, List<Product>> getProductsByGroupIds(List<String> groupIds);

    Product getAndCheckById(String id);

    /**
     * 根据驱动id获取产品
     *
     * @param driverId 驱动id
     * @return 驱动产品并集表
     */
    Product getByDriverId(Long driverId);

    List<Product> listByProjectId(Long projectId);

    /**
     * Returns the products of one project as a map keyed by String.
     */
    Map<String, Product> getProductKeyMap(Long projectId);

    boolean ifSystemProductClass(String productClassId);

    int countByModelName(String modelId);

    /**
     * Takes a Set, so the same key cannot be passed twice.
     */
    Map<String, Product> getByProductKeys(Set<String> productKeys);

    /**
     * Returns ProductDetailDTO pages rather than Product entities.
     */
    IPage<ProductDetailDTO> page(Product query, PageRequest pageRequest);

}

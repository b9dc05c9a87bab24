/*
 * Looks up, validates and pages product records through the MyBatis-Plus base service, throwing
 * IoTPException when a required product is missing or a name clashes. Single lookups filter by
 * name or by product key, while getById and listByIds look up by primary key, which the code keys
 * results by as the product key. The page method combines a product page with two DeviceService
 * results: the set of product keys in use and a device count per key. It merges them into
 * ProductDetailDTO records.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.mapper.ProductMapper;
import com.jalrivia.os.core.model.dto.ProductDetailDTO;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.ProductService;
import com.jalrivia.os.core.util.ValueUtils;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 产品 Service 实现
 */
@Service
public class ProductServiceImpl extends ServiceImpl<ProductMapper, Product> implements ProductService {
    /**
     * Prefix read from configuration; ifSystemProductClass treats any product class that starts
     * with it as a system class.
     */
    @Value("${system-product-class-identifier-prefix}")
    private String cameraIdentifierPrefix;

    @Override
    public Optional<Product> getByName(final String name) {
        return Optional.ofNullable(getOne(Wrappers.<Product>lambdaQuery().eq(Product::getProductName, name)));
    }

    @Override
    public Optional<Product> getByProductKey(final String productKey) {
        return Optional.ofNullable(getOne(Wrappers.<Product>lambdaQuery().eq(Product::getProductKey, productKey)));
    }

    @Override
    public void checkExistedByName(final Product saveParam, boolean isUpdate) {
        Optional<Product> optional = getByName(saveParam.getProductName());
        // On create, any product with the same name is a clash. On update, a same-named product is
        // a clash only when its product key differs from saveParam's, so a product saved under its
        // own name passes.
        if (!isUpdate && optional.isPresent()) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
        if (isUpdate && optional.isPresent() && !optional.get().getProductKey().equals(saveParam.getProductKey())) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }

    @Override
    public int countByGroupId(final String groupId) {
        return count(Wrappers.<Product>lambdaQuery().eq(Product::getGroupId, groupId));
    }

    @Override
    public Map<String, List<Product>> getProductsByGroupIds(final List<String> groupIds) {
        // A null or empty list returns an immutable empty map without querying.
        if (CollectionUtils.isEmpty(groupIds)) {
            return Collections.emptyMap();
        }
        Map<String, List<Product>> result = new HashMap<>();

        LambdaQueryWrapper<Product> wrapper = Wrappers.<Product>lambdaQuery().in(Product::getGroupId, groupIds);
        Map<String, List<Product>> existMap = list(wrapper).stream().collect(Collectors.groupingBy(Product::getGroupId));
        // Every requested id gets an entry even when no product matches it: for ids [a, b] with
        // products only in a, the result is {a: [...], b: []}.
        groupIds.forEach(groupName -> {
            result.put(groupName, ValueUtils.nullAs(existMap.get(groupName), Collections.emptyList()));
        });

        return result;
    }

    @Override
    public Product getAndCheckById(final String productKey) {
        // getById matches the primary key, and a miss throws PRODUCT_NOT_EXISTED instead of
        // returning null.
        Product product = getById(productKey);
        if (product == null) {
            throw new IoTPException(ErrorCode.PRODUCT_NOT_EXISTED);
        }
        return product;
    }

    @Override
    public Product getAndCheckByProductKey(final String productKey) {
        LambdaQueryWrapper<Product> wrapper = Wrappers.<Product>lambdaQuery().eq(Product::getProductKey, productKey);
        Product one = this.getOne(wrapper);
        if (one == null) {
            throw new IoTPException(ErrorCode.PRODUCT_NOT_EXISTED);
        }
        return one;
    }

    @Override
    public Product getByDriverId(final Long driverId) {
        return null;
    }

    @Override
    public List<Product> listByProjectId(final Long projectId) {
        if (projectId == null) {
            return Collections.emptyList();
        }
        return this.list(Wrappers.lambdaQuery());
    }

    @Override
    public Map<String, Product> getProductKeyMap(final Long projectId) {
        // Collectors.toMap throws IllegalStateException if two listed products share a product
        // key.
        return listByProjectId(projectId).stream().collect(Collectors.toMap(
                Product::getProductKey,
                Function.identity()));
    }

    @Override
    public boolean ifSystemProductClass(final String productClass) {
        // productClass must be non-null, since startsWith is called on it directly.
        return productClass.startsWith(this.cameraIdentifierPrefix);
    }

    @Override
    public int countByModelName(String modelName) {
        return count(Wrappers.<Product>lambdaQuery().eq(Product::getModelName, modelName));
    }

    @Override
    public Map<String, Product> getByProductKeys(Set<String> productKeys) {
        // Returning early skips a query with an empty id list; found products are keyed by product
        // key.
        if (CollectionUtils.isEmpty(productKeys)) {
            return Collections.emptyMap();
        }
        return listByIds(productKeys).stream().collect(Collectors.toMap(Product::getProductKey, Function.identity()));
    }

    @Override
    public IPage<ProductDetailDTO> page(Product product, PageRequest page) {
        // Fetched once per call, so each record's usedByDevice check is a set lookup.
        Set<String> boundSet = this.deviceService.getAllUsedProductKeys();

        // new QueryWrapper<>(product) builds equality conditions from the entity's non-null
        // fields.
        Page<Product> result = this.page(page.toPage(), new QueryWrapper<>(product));
        Set<String> productKeys = result.getRecords().stream().map(Product::getProductKey).collect(Collectors.toSet());
        // Counts are requested only for a non-empty page, and keys missing from countMap default
        // to 0. For example, page keys p1 and p2 with counts {p1: 3} give deviceNum 3 and 0.
        Map<String, Integer> countMap = CollectionUtils.isEmpty(productKeys) ? Collections.emptyMap() : this.deviceService.countMapByProductKeys(productKeys);
        return result.convert(record -> {
            ProductDetailDTO detail = BeanMapper.map(record, ProductDetailDTO.class);
            detail.setUsedByDevice(boundSet.contains(record.getProductKey()));
            detail.setDeviceNum(ValueUtils.nullAs(countMap.get(record.getProductKey()), 0));
            return detail;
        });
    }

    /**
     * Set once by the constructor, which Spring uses for injection.
     */
    private final DeviceService deviceService;

    public ProductServiceImpl(final DeviceService deviceService) {
        this.deviceService = deviceService;
    }

}

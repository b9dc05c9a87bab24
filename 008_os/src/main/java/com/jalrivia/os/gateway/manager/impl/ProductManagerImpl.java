/*
 * Handles product records: adding, editing, rebinding the device model, deleting, and reading the
 * TSL items of a product's model. Writes go through ProductService and related services and are
 * then mirrored into CacheCenter. addProduct reads the cached product map to enforce Product.MAX,
 * and batchGetProducts reads it directly. getAllItemsByProductKey regenerates the bound model's
 * TSL and splits it by item type, and checkAndGetItem looks an identifier up in that map.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.jalrivia.os.core.entity.DeviceModel;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.enums.AuthenticationEnum;
import com.jalrivia.os.core.enums.ConnectTypeEnum;
import com.jalrivia.os.core.enums.SignEnum;
import com.jalrivia.os.core.service.DeviceModelService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.ProductGroupService;
import com.jalrivia.os.core.service.ProductService;
import com.jalrivia.os.dmc.model.form.ProductBindModelForm;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;
import com.jalrivia.os.driver.core.dto.TslItemDTO;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.manager.ProductManager;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
@AllArgsConstructor
public class ProductManagerImpl implements ProductManager {

    private final ProductService productService;

    private final DeviceService deviceService;

    private final ProductGroupService productGroupService;

    private final DeviceModelService deviceModelService;

    private final CacheCenter cacheCenter;

    @Override
    public Product addProduct(Product product) {
        // 校验
        this.checkBeforeOperation(product, Boolean.FALSE);

        // 设置用户定义标志
        product.setSign(SignEnum.USER_DEFINED);

        // 限制产品数量
        int count = cacheCenter.getProductMap().values().size();
        // The limit applies only when Product.MAX is positive, and the count comes from the cache,
        // e.g. MAX 100 with 100 cached products rejects the add. It runs after the other checks
        // and after the sign is set.
        if (Product.MAX > 0 && count >= Product.MAX) {
            throw new IoTPException(ErrorCode.PRODUCT_OVER_MAX);
        }

        // The product is saved first and then loaded into the cache.
        productService.save(product);
        cacheCenter.loadNewProduct(product);

        return product;
    }

    @Override
    public Product updateProduct(Product product) throws IllegalAccessException {
        // 检查产品
        Product old = productService.getAndCheckByProductKey(product.getProductKey());
        if (old == null) {
            throw new IoTPException(ErrorCode.PRODUCT_NOT_EXISTED);
        }

        // Tenant, sign and model name are copied from the stored row onto the request, so these
        // fields never count as changes in the reflection check below.
        product.setTenantId(old.getTenantId());
        product.setSign(old.getSign());

        // 物模型未更改
        product.setModelName(old.getModelName());

        // Built-in system products cannot be edited at all.
        if (SignEnum.BUILT_IN_SYSTEM == old.getSign()) {
            throw new IoTPException(ErrorCode.SYSTEM_DATA_CANNOT_OPERATE);
        }

        // The three editable fields are copied onto the stored row, so afterwards both objects
        // agree on them.
        old.setRemark(product.getRemark());
        old.setProductName(product.getProductName());
        old.setGroupId(product.getGroupId());

        // Every other declared field of the runtime class must be unchanged, e.g. renaming passes
        // but a new secret throws PRODUCT_MODIFICATION_ARE_RESTRICTED. Fields declared in
        // superclasses are not compared, and the timestamps and serialVersionUID are skipped.
        Field[] fields = product.getClass().getDeclaredFields();
        List<String> ignores = Arrays.asList("serialVersionUID", "createdAt", "updatedAt");
        for (Field field : fields) {
            if (!ignores.contains(field.getName())) {
                field.setAccessible(true);
                Object oldValue = field.get(old);
                Object newValue = field.get(product);

                // A change from null to a value or from a value to null counts; two nulls count as
                // equal.
                if ((newValue != null && !newValue.equals(oldValue)) ||
                        (newValue == null && oldValue != null)) {
                    throw new IoTPException(ErrorCode.PRODUCT_MODIFICATION_ARE_RESTRICTED);
                }
            }
        }

        // 检查名称是否存在
        productService.checkExistedByName(product, true);

        // The stored row is written, but the cache receives the request object, which now matches
        // it on every compared field.
        productService.updateById(old);

        cacheCenter.updateProduct(product);
        return product;
    }

    @Override
    public Product updateModel(ProductBindModelForm form) {
        // 检查产品
        Product old = productService.getAndCheckByProductKey(form.getProductKey());

        // The model is looked up under this product's key and must also report the same product
        // key; only the model name is changed.
        DeviceModel model = deviceModelService.checkAndGetByModelName(old.getProductKey(), form.getModelName());
        if (!old.getProductKey().equals(model.getProductKey())) {
            throw new IoTPException(ErrorCode.DEVICE_MODEL_NOT_BELONG_PRODUCT);
        }

        old.setModelName(model.getModelName());

        productService.updateById(old);
        cacheCenter.updateProduct(old);
        return old;
    }

    @Override
    public Product deleteProduct(String productKey) {
        // Deletion is refused for built-in products and for any product still used by a device.
        // The product row goes first, then its device models, then the cache entry.
        Product product = productService.getAndCheckByProductKey(productKey);

        if (SignEnum.BUILT_IN_SYSTEM == product.getSign()) {
            throw new IoTPException(ErrorCode.SYSTEM_DATA_CANNOT_OPERATE);
        }

        // 产品是否被绑定
        int count = deviceService.countByProductKey(productKey);
        if (count > 0) {
            throw new IoTPException(ErrorCode.PRODUCT_USED_BY_DEVICE);
        }

        productService.removeById(productKey);

        // 删除设备型号
        deviceModelService.deleteByProductKey(productKey);

        // 从缓存中删除
        cacheCenter.removeProduct(product);
        return product;
    }

    @Override
    public TslDetailDTO generateTsl(String productKey) {
        Product product = productService.getAndCheckByProductKey(productKey);
        // A product with no bound model name cannot produce a TSL.
        if (product.getModelName() == null) {
            throw new IoTPException(ErrorCode.PRODUCT_NOT_ACTIVATED_MODEL);
        }

        // 获取设备模型
        DeviceModel model = deviceModelService.checkAndGetByModelName(productKey, product.getModelName());

        // 生成物模型
        deviceModelService.generateTsl(model);
        // The result is read from the model after generateTsl has been called on it.
        return model.getTsl();
    }

    @Override
    public Map<ItemTypeEnum, List<TslItemDTO>> getAllItemsByProductKey(String productKey) {
        Product product = productService.getAndCheckByProductKey(productKey);
        // With no model, or with no TSL after generation, an empty map is returned instead of an
        // error.
        if (StringUtils.isEmpty(product.getModelName())) {
            return Collections.emptyMap();
        }

        // 获取设备模型
        DeviceModel model = deviceModelService.checkAndGetByModelName(productKey, product.getModelName());

        // 生成物模型
        deviceModelService.generateTsl(model);

        TslDetailDTO tsl = model.getTsl();
        if (tsl == null) {
            return Collections.emptyMap();
        }

        // All three item types are always keys, though a value may be whatever the TSL getter
        // returns, including null.
        Map<ItemTypeEnum, List<TslItemDTO>> result = new HashMap<>();
        result.put(ItemTypeEnum.ATTRIBUTE, tsl.getAttributes());
        result.put(ItemTypeEnum.SERVICE, tsl.getServices());
        result.put(ItemTypeEnum.EVENT, tsl.getEvents());
        return result;
    }

    @Override
    public TslItemDTO checkAndGetItem(String productKey, ItemTypeEnum type, String identifier) {
        Map<ItemTypeEnum, List<TslItemDTO>> tslItemMap = this.getAllItemsByProductKey(productKey);

        // A missing or empty list for the type raises ABILITIES_IS_EMPTY. A product with no model
        // reaches this through the empty map above.
        List<TslItemDTO> tslItems = tslItemMap.get(type);
        if (CollectionUtils.isEmpty(tslItems)) {
            throw new IoTPException(ErrorCode.DEVICE_MODEL_ABILITIES_IS_EMPTY);
        }

        // findFirst keeps encounter order even on a parallel stream, so with duplicate identifiers
        // the first in the list wins.
        Optional<TslItemDTO> itemOptional = tslItems.parallelStream().filter(item -> item.getIdentifier().equals(identifier)).findFirst();
        if (itemOptional.isPresent()) {
            return itemOptional.get();
        }

        throw new IoTPException(ErrorCode.DEVICE_MODEL_TYPE_ABILITIES_NOT_FOUND);
    }

    /**
     * isUpdate is only passed as false in this class, so the product-key check below always runs
     * from addProduct.
     */
    private void checkBeforeOperation(Product product, boolean isUpdate) {
        // Auth type is required unless the product is an edge gateway device, and
        // TYPE_CORRESPONDS_TO_SECRET also needs a non-empty secret.
        if (product.getConnectType() != ConnectTypeEnum.EDGE_GATEWAY_DEVICE && product.getAuthType() == null) {
            throw new IoTPException(ErrorCode.PRODUCT_AUTH_TYPE_CANNOT_EMPTY);
        }

        if (product.getAuthType() == AuthenticationEnum.TYPE_CORRESPONDS_TO_SECRET &&
                StringUtils.isEmpty(product.getSecret())) {
            throw new IoTPException(ErrorCode.PRODUCT_SECRET_CANNOT_EMPTY);
        }

        // 检查名称是否存在
        productService.checkExistedByName(product, isUpdate);

        // 判断产品key是否存在
        if (!isUpdate && productService.getByProductKey(product.getProductKey()).isPresent()) {
            throw new IoTPException(ErrorCode.PRODUCT_KEY_HAS_EXISTED);
        }

        // 判断分组是否有效
        productGroupService.checkAndGetByGroupId(product.getGroupId());
    }

    @Override
    public List<Product> batchGetProducts(String[] productKeys) {
        // Only the cache is read: unknown keys are dropped, a null or empty array gives an empty
        // list, and the output follows the input order, including duplicate keys.
        Map<String, Product> productMap = cacheCenter.getProductMap();
        List<Product> productList = new ArrayList<>();
        if (ArrayUtils.isNotEmpty(productKeys)) {
            productList = Arrays.stream(productKeys).map(productMap::get).filter(Objects::nonNull).collect(Collectors.toList());
        }

        return productList;
    }
}

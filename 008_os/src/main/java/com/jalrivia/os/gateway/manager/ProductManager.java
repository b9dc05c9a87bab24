package com.jalrivia.os.gateway.manager;

import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.dmc.model.form.ProductBindModelForm;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;
import com.jalrivia.os.driver.core.dto.TslItemDTO;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.util.List;
import java.util.Map;

/**
 * describe: 关于产品相关业务接口
 *
 */
public interface ProductManager {
    /**
     * describe: 新增产品
     *
     * @param product 入参
     */
    Product addProduct(Product product);

    /**
     * describe: 修改产品
     *
     * @param product 修改入参
     */
    Product updateProduct(Product product) throws IllegalAccessException;

    /**
     * 为产品绑定/修改 即时通讯模型
     *
     * @param form 表单
     */
    Product updateModel(ProductBindModelForm form);


    /** 删除产品 */
    Product deleteProduct(String productKey);

    /**
     * describe: 根据产品Key获取详细产品信息 (包括类型)
     *
     * @param productKey String 产品key
     * @return TslDetailDTO
     */
    TslDetailDTO generateTsl(String productKey);

    /**
     * 根据产品id获取TSL（产品物模型所有item）
     *
     * @param productKey 协议key
     * @return Map<ItemTypeEnum, List < TslItemDTO>>
     */
    Map<ItemTypeEnum, List<TslItemDTO>> getAllItemsByProductKey(String productKey);

    /**
     * Returns one TSL item of the product, chosen by item type and identifier.
     * DeviceItemManager.checkValue takes the same productKey, itemType and identifier triple.
     */
    TslItemDTO checkAndGetItem(String productKey, ItemTypeEnum itemType, String identifier);

    /**
     * Batch lookup by an array of product keys, in the same array-of-keys form as
     * DeviceManager.batchGetDevices.
     */
    List<Product> batchGetProducts(String[] productKeys);
}

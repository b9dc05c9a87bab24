/*
 * Extends a product group row with the group's products and a hasProduct flag; equality and hash
 * code also take in the inherited group fields.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.entity.ProductGroup;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 产品分组及其产品
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ProductGroupDTO extends ProductGroup {

    @ApiModelProperty("分组下的产品")
    private List<Product> products;

    @ApiModelProperty("是否有产品")
    private Boolean hasProduct;
}

package com.jalrivia.os.core.model.dto;

import com.jalrivia.os.core.entity.Product;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * DTO对象
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ProductDetailDTO extends Product {

    /**
     * 是否被实例化
     */
    @ApiModelProperty("是否被实例化")
    private Boolean usedByDevice;

    /**
     * 下属设备数量
     */
    @ApiModelProperty("下属设备数量")
    private Integer deviceNum;
}

package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.core.entity.ProductGroup;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 自定义更新方法，允许将字段填充为null
 *
 */
public interface ProductGroupMapper extends BaseMapper<ProductGroup> {

    /**
     * 自定义(当字段为null也更新)方法
     *
     * @param et /
     * @return /
     */
    int alwaysUpdateSomeColumnById(@Param("et") ProductGroup et);

    /**
     * 按分组名查询产品key
     *
     * @param parentName 父类的名字
     * @return List<String>
     */
    List<String> listProductKeyByProductGroupName(@Param("productGroupName") String parentName);
}

/*
 * Gateway driver service adding add, update, delete by ID and paging with a protocol argument to
 * MyBatis-Plus CRUD.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.GatewayDriver;

public interface GatewayDriverService extends IService<GatewayDriver> {


    GatewayDriver add(GatewayDriver driver);

    boolean update(GatewayDriver driver);

    boolean delete(String id);

    /**
     * Unlike the inherited list methods, this one takes a PageRequest and a protocol string and
     * returns an IPage.
     */
    IPage<GatewayDriver> list(PageRequest pageRequest,String protocol);
}

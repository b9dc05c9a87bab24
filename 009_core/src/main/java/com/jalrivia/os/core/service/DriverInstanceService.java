/*
 * Driver instance contract: IService CRUD plus a page of instances filtered by brand.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.DriverInstance;

public interface DriverInstanceService extends IService<DriverInstance> {

    IPage<DriverInstance> qryDriverInstance(String brand, Page<DriverInstance> page);
}

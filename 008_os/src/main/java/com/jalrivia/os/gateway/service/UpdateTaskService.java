package com.jalrivia.os.gateway.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.gateway.entity.UpdateTask;

/**
 * <p>
 * 升级任务表 服务类
 * </p>
 *
 */
public interface UpdateTaskService extends IService<UpdateTask> {

}

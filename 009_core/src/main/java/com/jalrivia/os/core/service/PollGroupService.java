package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.PollGroup;

/**
 * <p>
 * 轮询组表 服务类
 * </p>
 *
 */
public interface PollGroupService extends IService<PollGroup> {

}

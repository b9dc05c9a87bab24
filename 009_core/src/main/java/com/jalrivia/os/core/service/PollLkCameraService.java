package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.PollLkCamera;

/**
 * <p>
 * 轮询组绑定摄像机关系表 服务类
 * </p>
 *
 */
public interface PollLkCameraService extends IService<PollLkCamera> {

}

package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.PollLkCamera;
import com.jalrivia.os.core.mapper.PollLkCameraMapper;
import com.jalrivia.os.core.service.PollLkCameraService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 轮巡组-摄像头 服务实现类
 * </p>
 *
 */
@Service
public class PollLkCameraServiceImpl extends ServiceImpl<PollLkCameraMapper, PollLkCamera> implements PollLkCameraService {

}

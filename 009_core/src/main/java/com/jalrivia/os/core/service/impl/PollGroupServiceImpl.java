package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.PollGroup;
import com.jalrivia.os.core.mapper.PollGroupMapper;
import com.jalrivia.os.core.service.PollGroupService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 轮巡组 服务实现类
 * </p>
 *
 */
@Service
public class PollGroupServiceImpl extends ServiceImpl<PollGroupMapper, PollGroup> implements PollGroupService {

}

/*
 * Lists every topic whose productKey column equals the given key; all other data access is
 * inherited from the MyBatis-Plus base service.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Topic;
import com.jalrivia.os.core.mapper.TopicMapper;
import com.jalrivia.os.core.service.TopicService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TopicServiceImpl extends ServiceImpl<TopicMapper, Topic> implements TopicService {
    @Override
    public List<Topic> getTopicsByProductKey(String productKey) {
        // Plain equality match, so an unknown key yields an empty list rather than an error.
        LambdaQueryWrapper<Topic> wrapper = Wrappers.<Topic>lambdaQuery()
                .eq(Topic::getProductKey, productKey);
        return this.list(wrapper);
    }
}

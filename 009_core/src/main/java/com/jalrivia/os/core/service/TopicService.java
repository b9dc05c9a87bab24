/*
 * Topic service adding to MyBatis-Plus CRUD a query that returns a product's topics as a list.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Topic;

import java.util.List;

public interface TopicService extends IService<Topic> {

    /**
     * 根据产品id查询对应的主题
     */
    List<Topic> getTopicsByProductKey(String productId);
}

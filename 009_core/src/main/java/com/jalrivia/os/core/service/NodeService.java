/*
 * Node service adding a lookup by name that returns an Optional to MyBatis-Plus CRUD.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Node;

import java.util.Optional;

/**
 * <p>
 * 节点表 业务层
 * </p>
 *
 */
public interface NodeService extends IService<Node> {
    Optional<Node> getByName(String name);

}

/*
 * Reads digital model nodes by name and deletes a node together with its attributes. The node
 * removal and the attribute cleanup share one transaction, so a failure while deleting attributes
 * also undoes the node removal.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Node;
import com.jalrivia.os.core.entity.NodeAttribute;
import com.jalrivia.os.core.mapper.NodeAttributeMapper;
import com.jalrivia.os.core.mapper.NodeMapper;
import com.jalrivia.os.core.service.NodeService;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 数字化模型节点 服务实现类
 * </p>
 *
 */
@Service
public class NodeServiceImpl extends ServiceImpl<NodeMapper, Node> implements NodeService {

    /**
     * The attribute mapper is used directly for the cleanup, bypassing the attribute service.
     */
    @Autowired
    private NodeAttributeMapper nodeAttributeMapper;

    @Override
    public Optional<Node> getByName(String name) {
        return Optional.ofNullable(baseMapper.selectOne(Wrappers.lambdaQuery(Node.class)
                .eq(Node::getName, name)));
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public boolean removeById(Serializable id) {
        // Attributes are deleted only when a node row was actually removed, so an unknown id
        // leaves the attributes untouched and returns false.
        boolean removed = super.removeById(id);
        if (removed) {
            List<NodeAttribute> nodeAttributes = nodeAttributeMapper.selectList(Wrappers.lambdaQuery(NodeAttribute.class)
                    .eq(NodeAttribute::getNodeId, id));
            Set<String> nodeAttributeIds = nodeAttributes.stream().map(NodeAttribute::getId).collect(Collectors.toSet());
            // An empty id set skips the batch delete, so deleteBatchIds is never called with no
            // ids.
            if (!nodeAttributeIds.isEmpty()) {
                nodeAttributeMapper.deleteBatchIds(nodeAttributeIds);
            }
        }
        return removed;
    }
}

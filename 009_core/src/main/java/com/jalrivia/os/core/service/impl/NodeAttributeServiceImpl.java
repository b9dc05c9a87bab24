/*
 * Reads the attributes of a digital model node and copies chosen attributes onto another node.
 * Copying removes the attributes the target already has, rejects name clashes among the sources
 * and with the target, then inserts the remaining attributes as new rows under the target. The
 * whole copy runs in one transaction.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.NodeAttribute;
import com.jalrivia.os.core.mapper.NodeAttributeMapper;
import com.jalrivia.os.core.service.NodeAttributeService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 数字化模型节点属性 服务实现类
 * </p>
 *
 */
@Service
public class NodeAttributeServiceImpl extends ServiceImpl<NodeAttributeMapper, NodeAttribute> implements NodeAttributeService {

    @Override
    public List<NodeAttribute> listByNodeId(String nodeId) {
        // Results come back in ascending order of the attribute's order field.
        return baseMapper.selectList(Wrappers.lambdaQuery(NodeAttribute.class)
                .eq(NodeAttribute::getNodeId, nodeId)
                .orderByAsc(NodeAttribute::getOrder));
    }

    @Override
    public Optional<NodeAttribute> getByName(String nodeId, String name) {
        return Optional.ofNullable(baseMapper.selectOne(Wrappers.lambdaQuery(NodeAttribute.class)
                .eq(NodeAttribute::getNodeId, nodeId)
                .eq(NodeAttribute::getName, name)));
    }

    /**
     * Any exception, including a name-clash error, rolls back every insert made in this call.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public boolean cloneNodeAttributes(@NotNull String nodeId, @NotEmpty Set<String> nodeAttributeIds) {
        // These checks return false rather than failing on a null node or an empty id set.
        if (nodeAttributeIds == null || nodeAttributeIds.isEmpty() || nodeId == null) {
            return false;
        }
        Set<String> existedNames = new HashSet<>();
        List<NodeAttribute> list = this.listByNodeId(nodeId);
        for (NodeAttribute nodeAttribute : list) {
            existedNames.add(nodeAttribute.getName());
            // This removes ids from the caller's set itself. For example, if the target already
            // holds attribute x, the set {x, y} becomes {y}.
            nodeAttributeIds.remove(nodeAttribute.getId());
        }
        // When every requested attribute already belongs to the target, there is nothing to copy.
        if (nodeAttributeIds.isEmpty()) {
            return false;
        }
        List<NodeAttribute> listByIds = super.listByIds(nodeAttributeIds);
        // Two sources with the same name would clash on the target, so the copy stops with that
        // name in the error.
        listByIds.stream().collect(Collectors.groupingBy(NodeAttribute::getName)).forEach((name, attrs) -> {
            if (attrs.size() > 1) {
                throw new IoTPException(ErrorCode.NODE_ATTRIBUTE_NAME_HAS_EXISTED, name);
            }
        });
        for (NodeAttribute nodeAttribute : listByIds) {
            // A source name already used on the target also stops the copy, before anything is
            // saved.
            if (existedNames.contains(nodeAttribute.getName())) {
                throw new IoTPException(ErrorCode.NODE_ATTRIBUTE_NAME_HAS_EXISTED, nodeAttribute.getName());
            }
            // Clearing the id makes saveBatch insert new rows instead of updating the source
            // attributes. Setting the node id moves each copy onto the target.
            nodeAttribute.setId(null);
            nodeAttribute.setNodeId(nodeId);
        }
        return super.saveBatch(listByIds);
    }
}

/*
 * Row of emqx_acl. For a username and a topic, access says subscribe or publish and allow marks
 * whether it is permitted, using the codes in Const; each row is tagged with a tenant.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import lombok.Data;

/**
 * EMQX 访问控制: 用户名对主题的订阅/发布权限
 */
@TableName("emqx_acl")
@Data
public class EmqxAcl implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String username;

    /**
     * {@link Const#ACCESS_SUB} 或 {@link Const#ACCESS_PUB}
     */
    private Integer access;

    /**
     * {@link Const#ALLOW_TRUE} 允许
     */
    private Integer allow;

    private String topic;

    private String tenantId;

    /**
     * Codes stored in access and allow: 1 means subscribe and 2 means publish, and 1 in allow
     * grants the access.
     */
    public interface Const {
        int ACCESS_SUB = 1;
        int ACCESS_PUB = 2;
        int ALLOW_TRUE = 1;
    }
}

/*
 * Row of emqx_auth holding broker login data (username, password and client id), tied to a device
 * id and a tenant. usageType defaults to DEVICE, so a record built by either constructor is a
 * device record until it is changed.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.os.core.enums.EmqxAuthUsageTypeEnum;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * EMQX 认证信息: 设备或租户连接 broker 的用户名和密码摘要
 */
@TableName("emqx_auth")
@Data
@NoArgsConstructor
public class EmqxAuth implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String devId;

    private String username;

    private String password;

    private String clientId;

    private String remark;

    /**
     * 明文密码, 只有租户记录保存
     */
    private String textPassword;

    private EmqxAuthUsageTypeEnum usageType = EmqxAuthUsageTypeEnum.DEVICE;

    private String tenantId;

    /**
     * Leaves textPassword and tenantId null and keeps usageType at DEVICE.
     */
    public EmqxAuth(String devId, String username, String password, String clientId, String remark) {
        this.devId = devId;
        this.username = username;
        this.password = password;
        this.clientId = clientId;
        this.remark = remark;
    }
}

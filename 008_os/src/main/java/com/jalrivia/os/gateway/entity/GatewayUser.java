package com.jalrivia.os.gateway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * A local login: password is the md5 hex of the plain password followed by salt.
 */
@TableName("user")
@Data
public class GatewayUser {
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
    private String username;
    private String password;
    private String salt;
}

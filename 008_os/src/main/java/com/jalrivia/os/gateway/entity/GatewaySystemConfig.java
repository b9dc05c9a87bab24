/*
 * Maps the system_config row with MyBatis-Plus and carries two extra values that exist only on the
 * object, not in the table.
 */
package com.jalrivia.os.gateway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.os.gateway.dto.NetworkDto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * The gateway's single configuration row (id 1): platform host and port, its triplet and the cache setting.
 */
@TableName("system_config")
@Data
public class GatewaySystemConfig {
    /**
     * INPUT means the id must be set before an insert; the database does not generate it.
     */
    @TableId(value = "id", type = IdType.INPUT)
    private Long id;
    @ApiModelProperty("平台地址")
    private String host;
    @ApiModelProperty("平台端口")
    private Integer port;
    private String productKey;
    private String devId;
    private String secret;
    @ApiModelProperty("缓存类型")
    private Integer cacheType;
    @ApiModelProperty("缓存值")
    private Integer cacheValue;
    /**
     * version and networkVOS have no columns, so MyBatis-Plus leaves them out of reads and writes,
     * and they come back null from any query.
     */
    @TableField(exist = false)
    private String version;
    @TableField(exist = false)
    private List<NetworkDto> networkVOS;
}

/*
 * Row of dmc_file describing a stored file: its name, access path, disk path, type, size, MD5 and
 * a remark. The id is generated on insert; tenantId and createdAt are kept out of updates, and the
 * timestamps are filled by MyBatis-Plus.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;
import com.jalrivia.os.core.enums.FileTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 文件记录，文件本身存放在 storePath 下
 */
@ApiModel(description = "文件")
@TableName(value = "dmc_file", autoResultMap = true)
@Data
public class File implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID fills fileId on insert when it is null, so callers can read it from the entity
     * after saving.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private String fileId;

    private String fileName;

    @ApiModelProperty("访问路径")
    private String filePath;

    @ApiModelProperty("磁盘路径")
    private String realPath;

    private FileTypeEnum fileType;

    private Long fileSize;

    private String fileMd5;

    private String remark;

    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    /**
     * Filled once on insert and never updated; LiteTimeTypeHandler maps it to the column.
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;
}

/*
 * Defines the value types a node attribute can hold and, for the scalar ones, parses their JSON
 * into a matching NodeAttributeContent subclass. Each constant keeps a description and a content
 * class; fromJson checks the class first, then the input, then hands the text to JsonMapper.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.json.NodeAttributeBool;
import com.jalrivia.os.core.entity.json.NodeAttributeContent;
import com.jalrivia.os.core.entity.json.NodeAttributeDouble;
import com.jalrivia.os.core.entity.json.NodeAttributeInt32;
import com.jalrivia.os.core.entity.json.NodeAttributeText;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public enum NodeAttributeType implements DescribableEnum {
    /**
     * 整数
     */
    INT32("整数", NodeAttributeInt32.class),
    /**
     * 双精度数值
     */
    DOUBLE("双精度数值", NodeAttributeDouble.class),
    /**
     * 布尔
     */
    BOOL("布尔", NodeAttributeBool.class),
    /**
     * 文本
     */
    TEXT("文本", NodeAttributeText.class),

    /**
     * 设备
     */
    DEVICE("设备", null),

    /**
     * 图片
     */
    IMAGE("图片", null),

    /**
     * 视频
     */
    VIDEO("视频", null),

    /**
     * 行政区域
     */
    ADMIN_AREA("行政区域", null),

    /**
     * 地理区域
     */
    GEO_AREA("地理区域", null),
    ;

    private final String desc;

    /**
     * Target type for parsing; null for the non-scalar kinds (device, image, video and the two
     * area types), which have no JSON content.
     */
    private final Class<? extends NodeAttributeContent> contentClass;

    NodeAttributeType(final String desc, final Class<? extends NodeAttributeContent> contentClass) {
        this.desc = desc;
        this.contentClass = contentClass;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public Optional<NodeAttributeContent> fromJson(String json) {
        // Checked before the blank test, so IMAGE.fromJson(null) returns empty instead of
        // throwing.
        if (contentClass == null) {
            return Optional.empty();
        }
        // Blank covers null, empty and whitespace-only text; the error carries desc to name the
        // attribute type.
        if (StringUtils.isBlank(json)) {
            throw new IoTPException(ErrorCode.NODE_ATTRIBUTE_SPECIFIED_JSON_MUST_NOT_NULL, desc);
        }
        return Optional.of(JsonMapper.fromJson(json, contentClass));
    }
}

/*
 * Describes a thing model: a profile with product key and model name, plus lists of attributes,
 * events and services, each capped at 256 entries by bean validation. checkTsl() merges the three
 * lists and throws on the first item whose content fails validation, then on any identifier or
 * name shared by two items, even across lists.
 */
package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.function.CheckResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
public class TslDetailDTO {

    private Profile profile;

    @Valid
    @Size(max = 256)
    private List<TslItemDTO> attributes = new ArrayList<>();

    @Valid
    @Size(max = 256)
    private List<TslItemDTO> events = new ArrayList<>();

    @Valid
    @Size(max = 256)
    private List<TslItemDTO> services = new ArrayList<>();

    @Data
    public static class Profile {

        @Pattern(regexp = "[A-Za-z0-9_#().-]{11}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号以及井号，必须为 11 个字符")
        private String productKey;

        @Pattern(regexp = "[\u4e00-\u9fa5A-Za-z0-9_#@().-]{1,32}", message = "支持中文、英文字母、数字、和特殊字符._-@()#，长度限制1~32")
        private String modelName;
    }

    public void checkTsl() {
        List<TslItemDTO> items = new ArrayList<>();
        items.addAll(attributes);
        items.addAll(events);
        items.addAll(services);
        // An empty model has nothing to compare, so it passes.
        if (items.isEmpty()) {
            return;
        }
        Set<String> identifiers = new HashSet<>();
        Set<String> names = new HashSet<>();
        for (TslItemDTO item : items) {
            identifiers.add(item.getIdentifier());
            names.add(item.getName());
            if (item.getContent() != null) {
                CheckResponse validate = item.getContent().validate();
                if (validate.isFail()) {
                    throw new IoTPException(ErrorCode.COMMON_ERROR, validate.getError());
                }
            }
        }

        // 判断identifier、name是否有重复
        if (items.size() != identifiers.size()) {
            // A set smaller than the item count means a repeat: three items with identifiers a, b,
            // a give a set of two.
            throw new IoTPException(ErrorCode.DEVICE_MODEL_ABILITIES_IDENTIFIER_HAS_REPEAT);
        }
        if (items.size() != names.size()) {
            throw new IoTPException(ErrorCode.DEVICE_MODEL_ABILITIES_NAME_HAS_REPEAT);
        }
    }

}

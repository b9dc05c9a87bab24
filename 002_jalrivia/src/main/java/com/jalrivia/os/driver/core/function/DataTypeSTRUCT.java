package com.jalrivia.os.driver.core.function;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 结构体，每个成员有自己的数据类型
 */
@Data
public class DataTypeSTRUCT implements IDataType {

    @NotEmpty(message = "[结构体] 参数 specs 不能为空")
    @Valid
    private List<FunctionParamDTO> specs;

    @Override
    public CheckResponse validate(Object value) {
        if (!(value instanceof Map)) {
            return CheckResponse.fail(value + "不是结构体");
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            FunctionParamDTO spec = specs == null ? null : specs.stream()
                    .filter(s -> String.valueOf(entry.getKey()).equals(s.getIdentifier())).findFirst().orElse(null);
            if (spec == null || spec.getContent() == null) {
                return CheckResponse.fail("参数" + entry.getKey() + "不存在");
            }
            CheckResponse response = spec.getContent().validate(entry.getValue());
            if (response.isFail()) {
                return response;
            }
        }
        return CheckResponse.success();
    }

    @Override
    public CheckResponse validate() {
        if (specs == null) {
            return CheckResponse.success();
        }
        Set<String> identifiers = new HashSet<>();
        for (FunctionParamDTO spec : specs) {
            if (!identifiers.add(spec.getIdentifier())) {
                return CheckResponse.fail("[结构体] 参数标识符重复");
            }
            if (spec.getContent() != null) {
                CheckResponse response = spec.getContent().validate();
                if (response.isFail()) {
                    return response;
                }
            }
        }
        return CheckResponse.success();
    }
}

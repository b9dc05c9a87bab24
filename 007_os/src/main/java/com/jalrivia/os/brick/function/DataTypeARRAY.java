/*
 * Describes an array data type as an element type plus a length limit. It checks a value by
 * running every element through the element type's own validate(Object), and it checks its own
 * definition by deferring to the element type's validate().
 */
package com.jalrivia.os.brick.function;

import java.util.List;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class DataTypeARRAY implements IDataType {

    /**
     * The element type, which is itself an IDataType and may be another array or struct, so a
     * definition can nest.
     */
    @NotNull(message = "不能没有参数")
    private IDataType itemDataType;

    /**
     * 数组的最大长度
     */
    @NotNull(message = "lengthLimit 不能为空")
    @Min(value = 0L)
    @Max(value = 256L)
    private Integer lengthLimit;


    public DataTypeARRAY() { }

    public DataTypeARRAY(IDataType itemDataType, Integer lengthLimit) {
        this.itemDataType = itemDataType;
        this.lengthLimit = lengthLimit;
    }
    public DataTypeARRAY(IDataType itemDataType) {
        this(itemDataType, 256);
    }


    @Override
    public CheckResponse validate(Object value) {
        CheckResponse response = CheckResponse.success();
        // The value must be a List, or the cast throws ClassCastException. A null value throws
        // when the loop starts, and an empty list passes because nothing is checked.
        List<Object> list = (List<Object>)value;
        // Stops at the first element that fails and returns that element's response, so later
        // elements are not checked. The list length is not compared with lengthLimit here.
        for (Object s : list) {
            CheckResponse validate = this.itemDataType.validate(s);
            if (validate.isFail()) {
                return validate;
            }
        }
        return response;
    }

    @Override
    public CheckResponse validate() {

        // A missing element type passes this check, because only @NotNull, if it is applied,
        // rejects it.
        if (this.itemDataType == null) {
            return CheckResponse.success();
        }

        return this.itemDataType.validate();
    }
}

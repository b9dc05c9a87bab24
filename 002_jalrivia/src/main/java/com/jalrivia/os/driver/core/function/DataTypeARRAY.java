/*
 * Describes an array data type. validate(Object) checks a list value's length against lengthLimit,
 * then checks each element with itemDataType and returns the first element failure. validate()
 * checks the element type's own definition.
 */
package com.jalrivia.os.driver.core.function;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class DataTypeARRAY implements IDataType {


    @NotNull(message = "不能没有参数")
    @Valid
    private IDataType itemDataType;

    /**
     * Bean Validation keeps the limit within 0 to 512 inclusive, and the one-argument constructor
     * uses the maximum.
     */
    @NotNull(message = "lengthLimit 不能为空")
    @Min(0)
    @Max(512)
    private Integer lengthLimit;

    public DataTypeARRAY() {

    }

    public DataTypeARRAY(IDataType itemDataType, Integer lengthLimit) {
        this.itemDataType = itemDataType;
        this.lengthLimit = lengthLimit;
    }

    public DataTypeARRAY(IDataType itemDataType) {
        this(itemDataType,512);
    }

    @Override
    public CheckResponse validate(Object value) {
        CheckResponse response = CheckResponse.success();

        // With a limit of 3, a four-element list fails here before any element is checked.
        List<Object> list = (List<Object>) value;
        if (list.size() > this.lengthLimit) {
            return CheckResponse.fail("数组长度超范围");
        }
        for (Object s : list) {
            CheckResponse validate = itemDataType.validate(s);
            if (validate.isFail()) {
                return validate;
            }
        }
        return response;

    }


    @Override
    public CheckResponse validate() {
        // An unset element type passes here, and rejecting it is left to the @NotNull constraint.
        if(itemDataType == null){
            return CheckResponse.success();
        }
        return itemDataType.validate();
    }
}

/*
 * Wraps a list of Tsl attribute actions with an action id, a time value and an operation kind;
 * Lombok adds getters and setters.
 */
package com.jalrivia.os.driver.core.driver;

import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TslAttrFrame {

    public String actionId;

    public long time;

    private AttributeOperationEnum operation;

    public List<TslAttributeAction> attributeActions;
}

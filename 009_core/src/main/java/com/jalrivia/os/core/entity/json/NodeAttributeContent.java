/*
 * Contract for an attribute type: check its own settings, then check a string value against them.
 */
package com.jalrivia.os.core.entity.json;

import com.jalrivia.os.driver.core.exception.IoTPException;

/** 〈节点属性值类型约束〉 */
public interface NodeAttributeContent {
  int NUMBER_UNIT_MAX_LENGTH = 10;

  void validateContent() throws IoTPException;

  void validateValue(String value) throws IoTPException;
}

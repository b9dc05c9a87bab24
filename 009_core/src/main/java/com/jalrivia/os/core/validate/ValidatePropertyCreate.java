/*
 * Empty interface marked deprecated; it declares no members.
 */
package com.jalrivia.os.core.validate;

@Deprecated
public interface ValidatePropertyCreate {
}

/*
 * Supplies the principal id, which is always the fixed string "0".
 */
package com.jalrivia.os.gateway.utils;

public class AppHolderUtils {

	public static String getPrincipal() {
		return "0";
	}

}

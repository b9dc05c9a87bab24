/*
 * Reads and changes serial port settings through named commands run by CommonUtil.executeShell,
 * and returns a vert.x JsonObject carrying msg and code fields, with code 200 on success and 400
 * otherwise. getSerialPortInfo runs three query commands and nests each JSON reply under its own
 * key. setSerialPort screens the caller's text, encodes its spaces and runs one set command.
 */
package com.jalrivia.os.gateway.bridge.utils;

import io.vertx.core.json.JsonObject;

public class SerialPortUtil {

    /**
     * A set command containing any of these characters is rejected before anything is executed.
     */
    private static final String SHELL_META_CHARS = "|&;`$<>()\\\"'\n\r";

    private static boolean containsShellMetaChars(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (SHELL_META_CHARS.indexOf(value.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static JsonObject getSerialPortInfo() {
        JsonObject resultObject = new JsonObject();
        try {
            // Each reply must parse as a JSON object. If any of the three commands or parses
            // fails, the partial results are dropped and the result is code 400 with unsupported
            // operation.
            String executeResult = CommonUtil.executeShell("com_list", null, "UTF-8", true);
            resultObject.put("com_list", new JsonObject(executeResult));
            
            executeResult = CommonUtil.executeShell("com_mode", null, "UTF-8", true);
            resultObject.put("com_mode", new JsonObject(executeResult));

            executeResult = CommonUtil.executeShell("com_option", null, "UTF-8", true);
            resultObject.put("com_option", new JsonObject(executeResult));
        } catch (Exception e) {
            resultObject = new JsonObject();
            resultObject.put("msg", "unsupported operation").put("code", 400);
            return resultObject;
        }

        resultObject.put("msg", "success").put("code", 200);

        return resultObject;
    }

    public static JsonObject setSerialPort(String command) {
        JsonObject resultObject = new JsonObject();
        // 防止被注入其他命令
        if (containsShellMetaChars(command)) {
            return resultObject.put("msg", "invalid operation").put("code", 400);
        }
        // 使用shell命令传参不支持空格，空格使用如下符号代替
        String cmd = command.replace(" ", "##");
		String executeResult = CommonUtil.executeShell("com_set##" + cmd, null, "UTF-8", true);
        // An empty reply, or one containing the text Error, counts as failure; otherwise the raw
        // reply becomes msg.
        if (CommonUtil.strIsEmpty(executeResult) || executeResult.contains("Error")) {
            return resultObject.put("msg", "operation failed").put("code", 400);
        }
    
        return resultObject.put("msg", executeResult).put("code", 200);
    }
}

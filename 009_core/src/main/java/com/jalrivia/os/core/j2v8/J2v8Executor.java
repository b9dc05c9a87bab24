/*
 * Runs JavaScript in one embedded V8 runtime to turn JSON protocol messages into byte arrays and
 * back, and to run linkage scripts on device JSON. The constructor creates the runtime, installs a
 * Java-backed sleep function and caches the global JSON object. protocol2Raw and raw2Protocol load
 * the supplied script, then call its global function of the same name through executeScript, which
 * turns script errors into IoTPException. linkageScript calls a global linkageScript function that
 * registerLinkageScript must have defined first. Every method shares the one runtime, so globals a
 * script defines stay visible to later calls until redefined, and release must come last.
 */
package com.jalrivia.os.core.j2v8;

import cn.hutool.core.codec.Base64;


import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptException;
import com.eclipsesource.v8.V8Value;
import com.jalrivia.os.driver.core.dto.DevDownDTO;
import com.jalrivia.os.driver.core.dto.SingleDevDTO;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.utils.ConvertUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class J2v8Executor {

    private static final Logger log = LoggerFactory.getLogger(J2v8Executor.class);

    protected V8 v8;

    /**
     * Handle to the script's global JSON, used for parse and stringify so that values cross
     * between Java strings and V8 objects. It belongs to v8 and cannot be used once v8 is
     * released.
     */
    protected V8Object v8Json;

    /**
     * Registration must follow runtime creation and come before any script runs, since scripts may
     * call sleep. On any failure the error is logged and rethrown, so no instance is returned.
     */
    public J2v8Executor() {
        try{
            this.v8 = V8.createV8Runtime();
            this.registerJavaMethod();
            this.v8Json = v8.getObject("JSON");
        } catch (Throwable throwable){
            log.error("j2v8异常 - {}", throwable.getMessage(), throwable);
            throw throwable;
        }
    }

    /**
     * Ends the runtime. Call it last, because every other method here goes through v8. The flag is
     * passed straight to J2V8's release.
     */
    public void release(final boolean reportMemoryLeaks) {
        v8.release(reportMemoryLeaks);
    }
    /**
     * Prints s in three forms: signed byte values, hex via ConvertUtil, and Base64 via Hutool.
     * getBytes uses the platform default charset.
     */
    private static void encode(){
        String s = "{\"operate\":\"ATTR_WRITE\",\"operateId\":1598433697087,\"data\":{\"pk\":\"pk\",\"devId\":\"devId\",\"groupId\":null,\"identifier\":null,\"time\":1598433697087,\"params\":{\"temperature\":20}}}";
        s = "{\"operate\":\"SERVICE_DOWN\",\"operateId\":1598433697087,\"data\":{\"pk\":\"pk\",\"devId\":\"devId\",\"groupId\":null,\"identifier\":\"dataCorrection\",\"time\":1598433697087,\"params\":null}}";
        s = "{\"operate\":\"ATTR_UP\",\"operateId\":1611134604635,\"data\":[{\"time\":1611134604635,\"params\":{\"temperature\":16,\"humidity\":46}}]}";
        System.out.println("byte[]: "+ Arrays.toString(s.getBytes()));
        System.out.println("hex: "+ ConvertUtil.bytesToHexString(s.getBytes()));
        System.out.println("base64: "+Base64.encode(s));
    }

    /**
     * Calls encode, then builds a sample ATTR_WRITE message and a sample script of the kind that
     * protocol2Raw and raw2Protocol load.
     */
    public static void main(String[] args) {
       J2v8Executor.encode();
        DevDownDTO devDownDTO = new DevDownDTO();
        devDownDTO.setOperateId(233L);
        devDownDTO.setOperate(DevOperateTypeEnum.ATTR_WRITE);
        SingleDevDTO singleDevDTO = new SingleDevDTO();
        singleDevDTO.setDevId("devId");
        singleDevDTO.setPk("pk");
        singleDevDTO.setIdentifier("identifier");
        Map<String, Object> map = new HashMap<>();
        map.put("key", "value");
        singleDevDTO.setParams(map);
        singleDevDTO.setTime(System.currentTimeMillis());
        devDownDTO.setData(singleDevDTO);
        // The sample defines protocol2Raw and raw2Protocol in terms of stringToByte and
        // byteToString. stringToByte writes each code unit as UTF-8-style bytes. For example, 'é'
        // (0xE9, in 0x80..0x7FF) pushes ((0xE9 >> 6) & 0x1F) | 0xC0 = 0xC3 and (0xE9 & 0x3F) |
        // 0x80 = 0xA9. byteToString takes a value with eight binary digits that starts with 1 bits
        // and uses the count of leading 1s as the run length. It passes other values through
        // String.fromCharCode.
        String script = "function protocol2Raw(data){\n" +
                "    data = JSON.stringify(data);\n" +
                "    return stringToByte(data)\n" +
                "};\n" +
                "function raw2Protocol(bytes){\n" +
                "   var data = byteToString(bytes);\n" +
                "     return JSON.parse(data)\n" +
                "};" +
                "//字符串转字节序列\n" +
                "function stringToByte(str) {  \n" +
                "    var bytes = new Array();  \n" +
                "    var len, c;  \n" +
                "    len = str.length;  \n" +
                "    for(var i = 0; i < len; i++) {  \n" +
                "        c = str.charCodeAt(i);  \n" +
                "        if(c >= 0x010000 && c <= 0x10FFFF) {  \n" +
                "            bytes.push(((c >> 18) & 0x07) | 0xF0);  \n" +
                "            bytes.push(((c >> 12) & 0x3F) | 0x80);  \n" +
                "            bytes.push(((c >> 6) & 0x3F) | 0x80);  \n" +
                "            bytes.push((c & 0x3F) | 0x80);  \n" +
                "        } else if(c >= 0x000800 && c <= 0x00FFFF) {  \n" +
                "            bytes.push(((c >> 12) & 0x0F) | 0xE0);  \n" +
                "            bytes.push(((c >> 6) & 0x3F) | 0x80);  \n" +
                "            bytes.push((c & 0x3F) | 0x80);  \n" +
                "        } else if(c >= 0x000080 && c <= 0x0007FF) {  \n" +
                "            bytes.push(((c >> 6) & 0x1F) | 0xC0);  \n" +
                "            bytes.push((c & 0x3F) | 0x80);  \n" +
                "        } else {  \n" +
                "            bytes.push(c & 0xFF);  \n" +
                "        }  \n" +
                "    }  \n" +
                "    return bytes;  \n" +
                "}  \n" +
                "//字节序列转ASCII码\n" +
                "//[0x24, 0x26, 0x28, 0x2A] ==> \"$&C*\"\n" +
                " function byteToString(arr) {  \n" +
                "    if(typeof arr === 'string') {  \n" +
                "        return arr;  \n" +
                "    }  \n" +
                "    var str = '',  \n" +
                "        _arr = arr;  \n" +
                "    for(var i = 0; i < _arr.length; i++) {  \n" +
                "        var one = _arr[i].toString(2),  \n" +
                "            v = one.match(/^1+?(?=0)/);  \n" +
                "        if(v && one.length == 8) {  \n" +
                "            var bytesLength = v[0].length;  \n" +
                "            var store = _arr[i].toString(2).slice(7 - bytesLength);  \n" +
                "            for(var st = 1; st < bytesLength; st++) {  \n" +
                "                store += _arr[st + i].toString(2).slice(2);  \n" +
                "            }  \n" +
                "            str += String.fromCharCode(parseInt(store, 2));  \n" +
                "            i += bytesLength - 1;  \n" +
                "        } else {  \n" +
                "            str += String.fromCharCode(_arr[i]);  \n" +
                "        }  \n" +
                "    }  \n" +
                "    return str;  \n" +
                "}";

    }

    /**
     * Shared wrapper for the conversion calls. It supplies an empty argument array and releases
     * that array in every case. A V8ScriptException becomes IoTPException SCRIPT_RUN_ERROR, whose
     * text carries the script line, the column span and the JS message. Other exceptions, such as
     * an IoTPException thrown inside the lambda, pass through unchanged.
     */
    private <T> T executeScript(Function<V8Array, T> function) {
        V8Array params = new V8Array(v8);
        try {
            return function.apply(params);
        } catch (V8ScriptException e) {
            String retStr = "line = "
                    + e.getLineNumber()
                    + " error, Column: "
                    + e.getStartColumn()
                    + "--"
                    + e.getEndColumn()
                    + " error,  message："
                    + e.getJSMessage();
            throw new IoTPException(ErrorCode.SCRIPT_RUN_ERROR, new Object[]{retStr});
        } finally {
            // Releases only the array created here. A lambda that assigns a new array to its
            // parameter must release that array itself, as protocol2Raw and raw2Protocol do.
            params.release();
        }
    }

    /**
     * Loads the script and parses data as JSON inside V8. It passes the parsed value to the
     * script's protocol2Raw and copies the returned JS array into a Java byte array. A result that
     * is not an array gives SCRIPT_RETURN_TYPE_ERROR.
     */
    public byte[] protocol2Raw(String script, String data) {
        return executeScript(params -> {
            v8.executeScript(script);
            params.push(data);
            // Parsing happens in V8 so the script receives a native JS object. The cast on the
            // next line fails if data parses to a primitive such as 5.
            Object parse = v8Json.executeJSFunction("parse", params);
            params = new V8Array(v8).push((V8Object) parse);
            Object res = v8.executeFunction("protocol2Raw", params);
            if (params != null) {
                params.release();
            }
            if (parse != null) {
                ((V8Object) parse).release();
            }
            if (res.getClass() != V8Array.class) {
                throw new IoTPException(ErrorCode.SCRIPT_RETURN_TYPE_ERROR);
            }
            V8Array array = (V8Array) res;
            try {
                // Each element is narrowed to a byte, so a script value of 195 (0xC3) comes back
                // as -61.
                return array.getBytes(0, array.length());
            } finally {
                array.release();
            }
        });
    }

    /**
     * Inverse of protocol2Raw. It loads the script, copies data into a JS array and calls the
     * script's raw2Protocol. It then stringifies the returned object with the cached JSON and
     * returns that JSON string.
     */
    public String raw2Protocol(String script, byte[] data) {
        return executeScript(params -> {
            v8.executeScript(script);
            V8Array array = new V8Array(v8);
            // Each byte is pushed as a signed int, so the script sees 0xC3 as -61, not 195.
            for (byte datum : data) {
                array.push(datum);
            }
            params.push(array);
            // executeObjectFunction needs an object result. A primitive or undefined return throws
            // instead of yielding a string.
            V8Object res = v8.executeObjectFunction("raw2Protocol", params);
            array.release();
            params = new V8Array(v8).push(res);
            String str = v8Json.executeStringFunction("stringify", params);
            if (params != null) {
                params.release();
            }
            res.release();
            return str;
        });
    }

    /**
     * Formats each byte as two uppercase hex digits. 255 & b maps -1 to 255, giving "FF". The
     * value 10 gives "a", which is padded to "0A". An empty array gives an empty string.
     */
    public String bytesToHexString(byte[] bArr){
        StringBuffer sb = new StringBuffer(bArr.length);;

        for(int i = 0; i < bArr.length; ++i) {
            String sTmp = Integer.toHexString(255 & bArr[i]);
            if (sTmp.length() < 2) {
                sb.append(0);
            }

            sb.append(sTmp.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * Parses device as JSON in V8 and passes the result to the global linkageScript function,
     * which registerLinkageScript must have defined. Any exception is logged and swallowed,
     * including a JSON error, a non-object result or an absent function, so callers get no failure
     * signal. Both handles are released whatever happens.
     */
    public void linkageScript(String device){
        V8Object v8Object = null;
        V8Array v8Array = null;
        try {
            V8Array parseParams = new V8Array(v8).push(device);
            try {
                v8Object = (V8Object) v8Json.executeJSFunction("parse", parseParams);
            } finally {
                parseParams.release();
            }

            v8Array = new V8Array(v8).push(v8Object);
            v8.executeFunction("linkageScript", v8Array);

        }catch(Exception e) {
            log.error("联动脚本执行失败", e);
        } finally {
            if (v8Object != null){
                v8Object.release();
            }
            if (v8Array != null){
                v8Array.release();
            }
        }
    }


    /**
     * Installs a global sleep(ms) that blocks the thread running the script, and with it the whole
     * runtime. A call with no argument returns at once.
     */
    private void registerJavaMethod() {
        JavaVoidCallback sleep = ((receiver, parameters) -> {
            if (parameters.length() > 0) {
                // Numbers are used directly; other arguments are parsed from their string form, and
                // text that is not a whole number throws NumberFormatException.
                int type = parameters.getType(0);
                long time = (type == V8Value.INTEGER || type == V8Value.DOUBLE)
                        ? (long) parameters.getDouble(0)
                        : Long.parseLong(parameters.getString(0));
                // A fractional count is truncated, so sleep(1500.7) waits 1500 ms. A value of zero
                // or less returns without waiting.
                try {
                    TimeUnit.MILLISECONDS.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that the caught exception cleared, so code
                    // further up the stack can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        });
        v8.registerJavaMethod(sleep, "sleep");
    }

    /**
     * Defines the script's globals in the shared runtime for later linkageScript calls. Script
     * errors propagate as raw J2V8 exceptions, not as IoTPException.
     */
    public void registerLinkageScript(String linkageScript) {
        v8.executeScript(linkageScript);
    }
}

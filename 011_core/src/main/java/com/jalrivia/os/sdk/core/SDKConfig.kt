/*
 * Holds connection and token settings with defaults, and fills them from a section of a YAML or
 * properties file chosen by a dotted key. Both loaders read the same seven setting names from
 * Consts and overwrite a field only when the file has that setting, so fields absent from the file
 * keep their default or earlier value, and calling a loader twice layers the files. Values are
 * parsed from text, so a port or timeout that is not a number throws NumberFormatException.
 */
package com.jalrivia.os.sdk.core

import java.io.File
import java.io.FileInputStream
import java.util.Properties
import org.yaml.snakeyaml.Yaml

data class SDKConfig(
        var protocol: String = "http",
        var host: String = "",
        var port: Int = 38080,
        var requestTimeout: Long = 5000,
        var autoManageToken: Boolean = false,
        var tokenRefreshInterval: Long = 5000,
        var sign: String = ""
) {
    /**
     * 加载配置
     *
     * @param path yaml路径
     * @param key yaml的key，以.为分割符，如examples.http.host
     *
     * example.yaml示例:
     * ```
     * examples:
     *     http:
     *         protocol: http
     *         host: xxx.xxx.xxx.xxx
     *         port: 80
     *         requestTimeout: 5000
     * ```
     *
     * 其中key应该为：examples.http
     */
    fun loadFromYaml(path: String, key: String) {
        this.loadFromYaml(File(path), key)
    }

    /**
     * 加载配置
     *
     * @param file yamlFile文件
     * @param key yaml的key，以.为分割符，如examples.http.host
     *
     * example.yaml示例:
     * ```
     * examples:
     *     http:
     *         protocol: http
     *         host: xxx.xxx.xxx.xxx
     *         port: 80
     *         requestTimeout: 5000
     * ```
     *
     * 其中key应该为：examples.http
     */
    fun loadFromYaml(file: File, key: String) {
        val yaml = Yaml()

        // Only the first YAML document in the file is read, and its root must be a mapping.
        var list = yaml.loadAll(file.readText()).toList()[0] as LinkedHashMap<String, Any>
        val keys = key.split(".")
        // Walks one map level per key segment: for key examples.http it takes the root's examples
        // map, then that map's http entry; a missing segment or a non-map value makes the cast
        // fail.
        keys.forEach {
            list = list[it] as LinkedHashMap<String, Any>
        }

        var (protocol0, succProtocol0) = list.getVal(Consts.KEY_PROTOCOL)
        if (succProtocol0) {
            protocol = protocol0!!
        }

        var (host0, succHost0) = list.getVal(Consts.KEY_HOST)
        if (succHost0) {
            host = host0!!
        }

        // A YAML number such as 80 arrives from getVal as the text "80" and parses back to 80.
        var (port0, succPort0) = list.getVal(Consts.KEY_PORT)
        if (succPort0) {
            port = port0!!.toInt()
        }

        var (requestTimeout0, succRequestTimeout) = list.getVal(Consts.KEY_REQUEST_TIMEOUT)
        if (succRequestTimeout) {
            requestTimeout = requestTimeout0!!.toLong()
        }

        var (autoManageToken0, succAutoManageToken) = list.getVal(Consts.KEY_AUTO_MANAGE_TOKEN)
        if (succAutoManageToken) {
            // toBoolean gives true only for the text true, ignoring case; any other present value
            // sets false.
            autoManageToken = autoManageToken0!!.toBoolean()
        }

        var (tokenRefreshInterval0, succTokenRefreshInterval) = list.getVal(Consts.KEY_TOKEN_REFRESH_INTERVAL)
        if (succTokenRefreshInterval) {
            tokenRefreshInterval = tokenRefreshInterval0!!.toLong()
        }

        var (sign0, succ) = list.getVal(Consts.KEY_SIGN)
        if (succ) {
            sign = sign0!!
        }
    }

    /**
     * 加载配置
     *
     * @param path properties路径
     * @param key properties的key，以.为分割符，如examples.http.host
     *
     * example.properties示例:
     * ```
     * examples.http.protocol = http
     * examples.http.host = xxx.xxx.xxx.xxx
     * examples.http.port = 9500
     * ```
     *
     * 其中key应该为：examples.http
     */
    fun loadFromProperties(path: String, key: String) {
        this.loadFromProperties(File(path), key)
    }

    /**
     * 加载配置
     *
     * @param file propertiesFile文件
     * @param key properties的key，以.为分割符，如examples.http.host
     *
     * example.properties示例:
     * ```
     * examples.http.protocol = http
     * examples.http.host = xxx.xxx.xxx.xxx
     * examples.http.port = 9500
     * ```
     *
     * 其中key应该为：examples.http
     */
    fun loadFromProperties(file: File, key: String) {
        val prop = Properties()
        // use closes the stream even if load throws.
        FileInputStream(file).use { fis ->
            prop.load(fis)
        }

        // Looks up the flat key built from the base key and the setting name, such as
        // examples.http.protocol; values that are not strings count as absent.
        var (protocol0, succProtocol0) = prop.getVal(key, Consts.KEY_PROTOCOL)
        if (succProtocol0) {
            protocol = protocol0!!
        }

        var (host0, succHost0) = prop.getVal(key, Consts.KEY_HOST)
        if (succHost0) {
            host = host0!!
        }

        var (port0, succPort0) = prop.getVal(key, Consts.KEY_PORT)
        if (succPort0) {
            // Properties drops the spaces around the separator, so examples.http.port = 9500
            // yields 9500.
            port = port0!!.toInt()
        }

        var (requestTimeout0, succRequestTimeout) = prop.getVal(key, Consts.KEY_REQUEST_TIMEOUT)
        if (succRequestTimeout) {
            requestTimeout = requestTimeout0!!.toLong()
        }

        var (autoManageToken0, succAutoManageToken) = prop.getVal(key, Consts.KEY_AUTO_MANAGE_TOKEN)
        if (succAutoManageToken) {
            autoManageToken = autoManageToken0!!.toBoolean()
        }

        var (tokenRefreshInterval0, succTokenRefreshInterval) = prop.getVal(key, Consts.KEY_TOKEN_REFRESH_INTERVAL)
        if (succTokenRefreshInterval) {
            tokenRefreshInterval = tokenRefreshInterval0!!.toLong()
        }

        var (sign0, succ) = prop.getVal(key, Consts.KEY_SIGN)
        if (succ) {
            sign = sign0!!
        }
    }
}

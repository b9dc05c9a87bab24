/*
 * Defines the numeric error codes used across the program, each with a message text and an
 * ErrorGroup category, as enum constants shared by the whole program. Codes fall into numeric
 * bands by area: the general 0 to 142 range, then template, product, driver, gateway, device,
 * node, rule, video, intelligent-gateway, service-config, channel, inner, twin, permission and
 * message-center ranges. Many texts carry positional placeholders such as {0} for detail that
 * callers supply. Two static parse methods map a message text or a number back to a constant by
 * scanning the constants in declaration order, with MISSING_CODE as the fallback. setMessage lets
 * callers replace a constant's text at runtime, which changes what both getMessage and
 * parse(String) see from then on.
 */
package com.jalrivia.os.driver.core.exception;

import com.jalrivia.device.common.exception.BaseErrorCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ErrorCode implements BaseErrorCode {

    // 顶级错误编码
    OK(0, "成功", ErrorGroup.GENERAL),
    /**
     * Its text has no placeholder, so a caller cannot attach detail to it. parse(-1) returns this
     * constant.
     */
    FAIL(-1, "出现未知错误，请稍后再试", ErrorGroup.GENERAL),
    /**
     * Both parse methods return this constant when nothing matches, so a lookup never yields null.
     * They return it unchanged: the {0} slot stays unfilled and the unmatched input is not stored,
     * so a caller that wants to show the original text must format it in itself.
     */
    MISSING_CODE(-2, "当前错误信息: {0}，缺失真正 code，请联系开发者处理", ErrorGroup.GENERAL),

    // 公共错误码从100...开始--------------------------------
    PARAM_ERROR(100, "您提交的数据不符合要求", ErrorGroup.GENERAL),
    LOGIN_REQUIRED(101, "请(重新)登录", ErrorGroup.GENERAL),
    AUTHORIZATION_REQUIRED(102, "您没有执行该操作的权限", ErrorGroup.GENERAL),
    MISSING_SERVLET_REQUEST_PARAMETER(103, "不能为空", ErrorGroup.GENERAL),
    SYSTEM_DATA_CANNOT_OPERATE(104, "系统内置的无法被执行此操作", ErrorGroup.GENERAL),
    CANNOT_FOUND_BY_KEY(105, "无法通过该关键词查询到数据，请刷新重试", ErrorGroup.GENERAL),
    NAME_HAS_EXISTED(106, "当前使用的名称已经存在", ErrorGroup.GENERAL),
    IDENTIFIER_HAS_EXISTED(107, "当前使用的标识符已经存在", ErrorGroup.GENERAL),
    FILE_SHOULD_NOT_EMPTY(108, "文件不能为空", ErrorGroup.GENERAL),
    FILE_NOT_EXIST(109, "文件不存在", ErrorGroup.GENERAL),
    FILE_NAME_CAN_NOT_EMPTY(110, "文件名不能为空", ErrorGroup.GENERAL),
    /**
     * The allowed character set and the 64-character cap are part of the literal text, not a
     * placeholder, so using a different limit means editing this string by hand.
     */
    FILE_NAME_VALIDATE_FAIL(111, "支持大小写英文字母、数字、下划线、中划线、点号、英文括号，不超过 64 个字符", ErrorGroup.GENERAL),
    SEND_MQ_TIMEOUT(112, "与中间件通讯超时，请稍后重试", ErrorGroup.GENERAL),
    REQUEST_TOO_FAST(113, "请求过快，请稍后再试", ErrorGroup.GENERAL),
    ID_NOT_NULL(114, "id不能为空", ErrorGroup.GENERAL),
    IP_ADDRSS_ILLEGAL(115, "ip地址不合法", ErrorGroup.GENERAL),
    NAME_MUST_LESS_32(116, "名称必须小于32个字符", ErrorGroup.GENERAL),
    PATH_PARAM_DATA_TYPE_ERROR(117, "路径参数数据类型出错", ErrorGroup.GENERAL),
    INPUT_PARAM_ILLEGAL(118, "入参非法,请检查输入参数或格式", ErrorGroup.GENERAL),
    /**
     * {0} takes the name of the field being checked, so the filled text reads as that name
     * followed by the rule that it may not contain '#'.
     */
    LABEL_CANT_CONTAIN_JING(119, "{0}不能包括#号", ErrorGroup.GENERAL),
    /**
     * The fixed lengths in these texts are written into the messages, which have no placeholders:
     * 11 for a product key, 16 for a secret, and 1 to 64 for a device id.
     */
    PRODUCT_KEY_MUST_11(120, "设备类Key必须11位", ErrorGroup.GENERAL),
    SECRET_MUST_16(121, "设备密钥必须16位", ErrorGroup.GENERAL),
    DEVICE_ID_MUST_1_64(122, "设备id必须在1-64位", ErrorGroup.GENERAL),
    SQLLITE_CONNECTION_FAILURE(123, "无法初始化 sqlite 数据库连接", ErrorGroup.GENERAL),
    ENUM_PARAMS_ERROR(124, "枚举值不符合要求", ErrorGroup.GENERAL),
    RANGE_PARAM_SIZE_ERROR(125, "范围值参数个数不对", ErrorGroup.GENERAL),
    EXPORT_FILE_FAILURE(126, "写出文件失败", ErrorGroup.GENERAL),
    FILE_UPLOAD_FAILURE(127, "上传文件失败", ErrorGroup.GENERAL),
    FILE_DOWNLOAD_FAILURE(128, "下载文件失败", ErrorGroup.GENERAL),
    LOGIN_FAILED(129, "登录失败，请检查登录信息是否正确", ErrorGroup.GENERAL),
    ACCESS_INFO_EXIST(130, "登录信息已经被使用，请重新设置", ErrorGroup.GENERAL),
    NOT_EXIST_ANY_DATA(131, "不存在任何数据", ErrorGroup.GENERAL),
    IP_ADDRSS_NOT_NULL(132, "ip地址不能为空", ErrorGroup.GENERAL),

    /**
     * The whole text is the single placeholder {0}, so the caller supplies the complete message.
     * Because parse(String) compares against the raw template, parse("{0}") returns
     * USERPAGE_ERROR, the first constant declared with that template. It never returns
     * COMMON_ERROR or GATEWAY_DEPLOY_ITEM_MISS_FUNCTION_NAME.
     */
    USERPAGE_ERROR(133, "{0}", ErrorGroup.GENERAL),
    COMMON_ERROR(134, "{0}", ErrorGroup.GENERAL),
    /**
     * {0} takes the rejected version string. Once filled, the text no longer equals the template,
     * so parse(String) on the filled message returns MISSING_CODE, not this constant.
     */
    VERSION_ILLEGAL(135, "版本格式不正确:{0}", ErrorGroup.GENERAL),

    // 脚本模块字段从136开始
    SCRIPT_ERROR(136, "脚本错误：{0}", ErrorGroup.GENERAL),
    SCRIPT_RUN_ERROR(137, "脚本运行异常：{0}", ErrorGroup.GENERAL),
    SCRIPT_RETURN_TYPE_ERROR(138, "脚本返回值类型错误", ErrorGroup.GENERAL),
    SCRIPT_ENCODE_ERROR(139, "脚本编码转换错误", ErrorGroup.GENERAL),
    /**
     * This constant and USER_DOES_NOT_EXIST (40000, PERMISSION) have different codes, texts and
     * groups, so each parse method tells them apart.
     */
    USER_NOT_EXIST(140, "用户不存在,请重新登录", ErrorGroup.GENERAL),
    OLD_PASSWORD_ERROR(141, "原密码错误", ErrorGroup.GENERAL),
    DEVICE_DATA_UP_RES_SCRIPT_ERROR(142, "设备上报数据回应时,脚本异常", ErrorGroup.GENERAL),

    // 公共错误码结束--------------------------------

    // 设备模型模块的错误码--------------------------------
    DEVICE_MODEL_NOT_EXISTED(1000, "当前设备模型不存在", ErrorGroup.TEMPLATE),
    DEVICE_MODEL_BOUND_BY_PRODUCT(1001, "当前设备模型已被设备类使用", ErrorGroup.TEMPLATE),
    DEVICE_MODEL_TEMPLATE_GROUP_BOUND_BY_TEMPLATE(1002, "当前设备模型模板分组正在被设备模型模板使用", ErrorGroup.TEMPLATE),
    DEVICE_MODEL_ABILITIES_IDENTIFIER_HAS_REPEAT(1004, "保存设备模型失败！存在重复功能，请修改后重新提交。", ErrorGroup.TEMPLATE),
    DEVICE_MODEL_ABILITIES_NAME_HAS_REPEAT(1005, "设备模型功能名称重复的名称，请检查", ErrorGroup.TEMPLATE),
    DEVICE_MODEL_ABILITIES_IS_EMPTY(1006, "当前设备模型还没添加任何功能", ErrorGroup.TEMPLATE),
    DEVICE_MODEL_TYPE_ABILITIES_IS_EMPTY(1007, "当前设备模型还没添加任何该类型的功能", ErrorGroup.TEMPLATE),
    DEVICE_MODEL_TYPE_ABILITIES_NOT_FOUND(1008, "当前设备模型中不存在该类型的属性", ErrorGroup.TEMPLATE),
    UNIT_EXIST(1009, "该单位已存在", ErrorGroup.TEMPLATE),

    // 设备类的错误码--------------------------------
    PRODUCT_GROUP_NOT_EXISTED(2000, "当前设备类分组不存在", ErrorGroup.PRODUCT),
    PRODUCT_GROUP_BOUND_BY_PRODUCT(2001, "当前设备类分组下存在设备类", ErrorGroup.PRODUCT),
    PRODUCT_NOT_EXISTED(2002, "当前设备类不存在", ErrorGroup.PRODUCT),
    PRODUCT_AUTH_TYPE_CANNOT_EMPTY(2003, "设备类的认证方式不可为空", ErrorGroup.PRODUCT),
    PRODUCT_SECRET_CANNOT_EMPTY(2004, "认证方式为一型一密时，设备密钥不可为空", ErrorGroup.PRODUCT),
    PRODUCT_KEY_HAS_EXISTED(2005, "设备类key系统内已存在", ErrorGroup.PRODUCT),
    PRODUCT_MODIFICATION_ARE_RESTRICTED(2006, "已经实例化设备的设备类仅可以修改备注与私有协议的驱动", ErrorGroup.PRODUCT),
    PRODUCT_TSL_DOWNLOAD_FAILED(2007, "下载物模型TSL出错，请稍后再试", ErrorGroup.PRODUCT),
    PRODUCT_KEY_REQUIRED(2008, "设备类Key缺失", ErrorGroup.PRODUCT),
    DEVICE_MODEL_NOT_BELONG_PRODUCT(2009, "切换的设备模型不属于该设备类", ErrorGroup.PRODUCT),
    PRODUCT_NOT_ACTIVATED_MODEL(2010, "当前设备类未设置激活的设备模型，请设置", ErrorGroup.PRODUCT),
    PRODUCT_NOT_NEED_SCRIPT(2011, "支持标准数据格式(iLink)的设备类不需要填写脚本", ErrorGroup.PRODUCT),
    PRODUCT_USED_BY_DEVICE(2012, "当前设备类已实例化设备，不可以执行此操作", ErrorGroup.PRODUCT),
    PRODUCT_OVER_MAX(2013, "设备类数量已达到上限", ErrorGroup.PRODUCT),
    /**
     * The 128 kb limit is literal text; no value in this enum holds it.
     */
    PRODUCT_SCRIPT_TOO_LONG(2014, "设备类脚本过长,超过128kb", ErrorGroup.PRODUCT),
    PRODUCT_COMMUNICATION_TYPE_CANNOT_EMPTY(2015, "设备类的通讯方式不可为空", ErrorGroup.PRODUCT),
    PRODUCT_SCRIPT_RUN_FAIL(2015, "设备类脚本运行异常", ErrorGroup.PRODUCT),
    PRODUCT_GROUP_NOT_DELETE(2016, "内置设备类分组不可删除", ErrorGroup.PRODUCT),
    PRODUCT_GROUP_EXISTED(2017, "该设备类分组已存在", ErrorGroup.PRODUCT),


    // 私有化驱动的错误码--------------------------------
    // 驱动实例
    DRIVER_INSTANCE_NOT_FOUND(3000, "不存在该驱动实例{0}", ErrorGroup.DRIVER),
    DRIVER_INSTANCE_PARAM_CHECK_FAILED(3001, "连接参数错误{0}", ErrorGroup.DRIVER),
    DRIVER_INSTANCE_PARAM_FUNC_CHECK_FAILED(3002, "驱动功能参数校验错误{0}", ErrorGroup.DRIVER),

    DRIVER_INSTANCE_NAME_EXISTED(3102, "驱动实例名称已存在", ErrorGroup.DRIVER),
    DRIVER_INSTANCE_CONFIG_ERROR(3103, "配置文件上传错误，请重新上传", ErrorGroup.DRIVER),
    DRIVER_INSTANCE_CONFIG_DOWNLOAD_ERROR(3104, "配置文件下载失败，请重新下载", ErrorGroup.DRIVER),
    DRIVER_INSTANCE_HAS_USED(3105, "该驱动实例正在被使用", ErrorGroup.DRIVER),
    DRIVER_INSTANCE_COM_EXISTED(3106, "该网关的串口已被占用", ErrorGroup.DRIVER),
    DRIVER_INSTANCE_CONFIG_NOT_EXIST(3107, "驱动实例配置文件不存在", ErrorGroup.DRIVER),
    DRIVER_INSTANCE_CONFIG_NOT_EMPTY(3108, "驱动实例不可为空", ErrorGroup.DRIVER),


    // 3100-3199为驱动
    DRIVER_NOT_FOUND(3100, "驱动不存在", ErrorGroup.DRIVER),
    DRIVER_CONFIG_FILE_NOT_EXIST(3101, "驱动配置文件不存在", ErrorGroup.DRIVER),
    DRIVER_TYPE_UPDATE_NOT_SUPPORT(3102, "暂不支持此驱动更新方式", ErrorGroup.DRIVER),
    MISS_DRIVER_FILE(3103, "驱动包内缺少.jar格式驱动文件，请检查驱动文件", ErrorGroup.DRIVER),
    /**
     * {0} takes the accepted file type, so the filled text says that only files of that type are
     * supported.
     */
    DRIVER_FILE_TYPE_WRONG(3104, "文件类型错误,仅支持{0}文件", ErrorGroup.DRIVER),
    DRIVER_PROPERTIES_WRONG(3105, "请检查配置文件是否正确", ErrorGroup.DRIVER),
    DRIVER_TYPE_DOWNLOAD_NOT_SUPPORT(3106, "暂不支持此文件下载", ErrorGroup.DRIVER),
    DRIVER_CHECK_FAIL(3107, "校验失败,{0}", ErrorGroup.DRIVER),
    DRIVER_ZIP_FILE_MISS_CONFIG_FILE(3108, "缺少配置文件", ErrorGroup.DRIVER),
    DRIVER_PARSE_TWIN_DRIVER_ERROR(3109, "解析驱动出错,请检查驱动文件是否正常", ErrorGroup.DRIVER),
    CONFIG_MISS_TWIN_DRIVER_FILE(3110, "缺少驱动文件", ErrorGroup.DRIVER),

    INVOKE_DRIVER_EXCEPTION(3111, "驱动调用异常", ErrorGroup.DRIVER),
    PARSE_DRIVER_ERROR(3112, "解析驱动异常", ErrorGroup.DRIVER),
    DRIVER_CONTAINS_DRIVER_INSTANCE(3113, "该驱动下有驱动实例", ErrorGroup.DRIVER),
    DRIVER_VERSION_EXIST(3114, "该驱动版本已存在", ErrorGroup.DRIVER),
    FIRMWARE_FILE_MISS(3115, "固件文件不存在", ErrorGroup.DRIVER),
    DRIVER_FILE_MISS(3116, "{0} 驱动文件不存在", ErrorGroup.DRIVER),
    DRIVER_FILE_NAME_MUST_BE_SAME(3117, "驱动文件名称必须相同", ErrorGroup.DRIVER),
    DRIVER_FUNCTION_NOT_EXIST(3118, "{0} 驱动功能不存在", ErrorGroup.DRIVER),

    // 私有化网关的错误码--------------------------------
    GATEWAY_ID_NOT_FOUND(4000, "网关不存在", ErrorGroup.GATEWAY),
    GATEWAY_NAME_EXISTED(4002, "网关名称已存在", ErrorGroup.GATEWAY),

    // 网关部署相关
    GATEWAY_EXISTED_DRIVER_INSTANCE(4004, "当前网关下存在驱动实例", ErrorGroup.GATEWAY),
    GATEWAY_PRODUCT_KEY_ILLEGALITY(4005, "仅支持设备类型为网关的设备类 Key", ErrorGroup.GATEWAY),
    GATEWAY_DEPLOY_ON(4006, "有网关正在部署中,请稍后再试!", ErrorGroup.GATEWAY),
    GATEWAY_OVER_MAX(4007, "网关数量已达到上限", ErrorGroup.GATEWAY),
    GATEWAY_DRIVER_INSTANCE_DIFFERENT_VERSION(4008, "网关下不可创建不同驱动版本的驱动实例", ErrorGroup.GATEWAY),
    /**
     * Its text is only {0}, like USERPAGE_ERROR, so the caller writes the full message. This
     * constant is reachable through parse(4009), but not through parse(String), because
     * USERPAGE_ERROR is declared earlier.
     */
    GATEWAY_DEPLOY_ITEM_MISS_FUNCTION_NAME(4009, "{0}", ErrorGroup.GATEWAY),


    GATEWAY_DEVICE_MANAGER_PRODUCT_KEY_ILLEGALITY(4100, "该设备所属设备类Key无效", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_MANAGER_GATEWAY_NAME_NOT_EXISTED(4101, "该设备所绑定的网关设备不存在", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_MANAGER_DEVICE_SAVE_FAIL(4102, "新增设备保存失败", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_MANAGER_DEVICE_NOT_FOUND(4103, "该设备不存在", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_MANAGER_DEVICE_DELETE_FAIL(4104, "删除该设备操作失败", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_MANAGER_UPDATE_PARAMS_ERROR(4105, "该设备更新操作参数无效", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_MANAGER_UPDATE_FAIL(4106, "该设备更新操作失败", ErrorGroup.GATEWAY),

    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_DEVICE_NOT_FOUND(4110, "要绑点的设备不存在", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_IDENTIFIER_ILLEGALITY(4111, "绑点操作参数identifier无效", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_SAVE_FAIL(4112, "绑点操作失败", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_DELETE_FAIL(4113, "删除绑点操作失败", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_PRODUCT_KEY_ILLEGALITY(4114, "更新绑点操作的参数ProductKey无效", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_UPDATE_FAIL(4115, "更新绑点操作失败", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_DRIVER_INSTANCE_NOT_FOUND(4116, "绑点的驱动实例不存在", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_DRIVER_NOT_FOUND(4117, "绑点的驱动不存在", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_ATTRIBUTE_CHECK_ERROR(4118, "绑点操作属性校验不通过", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_ITEM_CONFIG_MANAGER_SERVICE_CHECK_ERROR(4119, "绑点操作服务校验不通过", ErrorGroup.GATEWAY),

    /**
     * This text is identical to NAME_HAS_EXISTED and GATEWAY_PRODUCT_GROUP_NAME_HAS_EXISTED.
     * parse(String) on it returns NAME_HAS_EXISTED (106), the first declared, so 4130 or 4132 can
     * be recovered only through parse(int).
     */
    GATEWAY_PRODUCT_NAME_HAS_EXISTED(4130, "当前使用的名称已经存在", ErrorGroup.GATEWAY),
    GATEWAY_PRODUCT_NOT_EXISTED(4131, "设备类不存在", ErrorGroup.GATEWAY),
    GATEWAY_PRODUCT_GROUP_NAME_HAS_EXISTED(4132, "当前使用的名称已经存在", ErrorGroup.GATEWAY),
    GATEWAY_PRODUCT_GROUP_NOT_EXISTED(4133, "设备类分组不存在", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_NOT_FOUND(4140, "设备不存在", ErrorGroup.GATEWAY),
    /**
     * RECURSE_SPECIFIC_MODEL_PARAM_ERROR (6000) has the same text. This constant is declared
     * earlier, so parse(String) on that text yields 4141. The examples in the text show the
     * accepted shape: a JSON array of integer arrays.
     */
    GATEWAY_DEVICE_RECURSE_SPECIFIC_MODEL_PARAM_ERROR(4141, "字段specificModelIdsJson仅支持格式[[1, 2], [3, 4, 5]]或[[1,3]]" , ErrorGroup.GATEWAY),
    /**
     * DEV_ID_EXISTED (5005) has the same text. parse(String) resolves that text to this constant,
     * 4142, because it comes first.
     */
    GATEWAY_DEVICE_ID_EXISTED(4142, "设备 ID 已经存在", ErrorGroup.GATEWAY),
    GATEWAY_DEVICE_NAME_EXISTED(4143, "设备名称已经存在", ErrorGroup.GATEWAY),
    GATEWAY_LOG_NOT_EXIST(4150, "网关日志不存在", ErrorGroup.GATEWAY),


    FIRMWARE_PARSE_ERROR(4200, "固件包错误，请上传正确的固件文件", ErrorGroup.GATEWAY),

    FIRMWARE_NOT_EXIST(4201, "固件不存在", ErrorGroup.GATEWAY),
    /**
     * {0} takes the size cap as a number, and the unit M follows the placeholder directly in the
     * template.
     */
    FIRMWARE_UPLOAD_MAX_SIZE(4202, "固件大小超过最大限制,最大上传{0}M", ErrorGroup.GATEWAY),
    FIRMWARE_EXIST(4203, "网关固件已存在", ErrorGroup.GATEWAY),

    ATTR_WRITE_FAIL(4300, "写属性失败", ErrorGroup.GATEWAY),
    SERVICE_INVOKE_FAIL(4301, "服务调用失败", ErrorGroup.GATEWAY),

    SYSTEM_ENVIRONMENT_ERROR(4400, "请检查部署环境", ErrorGroup.GATEWAY),

    // 私有化设备的错误码--------------------------------
    DEVICE_NOT_FOUND(5000, "设备不存在", ErrorGroup.DEVICE),
    DEVICE_AUTH_FAIL(5001, "设备认证不通过", ErrorGroup.DEVICE),
    DEVICE_AUTH_PARAMS_MISS(5002, "设备认证参数缺失", ErrorGroup.DEVICE),
    DEV_ID_DUPLICATE(5003, "设备ID重复", ErrorGroup.DEVICE),
    DEVICE_AUTH_TIMESTAMP_EXPIRED(5004, "时间戳已过期或时间与平台不同步，请重新生成或与NTP服务器进行时间同步", ErrorGroup.DEVICE),
    DEV_ID_EXISTED(5005, "设备 ID 已经存在", ErrorGroup.DEVICE),
    DEV_NAME_EXISTED(5006, "设备名称已经存在", ErrorGroup.DEVICE),
    DEV_AUTH_USERNAME_EXISTED(5007, "设备认证使用的用户名已存在", ErrorGroup.DEVICE),
    DEVICE_OVER_MAX(5008, "设备数量已达到上限", ErrorGroup.DEVICE),
    DEVICE_NOT_ENABLE(5050, "设备被禁用", ErrorGroup.DEVICE),
    DEVICE_NOT_ACTIVE(5051, "设备未激活", ErrorGroup.DEVICE),
    DEVICE_NOT_ONLINE(5052, "设备不在线", ErrorGroup.DEVICE),
    DEVICE_ATTRIBUTE_NOT_EXIST(5053, "设备属性不存在", ErrorGroup.DEVICE),
    DEVICE_ATTRIBUTE_ONLY_READ(5054, "设备的属性仅可读", ErrorGroup.DEVICE),
    DEVICE_ATTRIBUTE_SET_NULL(5055, "设备属性控制值为空", ErrorGroup.DEVICE),
    DEVICE_ATTRIBUTE_VALID_FAIL(5056, "设备属性传值错误", ErrorGroup.DEVICE),
    DEVICE_SERVICE_NOT_FOUND(5057, "设备服务不存在", ErrorGroup.DEVICE),
    DEVICE_SERVICE_PARAM_VALID_FAIL(5060, "设备服务入参校验失败", ErrorGroup.DEVICE),
    DEVICE_BUSY(5061, "设备控制过于频繁,请稍后再试", ErrorGroup.DEVICE),
    DEVICE_CONTROL_OVERTIME(5062, "设备未响应", ErrorGroup.DEVICE),
    DEVICE_DATA_ERROR(5063, "设备数据异常", ErrorGroup.DEVICE),

    DEVICE_PARENT_NOT_FOUND(5064, "子设备找不到父设备", ErrorGroup.DEVICE),
    DEVICE_STATUS_NOT_CHANGE(5065, "设备状态未发生变化", ErrorGroup.DEVICE),
    DEVICE_IDENTIFIER_UNKNOWN(5066, "未知设备tsl标识符", ErrorGroup.DEVICE),
    DEVICE_NOT_ALLOW_BIND_PARENT(5077, "非子设备类型的设备不可以绑定父设备", ErrorGroup.DEVICE),
    SUB_DEVICE_NOT_FOUND(5078, "子设备找不到", ErrorGroup.DEVICE),
    SUB_DEVICE_NOT_ENABLE(5079, "子设备被禁用", ErrorGroup.DEVICE),
    SUB_DEVICE_PARENT_DEVICE_NOT_EQUAL(5080, "设备上报的子设备数据,与子设备所属父设备不相符", ErrorGroup.DEVICE),
    PARENT_DEVICE_NOT_FOUND(5081, "父设备找不到", ErrorGroup.DEVICE),

    ILLEGAL_PARENT_DEVICE(5100, "仅允许网关设备作为父设备", ErrorGroup.DEVICE),
    DEVICE_CORRESPONDS_TO_SECRET_REQUIRED(5101, "直连设备必须填写设备密钥", ErrorGroup.DEVICE),
    DEVICE_ATTRIBUTE_CONFIG_ONLY_SUPPORT(5102, "仅支持子设备属性绑点", ErrorGroup.DEVICE),
    RESPONSE_TIMEOUT(5200, "服务响应超时", ErrorGroup.DEVICE),
    RESPONSE_CODE_IS_NULL(5201, "返回code为空", ErrorGroup.DEVICE),
    /**
     * 5202 and 5204 both end in {0} for detail about the rejected value. They differ only in
     * whether an attribute value or a service input failed the check.
     */
    DEVICE_ATTRIBUTE_VALUE_VALID_FAIL(5202, "设备属性值校验无法通过{0}", ErrorGroup.DEVICE),
    DEVICE_ABILITY_EXIST_CONFIG(5203, "解绑前必须先清除设备功能绑点信息", ErrorGroup.DEVICE),
    DEVICE_SERVICE_VALUE_VALID_FAIL(5204, "设备服务入参值校验无法通过{0}", ErrorGroup.DEVICE),
    DEVICE_EVENT_RESPONSE_TIMEOUT(5205, "设备事件响应超时", ErrorGroup.DEVICE),

    // 设备分组模块
    DEVICE_GROUP_NOT_FOUND(5500, "设备分组不存在", ErrorGroup.DEVICE),
    DEVICE_GROUP_HAVE_DEVICE(5501, "设备分组存在设备", ErrorGroup.DEVICE),
    DEVICE_GROUP_INNER_NOT_DELETE(5502, "内置设备分组不可删除", ErrorGroup.DEVICE),
    DEVICE_GROUP_EXIST(5502, "设备分组已存在", ErrorGroup.DEVICE),

    // 设备配置
    DEVICE_CONFIG_SWITCH_CLOSE(5600, "设备类或设备的配置开关已关闭", ErrorGroup.DEVICE),
    /**
     * {0} takes the maximum allowed configuration length.
     */
    DEVICE_CONFIG_LENGTH_EXCEED_MAX_LENGTH(5601, "配置信息超过最大长度{0}", ErrorGroup.DEVICE),
    DEVICE_CONFIG_NOT_NULL(5602, "设备配置不能为空", ErrorGroup.DEVICE),

    // 资产模块的错误码--------------------------------
    // 拓扑模块
    RECURSE_SPECIFIC_MODEL_PARAM_ERROR(6000, "字段specificModelIdsJson仅支持格式[[1, 2], [3, 4, 5]]或[[1,3]]" , ErrorGroup.NODE),

    // 业务模型模板
    NODE_NOT_EXISTED(6001, "节点不存在", ErrorGroup.NODE),
    NODE_ATTRIBUTE_NOT_EXISTED(6002, "节点属性不存在", ErrorGroup.NODE),
    /**
     * {0} takes the attribute name and sits inside the 【】 brackets. The same text covers a name
     * that already exists and a name repeated within one submission.
     */
    NODE_ATTRIBUTE_NAME_HAS_EXISTED(6003, "节点属性名称【{0}】已存在或重复", ErrorGroup.NODE),
    NODE_ATTRIBUTE_NOT_BELONG_SAME_NODE(6004, "你选择的属性不属于同一节点", ErrorGroup.NODE),
    PARENT_NODE_NOT_EXISTED(6005, "父级节点不存在", ErrorGroup.NODE),
    NOT_SPECIFIED_NODE_TYPE_IS_LOCATION(6006, "请指定此节点是否为空间模型", ErrorGroup.NODE),
    NODE_NAME_HAS_EXISTED_IN_BROTHER_OR_ROOT(6007, "节点名称已在兄弟节点或根节点中存在", ErrorGroup.NODE),
    NODE_GOING_TO_RING(6008, "此操作将导致节点成环", ErrorGroup.NODE),
    /**
     * There are two placeholders: {0} takes the attribute and {1} the reason, with the template's
     * comma between them.
     */
    NODE_ATTRIBUTE_ERROR(6009, "属性：{0}, {1}", ErrorGroup.NODE),
    NODE_ATTRIBUTE_SPECIFIED_JSON_MUST_NOT_NULL(6010, "{0} 属性的数据定义 json 不可为空", ErrorGroup.NODE),
    BOOLEAN_DESC_MUST_NOT_NULL(6011, "布尔类型的值描述不可为空", ErrorGroup.NODE),
    BOOLEAN_DESC_HAS_EXISTED(6012, "布尔类型的值描述不可相同", ErrorGroup.NODE),
    /**
     * The text states that 0 and 1 are the only valid boolean values.
     */
    BOOLEAN_VALUE_UNAVAILABLE(6013, "布尔类型的值只能是 0 或 1", ErrorGroup.NODE),
    NUMBER_MAX_MIN_MUST_NOT_NULL(6014, "数值类型的最大最小值不可为空", ErrorGroup.NODE),
    /**
     * Whatever the name suggests, the text only rejects a minimum above the maximum, so equal
     * minimum and maximum do not conflict with this message.
     */
    NUMBER_MAX_MUST_GT_MIN(6015, "数值类型的最小值不能大于最大值", ErrorGroup.NODE),
    NUMBER_UNIT_LENGTH_TOO_LONG(6016, "数值类型的单位不能超过 {0} 位长度", ErrorGroup.NODE),
    NUMBER_VALUE_UNAVAILABLE(6017, "不是正确的数值", ErrorGroup.NODE),
    /**
     * {0} and {1} fill the lower and upper bounds inside the square brackets. For example, bounds
     * 0 and 100 print the range as [0, 100].
     */
    NUMBER_VALUE_NOT_BETWEEN_MIN_AND_MAX(6018, "数值不在预定义的范围[{0}, {1}]之内", ErrorGroup.NODE),
    TEXT_MAX_LENGTH_MUST_NOT_NULL(6019, "文本最大长度不可为空", ErrorGroup.NODE),
    /**
     * {0} takes the upper limit that a text attribute's maximum length may not exceed.
     */
    TEXT_MAX_LENGTH_MUST_LT_SPECIFIED(6020, "文本最大长度不能超过 {0}", ErrorGroup.NODE),
    TEXT_LENGTH_MUST_GT_ZERO(6021, "文本最大长度只能是正数", ErrorGroup.NODE),
    TEXT_LENGTH_GT_MAX_LENGTH(6022, "文本长度超过了最大长度限制", ErrorGroup.NODE),
    SPECIFIC_MODEL_NOT_EXISTED(6023, "业务模型不存在", ErrorGroup.NODE),


    // 告警模块
    CUSTOMEVENT_ATTRIBUTERULES_NULL(7001, "属性功能规则不能为空", ErrorGroup.RULE),
    CUSTOMEVENT_IMPORT_PRODUCTNAME_NOT_EXIST(7002, "设备类名称不存在", ErrorGroup.RULE),
    CUSTOMEVENT_IMPORT_ITEMTYPE_NOT_SUPPORT(7003, "自定义告警只支持属性和事件功能", ErrorGroup.RULE),
    CUSTOMEVENT_IMPORT_EVENTTYPE_ERROR(7004, "自定义告警类型填错", ErrorGroup.RULE),
    /**
     * Four constants share this text: CUSTOMEVENT_PARAMS_NULL, LINKAGE_EVENTCONTENT_PARAMS_NULL,
     * LINKAGE_EVENTCONTENT_PARAMS_VALUE_NULL and LINKAGE_IMPORT_PARAMS_NULL. parse(String) on it
     * returns this one, 7005, because it is declared first; the other three can be reached only by
     * code.
     */
    CUSTOMEVENT_PARAMS_NULL(7005, "事件功能规则不能为空", ErrorGroup.RULE),
    CUSTOMEVENT_IMPORT_PARAMS_PARAMIDENTIFIER(7006, "事件参数编号不能为空", ErrorGroup.RULE),
    CUSTOMEVENT_IMPORT_PARAMS_VALUE(7007, "事件比较值不能为空", ErrorGroup.RULE),
    BASEVALTYPE_ERROR(7008, "属性基准值填错", ErrorGroup.RULE),
    ATTRIBUTERULE_VALUE_NULL(7009, "固定基准值的比较值不能为空", ErrorGroup.RULE),
    ATTRIBUTERULE_RANGEVALUE_NULL(7010, "变化范围类型变化值不能为空", ErrorGroup.RULE),
    ATTRIBUTERULE_RANGEVALUE_ERROR(7011, "变化值填写错误", ErrorGroup.RULE),
    COMPAREWAY_ERROR(7012, "属性比较值填错", ErrorGroup.RULE),
    EVENTINFORM_CUSTOM_EVENTIDS_NULL(7013, "自定义告警通知事件不能为空", ErrorGroup.RULE),
    EVENTINFORM_EVENTTYPES_NULL(7014, "事件类型不能为空", ErrorGroup.RULE),
    EVENTINFORM_EVENTTYPES_ERROR(7015, "事件类型不合法", ErrorGroup.RULE),
    EVENTINFORM_INFORMTYPES_ERROR(7016, "通知类型不合法", ErrorGroup.RULE),
    EVENTINFORM_INFORMINTERVAL_ERROR(7017, "重复通知时间不合法", ErrorGroup.RULE),
    EVENTINFORM_INFORMINTERVAL_NULL(7018, "重复通知时间不能为空", ErrorGroup.RULE),
    LINKAGE_LINKAGETYPE_ERROR(7019, "触发类型填错", ErrorGroup.RULE),
    LINKAGE_ACTIONTYPE_ERROR(7020, "动作类型填错", ErrorGroup.RULE),
    LINKAGE_LOGICCONNECTIONSYMBOL_ERROR(7021, "逻辑判断符号填错", ErrorGroup.RULE),
    LINKAGE_M2M_ERROR(7022, "m2m模式填错", ErrorGroup.RULE),
    LINKAGE_SCHEDULEEXECUTE_ERROR(7023, "m2m模式填错", ErrorGroup.RULE),
    LINKAGE_REPETITIONTIME_NULL(7024, "周期循环模式重复时间必填", ErrorGroup.RULE),
    LINKAGE_REPETITIONTIME_ERROR(7025, "重复时间填写有误", ErrorGroup.RULE),
    LINKAGE_FIXEDTIME_ERROR(7026, "固定日期填写有误", ErrorGroup.RULE),
    LINKAGE_TIME_ACTIONLIST_NULL(7027, "时间联动动作不能为空", ErrorGroup.RULE),
    LINKAGE_TIME_ACTIONLIST_ACTIONTIME_NULL(7028, "时间联动动作执行时间不能为空", ErrorGroup.RULE),
    LINKAGE_ALARM_EVENTID_NULL(7029, "联动事件id不能为空", ErrorGroup.RULE),
    LINKAGE_ALARM_DEVID_NULL(7030, "联动事件选择设备标识符不能为空", ErrorGroup.RULE),
    LINKAGE_FIXED_TIME_NULL(7031, "固定时间联动开始时间和结束时间不能为空", ErrorGroup.RULE),
    LINKAGE_CYCLE_REPETITIONTIME_ERROR(7032, "循环周期联动循环周期填写不合法", ErrorGroup.RULE),
    LINKAGE_DEVICE_VALUE_NULL(7033, "自定义规则设备属性比较值不能为空", ErrorGroup.RULE),
    LINKAGE_DEVICE_PARAMS_NULL(7034, "自定义规则设备事件参数不能为空", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_NULL(7035, "事件触发事件规则必填", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_EVENTTYPE_NULL(7036, "事件规则类型不能为空", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_EVENTINFORMTYPE_NULL(7037, "事件内容中的事件类型填错", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_EVENTNAME_NULL(7038, "事件内容中的事件名称不存在", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_DEVID_NOT_EXIST(7039, "事件内容中的设备标识符不存在", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_PRODUCTKEY_NOT_EXIST(7040, "事件内容中的设备类不存在", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_ITEMTYPEDESC_ERROR(7041, "事件内容中的功能类型填写错误", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_PARAMS_PARAMIDENTIFIER_NULL(7042, "事件参数编号没填", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_PARAMS_NULL(7043, "事件功能规则不能为空", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_PARAMS_VALUE_NULL(7044, "事件功能规则不能为空", ErrorGroup.RULE),
    LINKAGE_ACTIONCONTENT_NULL(7045, "执行动作或者执行脚本必须有一项", ErrorGroup.RULE),
    LINKAGE_ACTIONCONTENT_TIME_NULL(7046, "时间触发，执行时间必须要填", ErrorGroup.RULE),
    LINKAGE_ACTIONCONTENT_DEVID_NOT_EXIST(7047, "动作内容中的设备标识符不存在", ErrorGroup.RULE),
    LINKAGE_ACTIONTYPE_NULL(7050, "事件规则类型动作类型不能为空", ErrorGroup.RULE),
    LINKAGE_IMPORT_PARAMS_NULL(7051, "事件功能规则不能为空", ErrorGroup.RULE),
    LINKAGE_MATCHSIZE_NULL(7052, "联动至少匹配逻辑下匹配数量不能为空", ErrorGroup.RULE),
    LINKAGE_DEVICEEVENT_BASEVALTYPE_NULL(7053, "联动设备事件基准值类型不能为空", ErrorGroup.RULE),
    LINKAGE_DEVICEEVENT_COMPAREWAY_NULL(7054, "联动设备事件比较方式不能为空", ErrorGroup.RULE),
    LINKAGE_LOG_NOT_EXISTED(7055, "联动日志不存在", ErrorGroup.RULE),
    LINKAGE_LINK_CUSTOMEVENT(7056, "已有联动引用了该自定义告警", ErrorGroup.RULE),
    ENTITY_NOT_FOUND_BY_ID_PLEASE_REFRESH(7057, "数据id不存在，请刷新重试", ErrorGroup.RULE),
    LINKAGE_M2M_NULL(7058, "m2m模式不能为空", ErrorGroup.RULE),
    LINKAGE_SCHEDULEEXECUTE_NULL(7059, "联动循环模式不能为空", ErrorGroup.RULE),

    RULE_ADD_ERROR(7060, "规则新增失败", ErrorGroup.RULE),
    RULE_NOT_EXIST(7061, "规则不存在", ErrorGroup.RULE),
    RULE_UPDATE_ERROR(7062, "规则更新失败", ErrorGroup.RULE),
    RULE_DELETE_ERROR(7063, "规则删除失败", ErrorGroup.RULE),
    RULE_SQL_ERROR(7064, "规则sql错误", ErrorGroup.RULE),
    RULE_SQL_TOPIC_ERROR(7065, "规则sql缺失topic字段", ErrorGroup.RULE),
    RULE_SQL_FROM_TOPIC_ERROR(7066, "规则sql的from的topic错误", ErrorGroup.RULE),
    EVENTINFORM_DEVIDS_NULL(7067, "事件通知设备不能为空", ErrorGroup.RULE),
    RULE_SQL_TEST_ERROR(7068, "SQL匹配出错", ErrorGroup.RULE),
    CUSTOMEVENT_NOT_EXIST(7069, "自定义告警不存在", ErrorGroup.RULE),
    BASEVALTYPE_NULL(7070, "基准值类型不能为空", ErrorGroup.RULE),
    COMPAREWAY_NULL(7071, "事件比较方式不能为空", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_ATTR_ITEM_NOT_FOUND(7072, "联动事件内容的属性标识符错误", ErrorGroup.RULE),
    LINKAGE_EVENTCONTENT_EVENT_ITEM_NOT_FOUND(7073, "联动事件内容的事件标识符错误", ErrorGroup.RULE),
    CUSTOM_ALARM_ATTR_ITEM_NOT_FOUND(7074, "自定义告警的属性标识符错误", ErrorGroup.RULE),
    CUSTOM_ALARM_EVENT_ITEM_NOT_FOUND(7075, "自定义告警的事件标识符错误", ErrorGroup.RULE),

    EMQX_ERROR(7076, "emqx访问异常", ErrorGroup.RULE),

    // ----------------------------- 视频 -----------------------------
    // 视频流地址不是rtmp,rtsp,flv,m3u8四种格式之一
    NOT_VALID_SREAM_ADDRESS(8100, "不是rtmp,rtsp,flv,m3u8四种格式之一", ErrorGroup.VIDEO),
    /**
     * Video codes run from 8100 in ErrorGroup.VIDEO. Some resemble driver-instance errors
     * elsewhere, as this one does DRIVER_INSTANCE_HAS_USED (3105), but their codes and groups
     * differ, so parse(int) and getGroup keep them apart.
     */
    DRIVER_INSTANCE_USED(8101, "该驱动实例已使用", ErrorGroup.VIDEO),
    NOT_EXIST_DRIVER_INSTANCE(8102, "不存在该驱动实例", ErrorGroup.VIDEO),
    CONFIG_ONLY_INI_SUFFIX(8103, "配置文件仅支持ini格式的文件，请参考配置文件模板", ErrorGroup.VIDEO),
    UPLOAD_DRIVER_INSTANCE_CONFIG_ERROR(8104, "上传配置文件出错", ErrorGroup.VIDEO),
    FILE_UPLOAD_ERROR(8105, "文件上传失败", ErrorGroup.VIDEO),
    DRIVER_INSTANCE_NAME_DUPLICATE(8106, "该驱动实例名字已存在", ErrorGroup.VIDEO),
    DVR_NAME_DUPLICATE(8107, "无法创建DVR，已存在相同名称DVR", ErrorGroup.VIDEO),
    POLL_GROUP_NAME_DUPLICATE(8108, "轮显组名称重复", ErrorGroup.VIDEO),
    NOT_EXIST_DEVICE(8109, "不存在此设备", ErrorGroup.VIDEO),
    CAMERA_NAME_DUPLICATE(8110, "摄像头名字已重复", ErrorGroup.VIDEO),
    /**
     * The limits in these texts are literal, with no placeholders: 16 characters for a scene name,
     * 255 scenes, 32 characters for a DVR name and a 15-second poll interval. Changing a limit
     * means editing its text.
     */
    SCENE_NAME_MAX_SIXTEEN(8111, "场景名称最大16位", ErrorGroup.VIDEO),
    SCENE_COUNT_MAX_255(8112, "最多只能添加255个场景", ErrorGroup.VIDEO),
    SCENE_NAME_DUPLICATE(8113, "场景名已存在", ErrorGroup.VIDEO),
    DVR_USED(8114, "该dvr已有camera使用", ErrorGroup.VIDEO),
    DRIVER_NOT_EXIST(8115, "没有这个驱动", ErrorGroup.VIDEO),
    DRIVER_DOWNLOAD_FAILED(8116, "驱动下载失败", ErrorGroup.VIDEO),
    START_TIME_NO_GTRATE_END_TIME(8117, "开始时间不能大于结束时间", ErrorGroup.VIDEO),
    /**
     * {0} takes the error text reported when the stream could not be fetched. START_RECORD_FAIL
     * and STOP_RECORD_FAIL use the same msg={0} pattern.
     */
    CANT_GET_VIDEO_STREAM(8118, "无法从驱动中获取实时视频流，错误信息={0}", ErrorGroup.VIDEO),
    STREAM_PROXY_ADD_FAIL(8119, "实时流代理添加失败", ErrorGroup.VIDEO),
    SAVE_MANUAL_RECORD_FAIL(8120, "保存手动录像错误", ErrorGroup.VIDEO),
    START_RECORD_FAIL(8121, "开始录像失败 msg={0}", ErrorGroup.VIDEO),
    STOP_RECORD_FAIL(8122, "停止录像失败 msg={0}", ErrorGroup.VIDEO),
    GET_STREAM_RECORD_FAIL(8123, "获取录像流地址失败", ErrorGroup.VIDEO),
    POLL_GROUP_USED(8124, "该轮显组在场景中已使用", ErrorGroup.VIDEO),
    DRIVER_INSTANCE_NAME_NOT_BLANK(8125, "驱动示例名称不能为空", ErrorGroup.VIDEO),
    DRIVER_INSTANCE_DRIVER_ID_NOT_BLANK(8126, "驱动实例创建driverId不能为空", ErrorGroup.VIDEO),
    CONFIG_FILE_NOT_NULL(8127, "配置文件不能为空", ErrorGroup.VIDEO),
    DVR_NAME_MUST_LESS_32(8128, "dvr名称必须小于32字符", ErrorGroup.VIDEO),
    DVR_NOT_EXIST(8129, "dvr不存在", ErrorGroup.VIDEO),
    DVR_NAME_NOT_NULL(8130, "dvr名称不能为空", ErrorGroup.VIDEO),
    CAMERA_NOT_EXIST(8131, "摄像头不存在", ErrorGroup.VIDEO),
    SCENE_NOT_EXIST(8132, "场景不存在", ErrorGroup.VIDEO),
    POLL_GROUP_MUST_GT_2(8133, "轮显组至少需要2个摄像头以上", ErrorGroup.VIDEO),
    POLL_GROUP_CYCLE_MUST_GE_15(8134, "轮显组间隔最少15秒以上", ErrorGroup.VIDEO),
    CAM_USED_AT_POLL_GROUP(8135, "该cam在轮显组中已使用", ErrorGroup.VIDEO),
    DEV_ID_NOT_NULL(8136, "devId不能为空", ErrorGroup.VIDEO),
    VIDEO_ALARM_RECORD_QUEUE_IS_FULL(8137, "录像任务队列已满", ErrorGroup.VIDEO),
    VIDEO_FFMPEG_EXIT_ERROR(8138, "ffmpeg进程退出异常", ErrorGroup.VIDEO),
    VIDEO_RECORD_DURATION_TOO_LONG(8139, "录像时间过长", ErrorGroup.VIDEO),
    CAM_USED_AT_SCENE(8140, "该cam在场景中已使用", ErrorGroup.VIDEO),
    DRIVER_INSTANCE_ID_NOT_NULL(8141, "驱动实例id不能为空", ErrorGroup.VIDEO),
    DVR_TYPE_NOT_NULL(8142, "dvr类型不能为空", ErrorGroup.VIDEO),
    CYCLE_NOT_NULL(8143, "轮显间隔不能为空", ErrorGroup.VIDEO),
    CAMTYPE_NOT_NULL(8143, "摄像机类型不能为空", ErrorGroup.VIDEO),
    VIDEO_DRIVER_INSTANCE_NOT_READY(8144, "视频驱动未就绪，请稍后尝试", ErrorGroup.VIDEO),
    VIDEO_DRIVER_INSTANCE_LOADING(8145, "视频驱动正在加载", ErrorGroup.VIDEO),
    VIDEO_DRIVER_INSTANCE_ADD_FAILED(8146, "新增驱动实例失败", ErrorGroup.VIDEO),

    // ----------------------------- OS-GATEWAY -----------------------------
    GATEWAY_DRIVER_INSTANCE_NAME_DUPLICATE(9001, "驱动名称重复", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_INSTANCE_UNRECOGNIZED_JSON(9002, "驱动实例连接参数不是合法json", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_INSTANCE_UPDATE_FAIL(9003, "驱动实例更新失败", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_IS_NOT_SERVICE(9004, "不是服务,请重新输入id", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPLOAD_CONFIG_FAIL(9005, "上传配置文件失败", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_PARAM_CAN_NOT_NULL(9006, "参数不能为空", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DATA_EXPORT_FAIL(9008, "数据导出异常", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_LOAD_FAIL(9009, "驱动加载失败", ErrorGroup.INTELLIGENT_GATEWAY),
    SET_TIME_ONLY_LINUX(9010, "目前仅支持linux网关设置时间", ErrorGroup.INTELLIGENT_GATEWAY),
    NTP_TIME_SYNC_ERROR(9011, "ntp时间同步出错 msg={0}", ErrorGroup.INTELLIGENT_GATEWAY),
    FILE_EXPORT_FAIL(9012, "导出文件异常", ErrorGroup.INTELLIGENT_GATEWAY),
    PATH_IS_NULL(9013, "配置信息没有准备好：path为空", ErrorGroup.INTELLIGENT_GATEWAY),
    DOWNLOAD_CONFIG_PACKAGE_FAIL(9014, "下载配置包失败", ErrorGroup.INTELLIGENT_GATEWAY),
    PLEASE_WRITE_DRIVER_ID(9015, "请填写驱动id", ErrorGroup.INTELLIGENT_GATEWAY),
    CONFIG_FILE_NOT_EXIST_MAIN_PROGRAM_NAME(9016, "配置文件缺失驱动主程序文件名", ErrorGroup.INTELLIGENT_GATEWAY),
    ZIP_NOT_EXIST_MAIN_PROGRAM_FILE(9017, "zip缺失驱动主程序文件", ErrorGroup.INTELLIGENT_GATEWAY),
    PARSE_DRIVER_FAIL(9018, "解析驱动异常", ErrorGroup.INTELLIGENT_GATEWAY),
    SAVE_DRIVER_FAIL(9019, "保存驱动失败", ErrorGroup.INTELLIGENT_GATEWAY),
    ZIP_CONFIG_NOT_EXIST(9020, "zip文件缺失配置文件", ErrorGroup.INTELLIGENT_GATEWAY),
    CANT_FIND_DRIVER_CLASS(9021, "找不到驱动类：{0}", ErrorGroup.INTELLIGENT_GATEWAY),
    NEW_INSTANCE_ERROR(9022, "实例化驱动出错:{0}", ErrorGroup.INTELLIGENT_GATEWAY),
    FILE_MD5_ERROR(9023, "更新文件MD5异常", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPDATING(9024, "网关已有更新任务在执行,无法访问数据库", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * Four templates here report a bad service input. In each, {0} is the service and {1} the
     * input parameter. {2} is the driver-defined type or length, and in the range case {2} and {3}
     * are the allowed bounds. For example, service s, parameter p and bounds 0 and 10 fill
     * SERVICE_PARAM_VALUE_CROSS_BORDER with an interval printed as 0-10.
     */
    SERVICE_PARAM_VALUE_TYPE_ERROR(9025, "服务{0}的入参{1}的类型出错,驱动定义的是{2}", ErrorGroup.INTELLIGENT_GATEWAY),
    SERVICE_PARAM_VALUE_CROSS_BORDER(9026, "服务{0}的入参{1}越界了，值区间应该在{2}-{3}之间", ErrorGroup.INTELLIGENT_GATEWAY),
    SERVICE_PARAM_VALUE_LENGTH_ERROR(9027, "服务{0}的入参{1}的输入长度出错,驱动定义的是{2}", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * This template has only two placeholders. The text asks for a long integer because the
     * parameter has a time type.
     */
    SERVICE_PARAM_VALUE_TIME_TYPE_ERROR(9028, "服务{0}的入参{1}的类型是时间类型，入参请输入长整型", ErrorGroup.INTELLIGENT_GATEWAY),
    GEI_LAST_DRIVER_FAIL(9029, "获取最新的驱动失败", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_MESSAGE_NULL(9030, "网关收到的消息为空", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPDATE_ID_ILLEGAL(9031, "网关更新id与本地不匹配", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_TASK_CENTER_IS_BUSY(9032, "任务中心繁忙，任务队列已满", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_IS_BUSY(9033, "驱动实例繁忙，任务队列已满", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_EXECUTE_TIMEOUT(9034, "等待驱动执行超时", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_COMPLETELY_DOWNLOAD_CONFIG_FAIL(9035, "网关未完全下载配置", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_CHECK_CONNECT_PARAM_ERROR(9036, "检查连接参数失败,原因:{0}", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_OFFLINE(9037, "驱动当前处于离线状态", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_EXECUTE_FAILED(9038, "驱动执行返回失败", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_NO_IMPLEMENT(9039, "驱动未实现此方法", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_NO_SUPPORT(9040, "驱动不支持此操作", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_DRIVER_INNER_EXCEPTION(9041, "驱动内部出现异常", ErrorGroup.INTELLIGENT_GATEWAY),
    BAKUP_NOT_EXIST(9042, "备份文件夹不存在", ErrorGroup.INTELLIGENT_GATEWAY),
    GET_INIT_PARAM_FAIL(9043, "获取初始化参数失败,请检查驱动", ErrorGroup.INTELLIGENT_GATEWAY),
    GET_DRIVER_FUNCTION_FAIL(9043, "获取驱动能力失败,请检查驱动", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_NOT_SUPPORT_MODIFY_NETWORK(9044, "不支持修改网络信息", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_FAILED_TO_READ_NETWORK_INFO(9045, "读取网络信息失败", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_FAILED_TO_SAVE_NETWORK_INFO(9046, "保存网络信息失败", ErrorGroup.INTELLIGENT_GATEWAY),
    UPDATE_CONTENT_ILLEGAL(9047, "下发的更新内容不合法", ErrorGroup.INTELLIGENT_GATEWAY),
    NOT_SUPPORT_UPDATE_TYPE(9048, "不支持的更新类型", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * {0} sits inside escaped double quotes, so the filled message shows the driver name quoted.
     */
    DRIVER_NOT_EXIST_RETURN_NAME(9049, "驱动\"{0}\"不存在，请先同步该驱动", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * {0} is the driver configuration name, {1} the driver version it requires and {2} the version
     * now on the gateway, in that order.
     */
    DRIVER_VERSION_ILLEGAL(9050, "驱动配置\"{0}\"要求的驱动版本为:{1},您当前网关内的驱动版本为:{2}，请先同步相应版本的驱动", ErrorGroup.INTELLIGENT_GATEWAY),
    NOT_HAVE_UPDATE_FILE(9051, "没有需要更新的文件", ErrorGroup.INTELLIGENT_GATEWAY),
    FILE_DOWNLOAD_FAIL(9052, "文件下载失败", ErrorGroup.INTELLIGENT_GATEWAY),
    FILE_SIZE_ZERO(9053, "文件大小为0,请检查下发文件", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * {0} is the driver, {1} the minimum firmware version it requires and {2} the gateway's
     * current firmware version.
     */
    FIRMWARE_VERSION_ILLEGAL(9054, "驱动\"{0}\"要求的最低固件版本为:{1},您当前网关固件版本为:{2}，请先同步符合条件的最低版本固件", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * {0} takes the device id and {1} the function identifier that was not found.
     */
    FUNCTION_NOT_EXIST(9055, "功能不存在 设备id：{0}, 功能标识符：{1}", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * {0} takes the serial port that could not be opened.
     */
    GATEWAY_OPEN_SERIAL_FAILED(9056, "打开串口{0}失败，串口可能被占用或者不存在", ErrorGroup.INTELLIGENT_GATEWAY),
    LOG_FILE_NOT_EXIST(9058, "日志文件不存在", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * There are four placeholders: {0} and {1} both name the driver that would stop working, {2}
     * is its minimum firmware version and {3} is the firmware version being installed.
     */
    FIRMWARE_VERSION_ILLEGAL1(9059, "本次固件更新将导致\"{0}\"驱动不可用,请重新选择。\"{1}\"最低要求固件版本{2}，此次更新固件版本{3}", ErrorGroup.INTELLIGENT_GATEWAY),
    DRIVER_DUPLICATE(9060, "驱动\"{0}\"存在同一版本的驱动,无需下发", ErrorGroup.INTELLIGENT_GATEWAY),
    OLD_DRIVER_DATA_EXIST(9061, "旧驱动\"{0}\"有绑点信息存在，请先删除数据", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * {0} and {1} name the two configuration packages that carry data for two versions of the same
     * driver.
     */
    CONFIG_DRIVER_DUPLICATE(9062, "配置包\"{0}\"和\"{1}\"是同一驱动的两个版本的数据，只能同时下发一个版本的数据", ErrorGroup.INTELLIGENT_GATEWAY),
    LOCAL_FIREWARE_UPDATING(9063, "固件正在更新，请稍后重试", ErrorGroup.INTELLIGENT_GATEWAY),
    SQLITE_BUSY(9064, "网关正忙，请稍后重试", ErrorGroup.INTELLIGENT_GATEWAY),
    UNKNOWN_SQL_EXCEPTION(9065, "未知数据库异常：{0}", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_FIREWARE_ERROR(9066, "当前网关固件版本过低，请升级网关固件或者修改驱动版本", ErrorGroup.INTELLIGENT_GATEWAY),
    FIREWARE_NOT_UPLOAD(9067, "未上传网关固件,请先上传网关固件", ErrorGroup.INTELLIGENT_GATEWAY),
    /**
     * {0} takes the download address whose file size could not be read.
     */
    FILE_LENGTH_NULL(9068, "下载文件无法获取文件大小,地址:{0}", ErrorGroup.INTELLIGENT_GATEWAY),
    HOST_ERROR(9069, "无法访问接口,请检查OS访问地址", ErrorGroup.INTELLIGENT_GATEWAY),
    WINDOWS_CANT_UPDATE_FIREWARE(9070, "windows网关暂不支持固件更新", ErrorGroup.INTELLIGENT_GATEWAY),
    DRIVER_CHECK_CONNECT_PARAM_ERROR(9071, "驱动检查连接参数出错:{0}", ErrorGroup.INTELLIGENT_GATEWAY),
    DRIVER_CHECK_TAG_ERROR(9072, "驱动检查点位出错:{0}", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_IS_UPDATEING(9073, "网关当前正处于更新", ErrorGroup.INTELLIGENT_GATEWAY),



    // ----------------------------- OS-GATEWAY-UPDATING 网关更新服务 -----------------------------
    GATEWAY_UPDATING_OK(9500, "网关正常更新中", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPDATING_NO_SUPPORT_WINDOWS(9501, "windows系统暂不支持固件更新", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPDATING_EXCEPTION(9502, "网关更新出现异常", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_IS_UPDATING(9503, "已有更新任务正在执行", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPDATING_VERSION_ERROR(9504, "云端版本与网关版本不兼容", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPDATING_VERSION_DOWN_ERROR(9505, "OS没有下发版本号", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPDATING_NO_FILES_TO_UPDATE(9506, "没有需要更新的文件", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_UPDATING_FIRMWARE_ERROR(9507, "固件异常，请重新更新", ErrorGroup.INTELLIGENT_GATEWAY),

    // ----------------------------- OS-SERVICE-CONFIG 服务配置 -----------------------------
    SERVICE_CONFIG_NOT_EXIST(10001, "该服务配置不存在", ErrorGroup.SERVICE_CONFIG),

    // ----------------------------- OS-GATEWAY 通道 -----------------------------
    GATEWAY_BRIDGE_CHANNEL_DEPLOYMENT_FAILED(11001, "通道启动失败", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_BRIDGE_CHANNEL_NOT_DEPLOYMENT(11002, "通道未部署", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_BRIDGE_CHANNEL_UN_DEPLOYMENT_FAILED(11003, "通道停止失败", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_BRIDGE_CHANNEL_TYPE_UNKNOWN(11004, "通道类型未知", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_BRIDGE_CHANNEL_IS_DEPLOYED(11005, "通道已部署", ErrorGroup.INTELLIGENT_GATEWAY),
    GATEWAY_BRIDGE_CHANNEL_MODBUS_TCP_CONNECT_FAILED(11010, "通道ModbusTCP连接失败", ErrorGroup.INTELLIGENT_GATEWAY),

    // --------------------------- INNER ----------------------------
    LICENSE_SIGN_FAIL(20000, "license校验失败", ErrorGroup.INNER),

    // ---------------------------- TWIN ----------------------------
    TWIN_MODEL_NOT_EXIST(30000, "孪生模型不存在", ErrorGroup.TWIN),
    ELEMENT_TEMPLATE_NOT_EXIST(30100, "节点模板不存在", ErrorGroup.TWIN),
    VIEW_NOT_EXIST(30200, "视图不存在", ErrorGroup.TWIN),
    ELEMENT_NOT_EXIST(30300, "元素不存在", ErrorGroup.TWIN),
    TEMP_ELEMENT_ID_CAN_NOT_NULL(30400, "模板节点的模板 id 不能为空", ErrorGroup.TWIN),
    PARENT_ELEMENT_NOT_EXIST(30500, "父级元素节点不存在", ErrorGroup.TWIN),
    ELEMENT_GOING_TO_RING(30600, "此更改父节点操作将导致元素节点成环", ErrorGroup.TWIN),
    BROS_EXIST_ELEMENT_NAME(30700, "兄弟节点中存在同名节点", ErrorGroup.TWIN),
    ELEMENT_NOT_BELONG_SAME_PARENT(30800, "提交的元素节点不属于同一层级", ErrorGroup.TWIN),
    ELEMENT_TEMPLATE_USED(30900, "节点模板正在被使用", ErrorGroup.TWIN),
    CHART_FILE_PARSE_ERROR(31000, "图表组件文件解析失败", ErrorGroup.TWIN),
    FORWARD_ERROR(31100, "转发出错", ErrorGroup.TWIN),

    // ---------------------- 权限、角色、组织、用户配置 ---------------------------
    // 用户相关的错误码--------------------------------
    USER_DOES_NOT_EXIST(40000, "账号不存在，请重试", ErrorGroup.PERMISSION),
    USER_DOES_NOT_LOGIN(40001, "账号未登录，请重试", ErrorGroup.PERMISSION),
    PASSWORD_ERROR(40002, "您输入的用户名或密码错误", ErrorGroup.PERMISSION),
    DATA_ROLE_EXISTS(40003, "数据角色名称已经存在", ErrorGroup.PERMISSION),
    DATA_ROLE_UPDATED_DOES_NOT_EXIST(40004, "待更新的数据角色不存在", ErrorGroup.PERMISSION),
    FUNCTION_ROLE_EXISTS(40005, "功能角色名称已经存在", ErrorGroup.PERMISSION),
    ROLE_HAS_PERSONNEL(40006, "无法删除该角色，请变更相关用户角色后再进行操作", ErrorGroup.PERMISSION),
    SUBSERVICE_PUBLISHING(40007, "子服务发布中，请稍后访问", ErrorGroup.PERMISSION),
    CHILD_SERVICE_COMMUNICATION_EXCEPTION(40008, "正在加载配置信息，请等待", ErrorGroup.PERMISSION),
    REGISTRY_ACCESS_CALLBACK_FAILED(40009, "注册中心获取权限回调结果失败", ErrorGroup.PERMISSION),
    REGISTRY_SERVICE_FAILED_GET_APPLICATION_INFORMATION(40010, "注册中心服务获取应用信息失败", ErrorGroup.PERMISSION),
    SUBSYSTEM_DATA_PERMISSION_CALLBACK_INTERFACE_FAILED(40011, "子系统数据权限回调接口获取失败", ErrorGroup.PERMISSION),
    ACL_CAN_NOT_NULL(40012, "权限不能为空", ErrorGroup.PERMISSION),
    ADD_TYPE_ERROR(40013, "添加组织类型异常", ErrorGroup.PERMISSION),
    UPDATE_TYPE_ERROR(40014, "修改组织类型异常", ErrorGroup.PERMISSION),
    DELETE_TYPE_ERROR(40015, "删除组织类型异常", ErrorGroup.PERMISSION),
    TYPE_HAS_CHILD(40016, "该类型下存在组织信息，不可删除", ErrorGroup.PERMISSION),
    HAS_NO_RENTAL_TYPE(40017, "组织类型不存在", ErrorGroup.PERMISSION),
    PRIVIDGE_INFO_INVALID(40018, "权限信息不合法", ErrorGroup.PERMISSION),
    HAS_NO_PARENT_ACL(40019, "父级菜单非法", ErrorGroup.PERMISSION),
    PARENT_ACL_NO_PRIVIDGE(40020, "功能权限不能创建子权限", ErrorGroup.PERMISSION),
    APPCODE_REQUIRED(40021, "appcode不能为空", ErrorGroup.PERMISSION),
    CODE_IS_REPEAT(40022, "权限编码重复", ErrorGroup.PERMISSION),
    NAME_IS_REPEAT(40023, "权限名称重复", ErrorGroup.PERMISSION),
    TYPE_NAME_EXISTS(40024, "组织类型名称已存在", ErrorGroup.PERMISSION),
    RENTAL_HAS_CHILDREN_RENTAL(40025, "该组织拥有下级组织", ErrorGroup.PERMISSION),
    RENTAL_HAS_RELATE_USER(40026, "组织有关联的用户，不可删除", ErrorGroup.PERMISSION),
    RENTAL_CODE_EXIST(40027, "组织代码已存在", ErrorGroup.PERMISSION),
    PARENT_RENTAL_NOT_EXIST(40028, "上级组织不存在", ErrorGroup.PERMISSION),
    PARENT_CANNOT_SELF(40029, "上级组织不能是自己", ErrorGroup.PERMISSION),
    PARENT_CANNOT_CHILD(40030, "上级组织不能是已有的下级", ErrorGroup.PERMISSION),
    RENTAL_NOT_EXIST(40031, "组织不存在", ErrorGroup.PERMISSION),
    USER_DISABLED(40032, "用户已被禁用，不可登录", ErrorGroup.PERMISSION),
    /**
     * {0} is the maximum key length. USER_EXT_VAL_MAX uses the same slot for the maximum value
     * length.
     */
    USER_EXT_KEY_MAX(40033, "用户自定义拓展信息key不超过{0}位", ErrorGroup.PERMISSION),
    USER_EXT_VAL_MAX(40034, "用户自定义拓展信息value不超过{0}位", ErrorGroup.PERMISSION),
    NO_OPERATION_AUTHORITY(40035, "没有操作权限", ErrorGroup.PERMISSION),
    LOGIN_NAME_EXIST(40036, "登录名已存在", ErrorGroup.PERMISSION),
    TENANT_NAME_EXIST(40037, "租户名称已存在", ErrorGroup.PERMISSION),
    GET_USER_INFO_FAIL(40038, "获取用户信息失败", ErrorGroup.PERMISSION),
    ROLE_NOT_EXIST(40039, "角色不存在", ErrorGroup.PERMISSION),
    AUTH_ROLE_NOT_EXIST(40040, "数据角色不存在", ErrorGroup.PERMISSION),
    /**
     * {0} takes the application from which permissions could not be fetched.
     */
    GET_ACL_FROM_APP_FAIL(40041, "从应用{0}获取权限失败", ErrorGroup.PERMISSION),
    HAS_CHILD_ACL(40042, "存在下级权限，不可操作", ErrorGroup.PERMISSION),
    ACL_USED_BY_ROLE(40043, "权限被角色使用，不可删除", ErrorGroup.PERMISSION),
    DATA_MODULE_NOT_EXIST(40044, "数据权限不存在", ErrorGroup.PERMISSION),
    DATA_MODULE_EXIST(40045, "该应用及namespace下数据权限已存在", ErrorGroup.PERMISSION),


    // 消息中心
    SYSTEM_MESSAGE_CAN_NOT_EDIT(41000, "系统内置消息主题不能修改", ErrorGroup.MESSAGE_CENTER),
    SYSTEM_MESSAGE_CAN_NOT_DELETE(41001, "系统内置消息主题不能删除", ErrorGroup.MESSAGE_CENTER),
    MESSAGE_TOPIC_NOT_EXIST(41003, "消息主题不存在", ErrorGroup.MESSAGE_CENTER),
    MESSAGE_TOPIC_TOPIC_DUPLICATE(41004, "主题topic已存在", ErrorGroup.MESSAGE_CENTER),
    MESSAGE_TOPIC_NAME_DUPLICATE(41005, "主题名称已存在", ErrorGroup.MESSAGE_CENTER),
    CURRENT_USER_NOT_SUBSCRIBE_THIS_TOPIC(41006, "当前用户未订阅该消息主题", ErrorGroup.MESSAGE_CENTER),
    CURRENT_USER_SUBSCRIBE_THIS_TOPIC(41007, "当前用户已订阅该消息主题", ErrorGroup.MESSAGE_CENTER),

    /**
     * This semicolon ends the constant list. New constants go before it, each passing code,
     * message and group in the order the generated constructor expects.
     */
    ;

    /**
     * The generated constructor sets this field, and nothing in the enum reassigns it afterwards;
     * parse(int) matches against it. If two constants held the same value, parse(int) would return
     * the one declared first.
     */
    private int code;

    /**
     * This field is not final because setMessage replaces it. It holds the declared template until
     * a caller changes it, and it is what getMessage returns and what parse(String) compares
     * against.
     */
    private String message;

    /**
     * This field is final and set by the constructor, so a constant's group cannot change at
     * runtime, unlike its message.
     */
    private final ErrorGroup group;

    /**
     * Finds the constant whose current message equals the argument exactly, scanning in
     * declaration order and returning the first hit. The comparison uses the raw text, so a
     * template filled with arguments, or a text that differs by one space, falls through to
     * MISSING_CODE.
     */
    public static ErrorCode parse(String message) {
        // values() returns a fresh copy of the constant array on each call, so every lookup costs
        // one array copy plus a linear scan over all constants.
        for (ErrorCode errorCode : ErrorCode.values()) {
            // equals is called on the stored message with the argument as its parameter, so a null
            // argument does not throw. With the declared texts, null matches nothing and the
            // method returns MISSING_CODE.
            if (errorCode.message.equals(message)) {
                return errorCode;
            }
        }
        // No constant matched, so the caller gets MISSING_CODE, code -2, instead of null.
        return MISSING_CODE;
    }

    /**
     * Resolves a numeric code by the same first-match scan. For example, parse(0) gives OK,
     * parse(5000) gives DEVICE_NOT_FOUND, and parse(999) gives MISSING_CODE because no constant
     * uses 999.
     */
    public static ErrorCode parse(int code) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        // parse(-2) also yields MISSING_CODE, but through a real match, so the result alone cannot
        // tell a lookup of -2 from a lookup of an unknown code.
        return MISSING_CODE;
    }

    /**
     * Replaces the text of this constant, which is one instance shared by the whole program, so
     * every later getMessage call on it sees the new text. The declared template is not kept
     * anywhere, so it cannot be restored from the enum, and parse(String) then matches the new
     * text instead of the old one.
     */
    public void setMessage(String message) {
        // The argument is not checked. If null is stored here, a later parse(String) call that
        // reaches this constant throws NullPointerException, because equals is called on the
        // stored message.
        this.message = message;
    }
}

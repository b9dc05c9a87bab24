/*
 * Base for device drivers that fixes a driver's functions and connect parameters at construction,
 * renders its description as JSON, and leaves checks, initialisation, attribute packing and access
 * to subclasses. initFunctions and initConnectParams run from field initialisers, after
 * DriverBase's constructor returns but before any subclass field is set, so their results must not
 * rely on subclass state. The constructor then swaps any null result for empty lists, so the index
 * lookups can loop without null checks.
 */
package com.jalrivia.os.driver.core.driver;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.model.DriverDetail;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public abstract class DeviceDriverBase extends DriverBase{

    /**
     * Runs during superclass construction, so an override sees its own class's fields at default
     * values.
     */
    protected DriverFunctions driverFunctions = initFunctions();

    protected List<ConnectParam> connectParams = initConnectParams();

    protected boolean isSerial;

    /**
     *
     * @param driverId 驱动ID
     * @param brand 品牌
     * @param model 型号
     * @param version 版本
     * @param description 描述
     * @param developer 开发人员
     * @param isSerial 是否是串口
     * @param showName 展示名称
     * @param needConfig 是否需要配置信息
     */
    public DeviceDriverBase(String driverId, String brand, String model, String version, String description, String developer, boolean isSerial, String showName, boolean needConfig) {
        super(driverId, brand, model, version, description, developer, showName, needConfig);
        this.isSerial = isSerial;

        //防空处理
        if(driverFunctions == null) {
            // Each list is checked separately, so a partly null result is also filled in; the
            // replacements are immutable empty lists.
            driverFunctions = new DriverFunctions(false, Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList());
        }

        if(driverFunctions.getDriverAttributes() == null) {
            driverFunctions.setDriverAttributes(Collections.emptyList());
        }

        if(driverFunctions.getDriverEvents() == null) {
            driverFunctions.setDriverEvents(Collections.emptyList());
        }

        if(driverFunctions.getDriverServices() == null) {
            driverFunctions.setDriverServices(Collections.emptyList());
        }

        if(connectParams == null) {
            connectParams = Collections.emptyList();
        }
    }

    /**
     *  描述信息
     */
    public final String getDesc() {
        // Only descriptive fields go in, with needConfig under the key "bNeedConfig"; functions
        // and connect parameters are left to exportDescFile.
        Map<String, Object> object = new HashMap<>();
        object.put("driverId", driverId);
        object.put("brand", brand);
        object.put("model", model);
        object.put("version", version);
        object.put("description", description);
        object.put("developer", developer);
        object.put("isSerial", isSerial);
        object.put("bNeedConfig", needConfig);
        object.put("showName", showName);
        return JsonMapper.toAlwaysJson(object);
    }

    /**
     * 文件导出
     */
    public final boolean exportDescFile(String exportPath) {
        // Defaults to driverDescription.json in the working directory when the path is null or
        // blank; an existing file is overwritten.
        String path = "driverDescription.json";
        try {
            if (StringUtils.isNotBlank(exportPath)) {
                path = exportPath;
            }
            // The detail gets connect parameters, functions, flags, id and class name, but no
            // brand, model, version, description or developer.
            DriverDetail driverDetail = new DriverDetail();
            driverDetail.setDriverConnectParams(getConnectParams());
            driverDetail.setFunctions(getFunctions());
            driverDetail.setNeedConfig(needConfig);
            driverDetail.setIsSerial(isSerial);
            driverDetail.setDriverId(driverId);
            String className = this.getClass().getName();
            // Splits at the last dot, e.g. "com.jalrivia.os.driver.StandardModbus" gives clzName
            // "StandardModbus" and packageName "com.jalrivia.os.driver".
            driverDetail.setClzName(className.substring(className.lastIndexOf(".") + 1));
            // For a class in the default package, lastIndexOf gives -1, so this substring throws
            // and the method returns false.
            driverDetail.setPackageName(className.substring(0, className.lastIndexOf(".")));

            FileUtils.write(new File(path), JsonMapper.toAlwaysJson(driverDetail), "utf-8");
            return true;
        } catch (Exception e) {
            log.error("导出文件出错", e);
            return false;
        }
    }

    /**
     * May return null; the constructor then supplies empty lists.
     */
    public abstract DriverFunctions initFunctions();

    public abstract List<ConnectParam> initConnectParams();

    public abstract int initial(InitialParam initialParam);

    public abstract int unInitial();

    /**
     * 返回驱动配置
     */
    public final List<ConnectParam> getConnectParams() {
        return connectParams;
    }

    /**
     * 获取驱动功能
     */
    public DriverFunctions getFunctions() {
        // Not final, so an override changes what exportDescFile writes.
        return driverFunctions;
    }

    /**
     * 设置监听
     */
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * 检验设备参数
     */
    public abstract DriverResult checkConnectParams(List<ConnectParam> connectParams);

    /**
     * 检查对应的信息
     */
    public abstract DriverResult checkFunction(ItemTypeEnum functionType, String functionName, String functionValue);

    /**
     * 属性排序，得到一个最好的执行序列
     * @param attributeActions 属性的执行块
     */
    public DriverResult sortAttributeAction(List<TslAttributeAction> attributeActions) {
        // The default leaves the list unchanged and returns NO_IMPLEMENT.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 判断两个属性是否能够打包在一起
     * @param attrFrame 要打包的队
     * @param nextAction 新加入的属性块
     */
    public abstract boolean canPackage(TupleFrame attrFrame, TslAttributeAction nextAction);

    /**
     * 执行属性相关操作
     * @param attrFrame 属性帧
     */
    public abstract DriverResult accessAttribute(TupleFrame attrFrame);

    /**
     * 执行服务
     */
    public abstract DriverResult accessService(TslServiceAction serviceAction);

    /**
     * function index
     */
    public int getFuncIndexByName(ItemTypeEnum functionType, String functionName) {
        // Gives the index of the first function in functionType's list whose name matches, or -1
        // for a null name or no match; e.g. attributes ["a","b"] with ATTRIBUTE "b" give 1, while
        // "b" as SERVICE is not found there.
        if(null == functionName || null == driverFunctions) return -1;

        switch (functionType) {
            case ATTRIBUTE:

                List<DriverAttribute> attrs = driverFunctions.getDriverAttributes();
                for(int i = 0; i < attrs.size(); ++i) {
                    if(functionName.equals(attrs.get(i).getDriverFunctionName())) {
                        return i;
                    }
                }
                break;
            case SERVICE:

                List<DriverService> driverServices = driverFunctions.getDriverServices();
                for(int i = 0; i < driverServices.size(); ++i) {
                    if(functionName.equals(driverServices.get(i).getDriverFunctionName())) {
                        return i;
                    }
                }
                break;
            case EVENT:

                List<DriverEvent> driverEvents = driverFunctions.getDriverEvents();
                for(int i = 0; i < driverEvents.size(); ++i) {
                    if(functionName.equals(driverEvents.get(i).getDriverFunctionName())) {
                        return i;
                    }
                }
                break;
            default:
                break;

        }
        return -1;
    }

    /**
     * 通过配置名称获取配置信息
     */
    public int getConnectIndexByName(String connectParamName) {
        // Returns the first index whose name matches, or -1; the argument must be non-null because
        // equals is called on it, while null entry names simply never match.
        for(int i = 0; i < connectParams.size(); ++i) {
            ConnectParam connectParam = connectParams.get(i);
            if(connectParamName.equals(connectParam.getName())) {
                return i;
            }
        }
        return -1;
    }
}

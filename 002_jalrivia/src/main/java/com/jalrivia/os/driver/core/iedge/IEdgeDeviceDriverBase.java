/*
 * Abstract base for a device driver. A subclass describes its attribute, event and service
 * functions and its connection parameters through two init methods, and implements init, exit and
 * the attribute and service access calls. Those two init methods run while this class's fields are
 * initialized, and the constructor then turns any null result into empty lists. The other methods
 * read that shared state: name lookups return list indexes, exportDriverDescFile writes the
 * description as JSON, and packageAttr splits attribute actions into single-action frames. The
 * message bus is not set during construction and must be supplied through setMessageBus.
 */
package com.jalrivia.os.driver.core.iedge;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.driver.ConnectParam;
import com.jalrivia.os.driver.core.driver.DriverAttribute;
import com.jalrivia.os.driver.core.driver.DriverBase;
import com.jalrivia.os.driver.core.driver.DriverEvent;
import com.jalrivia.os.driver.core.driver.DriverFunctions;
import com.jalrivia.os.driver.core.driver.DriverInitialParam;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.DriverService;
import com.jalrivia.os.driver.core.driver.EventListener;
import com.jalrivia.os.driver.core.driver.TslAttrFrame;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.model.DriverDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class IEdgeDeviceDriverBase extends DriverBase {

    /**
     * 该驱动支持的属性函数
     */
    protected DriverFunctions driverFunctions = initDriverFunctions();

    /**
     * 该驱动支持的连接参数
     */
    protected List<ConnectParam> connectParams = initDriverConnectParams();

    /**
     * 是否是串口设备
     */
    protected boolean isSerial;

    /**
     * 是否使用通道
     */
    protected boolean useChannel;


    /**
     * Null until setMessageBus is called; nothing else in this class assigns it.
     */
    protected IEdgeMessageBus messageBus;

    /**
     * 驱动需要实现该方法，用于初始化具备哪些函数（属性函数、事件函数、服务函数）
     */
    public abstract DriverFunctions initDriverFunctions();

    /**
     * 驱动初始化
     */
    public abstract int init(DriverInitialParam param);

    /**
     * 释放内存等结束动作
     */
    public abstract int exit();

    /**
     * 访问属性函数
     */
    public abstract DriverResult accessAttribute(TslAttrFrame tslAttributeAction);

    /**
     * 访问服务函数
     */
    public abstract DriverResult accessService(TslServiceAction tslServiceAction);

    /**
     * 返回该驱动需要的所有连接参数(如果你的驱动需要子设备连接，请设置为null)
     *
     */
    public abstract List<ConnectParam> initDriverConnectParams();


    /**
     * Both init methods have already run when this body starts. A null DriverFunctions, a null
     * function list or a null parameter list is replaced by an immutable empty list. Lookups can
     * then iterate without null checks, but adding to one of these replacements throws
     * UnsupportedOperationException.
     */
    public IEdgeDeviceDriverBase(String driverId, boolean useChannel, boolean isSerial, boolean needConfig) {
        super(driverId, null, null, null, null, null, null, needConfig);
        this.isSerial    = isSerial;
        this.useChannel  = useChannel;

        if (this.driverFunctions == null) {
            this.driverFunctions = new DriverFunctions(false, Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        }

        if (this.driverFunctions.getDriverAttributes() == null) {
            this.driverFunctions.setDriverAttributes(Collections.emptyList());
        }

        if (this.driverFunctions.getDriverEvents() == null) {
            this.driverFunctions.setDriverEvents(Collections.emptyList());
        }

        if (this.driverFunctions.getDriverServices() == null) {
            this.driverFunctions.setDriverServices(Collections.emptyList());
        }

        if (this.connectParams == null) {
            this.connectParams = Collections.emptyList();
        }
    }

    /**
     * Returns the field itself, so every caller sees and shares the same list.
     */
    public final List<ConnectParam> getConnectParams() {
        return this.connectParams;
    }

    public DriverFunctions getFunctions() {
       return this.driverFunctions;
    }

    /**
     * 注册事件
     */
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * The path defaults to the simple class name, and a non-blank exportPath replaces it. ".json"
     * is always appended, so "out/drv" becomes "out/drv.json" and "a.json" becomes "a.json.json".
     * It returns true on success and never returns false: any failure becomes a RuntimeException
     * without the original cause.
     */
    public boolean exportDriverDescFile(String exportPath) {
        String path = getClass().getSimpleName();
        try {
            if (StringUtils.isNotBlank(exportPath)) {
                path = exportPath;
            }
            path = path + ".json";

            DriverDetail driverDetail = new DriverDetail();
            driverDetail.setDriverConnectParams(this.getConnectParams());
            driverDetail.setFunctions(this.getFunctions());
            driverDetail.setNeedConfig(this.needConfig);
            driverDetail.setIsSerial(this.isSerial);
            driverDetail.setDriverId(this.driverId);
            driverDetail.setUseChannel(this.useChannel);
            String className = this.getClass().getName();
            // For "a.b.FooDriver" this gives class "FooDriver" and package "a.b". A class name
            // with no dot makes substring(0, -1) throw, which the catch reports as an export
            // failure.
            driverDetail.setClzName(className.substring(className.lastIndexOf(".") + 1));
            driverDetail.setPackageName(className.substring(0, className.lastIndexOf(".")));
            // Writes UTF-8 text and replaces any existing file at that path.
            FileUtils.write(new File(path), JsonMapper.toAlwaysJson(driverDetail), "utf-8");
            return true;
        } catch (Exception e) {
            throw new RuntimeException("导出文件失败!");
        }
    }

    public IEdgeMessageBus getMessageBus() {
        return messageBus;
    }

    public IEdgeDeviceDriverBase setMessageBus(IEdgeMessageBus messageBus) {
        this.messageBus = messageBus;
        return this;
    }

    /**
     * Produces one frame per action, each holding a one-element list and the same operation, so
     * three actions give three frames. An empty list gives an empty result.
     */
    public List<TslAttrFrame> packageAttr(AttributeOperationEnum opType, List<TslAttributeAction> attributeActions) {
        List<TslAttrFrame> list = new ArrayList<>();

        for (TslAttributeAction tslAttributeAction : attributeActions) {
            TslAttrFrame attrFrame = new TslAttrFrame();
            attrFrame.setOperation(opType);

            List<TslAttributeAction> tslAttributeActions = new ArrayList<>();
            tslAttributeActions.add(tslAttributeAction);

            attrFrame.setAttributeActions(tslAttributeActions);

            list.add(attrFrame);
        }

        return list;
    }

    /**
     * 通过属性/服务/事件的名称来获取它在dirverFunction里的index
     * @param functionType 假如是服务就传这个,表明要获取它在服务函数列表里的index
     * @param functionName  服务在内存中的名称
     * @return  返回在列表中index值, 如果没有找到或者传参有问题就返回-1
     */
    public int getFuncIndexByName(ItemTypeEnum functionType, String functionName) {
        // A null name or a null function set gives -1, and a null functionType throws from the
        // switch. Each branch returns the first matching index, so when names are duplicated the
        // later entries are never found.
        if (null == functionName || null == driverFunctions) {
            return -1;
        }
        switch (functionType) {
            case ATTRIBUTE:
                List<DriverAttribute> attrs = driverFunctions.getDriverAttributes();
                for (int i = 0; i < attrs.size(); i++) {
                    if (functionName.equals(attrs.get(i).getDriverFunctionName())) {
                        return i;
                    }
                }
                break;
            case SERVICE:
                List<DriverService> driverServices = driverFunctions.getDriverServices();
                for (int i = 0; i < driverServices.size(); i++) {
                    if (functionName.equals(driverServices.get(i).getDriverFunctionName())) {
                        return i;
                    }
                }
                break;
            case EVENT:
                List<DriverEvent> driverEvents = driverFunctions.getDriverEvents();
                for (int i = 0; i < driverEvents.size(); i++) {
                    if (functionName.equals(driverEvents.get(i).getDriverFunctionName())) {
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
     * 通过连接参数名称来获取连接参数在connectParams中的index
     * @param connectParamName 连接参数key值
     * @return ConnectParam的index, 如果未找到就返回-1
     */
    public int getConnectIndexByName(String connectParamName) {
        // Returns the first matching index; a null name throws NullPointerException as soon as the
        // list has an entry.
        for (int i = 0; i < connectParams.size(); i++) {
            ConnectParam connectParam = connectParams.get(i);
            if (connectParamName.equals(connectParam.getName())) {
                return i;
            }
        }
        return -1;
    }
}

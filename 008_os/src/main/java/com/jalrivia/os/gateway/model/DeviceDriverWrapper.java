/*
 * Wraps one loaded device driver with its instance record, class loader, identifiers and jar
 * checksum, and forwards each operation to the driver. Most forwarding methods catch any Throwable
 * from the driver, log it and return a fixed failure value, so driver faults surface as results.
 * getConnectParams, getAbilities and accessAttribute call the driver without that guard.
 * accessAttribute also throttles calls, using the instance's frame spacing and the time of the
 * last access, which this object keeps between calls.
 */
package com.jalrivia.os.gateway.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.driver.core.driver.ConnectParam;
import com.jalrivia.os.driver.core.driver.DeviceDriverBase;
import com.jalrivia.os.driver.core.driver.DriverFunctions;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import java.net.URLClassLoader;
import java.time.Instant;
import java.util.List;

/**
 * 设备驱动封装
 */
@Data
@Slf4j
public class DeviceDriverWrapper {

    /**
     * 设备驱动id
     */
    private String driverId;

    /**
     * 设备驱动实例id
     */
    private String driverInstanceId;

    /**
     * 设备驱动jar包的md5
     */
    private String md5;

    /**
     * 实际的驱动对象
     */
    private DeviceDriverBase driverBase;

    /**
     * 实例对象
     */
    private GatewayDriverInstance gatewayDriverInstance;

    /**
     * 驱动事件监听
     */
    private DriverEventListener driverEventListener;

    /**
     * 首次加载时间
     */
    private Instant loadTime = Instant.now();

    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 驱动是否已经初始化过
     */
    private boolean initialized;


    /**
     * 初始化对象
     */
    private InitialParam initialParam;

    private URLClassLoader urlClassLoader;

    /**
     * 最后访问属性的时间戳
     */
    private long lastAccessAttr = 0;

    /**
     * Only stores the given objects and makes no call into the driver; the initialized flag starts
     * false.
     */
    public DeviceDriverWrapper(GatewayDriverInstance gatewayDriverInstance, DeviceDriverBase driverBase, URLClassLoader urlClassLoader, String driverId, String driverInstanceId, String md5) {
        this.gatewayDriverInstance = gatewayDriverInstance;
        this.driverBase = driverBase;
        this.urlClassLoader = urlClassLoader;
        this.driverId = driverId;
        this.driverInstanceId = driverInstanceId;
        this.md5 = md5;
        this.initialized = false;
    }


    /**
     * 获取连接参数列表
     *
     * @return 连接参数列表
     */
    public List<ConnectParam> getConnectParams() {
        // Plain delegation with no catch, so any exception from the driver reaches the caller.
        return driverBase.getConnectParams();
    }

    /**
     * 检查连接参数是否合法
     *
     * @param connectParamList 连接参数
     * @return 检查结果
     */
    public DriverResult checkConnectParams(List<ConnectParam> connectParamList) {
        // Catching Throwable also covers Errors from driver code; the caller receives
        // DriverResult.FAILED instead of an exception.
        try {
            return driverBase.checkConnectParams(connectParamList);
        } catch (Throwable e) {
            log.error("系统异常", e);
            return DriverResult.FAILED;
        }
    }

    /**
     * 获取功能列表
     *
     * @return 功能列表
     */
    public DriverFunctions getAbilities() {
        return driverBase.getFunctions();
    }

    /**
     * 检查功能是否合法
     *
     * @param itemType    功能类别
     * @param abilityName 功能名称
     * @param address     功能地址
     * @return 检查结果
     */
    public DriverResult checkFunction(ItemTypeEnum itemType, String abilityName, String address) {
        try {
            return driverBase.checkFunction(itemType, abilityName, address);
        } catch (Throwable e) {
            log.error("系统异常", e);
            return DriverResult.FAILED;
        }
    }

    /**
     * 驱动初始化
     *
     * @param initialParam 初始化参数
     * @return 初始化结果
     */
    public int initial(InitialParam initialParam) {
        // A thrown failure is reported as -1, which a caller cannot tell apart from a driver that
        // itself returned -1.
        try {
            return driverBase.initial(initialParam);
        } catch (Throwable e) {
            log.error("系统异常", e);
            return -1;
        }
    }

    /**
     * 驱动反初始化
     *
     * @return 反初始化结果
     */
    public int unInitial() {
        try {
            return driverBase.unInitial();
        } catch (Throwable e) {
            log.error("系统异常", e);
            return -1;
        }
    }


    /**
     * 排序点位操作
     *
     * @param attributeActions 属性点位列表
     * @return 排序结果
     */
    public DriverResult sortAttributeAction(List<TslAttributeAction> attributeActions) {
        // Unlike the other guards, this one builds a fresh result with code -1 and the exception
        // message instead of using a shared constant.
        try {
            return driverBase.sortAttributeAction(attributeActions);
        } catch (Throwable e) {
            log.error("系统异常", e);
            return new DriverResult(-1, "系统异常, msg=" + e.getMessage());
        }
    }


    /**
     * 检查是否允许打包
     *
     * @param tupleFrame        设备驱动指示的打包内容
     * @param tslAttributeAction 新的点位操作
     * @return 检查结果
     */
    public boolean canPackage(TupleFrame tupleFrame, TslAttributeAction tslAttributeAction) {
        // A throw from the driver answers false, the same as a driver that refuses packaging.
        try {
            return driverBase.canPackage(tupleFrame, tslAttributeAction);
        } catch (Throwable e) {
            log.error("系统异常", e);
            return false;
        }
    }

    /**
     * 执行属性读写操作，两次访问之间至少间隔帧间隔时间
     *
     * @param tupleFrame 设备驱动指示的打包内容
     * @return 执行结果
     */
    public DriverResult accessAttribute(TupleFrame tupleFrame) {
        // Enforces a gap of at least frameSpace ms between the end of the last access and the
        // start of this one. Example: frameSpace 100 and last access ended 30 ms ago gives diff
        // 30, so the thread sleeps 70 ms. On the first call lastAccessAttr is 0, so diff is huge
        // and there is no wait; a diff of 0 or less also skips the wait.
        long current = System.currentTimeMillis();
        int frameSpace = gatewayDriverInstance.getFrameSpace();
        long diff = current - lastAccessAttr;
        if (diff > 0 && diff < frameSpace) {
            try {
                Thread.sleep(frameSpace - diff);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return DriverResult.FAILED;
            }
        }

        // Not wrapped in a try/catch, so a driver exception reaches the caller and lastAccessAttr
        // keeps its old value.
        DriverResult driverResult = driverBase.accessAttribute(tupleFrame);
        // Stamped after the driver returns, so the next gap is measured from the end of this
        // access.
        this.lastAccessAttr = System.currentTimeMillis();
        // Only writes are logged; reads return with no log line.
        if (tupleFrame.getOperation().equals(AttributeOperationEnum.WRITE)) {
            log.info("写属性{}下发结果{}", JsonMapper.toNonEmptyJson(tupleFrame), driverResult.getMessage());
        }

        return driverResult;
    }

    /**
     * 访问服务操作
     *
     * @param tslServiceAction 服务点位操作
     * @return 检查结果
     */
    public DriverResult accessService(TslServiceAction tslServiceAction) {
        // Every service result is logged at info level; a throw becomes
        // DriverResult.INNER_EXCEPTION instead of the FAILED used by the other guards.
        try {
            DriverResult driverResult = driverBase.accessService(tslServiceAction);
            log.info("访问服务{}下发结果{}", JsonMapper.toNonEmptyJson(tslServiceAction), driverResult.getMessage());
            return driverResult;
        } catch (Throwable e) {
            log.error("系统异常", e);
            return DriverResult.INNER_EXCEPTION;
        }
    }

}

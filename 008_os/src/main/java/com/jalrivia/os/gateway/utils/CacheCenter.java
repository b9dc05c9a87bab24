/*
 * Holds the gateway's in-memory state in one Spring bean: system config, gateway identity,
 * products, devices and their online status, device functions and data types, drivers, event and
 * alarm linkages, alarm rules, and alarms not yet cleared. init (and reload, which calls it) fills
 * every cache from the database services in a fixed order. The add, update and remove methods let
 * services keep single entries in step without a full reload. The getters return the live maps, so
 * callers read and change the same state. A midnight job reloads the linkages and current alarms,
 * whose selection depends on the date.
 */
package com.jalrivia.os.gateway.utils;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.jalrivia.device.common.util.CommandUtils;
import com.jalrivia.device.common.util.DateTimes;
import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.entity.DeviceModel;
import com.jalrivia.os.core.entity.EventLog;
import com.jalrivia.os.core.entity.Gateway;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.Linkage;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.entity.json.EventContent;
import com.jalrivia.os.core.enums.EventInformTypeEnum;
import com.jalrivia.os.core.enums.LinkageTypeEnum;
import com.jalrivia.os.core.enums.ScheduleExecuteEnum;
import com.jalrivia.os.core.service.CustomEventService;
import com.jalrivia.os.core.service.DeviceModelService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.EventLogService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.core.service.LinkageService;
import com.jalrivia.os.core.service.ProductService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.dmc.model.dto.DeviceAttributeDTO;
import com.jalrivia.os.dmc.model.vo.EventParamValueVO;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;
import com.jalrivia.os.driver.core.dto.TslItemDTO;
import com.jalrivia.os.driver.core.enums.EventTypeEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.function.IDataType;
import com.jalrivia.os.gateway.constants.Constants;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.dto.DeviceStatusVO;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;
import com.jalrivia.os.gateway.enums.CacheTypeEnum;
import com.jalrivia.os.gateway.re.resolve.LinkageResolve;
import com.jalrivia.os.gateway.service.DeviceFunctionService;
import com.jalrivia.os.gateway.service.GatewaySystemConfigService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Description 数据缓存中心
 */
@Component
public class CacheCenter {

    private static final Logger log = LoggerFactory.getLogger(CacheCenter.class);

    @Autowired
    private GatewayDriverService gatewayDriverService;

    @Autowired
    private GatewaySystemConfigService systemConfigService;

    @Autowired
    private DeviceFunctionService deviceFunctionService;

    @Autowired
    private DeviceService deviceService;

    @Autowired
    private CustomEventService customEventService;

    @Autowired
    private LinkageResolve linkageResolve;

    @Autowired
    private LinkageService linkageService;

    @Autowired
    private EventLogService eventLogService;

    @Autowired
    private ProductService productService;

    @Autowired
    private DeviceModelService deviceModelService;


    /**
     * 设备id：驱动实例id
     */
    private final Map<String, String> device2DriverInstanceId = new ConcurrentHashMap<>();

    /**
     * 设备或子设备：设备状态
     */
    private final Map<String, DeviceStatusVO> deviceStatusMap = new ConcurrentHashMap<>();

    /**
     * 设备id：设备
     */
    private final Map<String, Device> deviceMap = new ConcurrentHashMap<>();

    /**
     * 设备id+";"+功能标识：功能
     */
    private final Map<String, DeviceFunctionDto> funcMap = new ConcurrentHashMap<>();

    /**
     * 上次属性
     */
    private final Map<String, TslAttributeAction> lastAttrMap = new ConcurrentHashMap<>();

    /**
     * 设备id+";"+功能标识：功能数据类型
     */
    private final Map<String, IDataType> dataTypeMap = new ConcurrentHashMap<>();

    /**
     * 产品key：产品
     */
    private final Map<String, Product> productMap = new ConcurrentHashMap<>();

    /**
     * 产品key：事件标识：事件类型
     */
    private final Map<String, Map<String, EventTypeEnum>> deviceEventTypeMap = new ConcurrentHashMap<>();

    /**
     * 设备id：功能标识：告警信息（物模型属性与告警关联）
     */
    private final Map<String, Map<String, List<CustomEvent>>> attributeAlarmMap = new ConcurrentHashMap<>();

    /**
     * 设备id：功能标识：告警信息（标识事件与告警关联）
     */
    private final Map<String, Map<String, List<CustomEvent>>> eventAlarmMap = new ConcurrentHashMap<>();

    /**
     * 告警编码：告警信息(告警中的告警)
     */
    private final Map<String, EventLog> alarmIngMap = new ConcurrentHashMap<>();

    /**
     * 告警编号：关联的联动
     */
    private final Map<String, List<Linkage>> alarmLinkageMap = new ConcurrentHashMap<>();

    /**
     * 设备id：事件标识：联动（设备事件与联动关联）
     */
    private final Map<String, Map<String, List<Linkage>>> eventLinkageMap = new ConcurrentHashMap<>();

    /**
     * 当前正在执行的联动任务
     */
    private final Set<String> linkageIngSet = ConcurrentHashMap.newKeySet();

    /**
     * 设备属性上报数据缓存
     */
    private final Map<String, Map<String, String>> lastDeviceAttributes = new ConcurrentHashMap<>();


    /**
     * 设备属性数据
     */
    private final Map<String, Map<String, DeviceAttributeDTO>> deviceAttributes = new ConcurrentHashMap<>();

    /**
     * 设备事件数据
     */
    private final Map<String, Map<String, EventParamValueVO>> deviceEvents = new ConcurrentHashMap<>();

    /**
     * 插件信息
     */
    private Map<String, GatewayDriver> gatewayDriverMap;

    /**
     * 网关信息
     */
    private volatile Gateway gateway;

    /**
     * 默认的系统配置
     */
    public static final GatewaySystemConfig ORIGINAL_SYSTEM_CONFIG;

    /**
     * 是否使用linux
     */
    public static boolean isLinux;

    /**
     * 是否使用恒天网关
     */
    public static boolean isHtnice;

    static {
        // Default row saved by loadSystemConfig when the row with id 1 is missing; it is one
        // shared static instance.
        ORIGINAL_SYSTEM_CONFIG = new GatewaySystemConfig();
        ORIGINAL_SYSTEM_CONFIG.setId(1L);
        ORIGINAL_SYSTEM_CONFIG.setHost("127.0.0.1");
        ORIGINAL_SYSTEM_CONFIG.setPort(38080);
        ORIGINAL_SYSTEM_CONFIG.setProductKey("edgegateway");
        ORIGINAL_SYSTEM_CONFIG.setDevId("init_dev_id");
        ORIGINAL_SYSTEM_CONFIG.setSecret("init_secret");
        ORIGINAL_SYSTEM_CONFIG.setCacheType(CacheTypeEnum.TIME.getCode());
        ORIGINAL_SYSTEM_CONFIG.setCacheValue(10);

        // Any os.name without "windows" counts as Linux, so macOS also takes the else branch.
        Properties properties = System.getProperties();
        String property = properties.getProperty("os.name");
        if (StringUtils.containsIgnoreCase(property, "windows")) {
            isLinux = false;
            isHtnice = false;
        }else {
            isLinux = true;
            // Runs a shell command once, when the class is loaded, and only on non-Windows hosts;
            // isHtnice is true only if the output contains "htnice", ignoring case.
            String result = CommandUtils.execute("uname -a").getDetail();
            isHtnice = StringUtils.containsIgnoreCase(result, "htnice");
        }
    }

    /**
     * Order matters: loadSystemConfig runs before loadGatewayInfo, which reads the id 1 config row
     * and would throw a NullPointerException without it. Passing null and true to loadFunctions
     * clears the function caches before refilling them.
     */
    public synchronized void init() {
        log.info("开始加载缓存");
        loadSystemConfig();
        loadGatewayInfo();
        loadProduct();
        loadDevice();
        loadDriver();
        loadFunctions(null, true);
        loadLinkageInfo();
        loadAlarmEvent();
        loadAlarmIng();
    }

    /**
     * 重新加载中心
     */
    public synchronized void reload() {
        log.info("开始刷新缓存中心");
        init();
    }

    /**
     * The whole map is replaced rather than cleared. Collectors.toMap throws IllegalStateException
     * if two drivers share an id.
     */
    private void loadDriver() {
        List<GatewayDriver> driverList = gatewayDriverService.list();
        gatewayDriverMap = driverList.stream().collect(Collectors.toMap(GatewayDriver::getId, v->v));
    }

    /**
     * 加载系统配置
     */
    private void loadSystemConfig() {
        // Only inserts defaults; an existing row is never overwritten, so edited settings survive
        // a reload.
        GatewaySystemConfig systemConfig = systemConfigService.getById(1L);
        if (systemConfig == null) {
            systemConfigService.save(ORIGINAL_SYSTEM_CONFIG);
        }
    }

    /**
     * 加载网关信息
     */
    public void loadGatewayInfo() {
        Gateway gateway = new Gateway();
        // The tenant comes from the current security principal, so the value depends on the thread
        // that calls this.
        if (gateway.getTenantId() == null) {
            gateway.setTenantId(SecurityContextHolder.getPrincipal());
        }
        // 串口配置
        if (StringUtils.isBlank(gateway.getComName()) || gateway.getComIndex() == null) {
            // linux下默认使用ttyAMA0，windows下默认使用COM1
            if (isLinux) {
                gateway.setComName("ttyAMA");
                gateway.setComIndex(0);
            } else {
                gateway.setComName("COM");
                gateway.setComIndex(1);
            }
        }
        // Device id, product key and secret are copied from the stored config, so config changes
        // show up only after this method runs again.
        GatewaySystemConfig configs = systemConfigService.getById(1L);
        gateway.setDevId(configs.getDevId());
        gateway.setPk(configs.getProductKey());
        gateway.setSecret(configs.getSecret());
        log.info("网关基本信息 是否linux={} 是否恒天网关={} 串口前缀={} 串口起始号={}", isLinux, isHtnice, gateway.getComName(), gateway.getComIndex());
        log.info("网关url和三元组信息 url={} devId={} productKey={}", configs.getHost(), configs.getDevId(), configs.getProductKey());
        // The field is volatile and assigned last, so readers of getGateway see either the old
        // object or the fully built new one.
        this.gateway = gateway;
    }

    /**
     * 加载已配置的设备信息
     */
    private void loadDevice() {
        // Status is cleared along with devices, so every reload resets each device to status 0
        // until a later status update.
        deviceMap.clear();
        deviceStatusMap.clear();
        List<Device> devices = deviceService.list();
        // Duplicate devIds make Collectors.toMap throw, which stops the reload after both maps
        // have been cleared.
        Map<String, Device> collect = devices.stream().collect(Collectors.toMap(Device::getDevId, v -> v));
        deviceMap.putAll(collect);
        for (Device device : devices) {
            deviceStatusMap.put(device.getDevId(), new DeviceStatusVO(device.getDevId(), 0));
        }
    }

    /**
     * Unlike addDevCache, the caller supplies the initial status instead of 0.
     */
    public void loadNewDevice(Device device, DeviceStatusVO deviceStatus) {
        deviceMap.put(device.getDevId(), device);
        deviceStatusMap.put(device.getDevId(), deviceStatus);
    }

    /**
     * 加载产品信息
     */
    private void loadProduct() {
        productMap.clear();
        List<Product> list = productService.list(Wrappers.lambdaQuery(Product.class));
        // Keyed by product key. Duplicate keys make toMap throw, and productMap has already been
        // cleared at that point.
        Map<String, Product> collect = list.stream().collect(Collectors.toMap(Product::getProductKey, product -> product));
        productMap.putAll(collect);
    }

    /**
     * 加载功能信息
     */
    public synchronized void loadFunctions(String[] driverInstanceIds, boolean cleanData) {
        // The query runs before clearing, so if it throws the old caches stay as they were. With
        // cleanData false the results are merged in, and matching keys are overwritten.
        List<DeviceFunctionDto> functions = deviceFunctionService.qryFunctions(driverInstanceIds);
        if (cleanData) {
            funcMap.clear();
            device2DriverInstanceId.clear();
            dataTypeMap.clear();
            // lastAttrMap is cleared only here; no other method in this class writes to it.
            lastAttrMap.clear();
        }
        for (DeviceFunctionDto function : functions) {
            loadFunctionDto(function);
        }
    }
    
    /**
     * Null is ignored because getDeviceFunction can feed this method from updateFunCache.
     */
    private void loadFunctionDto(DeviceFunctionDto function) {
    	if (function == null) {
            return;
        }
        // Key format shared by funcMap and dataTypeMap, for example device "d1" with identifier
        // "temp" gives "d1;temp".
        String key = function.getDevId() + ";" + function.getIdentifier();
        funcMap.put(key, function);
        // Only attribute functions with content get a data type entry, so a lookup for an event or
        // service key returns null.
        if (function.getType() == ItemTypeEnum.ATTRIBUTE && function.getContent() != null) {
            dataTypeMap.put(key, function.getContent());
        }
        // Each function overwrites the device's driver instance, so the last function loaded for a
        // device decides its mapping.
        device2DriverInstanceId.put(function.getDevId(), function.getDriverInstanceId());
    }

    /**
     * 加载新的功能信息
     */
    public void updateFunCache(DeviceItemConfig deviceItemConfig) {
        // Reloads one configured item from the service and puts it into the caches without
        // clearing anything else.
        DeviceFunctionDto deviceFunction = deviceFunctionService.getDeviceFunction(deviceItemConfig.getId());
        loadFunctionDto(deviceFunction);
    }

    /**
     * 删除功能缓存
     *
     * @param devId
     * @param identifier
     */
    public void delFuncCache(String devId, String identifier) {
        // Builds the same "devId;identifier" key as loadFunctionDto. device2DriverInstanceId and
        // lastAttrMap are left unchanged.
        String key = devId + ";" + identifier;
        funcMap.remove(key);
        dataTypeMap.remove(key);
    }

    /**
     * 添加设备
     * @param device
     */
    public void addDevCache(Device device) {
        deviceMap.put(device.getDevId(), device);
        // New devices start at status 0, the same as after loadDevice.
        deviceStatusMap.put(device.getDevId(), new DeviceStatusVO(device.getDevId(), 0));
    }

    /**
     * 更新设备
     * @param device
     */
    public void updateDevCache(Device device) {
        // Replaces only the device; its cached status is kept.
        deviceMap.put(device.getDevId(), device);
    }

    /**
     * 删除设备缓存
     * @param device
     */
    public void delDevCache(Device device) {
        deviceMap.remove(device.getDevId());
        deviceStatusMap.remove(device.getDevId());
    }

    /**
     * 更新设备状态
     *
     * @param devId
     * @param status
     */
    public void updateDevStatus(String devId, int status) {

        // computeIfPresent changes the existing status object in place; an unknown devId is
        // ignored and no entry is created.
        deviceStatusMap.computeIfPresent(devId, (id, statusVO) -> {
            statusVO.setStatus(status);
            return statusVO;
        });
    }


    /**
     * @Description 根据插件实例id更新插件实例下挂载的的设备状态
     * @param driverInstanceId
     * @param status
     */
    public void updateDevStatusByDriverInstance(String driverInstanceId, int status) {
        // Matching goes through device2DriverInstanceId, which is filled by loadFunctions, so a
        // device with no loaded functions never matches a non-null id. A null driverInstanceId
        // matches every device that has no mapping, because Objects.equals(null, null) is true.
        deviceStatusMap.forEach((devId, statusVO) -> {
            if (Objects.equals(driverInstanceId, device2DriverInstanceId.get(devId))) {
                statusVO.setStatus(status);
            }
        });
    }
    /**
     * 获取系统配置
     *
     * @return
     */
    public GatewaySystemConfig getSystemConfig() {
        // Reads the database each time rather than a cache, then sets the version and network
        // fields on the returned object before handing it back.
        GatewaySystemConfig systemConfig = systemConfigService.getById(1L);
        systemConfig.setVersion(Constants.version);
        systemConfig.setNetworkVOS(IpUtil.getNetWorks());
        return systemConfig;
    }

    /**
     * 加载联动
     */
    private void loadLinkageInfo() {
        // The running-linkage set and the time schedules are cleared first, so the two loads below
        // rebuild them from the database.
        linkageIngSet.clear();
        linkageResolve.removeTimeLinkageScheduler();
        // 加载循环时间联动
        loadCycleTimeLinkage();

        // 加载固定时间联动
        loadFixedTimeLinkage();

    }

    /**
     * 加载新的联动信息
     *
     */
    public void loadNewLinkageInfo(Linkage linkage) {
        // Closed linkages are ignored. Fixed time linkages are scheduled only while today is
        // within their date range. Every other type goes through checkTodayLinkage and is added
        // with the single-linkage overload, which does not clear the existing maps.
        if (!linkage.getIsOpen()) {
            return;
        }
        if (LinkageTypeEnum.TIME == linkage.getLinkageType()) {
            if (ScheduleExecuteEnum.CYCLE == linkage.getScheduleExecute()) {
                linkageResolve.loadCycleTimeLinkage(linkage);
            } else {
                if (!checkFixedDay(linkage)) {
                    return;
                }
                linkageResolve.loadFixedTimeLinkage(linkage);
            }
        } else {
            if (checkTodayLinkage(linkage)) {
                loadTodayEventLinkage(linkage);
            }
        }

    }

    /**
     * 更新联动信息
     *
     * @param oldLinkage
     */
    public void updateLinkageInfo(Linkage oldLinkage, Linkage linkage) {
        // Removal uses the old linkage's type, schedule and open flag, so an old version that was
        // closed is not searched for before the new one is loaded.
        removeLinkage(oldLinkage);
        loadNewLinkageInfo(linkage);
    }

    /**
     * 删除加载的联动
     *
     * @param linkage
     */
    public void removeLinkage(Linkage linkage) {
        // Mirrors loadNewLinkageInfo branch by branch, so it only undoes what that method would
        // have loaded today.
        if (!linkage.getIsOpen()) {
            return;
        }
        if (LinkageTypeEnum.TIME == linkage.getLinkageType()) {
            if (ScheduleExecuteEnum.CYCLE == linkage.getScheduleExecute()) {
                linkageResolve.removeCycleTimeLinkage(linkage);
            } else {
                if (!checkFixedDay(linkage)) {
                    return;
                }
                linkageResolve.removeFixedTimeLinkage(linkage);
            }
        } else {
            if (checkTodayLinkage(linkage)) {
                removeTodayEventLinkage(linkage);
            }
        }

    }

    /**
     * 校验日期是否合法
     *
     * @param linkage
     * @return
     */
    private boolean checkFixedDay(Linkage linkage) {
        LocalDate today = LocalDate.now();
        // LocalDate.parse expects ISO text such as yyyy-MM-dd and throws DateTimeParseException
        // otherwise. Both ends are inclusive, so a range that starts and ends today passes.
        LocalDate startTime = LocalDate.parse(linkage.getStartTime());
        LocalDate endTime = LocalDate.parse(linkage.getEndTime());
        return !today.isBefore(startTime) && !today.isAfter(endTime);
    }

    private void loadCycleTimeLinkage() {
        // Selects every open, cyclic time linkage; the weekday check is left to linkageResolve.
        List<Linkage> linkageList = linkageService.list(Wrappers.lambdaQuery(Linkage.class)
                .eq(Linkage::getIsOpen, true)
                .eq(Linkage::getLinkageType, LinkageTypeEnum.TIME)
                .eq(Linkage::getScheduleExecute, ScheduleExecuteEnum.CYCLE));

        // 解析循环时间联动
        linkageResolve.resolveCycleTimeLinkage(linkageList);
    }

    /**
     * 加载固定时间的联动
     */
    private void loadFixedTimeLinkage() {
        // Fixed linkages of every type whose date range covers today, compared as formatted date
        // strings in the query; both time and event linkages are in this list.
        List<Linkage> linkageList = linkageService.list(Wrappers.lambdaQuery(Linkage.class)
                .eq(Linkage::getIsOpen, true)
                .eq(Linkage::getScheduleExecute, ScheduleExecuteEnum.FIXED)
                .le(Linkage::getStartTime, DateTimes.COMMON_DATE.format(LocalDate.now()))
                .ge(Linkage::getEndTime, DateTimes.COMMON_DATE.format(LocalDate.now())));

        // The like filter is a substring match on the weekday number, numbered as in the time
        // linkages' cron (Sunday=1 … Saturday=7). "1,3,5" matches on day 3, and
        // checkTodayLinkage checks the same way again.
        List<Linkage> cycleEventLinkageList = linkageService.list(Wrappers.lambdaQuery(Linkage.class)
                .eq(Linkage::getIsOpen, true)
                .eq(Linkage::getScheduleExecute, ScheduleExecuteEnum.CYCLE)
                .like(Linkage::getRepetitionTime, LocalDate.now().getDayOfWeek().getValue() % 7 + 1)
                .eq(Linkage::getLinkageType, LinkageTypeEnum.EVENT));

        // Only the time linkages go to the scheduler; the event ones from linkageList remain for
        // the event maps below.
        List<Linkage> timeLinkageList = linkageList.stream().filter(linkage -> LinkageTypeEnum.TIME == linkage.getLinkageType()).collect(Collectors.toList());

        // 解析固定时间的时间联动
        linkageResolve.resolveFixedTimeLinkage(timeLinkageList);

        // 解析当天的循环定时触发的事件联动
        linkageList.addAll(cycleEventLinkageList);
        // linkageList now holds fixed linkages of both types plus today's cyclic event linkages,
        // and the overload below keeps only the event ones.
        loadTodayEventLinkage(linkageList);
    }

    /**
     * 重新加载当天的事件联动
     *
     * @param linkageList
     */
    private void loadTodayEventLinkage(List<Linkage> linkageList) {
        // Keeps event linkages that checkTodayLinkage accepts for today.
        List<Linkage> eventLinkage = linkageList.stream().filter(linkage -> LinkageTypeEnum.EVENT == linkage.getLinkageType()).collect(Collectors.toList());
        List<Linkage> todayLinkageList = eventLinkage.stream().filter(this::checkTodayLinkage).collect(Collectors.toList());
        // Both maps are emptied here, so this full-list load replaces every event and alarm
        // linkage, including any added since the last reload.
        alarmLinkageMap.clear();
        eventLinkageMap.clear();
        todayLinkageList.forEach(this::loadTodayEventLinkage);
    }

    /**
     * 校验当天是否执行
     *
     * @param linkage
     * @return true 可执行
     */
    private boolean checkTodayLinkage(Linkage linkage) {
        LocalDate localDate = LocalDate.now();
        // DayOfWeek numbers Monday 1 to Sunday 7, so Monday gives 2 and Sunday gives 1.
        int week = localDate.getDayOfWeek().getValue() % 7 + 1;

        // A fixed linkage outside its dates falls through and returns false.
        if (ScheduleExecuteEnum.FIXED == linkage.getScheduleExecute() && checkFixedDay(linkage)) {
            // 固定时间仅日期在范围内的可执行
            return true;
        }
        if (ScheduleExecuteEnum.CYCLE == linkage.getScheduleExecute()) {
            // 循环定时查看是否包含当天执行的星期
            String repetitionTime = linkage.getRepetitionTime();
            if (StringUtils.isNotBlank(repetitionTime)) {
                // Substring match: with repetitionTime "2,4,6", a Wednesday (4) returns true and a
                // Tuesday (3) returns false. Weekdays are single digits, so no number is
                // mistaken for another.
                return repetitionTime.contains(Integer.toString(week));
            }
        }
        // Reached for a fixed linkage out of range, a cyclic one with a blank repetition, or any
        // other schedule value.
        return false;
    }

    /**
     * 解析当天的联动
     *
     * @param linkage
     */
    private void loadTodayEventLinkage(Linkage linkage) {
        // One linkage can have several triggers, and it is registered once under each of them.
        List<EventContent> eventContentList = linkage.getEventContent();

        eventContentList.forEach(eventContent -> {
            // Device event triggers are filed under device id, then item id. Every other inform
            // type is treated as an alarm trigger.
            if (EventInformTypeEnum.DEVICE_EVENT == eventContent.getEventInformType()) {
                //设备触发联动
                Map<String, List<Linkage>> itemId2Linkages = eventLinkageMap.computeIfAbsent(eventContent.getDevId(), k -> new ConcurrentHashMap<>());
                String itemId = eventContent.getItemId();
                // Lists are appended without a duplicate check, so loading the same linkage twice
                // adds it twice.
                List<Linkage> linkages = itemId2Linkages.computeIfAbsent(itemId, k -> new ArrayList<>());
                linkages.add(linkage);
            } else {
                // 告警触发联动
                String alarmNum = eventContent.getDevId() + "_" + eventContent.getEventId();
                List<Linkage> linkages = alarmLinkageMap.computeIfAbsent(alarmNum, k -> new ArrayList<>());
                linkages.add(linkage);
                alarmLinkageMap.put(alarmNum, linkages);
            }
        });
    }

    /**
     * Removal matches by linkage id across every device and item, not only the triggers this
     * linkage lists. It repeats once for each trigger, and lists left empty stay in the maps.
     */
    private void removeTodayEventLinkage(Linkage linkage) {
        List<EventContent> eventContentList = linkage.getEventContent();
        eventContentList.forEach(eventContent -> {
            String id = linkage.getLinkageId();
            if (EventInformTypeEnum.DEVICE_EVENT == eventContent.getEventInformType()) {
                Collection<Map<String, List<Linkage>>> values = eventLinkageMap.values();
                for (Map<String, List<Linkage>> map : values) {
                    Collection<List<Linkage>> values1 = map.values();
                    values1.forEach(v -> v.removeIf(linkage1 -> Objects.equals(id, linkage1.getLinkageId())));
                }

            } else {
                Collection<List<Linkage>> lists = alarmLinkageMap.values();
                lists.forEach(v -> v.removeIf(linkage1 -> id.equals(linkage1.getLinkageId())));
            }
        });
    }


    /**
     * 加载告警事件信息
     */
    private void loadAlarmEvent() {
        // Both alarm maps are rebuilt from the open custom events only.
        attributeAlarmMap.clear();
        eventAlarmMap.clear();
        List<CustomEvent> list = customEventService.list(Wrappers.lambdaQuery(CustomEvent.class).eq(CustomEvent::getIsOpen, true));

        list.forEach(this::loadMultiSelectCustomEvent);
    }

    /**
     * 为每个设备添加自定义事件
     *
     * @param customEvent
     */
    public void loadMultiSelectCustomEvent(CustomEvent customEvent) {
        // Closed events are skipped, so loadUpdateCustomEvent on an event that is now closed just
        // removes it.
        if (!customEvent.getIsOpen()) {
            return;
        }

        Map<String, Map<String, List<CustomEvent>>> deviceAlarmMap;
        // Attribute items go to attributeAlarmMap; every other item type, including null, goes to
        // eventAlarmMap.
        if (ItemTypeEnum.ATTRIBUTE.equals(customEvent.getItemType())) {
            deviceAlarmMap = attributeAlarmMap;
        } else {
            deviceAlarmMap = eventAlarmMap;
        }

        // The comma-separated device list registers the same event under each device, for example
        // "d1,d2" gives two entries. Parts are not trimmed, so " d2" would be its own key.
        String[] devIds = customEvent.getDevIds().split(",");
        for (String devId : devIds) {
            Map<String, List<CustomEvent>> itemAlarms = deviceAlarmMap.computeIfAbsent(devId, k -> new ConcurrentHashMap<>());
            String itemId = customEvent.getItemId();

            List<CustomEvent> itemEvents = itemAlarms.computeIfAbsent(itemId, k -> new ArrayList<>());
            itemEvents.add(customEvent);
        }
    }


    /**
     * 重新加载更新的多选告警信息
     *
     * @param customEvent
     * @param itemType    更新告警的物模型的类型
     */
    public void loadUpdateCustomEvent(CustomEvent customEvent, @NotNull ItemTypeEnum itemType) {
        // itemType is the type the event was stored under before the update, so removal searches
        // that map, and the reload files the event by its current type.
        removeCustomEvent(customEvent.getId(), itemType);
        loadMultiSelectCustomEvent(customEvent);
    }

    public void removeCustomEvent(String id, ItemTypeEnum itemType) {
        Map<String, Map<String, List<CustomEvent>>> map;
        if (ItemTypeEnum.ATTRIBUTE == itemType) {
            map = attributeAlarmMap;
        } else {
            map = eventAlarmMap;
        }
        // Removes by event id across every device and item in the chosen map; empty lists are left
        // in place.
        Collection<Map<String, List<CustomEvent>>> values = map.values();
        for (Map<String, List<CustomEvent>> value : values) {
            Collection<List<CustomEvent>> lists = value.values();

            lists.forEach(v -> v.removeIf(alarmEvent1 -> id.equals(alarmEvent1.getId())));
        }
    }


    /**
     * 加载目前正在告警的告警信息
     */
    private void loadAlarmIng() {
        alarmIngMap.clear();
        LambdaQueryWrapper<EventLog> wrapper = Wrappers.lambdaQuery();
        // Only alarms that are not cleared are cached, keyed by event number. For duplicate
        // numbers the merge function keeps the first row returned.
        wrapper.eq(EventLog::getClear, false);
        List<EventLog> list = eventLogService.list(wrapper);
        Map<String, EventLog> collect = list.stream().collect(Collectors.toMap(EventLog::getEventNum, alarmCurrent -> alarmCurrent, (v1, v2) -> v1));
        alarmIngMap.putAll(collect);
    }

    /**
     * 每天加载任务
     */
    @Scheduled(cron = "0 0 0 * * ?")
    public void loadWork() {
        // 固定定时联动, and the cycle ones: their actions already past at load time were skipped
        loadLinkageInfo();

        // 当前告警信息
        loadAlarmIng();
    }

    /**
     * 加载产品事件对应的数据类型
     *
     * @param product
     */
    private void loadEventItemDataType(Product product) {
        // The inner map for a product is a plain HashMap, reused and cleared on each load. If the
        // model or its TSL is missing, the product keeps an empty map, not no entry.
        Optional<DeviceModel> optional = deviceModelService.getByName(product.getProductKey(), product.getModelName());
        Map<String, EventTypeEnum> itemDataTypeMap = deviceEventTypeMap
                .computeIfAbsent(product.getProductKey(),k->new HashMap<>());
        itemDataTypeMap.clear();

        if (optional.isPresent()) {
            TslDetailDTO tsl = optional.get().getTsl();
            if (tsl != null) {
                List<TslItemDTO> events = tsl.getEvents();
                if (CollectionUtils.isNotEmpty(events)) {
                    // Maps each TSL event identifier to its event type; a duplicate identifier
                    // keeps the last one.
                    events.forEach(tslItemDTO -> itemDataTypeMap.put(tslItemDTO.getIdentifier(), tslItemDTO.getType()));
                }
            }
        }
    }

    /**
     * 添加新的产品
     *
     * @param product
     */
    public void loadNewProduct(Product product) {
        // Registers the product, then rebuilds its event type map from its device model.
        productMap.put(product.getProductKey(), product);

        // 加载产品事件对应的数据类型
        loadEventItemDataType(product);
    }

    /**
     * 移除产品
     *
     * @param product
     */
    public void removeProduct(Product product) {
        productMap.remove(product.getProductKey());
        // Both caches keyed by the product key are removed together.
        deviceEventTypeMap.remove(product.getProductKey());
    }

    /**
     * 更新产品
     *
     * @param product
     */
    public void updateProduct(Product product) {
        // Removing first and then loading again also rebuilds the product's event type map from
        // the current model.
        productMap.remove(product.getProductKey());
        loadNewProduct(product);
    }


    /**
     * Getters from here on return the live shared maps, not copies, so changes made by callers go
     * straight into the cache.
     */
    public Map<String, String> getDevice2DriverInstanceId() {
        return device2DriverInstanceId;
    }

    public Map<String, DeviceStatusVO> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    public Map<String, Device> getDeviceMap() {
        return deviceMap;
    }

    public Map<String, DeviceFunctionDto> getFuncMap() {
        return funcMap;
    }

    public Map<String, TslAttributeAction> getLastAttrMap() {
        return lastAttrMap;
    }

    public Map<String, IDataType> getDataTypeMap() {
        return dataTypeMap;
    }

    public Map<String, Product> getProductMap() {
        return productMap;
    }

    public Map<String, Map<String, List<CustomEvent>>> getAttributeAlarmMap() {
        return attributeAlarmMap;
    }

    public Map<String, Map<String, List<CustomEvent>>> getEventAlarmMap() {
        return eventAlarmMap;
    }

    public Map<String, EventLog> getAlarmIngMap() {
        return alarmIngMap;
    }

    public Map<String, List<Linkage>> getAlarmLinkageMap() {
        return alarmLinkageMap;
    }

    public Map<String, Map<String, List<Linkage>>> getEventLinkageMap() {
        return eventLinkageMap;
    }

    public Set<String> getLinkageIngSet() {
        return linkageIngSet;
    }

    public Map<String, Map<String, String>> getLastDeviceAttributes() {
        return lastDeviceAttributes;
    }

    public Map<String, Map<String, DeviceAttributeDTO>> getDeviceAttributes() {
        return deviceAttributes;
    }

    public Map<String, Map<String, EventParamValueVO>> getDeviceEvents() {
        return deviceEvents;
    }

    public Map<String, GatewayDriver> getGatewayDriverMap() {
        // Null until init has called loadDriver; after that a reload replaces the whole map.
        return gatewayDriverMap;
    }

    public Gateway getGateway() {
        // Null until init has run loadGatewayInfo.
        return gateway;
    }
}

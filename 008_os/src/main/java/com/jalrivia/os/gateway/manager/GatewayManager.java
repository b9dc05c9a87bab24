package com.jalrivia.os.gateway.manager;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.dto.DriverLoadDTO;
import com.jalrivia.os.gateway.dto.GatewayDeployDTO;
import com.jalrivia.os.gateway.dto.InvokeServiceDto;
import com.jalrivia.os.gateway.dto.UpdateDriverListItemDto;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;
import com.jalrivia.os.gateway.enums.GatewayControlType;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * 网关的驱动实例管理
 *
 */
public interface GatewayManager {

    /**
     * describe: 查询设备功能配置信息
     *
     * @param targetDevId 目标设备id
     * @param productKey  产品key
     * @param itemName    功能名称
     * @param identifiers 物模型标识
     * @param itemType    功能类型
     * @param current     分页信息
     */
    List<DeviceItemConfig> qryDeviceItemConfig(String targetDevId, String productKey, String itemName, String[] identifiers, ItemTypeEnum itemType, Page<DeviceFunctionDto> current);

    /**
     * 1. 删除该设备所属的连表配置（item配置） -> 级联删除连表配置
     * 2. 外部进行connector缓存清空
     * @param queryWrapper 删除条件
     */
    boolean removeDeviceItemConfig(Wrapper<DeviceItemConfig> queryWrapper);

    /**
     * 1. 采集网关接口列表，查询出可更新的程序列表
     * 2. 对比驱动版本于数据库内的差异
     * 3. 返回可更新的程序列表
     *
     */
    List<UpdateDriverListItemDto> getUpdateDriverList();

    /**
     * 1. 若有压缩包，解压后，读取info
     */
    List<LinkedHashMap> getFirmwareList();


    /**
     * 1. 待部署的程序，若不存在，则新建对应程序
     * 2. 基础程序，复制包进程序路径，并附带安装脚本等
     * 3. 驱动程序，复制包进驱动路径
     * 4. 网页地址，复制进网页程序路径
     */
    Boolean deploy(GatewayDeployDTO gatewayDeployDTO);

    /**
     * 1. 存在驱动变更
     *
     */
    Boolean localUpdateFirmware(MultipartFile file);

    /**
     * Count of DeviceItemConfig rows matched by the MyBatis-Plus wrapper, with no paging applied.
     */
    int countDeviceItemConfig(Wrapper<DeviceItemConfig> deviceItemConfigQueryWrapper);

    /**
     * describe: 查询方法配置信息
     * 若驱动列表为空，全量查询  (不要用in空字符)
     */
    IPage<GatewayDriverInstance> qryDriverInstance(String keyword, Page<GatewayDriverInstance> page);

    /**
     * 属性设置（网关向驱动下达指令）
     *
     * @param identifier 属性标识符
     * @param value  目标值
     * @return 是否成功
     */
    boolean accessAttribute(String identifier, Object value);

    /**
     * describe:  驱动执行下位机方法
     *
     * @param invokeServiceDto 调用方法dto
     */
    boolean accessService(InvokeServiceDto invokeServiceDto);

    /**
     * 驱动 - 上传配置
     *
     * @param instanceId 实例Id
     * @param file       配置文件
     */
    String uploadConfig(String instanceId, MultipartFile file);


    /**
     * 重载当前配置,若未上传配置文件，则重载文件
     */
    String reloadConfig(String instanceId, String fileId, MultipartFile file);

    /**
     * 下载当前配置
     *
     * @param instanceId 区分下载的实例归属
     * @param response   httpServletResponse
     */
    void downloadConfig(String instanceId, HttpServletResponse response);

    /**
     * describe: 导出当前驱动配置并下载文件
     *
     * @param driverInstIds 驱动实例id集合
     * @param fileName      导出文件名
     * @param response      httpServletResponse
     */
    void export(List<Long> driverInstIds, String fileName, HttpServletResponse response);

    /**
     * All driver instances linked to the given device id. The result is a list, so a device may
     * have none or several.
     */
    List<GatewayDriverInstance> qryDriverInstanceByDeviceId(String deviceId);

    /**
     * Starts the driver instance with this String id. false means it did not start.
     */
    boolean startDriver(String id);

    /**
     * Stops the driver instance with this id. false means the stop did not succeed.
     */
    boolean stopDriver(String id);

    /**
     * Restarts the driver instance with this id and reports whether the restart succeeded.
     */
    boolean restartDriver(String id);

    /**
     * Unlike qryDriverInstance, this list has no paging, so a broad wrapper returns every matching
     * row.
     */
    List<GatewayDriverInstance> listGatewayDriverInstance(Wrapper<GatewayDriverInstance> queryWrapper);

    /**
     * Fetches one driver instance by its String id. export takes driver instance ids as Long
     * instead.
     */
    GatewayDriverInstance getGatewayDriverInstanceById(String id);

    /**
     * Number of driver instances matched by the wrapper, returned as an int.
     */
    int countGatewayDriverInstance(Wrapper<GatewayDriverInstance> queryWrapper);

    /**
     * Updates the instance row identified by the id inside record and returns whether the update
     * was applied.
     */
    boolean updateGatewayDriverInstanceById(GatewayDriverInstance record);

    /**
     * 减少驱动实例
     *
     * @param queryWrapper 删除条件
     * @return 是否成功
     */
    boolean removeGatewayDriverInstance(Wrapper<GatewayDriverInstance> queryWrapper);

    /**
     * 删除单个驱动实例
     *
     * @return 是否成功
     */
    boolean removeGatewayDriverInstanceById(String id);

    /**
     * describe: 网关系统控制，如重启，休眠
     * @param controlType 控制类型
     * @return 是否成功
     */
    boolean gatewayControl(GatewayControlType controlType);

    /**
     * describe : 执行系统命令
     * @param cmd 命令
     */
    String cmdControl(String cmd);

    /**
     * describe : 获取网关配置
     */
    GatewaySystemConfig getConfig();


    /**
     * 系统升级，获取网关升级包的固件信息
     *
     * @param firmwarePackage 网关升级包文件
     */
    String getGatewayFirmwareInfo(MultipartFile firmwarePackage);

    /**
     * describe : 恢复出厂配置
     */
    boolean recoveryFactorySettings();


    /**
     * 获取 emq 链接状态
     */
    boolean getMqttStat();

    /**
     * describe : 获取驱动负载情况
     */
    List<DriverLoadDTO> getDriverLoad();
}

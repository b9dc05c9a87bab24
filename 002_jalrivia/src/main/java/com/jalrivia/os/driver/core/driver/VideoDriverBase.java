package com.jalrivia.os.driver.core.driver;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.enums.video.PTZCommandEnum;
import com.jalrivia.os.driver.core.enums.video.StreamProtocolEnum;
import com.jalrivia.os.driver.core.enums.video.StreamTypeEnum;
import com.jalrivia.os.driver.core.model.video.DvrDTO;
import com.jalrivia.os.driver.core.model.video.Preset;
import com.jalrivia.os.driver.core.model.video.RecordVideo;
import com.jalrivia.os.driver.core.model.video.SnapshotData;
import com.jalrivia.os.driver.core.model.video.VideoUrl;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频的驱动基类
 */
public abstract class VideoDriverBase extends DriverBase {
    /**
     * 构造驱动的基础参数
     * @param driverId    驱动的标识
     * @param brand       品牌
     * @param model       型号
     * @param version     版本
     * @param description 描述
     * @param developer   开发者
     * @param showName    页面显示的驱动名称
     * @param needConfig  是否需要配置
     */
    public VideoDriverBase(String driverId, String brand, String model, String version, String description, String developer, String showName, boolean needConfig) {
        // All eight values go to DriverBase unchanged, and getDesc later reads them back as
        // inherited fields.
        super(driverId, brand, model, version, description, developer, showName, needConfig);
    }


    /**
     * UCI生成描述的json字符串
     *
     * @return json字符串
     */
    final public String getDesc() {
        // Final so every video driver publishes the same key set. HashMap keeps no key order, so
        // field order in the JSON is not fixed.
        Map<String, Object> object = new HashMap<>();
        object.put("driverId", driverId);
        object.put("brand", brand);
        object.put("model", model);
        object.put("version", version);
        object.put("description", description);
        object.put("developer", developer);
        // Fixed false here, whatever the subclass, so a video driver never reports itself as
        // serial.
        object.put("isSerial", false);
        // The key is spelled bNeedConfig, not the field name needConfig.
        object.put("bNeedConfig", needConfig);
        object.put("showName", showName);
        return JsonMapper.toAlwaysJson(object);
    }

    /**
     * 初始化接口,由UCI在加载驱动库后首次调用,后续不在调用,如需在UCI运行期间再次调用需重新加载驱动
     *
     * @param dvrConfigs      驱动配置列表
     * @param resourcePath    实现项目的附属资源的存放路径,UCI加载驱动不关注该参数,由实现项目的驱动和其配置直接决定
     * @return 成功: SUCCESS，失败：INVALID
     */
    abstract public DriverResult initial(List<DvrDTO> dvrConfigs, String resourcePath);

    /**
     * 卸载接口,由UCI在卸载驱动时调用,后续不在调用
     *
     * @return 卸载结果
     */
    abstract public DriverResult unInitial();


    /**
     * 获取预览多码流URL列表
     *
     * @param dvrId      录像机id
     * @param devId      设备在录像机上的id
     * @param streamType 码流类型
     * @param protocol   协议类型
     * @param urls       url
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult getPreviewUrl(String dvrId, String devId, StreamTypeEnum streamType,
                                      StreamProtocolEnum protocol, VideoUrl urls) {
        // Each query or control method below is optional. Without an override it returns
        // NO_IMPLEMENT and leaves urls untouched, so check the result before reading urls.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 按时间查询录像列表
     *
     * @param dvrId     录像机id
     * @param devId     设备在录像机上的id
     * @param startTime 查询开始时间
     * @param endTime   查询结束时间
     * @param recordVideos  录像文件列表
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult getRecordListByTime(String dvrId, String devId, LocalDateTime startTime,
                                            LocalDateTime endTime, List<RecordVideo> recordVideos) {
        // recordVideos is an output list and this default adds nothing, so an empty list together
        // with NO_IMPLEMENT means unsupported, not no recordings.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 获取按时间回看URL
     *
     * @param dvrId      录像机id
     * @param devId      设备在录像机上的id
     * @param startTime  回看开始时间
     * @param endTime    回看结束时间
     * @param streamType 码流类型
     * @param protocol   协议类型
     * @param urls       url
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult getRecordUrlByTime(String dvrId, String devId, LocalDateTime startTime,
                                           LocalDateTime endTime, StreamTypeEnum streamType, StreamProtocolEnum protocol, VideoUrl urls) {
        // urls stays unfilled, and the order of startTime and endTime is not checked here.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 按时间下载多个录像文件列表
     *
     * @param dvrId      录像机id
     * @param devId      设备在录像机上的id
     * @param startTime  回看开始时间
     * @param endTime    回看结束时间
     * @param saveDir    保存路径
     * @param recordInfo 下载录像文件列表信息
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult downloadRecordByTime(String dvrId, String devId, LocalDateTime startTime,
                                             LocalDateTime endTime, String saveDir, RecordVideo recordInfo) {
        // This default writes nothing to saveDir and leaves recordInfo unchanged.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 控制云台
     *
     * @param dvrId    录像机id
     * @param devId    设备在录像机上的id
     * @param cmd      动作
     * @param ptz      云台控制命令
     * @param speed    云台速度
     * @param presets  预置位列表
     * @param circleId 巡航路径id
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult controlPTZ(String dvrId, String devId,
                                   Integer cmd, PTZCommandEnum ptz, Integer speed, List<Preset> presets, Integer circleId) {
        // Every argument, including presets and circleId, is ignored until a subclass overrides
        // this.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 抓拍图片
     *
     * @param dvrId        录像机id
     * @param devId        设备在录像机上的id
     * @param snapshotData 抓拍图片信息
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult snapshot(String dvrId, String devId,SnapshotData snapshotData) {
        // This default leaves snapshotData unchanged.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 添加预置位
     *
     * @param dvrId     录像机id
     * @param devId     设备在录像机上的id
     * @param presets   预置位列表
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult addPreset(String dvrId, String devId,List<Preset> presets) {
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 查询预置列表
     *
     * @param dvrId   录像机id
     * @param devId   设备在录像机上的id
     * @param presets 预置列表
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult qryPreset(String dvrId, String devId,List<Preset> presets) {
        // For a query, presets acts as output, unlike in addPreset and deletePreset; this default
        // adds nothing to it.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 删除预置列表
     *
     * @param dvrId   录像机id
     * @param devId   设备在录像机上的id
     * @param presets 预置列表
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult deletePreset(String dvrId, String devId, List<Preset> presets) {
        return DriverResult.NO_IMPLEMENT;
    }


    /**
     * 查询电视墙场景列表
     *
     * @param sceneList    场景列表
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult getSceneList(List<String> sceneList) {
        // sceneList comes back exactly as passed; no scenes are added without an override.
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 切换电视墙场景
     *
     * @param sceneToken    场景token
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult changeScene(String sceneToken) {
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 设置分割窗口
     *
     * @param winSplitParam   设置分屏参数
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult setScene(String winSplitParam) {
        return DriverResult.NO_IMPLEMENT;
    }

    /**
     * 设置窗口源
     *
     * @param windowSerial    窗口序号
     * @param subWindowSerial 子窗口序号
     * @param windowSource    窗口源
     * @return 成功： SUCCESS, 失败： 其他
     */
    public DriverResult setWindowSource(Long windowSerial, Integer subWindowSerial, String windowSource) {
        // This default does no range check on windowSerial or subWindowSerial.
        return DriverResult.NO_IMPLEMENT;
    }
}

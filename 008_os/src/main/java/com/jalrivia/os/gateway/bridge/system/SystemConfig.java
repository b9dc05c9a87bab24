/*
 * Holds the bridge's runtime settings in one mutable object: paths to data, module, log and
 * database locations, network ports, device naming, tty modes and connection details, each given a
 * default by its field initializer. Each field has a plain getter and setter with no checks, so
 * whatever a caller stores, null included, is what later readers see. Object-valued settings are
 * handed out by reference, so edits made through them reach every holder of the same instance.
 * Only connectionInfos is a concurrent collection; no other field is synchronized or volatile.
 */
package com.jalrivia.os.gateway.bridge.system;

import cn.hutool.core.util.IdUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统配置 配置信息 包括内部配置
 */
public class SystemConfig {

    /**
     * Defaults to 80; setPort stores any int, with no range check and no clash check against the
     * other ports below.
     */
    private int port = 80;

    /**
     * 采集方案路径
     */
    private String schemeDir = "data/scheme/scheme.xml";

    /**
     * Shares the data prefix with schemeDir, systemInfoDir, destModuleConfigDir and
     * localDataDBFile, but each of those holds its own full literal, so changing this value does
     * not move them.
     */
    private String serverDataDir = "data";

    /**
     * Despite the Dir suffix this holds a file path ending in .xml, as schemeDir and
     * destModuleConfigDir do.
     */
    private String systemInfoDir = "data/systemInfo.xml";

    /**
     * 目的模块配置路径
     */
    private String destModuleConfigDir = "data/destModuleConfig.xml";

    /**
     * A bare relative name with no parent folder, unlike the ../CommBridge_Launcher paths that
     * follow.
     */
    private String backupDir = "backup";

//      以下路径需要启动器路径+生成文件名 例如: launcherPath+destModuleSourceDir+xxx.jar

    /**
     * 目的模块源路径
     */
    private String destModuleSourceDir = "../CommBridge_Launcher/DestModule";

    /**
     * 目的模块目标路径
     */
    private String destModuleDestDir = "../CommBridge_Launcher/DestModule/runtime";

    /**
     * 方案导出路径
     */
    private String schemeOutputDir = "../CommBridge_Launcher/Configs/Source";

    /**
     * 配置导出路径
     */
    private String destModuleConfig = "../CommBridge_Launcher/Configs/Dest";

    /**
     * 数据处理模块源路径
     */
    private String handlerSourceDir = "../CommBridge_Launcher/SourceModule";

    /**
     * 数据处理模块目标路径
     */
    private String handlerDestDir = "../CommBridge_Launcher/SourceModule/runtime";

    /**
     * Unlike the folder paths above, this one already names a file, SchemeMapper.xml, in the same
     * Configs folder that schemeOutputDir and destModuleConfig point to.
     */
    private String mapperDir = "../CommBridge_Launcher/Configs/SchemeMapper.xml";

    /**
     * The two database files sit in different trees: this one under the launcher folder, and
     * localDataDBFile under data next to the other settings files.
     */
    private String localLogDBFile = "../CommBridge_Launcher/LocalLog.db";
    private String localDataDBFile = "data/LocalData.db";

    private String launcherLogDir = "../CommBridge_Launcher/CommBridgeLogs";

    /**
     * The only absolute path here; every other path default is relative.
     */
    private String bootDir = "/boot";

    /**
     * E2p授权信息写入的次数
     */
    private int authorTimes = -1;

    /**
     * 设备名称
     */
    private String deviceName = "JalriVia_Bridge";

    /**
     * Both tty mode fields, like ttyModeCommand, start empty rather than null, and their setters
     * store any string as given.
     */
    private String ttyO3Mode = "";
    private String ttyO4Mode = "";

    private String ttyModeCommand = "";

    /**
     * 网口切换模式
     */
    private String netPortSwitchMode = "false";

    /**
     * 127.0.0.1 "host" is only for the test in Windows eg: "localhost" "127.0.0.1"
     */
    private String launcherHost = "localhost";

    /**
     * Free-form string with default DeviceOn; no enum or check limits what setServiceType stores.
     */
    private String serviceType = "DeviceOn";

    /**
     * Created with the instance, so getConnectionInfo returns a non-null object unless
     * setConnectionInfo has stored null.
     */
    private ConnectionInfo connectionInfo = new ConnectionInfo();

    /**
     * Raw Map, so keys and values are unchecked; the ConcurrentHashMap default allows concurrent
     * updates and rejects null keys and values, but setConnectionInfos can swap in any map.
     */
    private Map connectionInfos = new ConcurrentHashMap<>();

    /**
     * Created eagerly like connectionInfo; its hotspotItems list stays null until something sets
     * it.
     */
    private WifiConnectionInfo wifiConnectionInfo = new WifiConnectionInfo();

    /**
     * Hutool's IdUtil.randomUUID gives each new instance a fresh random 36-character hyphenated
     * UUID, so an id kept across restarts has to be put back through setUuid.
     */
    private String uuid = IdUtil.randomUUID();

    /**
     * static tcp server port
     */
    private int tcpServerPort = 12000;

    /**
     * static port for launcher and Bridge connected
     */
    private int     tcpClientPort           = 9090;

    /**
     * Nothing checks that the ports differ: the defaults are 80, 12000, 9090, 8091 and 7883.
     */
    private int remoteServerPort = 8091;

    /**
     * 本地MQTT服务器端口
     */
    private int localMQTTBrokerPort = 7883;

    /**
     * No unit is stated here; the int setter accepts zero and negative values as well.
     */
    private int fileCleanerDelay = 1000;

    private int schemeStatusRefreshTime = 5000;

    /**
     * Default 200000; as an int it cannot exceed Integer.MAX_VALUE, 2147483647, and the setter
     * does not reject zero or negatives.
     */
    private int localDataMaxRow = 200000;

    /**
     * Language tag in zh-CN form, stored as a plain string and not checked against any list of
     * locales.
     */
    private String pageI18n = "zh-CN";

    public String getSchemeDir() {
        return schemeDir;
    }

    public void setSchemeDir(String schemeDir) {
        this.schemeDir = schemeDir;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHandlerSourceDir() {
        return handlerSourceDir;
    }

    public void setHandlerSourceDir(String handlerSourceDir) {
        this.handlerSourceDir = handlerSourceDir;
    }

    public String getLauncherHost() {
        return launcherHost;
    }

    public void setLauncherHost(String launcherHost) {
        this.launcherHost = launcherHost;
    }

    public int getTcpServerPort() {
        return tcpServerPort;
    }

    public void setTcpServerPort(int tcpServerPort) {
        this.tcpServerPort = tcpServerPort;
    }

    public int getTcpClientPort() {
        return tcpClientPort;
    }

    public void setTcpClientPort(int tcpClientPort) {
        this.tcpClientPort = tcpClientPort;
    }

    public String getSchemeOutputDir() {
        return schemeOutputDir;
    }

    public void setSchemeOutputDir(String schemeOutputDir) {
        this.schemeOutputDir = schemeOutputDir;
    }

    public String getHandlerDestDir() {
        return handlerDestDir;
    }

    public void setHandlerDestDir(String handlerDestDir) {
        this.handlerDestDir = handlerDestDir;
    }

    public String getMapperDir() {
        return mapperDir;
    }

    public void setMapperDir(String mapperDir) {
        this.mapperDir = mapperDir;
    }

    public String getDestModuleConfig() {
        return destModuleConfig;
    }

    public void setDestModuleConfig(String destModuleConfig) {
        this.destModuleConfig = destModuleConfig;
    }

    public String getDestModuleConfigDir() {
        return destModuleConfigDir;
    }

    public void setDestModuleConfigDir(String destModuleConfigDir) {
        this.destModuleConfigDir = destModuleConfigDir;
    }

    public String getLocalLogDBFile() {
        return localLogDBFile;
    }

    public void setLocalLogDBFile(String localLogDBFile) {
        this.localLogDBFile = localLogDBFile;
    }

    public int getFileCleanerDelay() {
        return fileCleanerDelay;
    }

    public void setFileCleanerDelay(int fileCleanerDelay) {
        this.fileCleanerDelay = fileCleanerDelay;
    }

    public String getDestModuleSourceDir() {
        return destModuleSourceDir;
    }

    public void setDestModuleSourceDir(String destModuleSourceDir) {
        this.destModuleSourceDir = destModuleSourceDir;
    }

    public String getDestModuleDestDir() {
        return destModuleDestDir;
    }

    public void setDestModuleDestDir(String destModuleDestDir) {
        this.destModuleDestDir = destModuleDestDir;
    }

    public String getSystemInfoDir() {
        return systemInfoDir;
    }

    public void setSystemInfoDir(String systemInfoDir) {
        this.systemInfoDir = systemInfoDir;
    }

    public int getSchemeStatusRefreshTime() {
        return schemeStatusRefreshTime;
    }

    public void setSchemeStatusRefreshTime(int schemeStatusRefreshTime) {
        this.schemeStatusRefreshTime = schemeStatusRefreshTime;
    }

    public String getBackupDir() {
        return backupDir;
    }

    public void setBackupDir(String backupDir) {
        this.backupDir = backupDir;
    }

    public String getServerDataDir() {
        return serverDataDir;
    }

    public void setServerDataDir(String serverDataDir) {
        this.serverDataDir = serverDataDir;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Returns the live object, not a copy, so changes made through it are seen by every holder of
     * this SystemConfig.
     */
    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public void setConnectionInfo(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public String getBootDir() {
        return bootDir;
    }

    public void setBootDir(String bootDir) {
        this.bootDir = bootDir;
    }

    public String getTtyO3Mode() {
        return ttyO3Mode;
    }

    public void setTtyO3Mode(String ttyO3Mode) {
        this.ttyO3Mode = ttyO3Mode;
    }

    public String getTtyO4Mode() {
        return ttyO4Mode;
    }

    public void setTtyO4Mode(String ttyO4Mode) {
        this.ttyO4Mode = ttyO4Mode;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Replaces the random id generated at construction; any string, including null, is stored.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getRemoteServerPort() {
        return remoteServerPort;
    }

    public void setRemoteServerPort(int remoteServerPort) {
        this.remoteServerPort = remoteServerPort;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getAuthorTimes() {
        return authorTimes;
    }

    public void setAuthorTimes(int authorTimes) {
        this.authorTimes = authorTimes;
    }

    /**
     * Hands out the map itself, so callers add and remove entries directly, and the raw type gives
     * them no element types.
     */
    public Map getConnectionInfos() {
        return connectionInfos;
    }

    /**
     * Replacing the map drops every entry of the old one from this config; passing null makes
     * getConnectionInfos return null.
     */
    public void setConnectionInfos(Map connectionInfos) {
        this.connectionInfos = connectionInfos;
    }

    public String getLauncherLogDir() {
        return launcherLogDir;
    }

    public void setLauncherLogDir(String launcherLogDir) {
        this.launcherLogDir = launcherLogDir;
    }

    /**
     * Live object, like getConnectionInfo; edits to its fields change this config at once.
     */
    public WifiConnectionInfo getWifiConnectionInfo() {
        return wifiConnectionInfo;
    }

    public void setWifiConnectionInfo(WifiConnectionInfo wifiConnectionInfo) {
        this.wifiConnectionInfo = wifiConnectionInfo;
    }

    public String getNetPortSwitchMode() {
        return netPortSwitchMode;
    }

    /**
     * Stored as a string with default "false", so values such as True or no are kept exactly as
     * given rather than parsed.
     */
    public void setNetPortSwitchMode(String netPortSwitchMode) {
        this.netPortSwitchMode = netPortSwitchMode;
    }

    public String getPageI18n() {
        return pageI18n;
    }

    public void setPageI18n(String pageI18n) {
        this.pageI18n = pageI18n;
    }

    public String getLocalDataDBFile() {
        return localDataDBFile;
    }

    public void setLocalDataDBFile(String localDataDBFile) {
        this.localDataDBFile = localDataDBFile;
    }

    public int getLocalMQTTBrokerPort() {
        return localMQTTBrokerPort;
    }

    public void setLocalMQTTBrokerPort(int localMQTTBrokerPort) {
        this.localMQTTBrokerPort = localMQTTBrokerPort;
    }

    public int getLocalDataMaxRow() {
        return localDataMaxRow;
    }

    public void setLocalDataMaxRow(int localDataMaxRow) {
        this.localDataMaxRow = localDataMaxRow;
    }

    public String getTtyModeCommand() {
        return ttyModeCommand;
    }

    /**
     * Stores the command string as given, with no trimming or validation; the empty default stays
     * until this is called.
     */
    public void setTtyModeCommand(String ttyModeCommand) {
        this.ttyModeCommand = ttyModeCommand;
    }
}

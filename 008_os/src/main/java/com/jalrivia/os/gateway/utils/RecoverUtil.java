/*
 * Rolls back after an update that did not finish. The update-state marker is the file
 * updateIndexFile in the working directory. If it exists, recover copies the db, driver and
 * driver_config backups from bakup/ back into place, then deletes the marker. A copy failure
 * rethrows and leaves the marker, so a later call repeats the rollback.
 */
package com.jalrivia.os.gateway.utils;

import com.jalrivia.device.common.util.DateTimes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoverUtil {
    private static final Logger log = LoggerFactory.getLogger(RecoverUtil.class);

    /**
     * All paths resolve against the JVM's working directory.
     */
    private static final String workPath = System.getProperty("user.dir");
    private static final String flagFileName = "updateIndexFile";

    /**
     * The backup locations are relative to workPath. recoverInner restores each one to the same
     * name without the bakup/ prefix.
     */
    private static String dbFile = "bakup/jalrivia_gateway.db";
    private static String driverFile = "bakup/driver";
    private static String driverConfigFile = "bakup/driver_config";

    /**
     * 数据回滚
     */
    public static void recover() throws IOException {
        File flagFile = Paths.get(workPath, flagFileName).toFile();
        if (!flagFile.exists()) {
            return;
        }

        log.info("存在{}文件，上次更新失败，开始进行数据回滚（配置信息、驱动、驱动配置文件）", flagFile.getAbsolutePath());

        try {
            // The marker is deleted only after this step succeeds, which keeps a half-done
            // rollback retryable.
            recoverInner();
        } catch (IOException e) {
            log.error("数据回滚失败，程序即将退出，下次重启时将会重新回滚", e);
            throw e;
        }

        log.info("数据回滚完成");

        try {
            FileUtils.forceDelete(flagFile);

        } catch (IOException e) {
            // A failed delete is only logged. The marker then stays in place, and the next call
            // copies the backups again.
            log.error("删除updateIndexFile出错", e);
        }
    }

    /**
     * Overwrites the working-directory copy with the backed-up db. The driver and driver_config
     * backups are copied back into the driver and driver_config folders. Missing backups
     * are skipped. Each run appends one line to rollback_log.txt.
     */
    private static void recoverInner() throws IOException {
        // copyFileToDirectory keeps the file name, so the db lands at
        // workPath/jalrivia_gateway.db. copyDirectory overwrites files of the same name, and
        // target files that have no backup copy remain.
        File homeDir = Paths.get(workPath).toFile();
        // 回滚db
        File sourceFile = Paths.get(workPath, dbFile).toFile();
        if (sourceFile.exists()) {
            FileUtils.copyFileToDirectory(sourceFile, homeDir);
        }

        // 回滚drivers
        sourceFile = Paths.get(workPath, driverFile).toFile();
        if (sourceFile.exists()) {
            FileUtils.copyDirectory(sourceFile, new File(homeDir, "driver"));
        }

        // 回滚driver-config
        sourceFile = Paths.get(workPath, driverConfigFile).toFile();
        if (sourceFile.exists()) {
            FileUtils.copyDirectory(sourceFile, new File(homeDir, "driver_config"));
        }

        // 记录到文件中
        FileUtils.writeStringToFile(Paths.get(workPath, "rollback_log.txt").toFile(), DateTimes.COMMON_DATE_TIME.format(new Date()) + " rollback all\n", StandardCharsets.UTF_8, true);
    }
}

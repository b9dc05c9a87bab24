/*
 * Declares the storage service for DownloadTask records, with a resumable download of a file of a
 * given UpdateFileType that may throw IOException, and a lookup of that type's last task.
 */
package com.jalrivia.os.gateway.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.driver.core.enums.UpdateFileType;
import com.jalrivia.os.gateway.entity.DownloadTask;

import java.io.IOException;

/**
 * <p>
 * 下载任务 服务类
 * </p>
 *
 */
public interface DownloadTaskService extends IService<DownloadTask> {
    DownloadTask breakPointDownload(UpdateFileType fileType, String url, String localPath, String fileName) throws IOException;

    DownloadTask getLastDownloadTask(UpdateFileType fileType);
}

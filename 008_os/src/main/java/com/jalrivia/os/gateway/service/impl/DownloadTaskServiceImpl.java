/*
 * Downloads an update file over HTTP to a local path and keeps each attempt as a DownloadTask row,
 * so a broken-off transfer can be resumed later with an HTTP Range request. breakPointDownload
 * looks up the newest task for the same type, URL and expected MD5. It then starts a fresh
 * download, returns an already finished task, or resumes from the stored byte count. Every path
 * that saves a row records the bytes written, a whole-number progress percentage, and status 1
 * once the byte count equals the recorded file size. Because the class is transactional, any row
 * delete and the later insert or update in one call share a transaction.
 */
package com.jalrivia.os.gateway.service.impl;

import cn.hutool.core.io.IORuntimeException;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.driver.core.enums.UpdateFileType;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.entity.DownloadTask;
import com.jalrivia.os.gateway.mapper.DownloadTaskMapper;
import com.jalrivia.os.gateway.service.DownloadTaskService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Slf4j
public class DownloadTaskServiceImpl extends ServiceImpl<DownloadTaskMapper, DownloadTask> implements DownloadTaskService {

    /**
     * Returns the saved task, a finished task flagged with isDownload, or null when a resume
     * cannot go on. Callers must check status or progress, because a transfer that breaks off is
     * still saved and returned as an unfinished task.
     */
    @Override
    public DownloadTask breakPointDownload(UpdateFileType type, String downloadPath, String fileMd5, String localPath) throws IOException {
        LambdaQueryWrapper<DownloadTask> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.orderByDesc(DownloadTask::getCreatedAt)
                .eq(DownloadTask::getType, type)
                .eq(DownloadTask::getDownloadPath, downloadPath)
                .eq(DownloadTask::getFileMd5, fileMd5);
        // Passing false makes MyBatis-Plus return the first match instead of throwing when several
        // rows match, so the descending createdAt order picks the newest task.
        DownloadTask lastTask = getOne(queryWrapper, false);

        File file = new File(localPath);
        // Parent directories are created before any RandomAccessFile opens localPath, since
        // opening in "rw" mode fails when the directory is missing.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        File localFile = new File(localPath);
        // A previous task is reused only if the local file exists and, once finished, its MD5 equals
        // fileMd5; an unfinished one is resumed. Otherwise its record is deleted and a fresh download starts from byte 0.
        if (lastTask != null) {
            if (!localFile.exists()) {
                removeById(lastTask.getId());
                lastTask = null;
            } else {
                try (FileInputStream fileInputStream = new FileInputStream(localFile)) {
                    String localMd5 = DigestUtils.md5Hex(fileInputStream);

                    // An unfinished task is kept even though its partial file cannot match the
                    // full-file MD5. Only a task at 100 percent is checked against fileMd5.
                    if (lastTask.getProgress() == 100 && !fileMd5.equals(localMd5)) {
                        removeById(lastTask.getId());
                        lastTask = null;
                    }
                }
            }
        }

        // Fresh download: the size and Last-Modified headers are saved so a later resume can check
        // that the remote file has not changed.
        if (lastTask == null) {
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.setType(type.name());
            downloadTask.setDownloadPath(downloadPath);
            downloadTask.setFilePath(localPath);
            Long size = 0L;
            try {
                HttpRequest httpRequest = HttpUtil.createGet(downloadPath);
                httpRequest.setConnectionTimeout(30000);
                httpRequest.setReadTimeout(30000);
                try (HttpResponse httpResponse = httpRequest.executeAsync()) {
                    // Only a plain 200 is accepted here. Any other status aborts with
                    // FILE_DOWNLOAD_FAIL before a row is saved.
                    if (httpResponse.getStatus() != HttpStatus.OK.value()) {
                        log.error("文件下载失败:{}", httpResponse.getStatus());
                        throw new IoTPException(ErrorCode.FILE_DOWNLOAD_FAIL);
                    }
                    String length = httpResponse.header("Content-Length");
                    if ("0".equals(length)) {
                        log.error("文件大小为0,请检查下发文件");
                        throw new IoTPException(ErrorCode.FILE_DOWNLOAD_FAIL);
                    }
                    String lastModified = httpResponse.header("Last-Modified");

                    downloadTask.setFileSize(Long.valueOf(length));
                    downloadTask.setLastModified(lastModified);

                    try (RandomAccessFile randomAccessFile = new RandomAccessFile(localPath, "rw");
                         FileInputStream fileInputStream1 = new FileInputStream(localPath)) {
                        // Truncating to zero drops stale bytes from an earlier file at the same
                        // path, so the file holds only what this response writes.
                        randomAccessFile.setLength(0);
                        byte[] buff = new byte[1024];
                        int bytesRead;
                        // Bytes are counted in size as they are written, so the finally block can
                        // record a partial count if the stream fails partway.
                        while ((bytesRead = httpResponse.bodyStream().read(buff, 0, buff.length)) != -1) {
                            randomAccessFile.write(buff, 0, bytesRead);
                            size += bytesRead;
                        }
                        // The task keeps the expected MD5, so a broken-off download is found and resumed.
                        downloadTask.setFileMd5(fileMd5);
                    }
                }
            } catch (IOException e) {
                // A transfer error is only logged, not rethrown, so the partial task is still
                // saved below and can be resumed.
                log.error("文件传输异常", e);
                downloadTask.setFileMd5(fileMd5);
            } finally {
                // The byte count is recorded even when the transfer breaks off, so the saved task
                // can be resumed.
                downloadTask.setDownloaded(size);
            }
            // The ratio is rounded down to two decimals before scaling, so progress is a whole percent:
            // 1 of 3 bytes gives 0.33, which becomes 33.
            downloadTask.setProgress(BigDecimal.valueOf(downloadTask.getDownloaded())
                    .divide(BigDecimal.valueOf(downloadTask.getFileSize()), 2, RoundingMode.DOWN)
                    .multiply(BigDecimal.valueOf(100)).intValue());
            // Status becomes 1 only when the downloaded count exactly equals the Content-Length
            // value recorded for the file.
            if (downloadTask.getDownloaded().equals(downloadTask.getFileSize())) {
                downloadTask.setStatus(1);
            }
            save(downloadTask);
            return downloadTask;
        }

        // A finished task whose file passed the MD5 check is returned without contacting the
        // server or updating its row.
        if (lastTask.getProgress() == 100) {
            lastTask.setIsDownload(true);
            return lastTask;
        }

        // Counts only the bytes added by this resume. The finally block adds them to the earlier
        // total.
        Long size = 0L;
        try {
            HttpRequest httpRequest = HttpUtil.createGet(downloadPath);
            // 从已下载的位置请求剩余内容
            httpRequest.header("Range", "bytes=" + lastTask.getDownloaded() + "-");
            httpRequest.setConnectionTimeout(30000);
            httpRequest.setReadTimeout(30000);
            try (HttpResponse httpResponse = httpRequest.executeAsync()) {
                // A status other than 206 means the server did not serve the requested range, so
                // the resume gives up and returns null without updating the row.
                if (httpResponse.getStatus() == HttpStatus.PARTIAL_CONTENT.value()) {
                    String lastModified = httpResponse.header("Last-Modified");
                    // A changed Last-Modified value means the remote file differs from the one
                    // partly downloaded, so appending to it is refused.
                    if (Objects.equals(lastModified, lastTask.getLastModified())) {
                        try (RandomAccessFile randomAccessFile = new RandomAccessFile(localPath, "rw");
                             FileInputStream fileInputStream = new FileInputStream(localPath)) {
                            // Writing starts at the stored byte count, directly after the bytes
                            // already on disk, so earlier content is not overwritten.
                            randomAccessFile.seek(lastTask.getDownloaded().longValue());
                            byte[] buff = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = httpResponse.bodyStream().read(buff, 0, buff.length)) != -1) {
                                randomAccessFile.write(buff, 0, bytesRead);
                                size += bytesRead;
                            }
                            lastTask.setFileMd5(fileMd5);
                        }
                    } else {
                        log.error("文件已被修改");
                        return null;
                    }
                } else {
                    log.error("文件不存在");
                    return null;
                }
            }
        } catch (IORuntimeException e) {
            // IORuntimeException is the Hutool wrapper for request failures such as an unreachable
            // address. The method then returns null without saving.
            log.error("下载地址异常", e);
            return null;
        } catch (FileNotFoundException e) {
            log.error("找不到本地文件", e);
            return null;
        } catch (IOException e) {
            // As with a fresh download, a broken stream is only logged, so the byte count and
            // progress reached so far are still saved.
            log.error("文件传输异常", e);
        } finally {
            // Runs on every exit from the try, including the null returns, but the row is written
            // only when the method reaches updateById. Example: 400 stored bytes plus 600 new
            // gives 1000.
            lastTask.setDownloaded(lastTask.getDownloaded() + size);
        }


        lastTask.setProgress(BigDecimal.valueOf(lastTask.getDownloaded())
                .divide(BigDecimal.valueOf(lastTask.getFileSize()), 2, RoundingMode.DOWN)
                .multiply(BigDecimal.valueOf(100)).intValue());
        if (lastTask.getDownloaded().equals(lastTask.getFileSize())) {
            lastTask.setStatus(1);
        }

        updateById(lastTask);
        return lastTask;
    }

    /**
     * Returns the newest task of the given type by createdAt, or null when none exists. If several
     * rows exist, the first of the ordered result is taken.
     */
    @Override
    public DownloadTask getLastDownloadTask(UpdateFileType type) {
        LambdaQueryWrapper<DownloadTask> queryWrapper = new LambdaQueryWrapper<>();

        queryWrapper.orderByDesc(DownloadTask::getCreatedAt)
                .eq(DownloadTask::getType, type);

        return getOne(queryWrapper, false);
    }
}

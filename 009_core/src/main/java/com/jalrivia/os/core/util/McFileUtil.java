/*
 * Moves file content between HTTP and local disk. It streams bytes or an input stream to the
 * current servlet response as an attachment, and copies uploaded multipart or streamed request
 * files into temporary files. It also downloads a URL into a local file using several threads,
 * each fetching one byte range. The download path first probes the content length, then splits it
 * into blocks and starts one DownloadTask per block. It reports once to a CompleteListener after
 * every task has called back. Each task writes its own offsets into the shared target file and
 * keeps its position in a sidecar ".tmp.<id>" file so a rerun can resume.
 */
package com.jalrivia.os.core.util;

import cn.hutool.core.util.IdUtil;

import com.jalrivia.os.core.dto.RequestFileDTO;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

public class McFileUtil {
    private static final Logger log = LoggerFactory.getLogger(McFileUtil.class);

    /**
     * The header is set before any bytes are written, because writing can commit the response. An
     * IOException becomes IoTPException with EXPORT_FILE_FAILURE.
     */
    public static void writeToResponse(String fileName, byte[] bytes) {
        HttpServletResponse response = ServletUtil.getResponse();
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
        try (ServletOutputStream outputStream = response.getOutputStream()) {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            log.error("导出文件失败 - {}", e.getMessage(), e);
            throw new IoTPException(ErrorCode.EXPORT_FILE_FAILURE);
        }
    }

    /**
     * Copies in 64 KB chunks. The try-with-resources closes the caller's stream as well as the
     * response stream, on success and on failure.
     */
    public static void writeToResponse(String fileName, InputStream content) {
        HttpServletResponse response = ServletUtil.getResponse();
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
        try (InputStream in = content; ServletOutputStream outputStream = response.getOutputStream()) {
            byte[] data = new byte[65536];
            int size;
            while ((size = in.read(data)) != -1) {
                outputStream.write(data, 0, size);
            }
            outputStream.flush();
        } catch (IOException e) {
            log.error("导出文件失败 - {}", e.getMessage(), e);
            throw new IoTPException(ErrorCode.EXPORT_FILE_FAILURE);
        }
    }

    /**
     * Writes into the system temp directory under the upload's own name. The returned file stays
     * on disk until the caller removes it.
     */
    public static File convertMultipartFile2File(MultipartFile file) throws IOException {
        // keep only the name part so the upload cannot escape the temp directory
        String originalFilename = FilenameUtils.getName(file.getOriginalFilename());
        File tmpFile = new File(System.getProperty("java.io.tmpdir") + File.separator + originalFilename);
        try (InputStream inputStream = file.getInputStream()) {
            FileUtils.copyInputStreamToFile(inputStream, tmpFile);
        }
        return tmpFile;
    }

    /**
     * SneakyThrows lets checked exceptions from the streaming upload API propagate without a
     * throws clause.
     */
    @SneakyThrows
    public static RequestFileDTO getFromRequest(HttpServletRequest request) {
        ServletFileUpload upload = new ServletFileUpload();
        FileItemIterator itemIterator = upload.getItemIterator(request);
        RequestFileDTO dto = new RequestFileDTO();
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            while (itemIterator.hasNext()) {
                FileItemStream item = itemIterator.next();
                if (!item.isFormField()) {
                    String suffix = "." + FilenameUtils.getExtension(item.getName());
                    File tmpFile = Files.createTempFile(IdUtil.fastSimpleUUID(), suffix).toFile();

                    inputStream = item.openStream();
                    outputStream = new FileOutputStream(tmpFile);
                    // Spring's FileCopyUtils.copy closes both streams when it finishes, so the
                    // finally block only matters when a failure happens before or during the copy.
                    FileCopyUtils.copy(inputStream, outputStream);

                    dto.setOriginFilename(item.getName());
                    dto.setFile(tmpFile);
                }
            }
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
        return dto;
    }

    /**
     * Uses one thread per available processor.
     */
    public static void download(String url, String path, CompleteListener listener) {
        download(url, path, Runtime.getRuntime().availableProcessors(), listener);
    }

    /**
     * Opens a connection only to read the content length and the file name, then disconnects; the
     * ranged reads happen inside the tasks. Failures are reported through the listener and never
     * thrown.
     */
    public static void download(String url, String path, int thread, CompleteListener listener) {
        HttpURLConnection con;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
        } catch (Exception e) {
            listener.complete(false, e.getMessage());
            return;
        }

        // getContentLength returns an int, and -1 means the server sent no length, so the download
        // is refused.
        int length = con.getContentLength();
        if (length < 0) {
            con.disconnect();
            listener.complete(false, "content length unavailable");
            return;
        }
        // The last segment of the URL's file part becomes the local file name inside path.
        String filename = FilenameUtils.getName(con.getURL().getFile());
        String downloadFile = path + File.separator + filename;

        File file = new File(downloadFile);
        // Only the parent directories are created here; the file itself appears when the first
        // task opens it in "rw" mode.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }

        con.disconnect();

        // Fewer bytes than threads would give block size 0 and ranges ending at -1.
        download(Math.max(1, Math.min(thread, length)), length, downloadFile, url, listener);
    }

    /**
     * Integer division decides the blocks. For example, length 10 with thread 3 gives blockSize 3,
     * so the tasks get 0-2, 3-5 and 6-10; the last block absorbs the remainder.
     */
    private static void download(int thread, int length, String downloadFile, String url, CompleteListener listener) {
        long blockSize = length / thread;
        // cnt counts finished tasks whether they failed or not, and exp flags any failure. expMsg
        // collects messages under its own lock because StringBuilder is not thread-safe.
        AtomicInteger cnt = new AtomicInteger(0);
        StringBuilder expMsg = new StringBuilder();
        AtomicBoolean exp = new AtomicBoolean(false);
        for (int i = 1; i <= thread; i++) {
            long startPos = (i - 1) * blockSize;
            long endPos = i * blockSize - 1;

            if (i == thread) {
                endPos = length;
            }

            new Thread(new DownloadTask(i, startPos, endPos, downloadFile, url, message -> {
                if (!StringUtils.isEmpty(message)) {
                    exp.set(true);
                    synchronized (expMsg) {
                        expMsg.append(message + "\n");
                    }
                }
                // Only the callback that raises the count to thread fires the listener. It
                // therefore runs once, on whichever worker thread finishes last.
                int n = cnt.incrementAndGet();
                if (n == thread) {
                    if (!exp.get()) {
                        listener.complete(true, null);
                    } else {
                        String msg;
                        synchronized (expMsg) {
                            msg = expMsg.toString();
                        }
                        listener.complete(false, msg);
                    }
                }
            })).start();
        }
    }


    /**
     * Fetches one byte range with an HTTP Range request and writes it at the same offset in the
     * target file. Each exit path of run calls the consumer once, and a non-empty message marks
     * that range as failed.
     */
    public static class DownloadTask implements Runnable {
        /**
         * Not final, because a saved progress offset replaces it when the task resumes.
         */
        private long startPos;
        private final long endPos;
        private final String downloadFile;
        private final String url;
        private final String tmpFilePath;
        private final Consumer<String> consumer;

        DownloadTask(int id, long startPos, long endPos, String downloadFile, String url,
                     Consumer<String> consumer) {
            this.startPos = startPos;
            this.endPos = endPos;
            this.downloadFile = downloadFile;
            this.url = url;
            this.tmpFilePath = downloadFile + ".tmp." + id;
            this.consumer = consumer;
        }

        @Override
        public void run() {
            // A positive saved offset becomes the new start. A value of 0 (no progress file) or -1
            // (unreadable file) keeps the original start.
            long progress = getProgress();
            if (progress > 0) {
                startPos = progress;
            }
            URL dUrl;
            HttpURLConnection con;
            try {
                dUrl = new URL(this.url);
                con = (HttpURLConnection) dUrl.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(5 * 1000);
                con.setRequestProperty("Charset", "UTF-8");
                // For example, the first of three tasks on a 10-byte file sends "bytes=0-2".
                con.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                con.connect();
            } catch (Exception e) {
                log.error("子线程http连接异常 - {}", e.getMessage());
                consumer.accept(e.getMessage());
                return;
            }

            File file = new File(this.downloadFile);
            // Several tasks open the same file in "rw" mode, and each one seeks to its own range
            // before writing.
            try (RandomAccessFile rf = new RandomAccessFile(file, "rw");
                 BufferedInputStream bis = new BufferedInputStream(con.getInputStream())) {
                rf.seek(startPos);
                long len = 0L;
                int size;
                byte[] buf = new byte[1024];
                while ((size = bis.read(buf)) != -1) {
                    len += size;
                    rf.write(buf, 0, size);
                    // Records the absolute file offset reached after each read of up to 1024
                    // bytes, not the count for this task alone.
                    setProgress(startPos + len);
                }
            } catch (Exception e) {
                log.error("子线程下载失败 - {}", e.getMessage());
                consumer.accept(e.getMessage());
                return;
            } finally {
                con.disconnect();
            }
            consumer.accept(null);
        }

        /**
         * Reads the whole progress file as text and parses it. The leading "0" makes an empty file
         * parse as 0, and "512" becomes "0512", which parses as 512.
         */
        private long getProgress() {
            File tmpFile = new File(this.tmpFilePath);
            if (!tmpFile.exists()) {
                return 0;
            }

            try (FileInputStream fileStream = new FileInputStream(tmpFile);
                 BufferedInputStream bis = new BufferedInputStream(fileStream)) {
                int len;
                byte[] buf = new byte[1024];
                StringBuilder pos = new StringBuilder("0");
                while ((len = bis.read(buf)) != -1) {
                    pos.append(new String(buf, 0, len));
                }
                return Long.parseLong(pos.toString());
            } catch (Exception e) {
                log.error("读取临时文件进度失败 - {}", e.getMessage());
                return -1;
            }
        }

        /**
         * Writes the decimal offset from the start of the progress file. The finally block runs
         * even after a failed write, and once pos reaches endPos it deletes the file, so a
         * finished range leaves no resume marker.
         */
        private void setProgress(long pos) {
            File tmpFile = new File(this.tmpFilePath);
            if (!tmpFile.exists()) {
                try {
                    tmpFile.createNewFile();
                } catch (IOException e) {
                    log.error("创建临时进度文件失败 - {}", e.getMessage());
                    return;
                }
            }

            try (RandomAccessFile rf = new RandomAccessFile(tmpFile, "rw")) {
                String progress = String.valueOf(pos);
                rf.write(progress.getBytes(), 0, progress.length());
            } catch (Exception e) {
                log.error("设置临时文件进度失败 - {}", e.getMessage());
                return;
            } finally {
                if (pos >= endPos) {
                    tmpFile.delete();
                }
            }
        }
    }

    /**
     * Called once per download, with success and, on failure, either the single error or the
     * newline-joined task messages.
     */
    public interface CompleteListener {
        void complete(boolean success, String message);
    }
}

package com.jalrivia.os.gateway.sanbox;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpStatus;
import cn.hutool.http.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class BreakPointDownloadTest {
    public static void main(String[] args) {
        downLoad();
    }


    /**
     * Resumes a download into localPath. Bytes already on disk are skipped with a Range request,
     * and the rest is written after them.
     */
    public static void downLoad()  {
        String localPath = "C:\\Users\\demo\\Desktop\\b.tar.gz";
        File file = new File(localPath);
        // File.length() is 0 when the file does not exist, so a first download sends no Range
        // header.
        Long localLength = file.length();

        HttpRequest httpRequest = HttpUtil.createGet("http://10.30.30.32:37000/api/device/dmc/file/0/GatewayApplication-v1.2.0.20201123-test.tar.gz");

        if (localLength > 0){
            // Asks for everything from offset N onward; with 1000 bytes on disk this sends
            // "bytes=1000-".
            httpRequest.header("Range", "bytes=" + localLength + "-");
            httpRequest.header("If-Range", "Tue, 24 Nov 2022 02:42:25 GMT");
        }
        HttpResponse httpResponse = httpRequest.executeAsync();
        String length = httpResponse.header("Content-Length");
        System.out.println("本地文件大小:" + localLength + "远程文件大小:" + length);
        // The response must carry Content-Length, because Long.valueOf throws
        // NumberFormatException on null.
        Long remoteFileLength = Long.valueOf(length);
        // A 206 reply carries the bytes after those on disk, so Content-Length counts only the
        // rest; any other reply carries the whole file, to be written from the start.
        long offset = httpResponse.getStatus() == HttpStatus.HTTP_PARTIAL ? localLength : 0;

        //下载
        if (offset + remoteFileLength > localLength) {

            try {

                // "rw" keeps the existing bytes, and the seek places new data right after them
                // (or over them, for a whole file).
                RandomAccessFile randomAccessFile = new RandomAccessFile(localPath, "rw");
                randomAccessFile.seek(offset);
                byte[] buff = new byte[1024];
                int bytesRead;
                Long size = 0L;
                while ((bytesRead = httpResponse.bodyStream().read(buff, 0, buff.length))
                        != -1) {
                    randomAccessFile.write(buff, 0, bytesRead);
                    size += bytesRead;
                    System.out.println(size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

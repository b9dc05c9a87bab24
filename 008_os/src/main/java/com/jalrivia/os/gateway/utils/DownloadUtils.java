/*
 * Downloads a URL with an HTTP GET into a local file and returns that file. A request callback
 * fills the outgoing headers from the caller's content type, accept list and extra header map. A
 * response extractor then streams the body to disk through one shared static RestTemplate, so the
 * whole body is on disk before execute returns.
 */
package com.jalrivia.os.gateway.utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.RestTemplate;

public class DownloadUtils {

    private static RestTemplate restTemplate = new RestTemplate();

    public static File downloadFile(int bufferSize, String url, String filePath,
                                    String contentType,
                                    List<String> accept,
                                    Map<String, String> headers) {
        RequestCallback callback = request -> {
            HttpHeaders hds = request.getHeaders();
            fillHttpHeaders(hds, contentType, accept, headers);
        };

        File file = restTemplate.execute(url, HttpMethod.GET, callback, response -> {
            InputStream ins = response.getBody();
            // 分配一个bufferSize的缓冲区
            byte[] bytes = new byte[bufferSize];
            File downFile = new File(filePath);
            File parentDir = downFile.getParentFile();
            // Creates any missing parent directories so that opening the file does not fail on a
            // new path.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            try {
                RandomAccessFile fileChannel = new RandomAccessFile(downFile, "rw");
                try {
                    // Cuts any existing file to zero length so that a shorter download leaves no
                    // bytes from an earlier one.
                    fileChannel.setLength(0);
                    int len;
                    // 读取数据,每次读取bufferSize的大小
                    while (-1 != (len = ins.read(bytes))) {
                        // 把数据写入文件，len是读取到的byte数
                        fileChannel.write(bytes, 0, len);
                    }
                } finally {
                    // The file is closed in its own finally, and the body stream in the outer one,
                    // so both are released even if a read or a write throws.
                    fileChannel.close();
                }
            } finally {
                ins.close();
            }
            return downFile;
        });
        return file;
    }


    private static void fillHttpHeaders(HttpHeaders hds,
                                        String contentType,
                                        List<String> accept,
                                        Map<String, String> headers) {

        // The content type is set first. Each map entry is then appended with add, so an entry for
        // a header that is already set adds a second value. Accept is set last and replaces any
        // Accept value that came from the map.
        if (StringUtils.hasText(contentType)) {
            hds.setContentType(MediaType.parseMediaType(contentType));
        }
        if (!CollectionUtils.isEmpty(headers)) {
            headers.forEach(hds::add);
        }
        if (!CollectionUtils.isEmpty(accept)) {
            hds.setAccept(accept.stream().map(MediaType::parseMediaType).collect(Collectors.toList()));
        }
    }

}

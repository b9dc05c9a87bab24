/*
 * Declares the file-service calls that both the Apache and the OkHttp operators implement:
 * download as a stream, download into a file, multipart upload and a typed GET. The default
 * convertStream gives both implementations one shared way to pass a response stream through
 * FileUtils.copyInputSteam.
 */
package com.jalrivia.boot.file.operator;

import com.jalrivia.boot.file.model.UploadParam;
import com.jalrivia.boot.file.model.UploadResp;
import com.jalrivia.boot.file.util.FileUtils;
import com.jalrivia.device.common.exception.InternalException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpOperator {

    /**
     * 下载文件
     */
    InputStream download(String path, String contentType, List<String> accept, Map<String, String> headers);

    /**
     * 下载文件并保存到指定的文件
     */
    void download(String path, String contentType, List<String> accept, Map<String, String> headers, File file) ;

    /**
     * 上传文件
     */
    UploadResp upload(File file, String contentType, List<String> accept, Map<String, String> headers, UploadParam param);


    /**
     * get请求，返回 resClazz 的类对象
     */
    <T> T get(Class<T> resClazz, String url, Map<String, String> headers);


    /**
     * Both implementations call this while their response is open. An IOException from the copy is
     * rethrown as the unchecked InternalException, carrying its message.
     */
    default InputStream convertStream(InputStream ins) {
        try {
            return FileUtils.copyInputSteam(ins);
        } catch (IOException e) {
            throw new InternalException("下载文件流处理失败, 错误为: " + e.getLocalizedMessage());
        }
    }

}

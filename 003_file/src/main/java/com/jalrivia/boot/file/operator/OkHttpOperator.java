/*
 * Implements HttpOperator on the injected OkHttpClient, whose pool and timeouts are set by
 * OkHttpConfiguration. Each method builds a new Request, copies the caller's headers onto it and
 * runs it synchronously. Downloads target the download URL plus path and add a Connection: close
 * header. Upload picks its URL by channel and sends the multipart form built by buildRequestBody.
 * Non-2xx responses and caught exceptions end in null or, for the file download, a return without
 * writing.
 */
package com.jalrivia.boot.file.operator;

import com.jalrivia.boot.file.model.UploadParam;
import com.jalrivia.boot.file.model.UploadResp;
import com.jalrivia.boot.file.properties.CommonFileProperties;
import com.jalrivia.boot.file.util.FileUtils;
import com.jalrivia.device.common.util.JsonMapper;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AllArgsConstructor
public class OkHttpOperator implements HttpOperator {
    private static final Logger log = LoggerFactory.getLogger(OkHttpOperator.class);

    private final OkHttpClient httpClient;
    private final CommonFileProperties properties;

    @Override
    public InputStream download(String path, String contentType, List<String> accept, Map<String, String> headers) {
        if(null == path) {
            throw new RuntimeException("下载前入参错误，请检查入参");
        }

        long start = System.currentTimeMillis();
        Request.Builder builder = new Request.Builder();
        // Caller headers go on first. Because addHeader appends, a caller-supplied Connection
        // header is sent alongside the "close" added below.
        if(null != headers && headers.size() != 0) {
            headers.forEach(builder::addHeader);
        }
        // Connection: close asks the server to end the connection after this response instead of
        // keeping it alive for reuse.
        Request request = builder.url(properties.getDownloadUrl() + path)
                .addHeader("Connection", "close")
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            // On a 2xx status with a body, the stream is passed through convertStream and
            // returned.
            if(response.isSuccessful() && null != response.body()) {
                return convertStream(response.body().byteStream());
            }
            // Reached only for a non-2xx status or a missing body, which then falls through to the
            // final return null.
            response.close();
        } catch (Exception ex) {
            log.error("使用 OK HTTP CLIENT3 下载文件失败，" + " error: ", ex);
        } finally {
            log.info("从文件服务下载文件耗时: {}ms", System.currentTimeMillis() - start);
        }
        // Returned after a non-2xx status or any caught exception, so callers must check for null.
        return null;
    }

    @Override
    public void download(String path, String contentType, List<String> accept, Map<String, String> headers, File file) {
        if(null == path) {
            throw new RuntimeException("下载前入参错误，请检查入参");
        }

        long start = System.currentTimeMillis();
        Request.Builder builder = new Request.Builder();
        if(null != headers && headers.size() != 0) {
            headers.forEach(builder::addHeader);
        }
        Request request = builder.url(properties.getDownloadUrl() + path)
                .addHeader("Connection", "close")
                .build();
        // try-with-resources closes the response after the body is saved, whether or not the write
        // succeeds.
        try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful() && null != response.body()) {
                // A non-2xx status skips the write without logging, leaving the target file as it
                // was.
                FileUtils.saveToFile(response.body().byteStream(), file);
            }
        } catch (Exception ex) {
            log.error("使用 OK HTTP CLIENT3 下载文件失败，" + " error: ", ex);
        } finally {
            log.info("从文件服务下载文件耗时: {}ms", System.currentTimeMillis() - start);
        }
    }


    @Override
    public UploadResp upload(File file, String contentType, List<String> accept, Map<String, String> headers, UploadParam param) {
        // Same URL choice as the Apache operator: a non-empty channel selects the upload-net URL.
        // Each non-null field of the param becomes one form field.
        if(null != param.getChannel() && !"".equals(param.getChannel())) {
            return upload(file, contentType, accept, headers, JsonMapper.fromJsonToMap(JsonMapper.toNonNullJson(param), String.class, String.class), properties.getUploadNetUrl());
        } else {
            return upload(file, contentType, accept, headers, JsonMapper.fromJsonToMap(JsonMapper.toNonNullJson(param), String.class, String.class), properties.getUploadUrl());
        }
    }

    @Override
    public <T> T get(Class<T> resClazz, String url, Map<String, String> headers) {

        Request.Builder builder = new Request.Builder();
        if(null != headers && headers.size() != 0) {
            headers.forEach(builder::addHeader);
        }
        // The URL is used as given, with no base URL and no Connection header.
        Request request = builder.url(url).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful() && null != response.body()) {
                // exec reads the body inside the try block, before try-with-resources closes the
                // response.
                return exec(resClazz, response, false);
            }
        } catch (Exception ex) {
            log.error("==> Response Error: " + ex.getMessage(), ex);
        }

        return null;
    }

    private UploadResp upload(File file, String contentType, List<String> accept, Map<String, String> headers, Map<String, String> params, String url) {

        RequestBody requestBody = buildRequestBody(file, contentType, params);
        Request.Builder builder = new Request.Builder();
        if(null != headers && headers.size() != 0) {
            headers.forEach(builder::addHeader);
        }
        Request request = builder.url(url)
                .post(requestBody)
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            // A non-2xx upload returns null without being logged.
            if(!response.isSuccessful()) {
                return null;
            }
            // requireNonNull turns a missing body into a NullPointerException, which the catch
            // below logs and maps to null.
            return JsonMapper.fromJson(Objects.requireNonNull(response.body()).string(), UploadResp.class);
        } catch (Exception e) {
            log.error("使用 OK HTTP CLIENT3 上传文件失败，" + " error: ", e);
            return null;
        }
    }

    private RequestBody buildRequestBody(File file, String contentType, Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The file part is named "file", uses the file's own name as its filename and is typed
        // with the caller's contentType.
        builder.addFormDataPart("file", file.getName(), RequestBody
                .create(file, MediaType.parse(contentType)));

        if(null != params && params.size() != 0) {
            // Each param entry becomes a plain form field after the file part.
            params.forEach(builder::addFormDataPart);
        }

        return builder.build();
    }

    /**
     * Reads the body once with string(), since an OkHttp body can be consumed only once. A String
     * target gets that text directly; any other type is parsed as JSON. A read or parse error is
     * logged and leaves null.
     */
    private <T> T exec(Class<T> respClazz, Response response, boolean xml) {
        T res = null;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                String respStr = body.string();
                if(respClazz == String.class) {
                    return (T) respStr;
                }
                res = JsonMapper.fromJson(respStr, respClazz);
            } else {
                log.warn("==> Response Entity: NULL");
            }
        } catch (Exception e) {
            log.error("==> Response Error: " + e.getMessage(), e);
        }
        return res;
    }


}

/*
 * Implements HttpOperator with Apache HttpClient's fluent Request API and builds a new request for
 * every call, using the configured timeouts. Downloads join the download URL from
 * CommonFileProperties with the given path. Uploads choose a URL by the param's channel and send a
 * multipart form. get fetches any absolute URL. Each response is handled inside handleResponse,
 * where exec turns the body into text or a JSON-mapped object. Failures other than a null path are
 * logged and become null or, for the file download, a plain return.
 */
package com.jalrivia.boot.file.operator;

import com.jalrivia.boot.file.apache.ApacheHttpProperties;
import com.jalrivia.boot.file.model.UploadParam;
import com.jalrivia.boot.file.model.UploadResp;
import com.jalrivia.boot.file.properties.CommonFileProperties;
import com.jalrivia.boot.file.util.FileUtils;
import com.jalrivia.device.common.util.JsonMapper;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApacheHttpOpeator implements HttpOperator {

    private static final Logger log = LoggerFactory.getLogger(ApacheHttpOpeator.class);

    private final CommonFileProperties commonProperties;

    private final int connectTimeout;
    private final int socketTimeout;


    /**
     * Takes a snapshot of the two timeouts at construction, so later changes to the properties
     * object are not picked up.
     */
    public ApacheHttpOpeator(CommonFileProperties commonProperties, ApacheHttpProperties properties) {
        this.commonProperties = commonProperties;
        // The properties hold seconds, but the fluent Request takes milliseconds, so a configured
        // 10 becomes 10000 here.
        this.connectTimeout = properties.getConnectTimeout()*1000;
        this.socketTimeout = properties.getSocketTimeout()*1000;
    }


    @Override
    public InputStream download(String path, String contentType, List<String> accept, Map<String, String> headers) {
        // Only a null path is rejected, and before any request is sent. An empty path simply
        // requests the bare download URL.
        if(null == path) {
            throw new RuntimeException("下载前入参错误，请检查入参");
        }
        long start = System.currentTimeMillis();
        try {
            Request request = Request.Get(commonProperties.getDownloadUrl() + path)
                    .connectTimeout(connectTimeout)
                    .socketTimeout(socketTimeout);
            if(null != headers && headers.size() > 0) {
                // Each map entry becomes one header. addHeader appends, so a name already on the
                // request is sent twice rather than replaced.
                headers.forEach(request::addHeader);
            }
            // The body goes through convertStream inside handleResponse, while the response is
            // still open, because the fluent API releases the response once the handler returns.
            return request.execute()
                    .handleResponse(response -> {
                        return convertStream(response.getEntity().getContent());
                    });
        } catch (Exception ex) {
            log.error("==> 文件下载失败 Error: " + ex.getMessage(), ex);
            // Any exception, including one from convertStream, is logged and turned into null, so
            // callers must check the result.
            return null;
        } finally {
            // Runs in finally, so the elapsed time is logged for failed downloads as well.
            log.info("从文件服务下载文件耗时: {}ms", System.currentTimeMillis() - start);
        }
    }

    @Override
    public void download(String path, String contentType, List<String> accept, Map<String, String> headers, File file) {
        if(null == path) {
            throw new RuntimeException("下载前入参错误，请检查入参");
        }
        long start = System.currentTimeMillis();
        try {
            Request request = Request.Get(commonProperties.getDownloadUrl() + path)
                    .connectTimeout(connectTimeout)
                    .socketTimeout(socketTimeout);
            if(null != headers && headers.size() > 0) {
                headers.forEach(request::addHeader);
            }
            request.execute()
                    .handleResponse(response -> {
                        // The body is written to the caller's file inside the handler. The handler
                        // returns null only because the fluent API requires a return value.
                        FileUtils.saveToFile(response.getEntity().getContent(), file);
                        return null;
                    });
        } catch (Exception ex) {
            // Errors are only logged, so nothing in the return tells the caller whether the file
            // was written.
            log.error("==> 文件下载失败 Error: " + ex.getMessage(), ex);
        } finally {
            log.info("从文件服务下载文件耗时: {}ms", System.currentTimeMillis() - start);
        }
    }


    @Override
    public UploadResp upload(File file, String contentType, List<String> accept, Map<String, String> headers, UploadParam param) {
        // A non-null, non-empty channel selects the upload-net URL, and anything else selects the
        // plain upload URL. The param is serialized without null fields and read back as a String
        // map, so each non-null field becomes one text part; for example, a channel plus one other
        // set field give two text parts beside the file.
        if(null != param.getChannel() && !"".equals(param.getChannel())) {
            return upload(file, contentType, accept, headers, JsonMapper.fromJsonToMap(JsonMapper.toNonNullJson(param), String.class, String.class), commonProperties.getUploadNetUrl());
        } else {
            return upload(file, contentType, accept, headers, JsonMapper.fromJsonToMap(JsonMapper.toNonNullJson(param), String.class, String.class), commonProperties.getUploadUrl());
        }
    }

    @Override
    public <T> T get(Class<T> resClazz, String url, Map<String, String> headers) {
        try {
            // Unlike the downloads, the URL is used exactly as given, with no base URL prepended.
            Request request = Request.Get(url)
                    .connectTimeout(connectTimeout)
                    .socketTimeout(socketTimeout);
            if(null != headers && headers.size() > 0) {
                headers.forEach(request::addHeader);
            }
            return request.execute()
                    .handleResponse(response -> {
                        // exec does not check the status code, so an error response body is parsed
                        // like any other.
                        return exec(resClazz, response, false);
                    });
        } catch (Exception ex) {
            log.error("==> Response Error: " + ex.getMessage(), ex);
            return null;
        }
    }

    private UploadResp upload(File file, String contentType, List<String> accept, Map<String, String> headers, Map<String, String> params, String url) {
        // The file goes in a part named "file", typed with the caller's contentType. The entity is
        // built before the try block, so errors at this stage propagate to the caller instead of
        // becoming null.
        FileBody fileBody = new FileBody(file, contentType);
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create().addPart("file", fileBody);
        if(null != params && params.size() > 0) {
            params.forEach(entityBuilder::addTextBody);
        }
        HttpEntity entity = entityBuilder.build();

        try {
            Request request = Request.Post(url)
                    .connectTimeout(connectTimeout)
                    .socketTimeout(socketTimeout)
                    .body(entity);
            if(null != headers && headers.size() > 0) {
                headers.forEach(request::addHeader);
            }
            return request.execute()
                    .handleResponse(response -> {
                        return exec(UploadResp.class, response, false);
                    });
        } catch (Exception ex) {
            log.error("==> 文件上传失败 Error: ", ex);
            return null;
        }
    }


    /**
     * Reads the entity as UTF-8 text. A String target gets that text unchanged; any other type is
     * parsed as JSON into respClazz. A missing entity, or a read or parse error, leaves the result
     * null.
     */
    private <T> T exec(Class<T> respClazz, HttpResponse response, boolean xml) {
        T res = null;
        try {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                String respStr = EntityUtils.toString(entity, "UTF-8");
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

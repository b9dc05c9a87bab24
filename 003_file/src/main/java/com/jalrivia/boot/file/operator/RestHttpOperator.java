/*
 * Sends file downloads, file uploads and generic GET requests to a file service through a single
 * RestTemplate, building URLs from the host and URIs in CommonFileProperties. Each public method
 * turns its content type, accept list and extra headers into request headers through
 * fillHttpHeaders. For execute calls this happens inside a RequestCallback; for the multipart
 * upload it happens on a new HttpHeaders. Downloads consume the response body inside the response
 * extractor and log the elapsed time. Uploads pick one of two upload URLs from the parameter's
 * channel, and get decodes the body through exec, giving null on any failure.
 */
package com.jalrivia.boot.file.operator;

import com.jalrivia.boot.file.model.UploadParam;
import com.jalrivia.boot.file.model.UploadResp;
import com.jalrivia.boot.file.properties.CommonFileProperties;
import com.jalrivia.boot.file.util.FileUtils;
import com.jalrivia.device.common.util.JsonMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StopWatch;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.RestTemplate;

public class RestHttpOperator implements HttpOperator {
    private static final Logger log = LoggerFactory.getLogger(RestHttpOperator.class);

    /**
     * Supplied through the constructor and used for every request.
     */
    private final RestTemplate restTemplate;

    /**
     * URLs are recomputed from these properties on each call, so the latest host and URI values
     * are used per request.
     */
    private final CommonFileProperties properties;

    @Override
    public InputStream download(String path, String contentType, List<String> accept, Map<String, String> headers) {
        // Only a null path is rejected here; null or empty header arguments are allowed because
        // fillHttpHeaders skips them.
        if (path == null) {
            throw new RuntimeException("下载前入参错误，请检查入参");
        }
        StopWatch watcher = new StopWatch();
        watcher.start();
        RequestCallback callback = request -> {
            HttpHeaders hds = request.getHeaders();
            fillHttpHeaders(hds, contentType, accept, headers);
        };
        // The path is appended directly, so with the default URI a path of a.txt gives host +
        // /api/common/file/service/download?fileName=a.txt. The body is converted inside the
        // extractor, while RestTemplate still holds the response open.
        InputStream result = restTemplate.execute(properties.getDownloadUrl() + path, HttpMethod.GET, callback,
                response -> convertStream(response.getBody()));

        watcher.stop();
        log.info("从文件服务下载文件耗时: {}ms", watcher.getTotalTimeMillis());
        return result;
    }

    @Override
    public void download(String path, String contentType, List<String> accept, Map<String, String> headers, File file) {
        if (path == null || file == null) {
            throw new RuntimeException("下载前入参错误，请检查入参");
        }
        StopWatch watcher = new StopWatch();
        watcher.start();
        RequestCallback callback = request -> {
            HttpHeaders hds = request.getHeaders();
            fillHttpHeaders(hds, contentType, accept, headers);
        };
        // Saving runs inside the extractor so the body is read before RestTemplate closes the
        // response; only an explicit FALSE counts as failure, and a null result passes.
        Boolean result = restTemplate.execute(properties.getDownloadUrl() + path, HttpMethod.GET, callback,
                response -> FileUtils.saveToFile(response.getBody(), file));
        if (Boolean.FALSE.equals(result)) {
            throw new RuntimeException("文件下载出错，请稍后再试");
        }
        watcher.stop();
        log.info("从文件服务下载文件耗时: {}ms", watcher.getTotalTimeMillis());
    }

    @Override
    public UploadResp upload(File file, String contentType, List<String> accept, Map<String, String> headers, UploadParam param) {
        // A null or empty channel selects the ordinary upload URL; any non-empty channel sends the
        // same form to the network-upload URL.
        if (StringUtils.isEmpty(param.getChannel())) {
            // The parameter object is serialized with JsonMapper and read back as a
            // String-to-String map, whose entries become form fields next to the file.
            return upload(file, contentType, accept, headers,JsonMapper.fromJsonToMap(JsonMapper.toNonNullJson(param), String.class,String.class), properties.getUploadUrl());
        }

        return upload(file, contentType, accept, headers, JsonMapper.fromJsonToMap(JsonMapper.toNonNullJson(param), String.class,String.class), properties.getUploadNetUrl());
    }

    @Override
    public <T> T get(Class<T> resClazz, String url, Map<String, String> headers) {
        try {
            RequestCallback callback = request -> {
                HttpHeaders hds = request.getHeaders();
                fillHttpHeaders(hds, null, null, headers);
            };
            // The response is decoded by exec with the xml flag off; any exception from the
            // request is logged and turned into null, so callers must check for null.
            return restTemplate.execute(url, HttpMethod.GET, callback, response -> exec(resClazz, response, false));
        } catch (Exception ex) {
            log.error("==> Request Error: " + ex.getMessage(), ex);
            return null;
        }
    }

    private UploadResp upload(File file, String contentType, List<String> accept, Map<String, String> headers, Map<String, String> params, String url) {
        HttpEntity<MultiValueMap<String, Object>> entity = buildHttpEntity(file, contentType, accept, headers, params);
        // The service's reply is mapped onto UploadResp by the template's message converters.
        return restTemplate.postForObject(url, entity, UploadResp.class);
    }

    private HttpEntity<MultiValueMap<String, Object>> buildHttpEntity(File file, String contentType, List<String> accept, Map<String, String> headers, Map<String, String> params) {
        HttpHeaders hds = new HttpHeaders();
        fillHttpHeaders(hds, contentType, accept, headers);
        // Wrapping the file as a resource makes it a multipart part under the field name file.
        FileSystemResource fileSystemResource = new FileSystemResource(file);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", fileSystemResource);
        // Params are added after the file, so a param named file becomes a second value of that
        // part rather than replacing it.
        if (!CollectionUtils.isEmpty(params)) {
            params.forEach(form::add);
        }
        return new HttpEntity<>(form, hds);
    }

    private void fillHttpHeaders(HttpHeaders hds, String contentType, List<String> accept, Map<String, String> headers) {
        // Content type is set before the extra headers, so a Content-Type entry in headers is
        // appended beside it instead of overriding it.
        if (StringUtils.hasText(contentType)) {
            // 设置内容类型
            hds.setContentType(MediaType.parseMediaType(contentType));
        }
        // 设置其他请求头
        if (!CollectionUtils.isEmpty(headers)) {
            headers.forEach(hds::add);
        }
        if (!CollectionUtils.isEmpty(accept)) {
            // Each entry is parsed with MediaType.parseMediaType, which throws on a malformed
            // type, and setAccept replaces any Accept value added from headers.
            hds.setAccept(accept.stream().map(MediaType::parseMediaType).collect(Collectors.toList()));
        }
    }

    private <T> T exec(Class<T> respClazz, ClientHttpResponse response, boolean xml) {
        T res = null;
        try {
            InputStream ins = response.getBody();
            if (ins != null) {
                // The body is read fully with the platform default charset, and its lines are
                // rejoined with the system line separator.
                String respStr = new BufferedReader(new InputStreamReader(ins)).lines().collect(Collectors.joining(System.lineSeparator()));
                // A String target skips JSON mapping and returns the raw text.
                if (respClazz == String.class) {
                    return (T) respStr;
                }
                res = JsonMapper.fromJson(respStr, respClazz);
            } else {
                log.warn("==> Response Entity: NULL");
            }
        } catch (Exception e) {
            // Read and parse failures are only logged, leaving res null.
            log.error("==> Response Error: " + e.getMessage(), e);
        }
        return res;
    }

    public RestHttpOperator(final RestTemplate restTemplate, final CommonFileProperties properties) {
        this.restTemplate = restTemplate;
        this.properties = properties;
    }
}

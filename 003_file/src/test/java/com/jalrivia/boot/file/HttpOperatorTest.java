/*
 * Starts the file-service stub once for the class on a random loopback port. Each test then boots
 * a client-only context whose jalrivia.http.type picks the HttpOperator implementation, with
 * jalrivia.http.host pointing at the stub. Each client uploads a file, downloads it as a stream
 * and into a file, and fetches it with get. Downloading a missing file shows how the rest and ok
 * clients differ.
 */
package com.jalrivia.boot.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.jalrivia.boot.file.model.UploadParam;
import com.jalrivia.boot.file.model.UploadResp;
import com.jalrivia.boot.file.operator.HttpOperator;
import com.jalrivia.stubs.file.FileServiceStub;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.HttpClientErrorException;

class HttpOperatorTest {

    /**
     * Lets the starter's auto-configuration build the HttpOperator bean for the chosen type.
     */
    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    private static ConfigurableApplicationContext fileService;
    private static String host;

    @TempDir
    Path dir;

    @BeforeAll
    static void startFileService() {
        // Port 0 picks a free port, and the bound port is then read back from local.server.port.
        fileService = new SpringApplicationBuilder(FileServiceStub.class).properties("server.port=0", "server.address=127.0.0.1").run();
        host = "http://127.0.0.1:" + fileService.getEnvironment().getProperty("local.server.port");
    }

    @AfterAll
    static void stopFileService() {
        fileService.close();
    }

    /**
     * A non-web context, so the client does not open a server port of its own; callers close it.
     */
    private static ConfigurableApplicationContext client(String type) {
        return new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE)
                .properties("jalrivia.http.type=" + type, "jalrivia.http.host=" + host).run();
    }

    @ParameterizedTest
    @CsvSource({"rest,RestHttpOperator", "ok,OkHttpOperator", "apache,ApacheHttpOpeator"})
    void uploadsDownloadsAndGets(String type, String operatorClass) throws Exception {
        // The uploaded content is itself UploadResp-shaped JSON. Code 7 keeps it apart from the
        // upload reply's code 0, and the message names the client, so the final get proves the
        // round trip.
        String json = "{\"code\":7,\"message\":\"from " + type + "\",\"data\":\"x\"}";
        File source = Files.writeString(dir.resolve("in.json"), json).toFile();
        try (ConfigurableApplicationContext context = client(type)) {
            HttpOperator http = context.getBean(HttpOperator.class);
            assertEquals(operatorClass, http.getClass().getSimpleName());

            UploadResp resp = http.upload(source, "multipart/form-data", null, null, UploadParam.builder().directory(type).build());
            assertEquals(0, resp.getCode());
            // The stored name is placed under the requested directory and keeps the .json
            // extension; the actual name is shown if the check fails.
            assertTrue(resp.getData().startsWith(type + "/") && resp.getData().endsWith(".json"), resp.getData());

            try (InputStream in = http.download(resp.getData(), null, null, null)) {
                assertEquals(json, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            File target = dir.resolve("out.json").toFile();
            http.download(resp.getData(), null, null, null, target);
            assertEquals(json, Files.readString(target.toPath()));

            // Fetches the same file through the download URL and has get parse its body into
            // UploadResp.
            UploadResp got = http.get(UploadResp.class, host + "/api/common/file/service/download?fileName=" + resp.getData(), null);
            assertEquals("from " + type, got.getMessage());
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"rest", "ok"})
    void downloadOfMissingFileFails(String type) {
        File target = dir.resolve("missing").toFile();
        try (ConfigurableApplicationContext context = client(type)) {
            HttpOperator http = context.getBean(HttpOperator.class);
            // The rest client throws NotFound from both download forms. The ok client instead
            // returns a null stream and lets the file form return without throwing.
            if (type.equals("rest")) {
                assertThrows(HttpClientErrorException.NotFound.class, () -> http.download("nothing.txt", null, null, null));
                assertThrows(HttpClientErrorException.NotFound.class, () -> http.download("nothing.txt", null, null, null, target));
            } else {
                assertNull(http.download("nothing.txt", null, null, null));
                http.download("nothing.txt", null, null, null, target);
            }
            // Neither client creates the target file when the download fails.
            assertFalse(target.exists());
        }
    }
}

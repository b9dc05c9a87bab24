/*
 * Runs once from the command line as a non-web Spring Boot application. The runner bean receives
 * the HttpOperator and the Environment, uploads the file into the example directory, then
 * downloads the stored name into a copy beside the original.
 */
package com.jalrivia.boot.file.example;

import java.io.File;

import com.jalrivia.boot.file.model.UploadParam;
import com.jalrivia.boot.file.model.UploadResp;
import com.jalrivia.boot.file.operator.HttpOperator;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.annotation.Bean;

/**
 * Example: uploads the file named by --file to the file service at --jalrivia.http.host and
 * downloads it back next to it as *.copy (client chosen by --jalrivia.http.type).
 */
@SpringBootApplication
public class FileExample {

    public static void main(String[] args) {
        // Closing the context after run returns, once the runner has finished, lets the process
        // exit.
        new SpringApplicationBuilder(FileExample.class).web(WebApplicationType.NONE).run(args).close();
    }

    @Bean
    CommandLineRunner run(HttpOperator http, org.springframework.core.env.Environment env) {
        return args -> {
            // getRequiredProperty throws if --file was not given.
            File file = new File(env.getRequiredProperty("file"));
            UploadResp resp = http.upload(file, "multipart/form-data", null, null, UploadParam.builder().directory("example").build());
            System.out.println("uploaded: " + resp);
            // The copy path is the original path with .copy appended, so data.txt becomes
            // data.txt.copy.
            File copy = new File(file.getPath() + ".copy");
            http.download(resp.getData(), null, null, null, copy);
            System.out.println("downloaded " + copy.length() + " bytes to " + copy);
        };
    }
}

// Stand-in for the platform's file service that 003_file's operators call (upload, download).
package com.jalrivia.stubs.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;

/**
 * Stand-in for the platform's file service that the 003_file starter calls. Files are stored under
 * file-service.dir (default: a new temporary directory).
 * POST /api/common/file/service/upload and /uploadNet take the multipart part "file" and the form
 * fields directory, fileName, originalName and radomName; they answer {code: 0, message, data}
 * with data the stored name. GET /api/common/file/service/download?fileName=name returns the
 * stored bytes, or 404 when there is no such file.
 */
@SpringBootApplication
@RestController
@RequestMapping("/api/common/file/service")
public class FileServiceStub {

    private final Path root;

    public FileServiceStub(@Value("${file-service.dir:}") String dir) throws IOException {
        Path path = dir.isEmpty() ? Files.createTempDirectory("file-service") : Files.createDirectories(Paths.get(dir));
        this.root = path.toAbsolutePath().normalize();
    }

    public static void main(String[] args) {
        SpringApplication.run(FileServiceStub.class, args);
    }

    @PostMapping({"/upload", "/uploadNet"})
    public Map<String, Object> upload(@RequestParam MultipartFile file, @RequestParam Map<String, String> form) throws IOException {
        String name = StringUtils.hasText(form.get("fileName")) ? form.get("fileName") : file.getOriginalFilename();
        if (!Boolean.parseBoolean(form.get("originalName")) && Boolean.parseBoolean(form.get("radomName"))) {
            String ext = StringUtils.getFilenameExtension(name);
            name = UUID.randomUUID() + (ext == null ? "" : "." + ext);
        }
        String stored = StringUtils.hasText(form.get("directory")) ? form.get("directory") + "/" + name : name;
        Path target = resolve(stored);
        Files.createDirectories(target.getParent());
        file.transferTo(target);
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", 0);
        resp.put("message", "success");
        resp.put("data", stored);
        return resp;
    }

    @GetMapping("/download")
    public ResponseEntity<byte[]> download(@RequestParam String fileName) throws IOException {
        Path path = resolve(fileName);
        if (!Files.isRegularFile(path)) {
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.ok().contentType(MediaType.APPLICATION_OCTET_STREAM).body(Files.readAllBytes(path));
    }

    private Path resolve(String name) {
        Path path = root.resolve(name).normalize();
        if (!path.startsWith(root) || path.equals(root)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "bad file name: " + name);
        }
        return path;
    }
}

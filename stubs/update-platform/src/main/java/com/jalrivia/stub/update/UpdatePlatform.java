// Stands in for the IoT platform's side of a gateway update: its file server (update files over HTTP on
// /api/file/download/<name>, with Range) and the gatewayUpgrade command it publishes on down/dev/{pk}/{devId}.
package com.jalrivia.stub.update;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class UpdatePlatform implements AutoCloseable {

    public static final String DOWNLOAD_PATH = "/api/file/download/";
    static final ObjectMapper JSON = new ObjectMapper();

    private final ServerSocket server;
    private final Path dir;
    private final List<Map<String, Object>> files = new ArrayList<>();
    private final List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile long cutAfter = -1;

    /** Serves the files of dir (a new temp directory when null) on 127.0.0.1:port (0 = a free port). */
    public UpdatePlatform(int port, Path dir) throws IOException {
        this.dir = dir != null ? dir : Files.createTempDirectory("update-platform");
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "update-platform-http");
        accept.setDaemon(true);
        accept.start();
    }

    /** One HTTP/1.1 GET a connection, then the connection is closed. */
    private void serve(Socket socket) {
        try (socket; OutputStream out = socket.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            // The method in the request line is never read, so a HEAD or POST gets the file body
            // just as a GET does, whereas an HTTP server sends no body in reply to HEAD.
            String path = in.readLine().split(" ")[1];
            String range = null;
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                if (h.toLowerCase().startsWith("range:")) {
                    range = h.substring(6).trim();
                }
            }
            // The path is matched exactly as sent, with no percent-decoding and no stripping of a
            // query string. So /api/file/download/a%20b.jar looks for a file named a%20b.jar,
            // where an HTTP server would look for "a b.jar".
            Path file = path.startsWith(DOWNLOAD_PATH) ? dir.resolve(path.substring(DOWNLOAD_PATH.length())).normalize() : dir;
            if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            ranges.add(range);
            byte[] body = Files.readAllBytes(file);
            // Only the first byte position of the Range is used. For bytes=100-199 on a 1000-byte
            // file the reply is 206 with Content-Range bytes 100-999/1000 and 900 bytes, where
            // HTTP would send only bytes 100 to 199.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            String head = (range == null ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (body.length - 1) + "/" + body.length)
                    + "\r\nContent-Length: " + (body.length - from) + "\r\nLast-Modified: " + DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Files.getLastModifiedTime(file).toInstant().atOffset(ZoneOffset.UTC)) + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            // The cut is used once and only on a whole-file request: the first such request after
            // cutNextDownloadAfter takes it and resets it to -1. A ranged resume is always served
            // in full, while an ordinary file server never truncates a response.
            long cut = range == null ? cutAfter : -1;
            if (range == null) {
                cutAfter = -1;
            }
            // a cut transfer sends fewer bytes than announced and drops the connection
            out.write(body, from, cut < 0 ? body.length - from : (int) Math.min(cut, body.length - from));
        } catch (IOException e) {
            // the client went away
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The Range headers of the requests so far (null for a whole-file request). */
    public List<String> ranges() {
        return ranges;
    }

    /** The next whole-file response breaks off after this many bytes. */
    public void cutNextDownloadAfter(long bytes) {
        cutAfter = bytes;
    }

    /** A driver plug-in jar (with its driverDescription.json); its table id is driverId_version. */
    public UpdatePlatform driver(Path jar, String version, String lowestFirmwareVersion) throws IOException {
        String desc;
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            desc = new String(zip.getInputStream(zip.getEntry("driverDescription.json")).readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, Object> detail = JSON.readValue(desc, Map.class);
        Map<String, Object> f = add(jar, "DRIVER", detail.get("driverId") + "_" + version, version);
        f.put("driverId", detail.get("driverId"));
        f.put("fileName", detail.get("clzName"));
        f.put("jarName", jar.getFileName().toString());
        f.put("lowestFirmwareVersion", lowestFirmwareVersion);
        f.put("driverType", "DEVICE");
        f.put("packageName", detail.get("packageName"));
        f.put("clzName", detail.get("clzName"));
        f.put("isSerial", detail.get("isSerial"));
        f.put("needConfig", detail.get("needConfig"));
        f.put("functions", JSON.writeValueAsString(detail.get("functions")));
        f.put("driverConnectParams", JSON.writeValueAsString(detail.get("driverConnectParams")));
        f.put("driverDetail", desc);
        return this;
    }

    /**
     * The configuration of one driver: a zip, or a folder zipped here, of the table files (device.json,
     * gatewayDriverInstance.json, ...; one JSON row a line). The driver comes from the instances' driverTableId.
     */
    public UpdatePlatform config(Path zipOrDir) throws IOException {
        Path zip = zipOrDir;
        if (Files.isDirectory(zipOrDir)) {
            zip = dir.resolve(zipOrDir.getFileName() + ".zip");
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> list = Files.list(zipOrDir)) {
                for (Path p : (Iterable<Path>) list.sorted()::iterator) {
                    out.putNextEntry(new ZipEntry(p.getFileName().toString()));
                    out.write(Files.readAllBytes(p));
                }
            }
        }
        String driverTableId;
        try (ZipFile z = new ZipFile(zip.toFile())) {
            String instance = new String(z.getInputStream(z.getEntry("gatewayDriverInstance.json")).readAllBytes(), StandardCharsets.UTF_8);
            driverTableId = (String) JSON.readValue(instance.lines().findFirst().orElseThrow(), Map.class).get("driverTableId");
        }
        Map<String, Object> f = add(zip, "CONFIG", driverTableId, driverTableId.substring(driverTableId.lastIndexOf('_') + 1));
        f.put("driverId", driverTableId.substring(0, driverTableId.lastIndexOf('_')));
        f.put("fileName", zip.getFileName().toString());
        return this;
    }

    /** A new gateway jar. */
    public UpdatePlatform firmware(Path jar, String version) throws IOException {
        Map<String, Object> f = add(jar, "FIRMWARE", version, version);
        f.put("fileName", jar.getFileName().toString());
        f.put("jarName", jar.getFileName().toString());
        return this;
    }

    private Map<String, Object> add(Path file, String type, String id, String version) throws IOException {
        Path served = dir.resolve(file.getFileName().toString());
        if (!served.equals(file)) {
            Files.copy(file, served, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", id);
        f.put("updateFileType", type);
        f.put("version", version);
        f.put("filePath", served.getFileName().toString());
        f.put("fileSize", Files.size(served));
        f.put("fileMd5", md5(Files.readAllBytes(served)));
        files.add(f);
        return f;
    }

    /** The command: the whole package's size, and its md5 = md5 of the files' md5s joined in order. */
    public String command(long operateId, String pk, String devId) throws IOException {
        StringBuilder md5s = new StringBuilder();
        long size = 0;
        for (Map<String, Object> f : files) {
            md5s.append(f.get("fileMd5"));
            size += (Long) f.get("fileSize");
        }
        Map<String, Object> params = Map.of("fileSize", size, "md5", md5(md5s.toString().getBytes(StandardCharsets.UTF_8)), "updateFileVoList", files);
        Map<String, Object> data = Map.of("pk", pk, "devId", devId, "identifier", "gatewayUpgrade",
                "time", System.currentTimeMillis(), "params", params);
        return JSON.writeValueAsString(Map.of("operate", "SERVICE_DOWN", "operateId", operateId, "data", data));
    }

    /** Publishes the command to the gateway through a connected client. */
    public void publish(MqttClient client, String pk, String devId, long operateId) throws Exception {
        client.publish("down/dev/" + pk + "/" + devId, command(operateId, pk, devId).getBytes(StandardCharsets.UTF_8), 1, false);
    }

    static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /**
     * Usage: [--http-port=38080] [--broker=tcp://127.0.0.1:1883] [--pk=edgegateway] [--dev-id=init_dev_id]
     * driver=JAR@VERSION config=ZIP_OR_DIR firmware=JAR@VERSION ... Serves the files, publishes the command,
     * prints the gateway's progress reports and ends with the update.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>(Map.of("http-port", "38080", "broker", "tcp://127.0.0.1:1883",
                "pk", "edgegateway", "dev-id", "init_dev_id", "lowest-firmware", "1.0.0"));
        List<String[]> items = new ArrayList<>();
        for (String a : args) {
            if (a.startsWith("--")) {
                opt.put(a.substring(2, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            } else {
                items.add(a.split("[=@]"));
            }
        }
        try (UpdatePlatform platform = new UpdatePlatform(Integer.parseInt(opt.get("http-port")), null)) {
            for (String[] i : items) {
                switch (i[0]) {
                    case "driver": platform.driver(Path.of(i[1]), i[2], opt.get("lowest-firmware")); break;
                    case "config": platform.config(Path.of(i[1])); break;
                    case "firmware": platform.firmware(Path.of(i[1]), i[2]); break;
                    default: throw new IllegalArgumentException(String.join("=", i));
                }
            }
            String pk = opt.get("pk"), devId = opt.get("dev-id");
            MqttClient client = new MqttClient(opt.get("broker"), "update-platform", new MemoryPersistence());
            client.connect();
            java.util.concurrent.CountDownLatch end = new java.util.concurrent.CountDownLatch(1);
            client.subscribe("up/dev/" + pk + "/" + devId, (topic, msg) -> {
                Map<String, Object> up = JSON.readValue(msg.getPayload(), Map.class);
                if (String.valueOf(up).contains("gatewayUpgradeStatusUp")) {
                    Map<String, Object> p = (Map<String, Object>) ((List<Map<String, Object>>) up.get("data")).get(0).get("params");
                    System.out.println(p.get("messageLevel") + " " + p.get("progress") + "% " + p.get("updateInfo"));
                    if (String.valueOf(p.get("updateInfo")).contains("更新执行结束")) {
                        end.countDown();
                    }
                }
            });
            platform.publish(client, pk, devId, System.currentTimeMillis());
            end.await();
            client.disconnect();
        }
    }
}

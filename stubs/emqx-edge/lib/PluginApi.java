// Stand-in for EMQX Edge's plugin HTTP API (v4), the calls the gateway makes (EmqxMonitor,
// MqttBridgeHandler): GET /api/v4/plugins, PUT /api/v4/plugins/{name}/load and .../{name}/reload,
// with HTTP Basic auth. Plugins are the etc/plugins/*.conf files, active when listed in
// data/loaded_plugins; loading or reloading one restarts the bridges (bin/emqx reload) so they
// take up the plugin's configuration; the broker stays up. Run by "bin/emqx start":
//   java lib/PluginApi.java <emqx-edge dir>   (env EMQX_API_PORT 18083, EMQX_APP_ID admin, EMQX_APP_SECRET public)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PluginApi {
    static Path dir;

    public static void main(String[] args) throws Exception {
        dir = Path.of(args[0]);
        Map<String, String> env = System.getenv();
        String auth = "Basic " + Base64.getEncoder().encodeToString((env.getOrDefault("EMQX_APP_ID", "admin") + ":"
                + env.getOrDefault("EMQX_APP_SECRET", "public")).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(env.getOrDefault("EMQX_API_PORT", "18083"))), 0);
        server.createContext("/api/v4/plugins", ex -> {
            try {
                if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    send(ex, 401, "{\"code\":401,\"message\":\"unauthorized\"}");
                } else {
                    handle(ex);
                }
            } catch (Exception e) {
                send(ex, 500, "{\"code\":500,\"message\":\"" + e.getMessage() + "\"}");
            }
        });
        server.start();
    }

    static synchronized void handle(HttpExchange ex) throws Exception {
        String[] path = ex.getRequestURI().getPath().split("/");
        List<String> loaded = Files.readAllLines(dir.resolve("data/loaded_plugins"));
        if (path.length == 4 && "GET".equals(ex.getRequestMethod())) {
            File[] confs = dir.resolve("etc/plugins").toFile().listFiles((d, n) -> n.endsWith(".conf"));
            String plugins = confs == null ? "" : java.util.Arrays.stream(confs).map(f -> f.getName().replace(".conf", ""))
                    .map(n -> "{\"name\":\"" + n + "\",\"active\":" + loaded.contains(n) + "}").collect(Collectors.joining(","));
            send(ex, 200, "{\"code\":0,\"data\":[{\"node\":\"emqx@127.0.0.1\",\"plugins\":[" + plugins + "]}]}");
        } else if (path.length == 6 && "PUT".equals(ex.getRequestMethod()) && (path[5].equals("load") || path[5].equals("reload"))) {
            if (!Files.exists(dir.resolve("etc/plugins/" + path[4] + ".conf"))) {
                send(ex, 404, "{\"code\":404,\"message\":\"not_found\"}");
                return;
            }
            if (!loaded.contains(path[4])) {
                Files.writeString(dir.resolve("data/loaded_plugins"), path[4] + "\n", java.nio.file.StandardOpenOption.APPEND);
            }
            Process p = new ProcessBuilder(dir.resolve("bin/emqx").toString(), "reload").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            send(ex, 200, p.waitFor() == 0 ? "{\"code\":0}" : "{\"code\":1,\"message\":\"" + out.replace("\"", "'") + "\"}");
        } else {
            send(ex, 404, "{\"code\":404,\"message\":\"not_found\"}");
        }
    }

    static void send(HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}

/*
 * Boots the web example on a random loopback port with two enum scan packages. It then reads the
 * system enum endpoints in their hash and array forms.
 */
package com.jalrivia.boot.web;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import com.jalrivia.boot.web.example.WebExample;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.RestTemplate;

class SystemEnumControllerTest {

    @Test
    void listsDescribableEnumsOfScannedPackages() {
        // api-module=demo puts the endpoints under /api/demo/system/enum/. enum-name-key=value
        // names the constant's key in array entries.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(WebExample.class).properties(
                "server.port=0", "server.address=127.0.0.1", "api-module=demo", "jalrivia.web.enum-name-key=value",
                "jalrivia.web.enum-scan-package=com.jalrivia.boot.web.sample,com.jalrivia.os.driver.core.enums.video").run()) {
            String base = "http://127.0.0.1:" + context.getEnvironment().getProperty("local.server.port") + "/api/demo/system/enum/";
            RestTemplate http = new RestTemplate();

            Map<String, Map<String, String>> hash = http.getForObject(base + "hash", Map.class);
            assertEquals(Map.of("RED", "red one", "BLUE", "blue one"), hash.get("sampleColor"));
            // Twelve enums are found across both scanned packages; the key list is shown if the
            // count differs.
            assertEquals(12, hash.size(), hash.keySet().toString());

            Map<String, List<Map<String, Object>>> array = http.getForObject(base + "array", Map.class);
            List<Map<String, Object>> colors = array.get("sampleColor");
            assertEquals(Map.of("value", "BLUE", "desc", "blue one", "isDefault", true), colors.get(1));
            assertEquals("RED", colors.get(0).get("value"));
            // Entries follow declaration order. RED, which does not override isDefault, has no
            // isDefault value, while BLUE carries true.
            assertNull(colors.get(0).get("isDefault"));
        }
    }
}

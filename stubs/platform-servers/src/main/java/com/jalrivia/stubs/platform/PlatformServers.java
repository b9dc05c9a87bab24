// Starts the platform-server stand-ins (permission, licence, registry, LDAP) for a hand run.
package com.jalrivia.stubs.platform;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs every stand-in at once for trying the SDKs by hand: the permission, licence and registry servers on
 * 127.0.0.1:{args[0], default 38080} (user admin/admin), and the LDAP directory on 127.0.0.1:{args[1],
 * default 1389} (dc=example,dc=com, users under ou=people, bind cn=admin,dc=example,dc=com / secret).
 */
public class PlatformServers {
    public static void main(String[] args) throws Exception {
        HttpServer http = Json.listen(args.length > 0 ? Integer.parseInt(args[0]) : 38080);
        new PermissionServer(1800).addUser("admin", "admin").register(http);
        new LicenseServer().register(http);
        new RegistryServer().register(http);
        http.start();
        LdapServer ldap = new LdapServer(args.length > 1 ? Integer.parseInt(args[1]) : 1389, "dc=example,dc=com",
                "ou=people,dc=example,dc=com", "cn=admin,dc=example,dc=com", "secret");
        System.out.println("HTTP stand-ins on 127.0.0.1:" + http.getAddress().getPort() + ", LDAP on 127.0.0.1:" + ldap.port());
    }
}

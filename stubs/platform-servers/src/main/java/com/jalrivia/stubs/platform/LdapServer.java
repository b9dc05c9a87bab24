// Stand-in for the LDAP directory of 012_ldap: UnboundID's in-memory directory server.
package com.jalrivia.stubs.platform;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.schema.Schema;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the LDAP directory of LdapSDK: UnboundID's in-memory directory on 127.0.0.1 holding
 * baseDn and usersDn, with one bind account (adminDn/adminPassword). The standard schema is extended with
 * the attributes and object classes LdapSDK writes for a user (posixAccount, shadowAccount, sambaSamAccount).
 */
public class LdapServer implements AutoCloseable {
    private static final String INTEGER = "1.3.6.1.4.1.1466.115.121.1.27";
    private static final String IA5 = "1.3.6.1.4.1.1466.115.121.1.26";
    private static final String TEXT = "1.3.6.1.4.1.1466.115.121.1.15";

    private final InMemoryDirectoryServer server;

    public LdapServer(int port, String baseDn, String usersDn, String adminDn, String adminPassword)
            throws LDAPException, UnknownHostException {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(baseDn);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"),
                port, null));
        cfg.addAdditionalBindCredentials(adminDn, adminPassword);
        // Unlike the standard posixAccount schema, homeDirectory here matches case-insensitively
        // rather than case-exactly, and posixAccount and shadowAccount list only their required
        // attributes, with none of the optional ones such as loginShell, gecos or
        // shadowLastChange.
        cfg.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry("cn=schema",
                new Attribute("attributeTypes",
                        type("1.3.6.1.1.1.1.0", "uidNumber", INTEGER),
                        type("1.3.6.1.1.1.1.1", "gidNumber", INTEGER),
                        type("1.3.6.1.1.1.1.3", "homeDirectory", IA5),
                        type("1.3.6.1.4.1.7165.2.1.20", "sambaSID", TEXT)),
                new Attribute("objectClasses",
                        "( 1.3.6.1.1.1.2.0 NAME 'posixAccount' SUP top AUXILIARY"
                                + " MUST ( cn $ uid $ uidNumber $ gidNumber $ homeDirectory ) )",
                        "( 1.3.6.1.1.1.2.1 NAME 'shadowAccount' SUP top AUXILIARY MUST uid )",
                        "( 1.3.6.1.4.1.7165.2.2.6 NAME 'sambaSamAccount' SUP top AUXILIARY MUST ( uid $ sambaSID ) )")))));
        server = new InMemoryDirectoryServer(cfg);
        server.add(new Entry(baseDn, new Attribute("objectClass", "top", "domain"),
                new Attribute("dc", new RDN(baseDn.split(",")[0]).getAttributeValues()[0])));
        server.add(new Entry(usersDn, new Attribute("objectClass", "top", "organizationalUnit"),
                new Attribute("ou", new RDN(usersDn.split(",")[0]).getAttributeValues()[0])));
        server.startListening();
    }

    private static String type(String oid, String name, String syntax) {
        return "( " + oid + " NAME '" + name + "' EQUALITY " + (syntax.equals(INTEGER) ? "integerMatch" : "caseIgnoreMatch")
                + " SYNTAX " + syntax + " SINGLE-VALUE )";
    }

    public int port() {
        return server.getListenPort();
    }

    @Override
    public void close() {
        server.shutDown(true);
    }
}

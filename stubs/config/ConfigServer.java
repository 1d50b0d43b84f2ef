/*
 * Stand-in for the app's config server, config.example, which can't be had here: GET /?domain=D answers the config
 * for D, {"url":"https://D"}, over TLS on 127.0.0.1:443. The JVM that runs the app finds it through stubs/config/hosts
 * and trusts the certificate that the build makes (pom.xml). It runs beside the tests, not in the app.
 */
package config;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ConfigServer {
    /** Starts the server; stop it with stop(0). */
    public static HttpsServer start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String domain = query != null && query.startsWith("domain=") ? query.substring("domain=".length()) : "";
            byte[] body = ("{\"url\":\"https://" + domain + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(domain.isEmpty() ? 400 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}

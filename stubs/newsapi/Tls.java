/*
 * Part of the news API stand-in (NewsApiServer): the certificate of its https hosts. At the first start it makes,
 * with the JDK's keytool, a self-signed key for the https hosts that stubs/newsapi/hosts names (server.p12) and a
 * trust store that holds only that certificate (truststore.p12), in target/newsapi (-Dnewsapi.tlsDir). Only a JVM
 * given -Djavax.net.ssl.trustStore=<that file> trusts it (the pom's surefire argLine does so for the tests).
 */
package newsapi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Tls {

    static final String PASSWORD = "changeit";
    /** The https hosts of the app (the Retrofit base URLs and fixed URLs that are https) and of its attribution SDK. */
    static final List<String> HOSTS = Arrays.asList("api.app.example", "api.feedapp.example", "api.service.example",
            "log.app.example", "lp.news.example", "invite.app.example", "api.portal.example", "localhost",
            "t.appsflyer.com", "api.appsflyer.com", "onelink.appsflyer.com");

    private Tls() {
    }

    static Path dir() {
        return Paths.get(System.getProperty("newsapi.tlsDir", "target/newsapi"));
    }

    public static Path keyStore() {
        return dir().resolve("server.p12");
    }

    public static Path trustStore() {
        return dir().resolve("truststore.p12");
    }

    /** The server's SSLContext, making the key and the trust store first if they are not there. */
    static synchronized SSLContext serverContext() throws IOException {
        ensure();
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(load(keyStore()), PASSWORD.toCharArray());
            // the JDK's own provider: under Robolectric, Conscrypt may stand first in the list
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            initJsse(context);
            return context;
        } catch (Exception e) {
            throw new IOException("newsapi: key store " + keyStore() + ": " + e, e);
        }
    }

    /**
     * Under Robolectric, Conscrypt stands first among the providers during each test, and the JDK's TLS classes, if
     * first used then, take their EC parameters from it and fail to initialise (ECFieldF2m). So the server makes its
     * first engine with Conscrypt out of the list for that moment; the classes keep what they took.
     */
    private static void initJsse(SSLContext context) {
        java.security.Provider[] providers = java.security.Security.getProviders();
        java.security.Provider first = providers.length > 0 && "Conscrypt".equals(providers[0].getName()) ? providers[0] : null;
        if (first != null) {
            java.security.Security.removeProvider(first.getName());
        }
        try {
            context.createSSLEngine().getSession();
        } finally {
            if (first != null) {
                java.security.Security.insertProviderAt(first, 1);
            }
        }
    }

    /** A client SSLContext that trusts this server's certificate only (for a JVM run without the trust store). */
    public static synchronized SSLContext clientContext() throws IOException {
        ensure();
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(load(trustStore()));
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            throw new IOException("newsapi: trust store " + trustStore() + ": " + e, e);
        }
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    private static void ensure() throws IOException {
        if (Files.isRegularFile(keyStore()) && Files.isRegularFile(trustStore()) && namesHosts()) {
            return;
        }
        Files.createDirectories(dir());
        Path cert = dir().resolve("server.crt");
        Files.deleteIfExists(keyStore());
        Files.deleteIfExists(trustStore());
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : HOSTS) {
            san.append(",dns:").append(host);
        }
        keytool("-genkeypair", "-alias", "newsapi", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=newsapi stand-in", "-ext", san.toString(), "-keystore", keyStore().toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "newsapi", "-keystore", keyStore().toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "newsapi", "-file", cert.toString(),
                "-keystore", trustStore().toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    /** Whether the key's certificate names every host of HOSTS (one made before a host was added is made again). */
    private static boolean namesHosts() {
        try {
            List<String> names = new ArrayList<>();
            for (List<?> san : ((java.security.cert.X509Certificate) load(keyStore()).getCertificate("newsapi"))
                    .getSubjectAlternativeNames()) {
                names.add(String.valueOf(san.get(1)));
            }
            return names.containsAll(HOSTS);
        } catch (Exception e) {
            return false;
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        try {
            if (process.waitFor() != 0) {
                throw new IOException("newsapi: keytool failed: " + new String(output));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}

/*
 * Stand-in for the two web servers that the app reads and that can't be had here: the song feed
 * at http://karaoke-data.example/LAKaraoke/... and the video thumbnails at
 * https://img.youtube.com/vi/<id>/default.jpg. Over HTTP on 127.0.0.1:80 it serves the files of
 * the feed folder; over HTTPS on 127.0.0.1:443 it answers /vi/<id>/default.jpg with a plain image
 * in a colour made from the id. Its key store is made with keytool when missing. It stops when the
 * process that started it ends. The JVM settings in pom.xml point both host names at it.
 *
 * Run: java stubs/FeedServer.java <feed folder> <key store file>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {
    static final char[] PASSWORD = "stubs-pass".toCharArray();

    public static void main(String[] args) throws Exception {
        Path feed = Path.of(args[0]).toAbsolutePath().normalize();
        Path store = Path.of(args[1]);
        if (!Files.exists(store)) {
            Files.createDirectories(store.toAbsolutePath().getParent());
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12",
                    "-storepass", new String(PASSWORD), "-alias", "stubs", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=img.youtube.com", "-ext", "SAN=dns:img.youtube.com,dns:karaoke-data.example")
                    .inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", exchange -> {
            Path file = feed.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            send(exchange, file.startsWith(feed) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        });

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Pattern thumbnail = Pattern.compile("/vi/([^/]+)/default\\.jpg");
        https.createContext("/vi/", exchange -> {
            Matcher match = thumbnail.matcher(exchange.getRequestURI().getPath());
            send(exchange, match.matches() ? image(match.group(1)) : null);
        });

        http.start();
        https.start();
        System.out.println("FeedServer: serving " + feed + " on 127.0.0.1:80 and thumbnails on 127.0.0.1:443");
        ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
    }

    /** A 120x90 JPEG of one colour, taken from the id's hash. */
    static byte[] image(String strID) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int intColour = strID.hashCode() * 0x9E3779B1 >>> 8;
        for (int y = 0; y < 90; y++)
            for (int x = 0; x < 120; x++)
                image.setRGB(x, y, intColour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Answers with the bytes, or 404 when there are none. */
    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null)
                out.write(body);
        }
    }
}

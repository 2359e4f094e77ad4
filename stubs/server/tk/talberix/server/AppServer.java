// Stand-in for the app's server (R.string.MainUrl, http://127.0.0.1:8089), which can't be had:
// the demo list /lst/demo.m3u8, the redirect lookup /redirect.php?id=<id> for the codes it holds,
// and placeholder PNG logos and category icons (/lgs/..., /logos/...).
// Run: java stubs/server/tk/talberix/server/AppServer.java [port]
package tk.talberix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AppServer {

    /** The six-character codes the redirect lookup knows, each with its list. */
    public static final Map<String, String[][]> CODES = new LinkedHashMap<>();

    static {
        // computeHash upper-cases its input, so "abc123" and "ABC123" get the same redirect id,
        // but the /lst/ path match in handle is case-sensitive.
        CODES.put("ABC123", new String[][]{
                {"NEWS", "UK: BBC News HD"}, {"NEWS", "FR: France 24"}, {"SPORT", "ES: Eurosport 1 SD"}});
        CODES.put("KGTV42", new String[][]{
                {"MUSIC", "UK: MTV Hits"}, {"KIDS", "DE: Kika HQ"}});
    }

    /**
     * Served at /lst/demo.m3u8; each row is {group, name}, as in the CODES lists.
     */
    static final String[][] DEMO = {
            {"NEWS", "AR: Al Jazeera HD"}, {"NEWS", "UK: BBC World News"}, {"NEWS", "FR: France 24 SD"},
            {"SPORT", "US: ESPN HD"}, {"SPORT", "ES: Eurosport 2"},
            {"MOVIES", "US: Cinema 1 FULLHD"}, {"MOVIES", "IT: Rai Movie"},
            {"KIDS", "US: Cartoon Network HQ"}, {"MUSIC", "UK: MTV Hits"}};

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument, or is 8089 without one; a non-numeric argument
        // throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Serving on http://127.0.0.1:" + port);
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        // Binds to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The root context matches every request path, and with no executor set, requests run one
        // at a time on the server's own thread.
        server.createContext("/", AppServer::handle);
        server.start();
        return server;
    }

    /** The lookup id of a code, computed as the app's AppUtils.computeHash does. */
    public static String computeHash(String code) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // First pass: MD5 of the upper-cased code as UTF-8, written as 32 lower-case hex
            // digits.
            StringBuilder hex = toHex(digest.digest(code.toUpperCase().getBytes(StandardCharsets.UTF_8)));
            // Swaps the hex digits at indexes 10 and 15, then hashes that 32-character text again,
            // so the id is a second 32-digit hex string.
            char a = hex.charAt(15);
            hex.setCharAt(15, hex.charAt(10));
            hex.setCharAt(10, a);
            return toHex(digest.digest(hex.toString().getBytes(StandardCharsets.UTF_8))).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StringBuilder toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        // %02x gives the unsigned value of a negative byte, so each byte always yields exactly two
        // digits, e.g. -1 gives ff.
        for (byte b : data) hex.append(String.format("%02x", b));
        return hex;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        // Built from the port this request arrived on, so list and logo URLs point back at this
        // server even when start was given port 0.
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        if (path.equals("/lst/demo.m3u8")) {
            send(exchange, 200, "audio/x-mpegurl; charset=utf-8", m3u(base, DEMO));
        } else if (path.startsWith("/lst/") && path.endsWith(".m3u8")
                && CODES.containsKey(path.substring(5, path.length() - 5))) {
            // "/lst/" and ".m3u8" are five characters each and can't overlap, so substring(5,
            // length - 5) is always in range: "/lst/ABC123.m3u8" gives "ABC123".
            send(exchange, 200, "audio/x-mpegurl; charset=utf-8", m3u(base, CODES.get(path.substring(5, path.length() - 5))));
        } else if (path.equals("/redirect.php") && query != null && query.startsWith("id=")) {
            // query.substring(3) drops "id="; each known code is hashed and compared, and the
            // first match answers 302 with a relative Location to its list.
            for (String code : CODES.keySet()) {
                if (computeHash(code).equals(query.substring(3))) {
                    exchange.getResponseHeaders().set("Location", "/lst/" + code + ".m3u8");
                    send(exchange, 302, "text/plain", new byte[0]);
                    return;
                }
            }
            // An unknown id still gets 200, with no body and no Location.
            send(exchange, 200, "text/plain", new byte[0]);
        } else if ((path.startsWith("/lgs/") || path.startsWith("/logos/")) && path.endsWith(".png")) {
            // Every logo or icon path ending in .png gets the same image, whatever its name.
            send(exchange, 200, "image/png", PNG);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] m3u(String base, String[][] channels) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < channels.length; i++) {
            String name = channels[i][1];
            // group-title comes last: the app reads it up to the last quote of the entry
            sb.append("#EXTINF:-1 tvg-id=\"ch").append(i + 1).append("\" tvg-name=\"").append(name)
                    .append("\" tvg-logo=\"").append(base).append("/lgs/ch").append(i + 1).append(".png\" group-title=\"")
                    .append(channels[i][0]).append("\",").append(name).append('\n')
                    .append(base).append("/live/ch").append(i + 1).append(".m3u8\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one colour. */
    private static final byte[] PNG = png(new Color(0xE6, 0x7E, 0x22));

    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The image is written to an in-memory stream, so an IOException is unexpected; it is
            // rethrown unchecked, and since PNG is built during class initialization, that would
            // make the class fail to load.
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

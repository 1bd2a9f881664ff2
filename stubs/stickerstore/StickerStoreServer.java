package stickerstore;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the sticker store's content server (the remote host that the app's
 * "sticker_online_json" setting names), which cannot be had. A JDK HttpServer on 127.0.0.1 serves
 * the files of its own folder, stubs/stickerstore/content: the catalog stickers.json, in which
 * "{base}" reads as this server's address, and per pack a banner.png, a data.zip (1.data ... N.data)
 * and a thumbs.zip (thumbs-1.png ... thumbs-N.png). Every answer carries its Content-Length; a
 * path with no file answers 404.
 *
 * Start from the project's root: java stubs/stickerstore/StickerStoreServer.java [port]
 * (the port defaults to 8765, the one in the app's setting).
 */
public class StickerStoreServer {

    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            int status = 404;
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                }
                status = 200;
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, new File("stubs/stickerstore/content"));
        System.out.println("Sticker store content on http://127.0.0.1:" + port + "/stickers.json");
    }
}

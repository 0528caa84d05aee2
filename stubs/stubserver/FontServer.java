/*
 * Builds each URL from the request's Host header, so links point back at the name the client used.
 * The list is rebuilt on each request, with every file read in full for its MD5. A requested font
 * or preview that is not a plain file gets an empty 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Stand-in for the app's font store server. It serves the fonts (.ttf, .otf) of a folder:
 * GET /fonts lists them as {"fonts":[{id, name, displayName, previewUrl, downloadUrl, md5, size}]},
 * ids 1001, 1002, ... in name order, md5 and size computed from the files;
 * GET /fonts/file/NAME sends the font; GET /fonts/preview/NAME sends NAME's .png beside it.
 */
public class FontServer implements HttpHandler {
	private final File dir;

	private FontServer(File dir) {
		this.dir = dir;
	}

	public static void serve(HttpServer server, File dir) {
		server.createContext("/fonts", new FontServer(dir));
	}

	private File[] fonts() {
		File[] fonts = dir.listFiles((d, name) -> name.matches("(?i).*\\.(ttf|otf)"));
		Arrays.sort(fonts);
		return fonts;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/fonts/";
		if (path.equals("/fonts")) {
			StringBuilder json = new StringBuilder("{\"fonts\":[");
			File[] fonts = fonts();
			for (int i = 0; i < fonts.length; i++) {
				String name = fonts[i].getName();
				json.append(i == 0 ? "" : ",").append("{\"id\":").append(1001 + i)
						.append(",\"name\":\"").append(name)
						.append("\",\"displayName\":\"").append(name.substring(0, name.lastIndexOf('.')))
						.append("\",\"previewUrl\":\"").append(base).append("preview/").append(name)
						.append("\",\"downloadUrl\":\"").append(base).append("file/").append(name)
						.append("\",\"md5\":\"").append(md5(fonts[i]))
						.append("\",\"size\":").append(fonts[i].length()).append('}');
			}
			StubHttp.send(exchange, 200, "application/json", json.append("]}").toString().getBytes("UTF-8"));
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		File file = path.startsWith("/fonts/preview/") ? new File(dir, name.substring(0, name.lastIndexOf('.')) + ".png")
				: new File(dir, name);
		if (!file.isFile()) {
			StubHttp.send(exchange, 404, "text/plain", new byte[0]);
		} else {
			StubHttp.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		}
	}

	private static String md5(File file) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}

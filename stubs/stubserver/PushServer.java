package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push server (/AndroidPushWeb/push/...). createUser.do keeps a device record and
 * answers {"status":10000} when it has a userKey and a packageName; receivePushStatus.do and
 * clickPushStatus.do keep the receipts and clicks they get. What each keeps is the posted JSON.
 */
public class PushServer implements HttpHandler {
	public final List<String> users = new CopyOnWriteArrayList<String>();
	public final List<String> receipts = new CopyOnWriteArrayList<String>();
	public final List<String> clicks = new CopyOnWriteArrayList<String>();

	public static PushServer serve(HttpServer server) {
		PushServer push = new PushServer();
		server.createContext("/AndroidPushWeb/push/", push);
		return push;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = StubHttp.read(exchange);
		String answer = "{\"status\":10000}";
		if (path.endsWith("/createUser.do")) {
			if (body.matches("(?s).*\"userKey\":\"[^\"]+\".*") && body.matches("(?s).*\"packageName\":\"[^\"]+\".*")) {
				users.add(body);
			} else {
				answer = "{\"status\":10001}";
			}
		} else if (path.endsWith("/receivePushStatus.do")) {
			receipts.add(body);
		} else if (path.endsWith("/clickPushStatus.do")) {
			clicks.add(body);
		} else {
			StubHttp.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		StubHttp.send(exchange, 200, "application/json", answer.getBytes("UTF-8"));
	}
}

package stubs;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.vellavia.animalface.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the app's push server: a small HTTP server on this machine, at the address of the
 * server_url setting, that keeps each registration id posted to it as the form field regId.
 */
public class AppServer {
	public final Set<String> ids = Collections.synchronizedSet(new LinkedHashSet<String>());
	private final HttpServer server;

	public AppServer(Context context) throws IOException {
		Uri address = Uri.parse(context.getString(R.string.server_url));
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext(address.getPath(), exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int status = 400;
			for (String field : body.split("&")) {
				if (field.startsWith("regId=")) {
					ids.add(URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8));
					status = 200;
				}
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}

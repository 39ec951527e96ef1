// Stand-in for the app builder's version server (ver.php), which can't be had here. It answers
// ver.php?pkg=P from a JSON data file that maps package names to their latest version, as
// {"data": {"packageName": P, ...}}, or {} for a package the file doesn't list.
// Start: mvn -q compile exec:java -Dexec.classpathScope=compile -Dexec.mainClass=appstore.VersionServer -Dexec.args="PORT DATAFILE"
package appstore;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Version server on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String pkg = "";
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("pkg="))
					pkg = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
			}
			byte[] reply;
			try {
				JSONObject versions = new JSONObject(Files.readString(Paths.get(dataFile)));
				JSONObject data = versions.optJSONObject(pkg);
				JSONObject body = new JSONObject();
				if (data != null && exchange.getRequestURI().getPath().endsWith("/ver.php"))
					body.put("data", data.put("packageName", pkg));
				reply = body.toString().getBytes(StandardCharsets.UTF_8);
			} catch (JSONException e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		return server;
	}
}

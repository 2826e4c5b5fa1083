/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement on the
 * JDK's HttpServer at http://127.0.0.1:PORT/ (the address R.string.server_address_* names).
 * Every path answers in the envelope BaseManager reads: {"status_fir":1,"data":...} on success,
 * {"status_fir":-1,"status_sec":code} on a business error. State (members, sessions, codes) lives
 * in memory in Store; the data the app only reads (version info, start picture, companies) comes
 * from data.json beside this file, the dictionary from the app's bundled copy (DICTIONARY_FILE).
 * Endpoints are registered by path; each group of endpoints has its own class, like AppEndpoints and
 * AccountEndpoints.
 * Start it in-process with new BackendServer().start() (tests), or run main().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
	public static final int PORT = 18080;
	/** data.json is read from this file; the system property backend.data names another. */
	public static final String DATA_FILE = "stubs/backend/data.json";
	/** the dictionary the app bundles, served as its "dictionary" (the codes the app knows offline) */
	public static final String DICTIONARY_FILE = "src/main/assets/data_dictionary_cn.json";

	public final Store store = new Store();
	/** the server-side data the app only reads, as loaded from data.json, and the "dictionary" */
	public final JSONObject data;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private HttpServer server;
	private ExecutorService executor;

	public BackendServer() {
		try {
			File file = new File(System.getProperty("backend.data", DATA_FILE));
			data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			data.put("dictionary", new JSONObject(new String(Files.readAllBytes(new File(DICTIONARY_FILE).toPath()),
					StandardCharsets.UTF_8)).getJSONObject("data"));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("backend data file: " + e.getMessage(), e);
		}
		AppEndpoints.register(this);
		AccountEndpoints.register(this);
		QuestionEndpoints.register(this);
		MatchEndpoints.register(this);
		SettingEndpoints.register(this);
		MessageEndpoints.register(this);
		ProfileEndpoints.register(this);
		ChatEndpoints.register(this);
		PushEndpoints.register(this);
	}

	/** Answers the path (leading "/" optional) with the endpoint. */
	public void register(String path, Endpoint endpoint) {
		endpoints.put(normalize(path), endpoint);
	}

	public synchronized BackendServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	private static String normalize(String path) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	private void answer(HttpExchange exchange) throws IOException {
		try {
			String path = normalize(exchange.getRequestURI().getPath());
			Endpoint endpoint = endpoints.get(path);
			if (endpoint == null && path.startsWith(AppEndpoints.FILES)) {
				endpoint = endpoints.get(AppEndpoints.FILES);
			}
			if (endpoint == null) {
				send(exchange, 404, envelopeError(ApiException.FAILED), "application/json");
				return;
			}
			Object result;
			try {
				result = endpoint.handle(new Request(exchange, path, store));
			} catch (ApiException e) {
				send(exchange, 200, envelopeError(e.code), "application/json");
				return;
			}
			if (result instanceof Reply && ((Reply) result).bytes != null) {
				send(exchange, 200, ((Reply) result).bytes, ((Reply) result).contentType);
				return;
			}
			JSONObject envelope;
			if (result instanceof Reply) {
				envelope = ((Reply) result).envelope;
			} else {
				envelope = new JSONObject();
				envelope.put("status_fir", 1);
				envelope.put("data", result == null ? JSONObject.NULL : result);
			}
			send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8), "application/json");
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, envelopeError(ApiException.FAILED), "application/json");
		} finally {
			exchange.close();
		}
	}

	private static byte[] envelopeError(int code) {
		return ("{\"status_fir\":-1,\"status_sec\":" + code + "}").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType + ("application/json".equals(contentType) ? "; charset=UTF-8" : ""));
		// The app asks for each connection to be closed; say so, or its client reuses a closed socket.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		new BackendServer().start();
		System.out.println("backend stand-in on http://127.0.0.1:" + PORT + "/");
	}
}

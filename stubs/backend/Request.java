/*
 * Backend server stand-in (see BackendServer): one request as the endpoints read it: its path,
 * its parameters (query string, url-encoded form or multipart form), uploaded files, cookies and
 * the member its session cookie belongs to.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final Map<String, String> cookies = new HashMap<String, String>();
	/** "http://host:port/" as the client addressed this server */
	public final String baseUrl;
	private final Store store;

	Request(HttpExchange exchange, String path, Store store) throws IOException {
		this.path = path;
		this.store = store;
		String host = exchange.getRequestHeaders().getFirst("Host");
		this.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
		parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
		List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String cookie : header.split(";")) {
					int eq = cookie.indexOf('=');
					if (eq > 0) {
						cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
					}
				}
			}
		}
	}

	/** The parameter, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** The parameter, which must be there and not blank (else error 1001). */
	public String require(String name) throws ApiException {
		String value = params.get(name);
		if (value == null || value.trim().length() == 0) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
		return value.trim();
	}

	/** The parameter as a number, or the fallback when it is missing; not a number gives 1001. */
	public int intParam(String name, int fallback) throws ApiException {
		String value = params.get(name);
		if (value == null || value.trim().length() == 0) {
			return fallback;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
	}

	/** The member whose session cookie came with the request, or null. */
	public Member member() {
		return store.memberBySession(cookies.get(Store.COOKIE_NAME));
	}

	/** The logged-in member (else error 1002). */
	public Member requireMember() throws ApiException {
		Member member = member();
		if (member == null) {
			throw new ApiException(ApiException.NOT_LOGGED_IN);
		}
		return member;
	}

	private void parseForm(String form) {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2; // past the CRLF
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart >= body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			int contentEnd = next - 2; // before the CRLF ahead of the delimiter
			byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			String name = headerValue(headers, "name");
			if (name != null) {
				if (headerValue(headers, "filename") != null) {
					files.put(name, content);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static String headerValue(String headers, String key) {
		String marker = " " + key + "=\"";
		int i = headers.indexOf(marker);
		if (i < 0) {
			marker = ";" + key + "=\"";
			i = headers.indexOf(marker);
		}
		if (i < 0) {
			return null;
		}
		int from = i + marker.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}

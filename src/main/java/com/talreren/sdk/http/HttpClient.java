/*
 * Sends GET and POST requests over HttpURLConnection: get puts the parameters in the query string,
 * and post sends them as a url-encoded body or, with a file, as multipart/form-data. Each public
 * call goes through withCommonParams and resolve, then request, which checks the network, sets
 * timeouts and the cookie header, writes the body and turns a 2xx status into a Response. Cookies
 * are shared by all requests under the client's own lock, while running connections sit in
 * mConnections under that set's lock, so shutdown can disconnect them from another thread.
 */
package com.talreren.sdk.http;

import android.content.Context;

import com.talreren.sdk.entity.UploadFile;
import com.talreren.sdk.exception.HttpTimeoutException;
import com.talreren.sdk.exception.NetworkNotFoundException;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.sdk.util.StreamUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * The app's HTTP client on HttpURLConnection. Paths are resolved against the server address; a
 * full "http..." address is used as it is. Every request carries the channel ids and the
 * interface version as form parameters and the cookies added so far. A server that can't be
 * reached gives NetworkNotFoundException, one that doesn't answer in time HttpTimeoutException.
 */
public class HttpClient {
	/**
	 * Limits in milliseconds, 15 s to connect and 30 s between reads; exceeding either raises
	 * SocketTimeoutException, which request turns into HttpTimeoutException.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";

	private Context mContext;
	private String mChannelId;
	private String mSubChannelId;
	private String mBaseUrl;
	private String mInterfaceVersion;
	/**
	 * Insertion-ordered, so the Cookie header lists cookies in the order they were first added;
	 * adding an existing name replaces its value in place.
	 */
	private final Map<String, String> mCookies = new LinkedHashMap<String, String>();
	/**
	 * Connections between opening and reading the status; shutdown disconnects whatever is held
	 * here.
	 */
	private final Set<HttpURLConnection> mConnections = new HashSet<HttpURLConnection>();

	public HttpClient(Context context, String channelId, String subChannelId, String url, String interfaceVersion) {
		mContext = context;
		mChannelId = channelId;
		mSubChannelId = subChannelId;
		mBaseUrl = url == null ? "" : url;
		mInterfaceVersion = interfaceVersion;
	}

	public Response get(String path) throws HttpTimeoutException, NetworkNotFoundException, IOException {
		return get(path, null);
	}

	public Response get(String path, ArrayList<BasicNameValuePair> params) throws HttpTimeoutException,
			NetworkNotFoundException, IOException {
		// The common parameters are always added, so the query is never empty: a path
		// "list?page=2" gets "&channelId=..." appended, while "list" gets "?channelId=...".
		String query = encode(withCommonParams(params));
		String url = resolve(path);
		return request(url + (url.contains("?") ? "&" : "?") + query, "GET", null, null);
	}

	public Response post(String path) throws HttpTimeoutException, NetworkNotFoundException, IOException {
		return post(path, null, null);
	}

	public Response post(String path, ArrayList<BasicNameValuePair> params) throws HttpTimeoutException,
			NetworkNotFoundException, IOException {
		return post(path, params, null);
	}

	/**
	 * With a file, the parameters and the file go as multipart/form-data, the file under
	 * uploadFile.parameterName; otherwise as a url-encoded form.
	 */
	public Response post(String path, ArrayList<BasicNameValuePair> params, UploadFile uploadFile)
			throws HttpTimeoutException, NetworkNotFoundException, IOException {
		// An UploadFile whose file field is null is dropped, so the request falls back to a
		// url-encoded form.
		return request(resolve(path), "POST", withCommonParams(params),
				uploadFile != null && uploadFile.file != null ? uploadFile : null);
	}

	public synchronized void addCookie(String name, String value) {
		if (name != null && name.length() > 0) {
			// A null value is stored as empty text, giving "name=" in the header; a null or empty
			// name is ignored.
			mCookies.put(name, value == null ? "" : value);
		}
	}

	public synchronized void clearCookie() {
		mCookies.clear();
	}

	/**
	 * Breaks off the requests still running.
	 */
	public void shutdown() {
		synchronized (mConnections) {
			for (HttpURLConnection connection : mConnections) {
				connection.disconnect();
			}
			mConnections.clear();
		}
	}

	private String resolve(String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		if (mBaseUrl.endsWith("/") && path.startsWith("/")) {
			return mBaseUrl + path.substring(1);
		}
		if (!mBaseUrl.endsWith("/") && !path.startsWith("/")) {
			return mBaseUrl + "/" + path;
		}
		return mBaseUrl + path;
	}

	private ArrayList<BasicNameValuePair> withCommonParams(ArrayList<BasicNameValuePair> params) {
		ArrayList<BasicNameValuePair> all = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			all.addAll(params);
		}
		all.add(new BasicNameValuePair("channelId", mChannelId));
		all.add(new BasicNameValuePair("subChannelId", mSubChannelId));
		all.add(new BasicNameValuePair("interfaceVersion", mInterfaceVersion));
		return all;
	}

	private static String encode(ArrayList<BasicNameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Null values become empty; URLEncoder writes a space as "+" and other reserved
			// characters as %XX of their UTF-8 bytes.
			sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), CHARSET));
		}
		return sb.toString();
	}

	private synchronized String cookieHeader() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> cookie : mCookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		return sb.toString();
	}

	private Response request(String url, String method, ArrayList<BasicNameValuePair> form, UploadFile uploadFile)
			throws HttpTimeoutException, NetworkNotFoundException, IOException {
		// Without a context the connectivity check is skipped, and a missing network shows up only
		// when connecting.
		if (mContext != null && !DeviceUtils.isNetworkConnected(mContext)) {
			throw new NetworkNotFoundException("no network for " + url);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Set only once a Response exists; on every other path the finally block disconnects,
		// while a returned response keeps its connection open so the body can be read.
		boolean succeeded = false;
		synchronized (mConnections) {
			mConnections.add(connection);
		}
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Connection", "close");
			String cookies = cookieHeader();
			if (cookies.length() > 0) {
				connection.setRequestProperty("Cookie", cookies);
			}
			if (form != null) {
				connection.setDoOutput(true);
				if (uploadFile == null) {
					byte[] body = encode(form).getBytes(CHARSET);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
					// The body is built in full first, so its length is known up front and sent as
					// Content-Length.
					connection.setFixedLengthStreamingMode(body.length);
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				} else {
					writeMultipart(connection, form, uploadFile);
				}
			}
			// Reading the status sends the request; any status outside 200–299 becomes an
			// IOException, after which the finally block disconnects.
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			Response response = new Response(connection);
			succeeded = true;
			return response;
		} catch (SocketTimeoutException e) {
			throw new HttpTimeoutException(e.getMessage());
		} catch (ConnectException e) {
			throw new NetworkNotFoundException(e.getMessage());
		} catch (NoRouteToHostException e) {
			throw new NetworkNotFoundException(e.getMessage());
		} catch (UnknownHostException e) {
			throw new NetworkNotFoundException(e.getMessage());
		} finally {
			// Removed on success too, so a later shutdown does not cut off a body that is still
			// being read.
			synchronized (mConnections) {
				mConnections.remove(connection);
			}
			if (!succeeded) {
				connection.disconnect();
			}
		}
	}

	private void writeMultipart(HttpURLConnection connection, ArrayList<BasicNameValuePair> form,
			UploadFile uploadFile) throws IOException {
		// The boundary changes with the millisecond clock and separates the parts: every form
		// field first, then the file.
		String boundary = "----talreren" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Chunked mode streams the file as it is read, since the total body length is never summed
		// up front.
		connection.setChunkedStreamingMode(8192);
		OutputStream out = connection.getOutputStream();
		for (BasicNameValuePair pair : form) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"\r\n\r\n" + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n").getBytes(CHARSET));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + uploadFile.parameterName
				+ "\"; filename=\"" + uploadFile.file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
		InputStream in = new FileInputStream(uploadFile.file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			StreamUtils.closeInputStream(in);
		}
		// The closing boundary ends in "--" after the file bytes, marking the end of the multipart
		// body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}
}

package com.talreren.sdk.http;

import org.json.JSONException;
import org.json.JSONObject;
import com.talreren.sdk.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

/**
 * A successful answer of HttpClient: its body as a stream, as text parsed to JSON, or as an
 * HttpEntity (content, length and type as the server sent them).
 */
public class Response {
	private BasicHttpEntity mEntity;

	Response(HttpURLConnection connection) throws IOException {
		mEntity = new BasicHttpEntity();
		mEntity.setContent(connection.getInputStream());
		mEntity.setContentLength(connection.getContentLengthLong());
		mEntity.setContentType(connection.getContentType());
	}

	public HttpEntity getHttpEntity() {
		return mEntity;
	}

	public InputStream asStream() {
		return mEntity.getContent();
	}

	/**
	 * Reads the whole body and closes the stream.
	 */
	public JSONObject asJSONObject() throws IOException, JSONException {
		InputStream in = asStream();
		try {
			return new JSONObject(StreamUtils.convertStreamToString(in));
		} finally {
			StreamUtils.closeInputStream(in);
		}
	}
}

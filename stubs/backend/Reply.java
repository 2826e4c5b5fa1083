/*
 * Backend server stand-in (see BackendServer): an answer that is not the plain
 * {"status_fir":1,"data":...} envelope: a page of a list (status_fir 11 when no more pages
 * follow, totalPage), or raw bytes such as a picture or a file download.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
	final JSONObject envelope;
	final byte[] bytes;
	final String contentType;

	private Reply(JSONObject envelope, byte[] bytes, String contentType) {
		this.envelope = envelope;
		this.bytes = bytes;
		this.contentType = contentType;
	}

	/** One page of a list; status_fir 11 tells the app that no more pages follow. */
	public static Reply page(Object data, int totalPage, boolean more) {
		try {
			JSONObject envelope = new JSONObject();
			envelope.put("status_fir", more ? 1 : 11);
			envelope.put("totalPage", totalPage);
			envelope.put("data", data == null ? JSONObject.NULL : data);
			return new Reply(envelope, null, null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Reply raw(byte[] bytes, String contentType) {
		return new Reply(null, bytes, contentType);
	}
}

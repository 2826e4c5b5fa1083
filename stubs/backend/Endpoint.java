/*
 * Backend server stand-in (see BackendServer): one path of the server. handle answers with the
 * data of a success envelope (a JSONObject, a JSONArray or null), or with a Reply, or throws an
 * ApiException for a business error.
 */
package backend;

public interface Endpoint {
	Object handle(Request request) throws Exception;
}

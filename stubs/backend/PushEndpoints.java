/*
 * Backend server stand-in (see BackendServer): the push paths. The daily local
 * notification asks what the server holds for the member: the messages other members sent that
 * the member has not read yet (none: switch "0", nothing to show). A question push names the
 * member who asked; the dialog it opens asks for the question and that member's avatar. Both are
 * read from the staged questions' state (MessageEndpoints).
 */
package backend;

import org.json.JSONObject;

import java.util.List;

public class PushEndpoints {

	public static void register(final BackendServer server) {
		server.register("push/getPushTaskEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				Member me = r.requireMember();
				List<String> unread = MessageEndpoints.of(server).unreadContents(me.memberId);
				JSONObject result = new JSONObject();
				result.put("switch", unread.isEmpty() ? "0" : "1");
				result.put("pushType", "1");
				result.put("pushTitle", unread.size() + "条未读消息");
				result.put("pushContent", unread.isEmpty() ? "" : unread.get(0));
				result.put("pushIconUrl", "");
				return result;
			}
		});
		server.register("question/getQuestionPushInfoEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				Member me = r.requireMember();
				Member obj = server.store.member(r.intParam("oid", 0));
				if (obj == null) {
					throw new ApiException(ApiException.BAD_PARAM);
				}
				String question = MessageEndpoints.of(server).pushQuestion(me.memberId, obj.memberId,
						"answerFlag".equals(r.param("pushFlag")));
				if (question == null) {
					throw new ApiException(ApiException.FAILED);
				}
				JSONObject result = new JSONObject();
				result.put("questionNameForPush", question);
				result.put("avatarURL", obj.extra.optString("avatar", ""));
				return result;
			}
		});
	}
}

/*
 * Backend server stand-in (see BackendServer): the endpoints of settings, buying a service
 * package and log out: feedback is stored; the products come from data.json
 * ("payment"); an Alipay order is made and signed by this server; a payment result is accepted
 * only when it reports success for an order this server issued to the member, with the order
 * data and sign unchanged, so an unpaid result leaves the service inactive; log out closes the
 * session. The member's service state is kept in member.extra "serviceInfo", as UserInfo reads it.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SettingEndpoints {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(;|$)");
	private static final Map<BackendServer, SettingEndpoints> INSTANCES =
			Collections.synchronizedMap(new WeakHashMap<BackendServer, SettingEndpoints>());

	/** The feedback received, as posted (content, userContact, currentPageURL, ... system). */
	public final List<JSONObject> feedbacks = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Orders by out_trade_no. */
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** This server's own signing secret, made at start; the app never holds it. */
	private final byte[] secret = new byte[32];
	private final BackendServer server;

	static class Order {
		final String orderNo;
		final int memberId;
		final JSONObject product;
		final String signData;
		final String sign;
		boolean paid;

		Order(String orderNo, int memberId, JSONObject product, String signData, String sign) {
			this.orderNo = orderNo;
			this.memberId = memberId;
			this.product = product;
			this.signData = signData;
			this.sign = sign;
		}
	}

	private SettingEndpoints(BackendServer server) {
		this.server = server;
		new SecureRandom().nextBytes(secret);
	}

	/** The settings state of a server (the feedback it stored). */
	public static SettingEndpoints of(BackendServer server) {
		return INSTANCES.get(server);
	}

	static void register(final BackendServer server) {
		final SettingEndpoints self = new SettingEndpoints(server);
		INSTANCES.put(server, self);
		final Store store = server.store;

		// 意见反馈: stored as posted
		server.register("application/addFeedbackInfoTransferEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				JSONObject feedback = new JSONObject();
				feedback.put("content", request.require("content"));
				for (String name : new String[] {"userContact", "currentPageURL", "currentInternet", "objMemberId",
						"serial", "brand", "system"}) {
					feedback.put(name, request.param(name) == null ? "" : request.param(name));
				}
				self.feedbacks.add(feedback);
				return null;
			}
		});

		// 商品列表
		server.register("payment/getProductPackageListForUseEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws JSONException {
				JSONObject answer = new JSONObject();
				answer.put("productPackageList", self.products());
				return answer;
			}
		});

		// 服务信息: of objMemberId, else of the logged-in member
		server.register("payment/getServiceInfoTransferEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				int memberId = request.intParam("objMemberId", 0);
				Member member = memberId != 0 ? store.member(memberId) : request.requireMember();
				if (member == null) {
					throw new ApiException(ApiException.BAD_PARAM);
				}
				JSONObject answer = new JSONObject();
				answer.put("serviceInfo", serviceInfo(member));
				return answer;
			}
		});

		// 支付宝下单: an order for the product, its data signed by this server
		server.register("payment/createAlipayOrderTransferEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member member = request.requireMember();
				JSONObject product = self.product(request.require("productId"));
				if (product == null) {
					throw new ApiException(ApiException.BAD_PARAM);
				}
				Order order = self.newOrder(member, product);
				JSONObject answer = new JSONObject();
				answer.put("signData", order.signData);
				answer.put("sign", order.sign);
				return answer;
			}
		});

		// 支付宝支付结果验证: only a successful payment of an order issued here opens the service
		server.register("payment/alipayReturnAndroidTransferEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member member = request.requireMember();
				Order order = self.verify(member, request.require("alipayResult"));
				if (order == null) {
					throw new ApiException(ApiException.FAILED);
				}
				JSONObject answer = new JSONObject();
				answer.put("commonVipEndServiceTime", serviceInfo(member).getString("commonVipEndServiceTime"));
				return answer;
			}
		});

		// 退出: the session ends
		server.register("account/accountExitEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) {
				store.closeSession(request.cookies.get(Store.COOKIE_NAME));
				return null;
			}
		});
	}

	private JSONArray products() throws JSONException {
		return server.data.getJSONObject("payment").getJSONArray("products");
	}

	private JSONObject product(String productIdForAndroid) throws JSONException {
		JSONArray products = products();
		for (int i = 0; i < products.length(); i++) {
			if (productIdForAndroid.equals(products.getJSONObject(i).optString("productIdForAndroid"))) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

	private synchronized Order newOrder(Member member, JSONObject product) throws JSONException {
		String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + member.memberId
				+ (orders.size() + 1);
		String signData = "out_trade_no=\"" + orderNo + "\"&subject=\"" + product.getString("productName")
				+ "\"&body=\"" + product.getString("productName") + "\"&total_fee=\"" + product.getInt("price")
				+ "\"";
		Order order = new Order(orderNo, member.memberId, product, signData, sign(signData));
		orders.put(orderNo, order);
		return order;
	}

	private String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The order the result pays, once: status 9000, success="true", and the order data and sign
	 * as this server issued them to the member; else null.
	 */
	private synchronized Order verify(Member member, String alipayResult) throws JSONException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Matcher m = FIELD.matcher(alipayResult);
		while (m.find()) {
			fields.put(m.group(1), m.group(2));
		}
		String result = fields.get("result");
		if (!"9000".equals(fields.get("resultStatus")) || result == null || !result.contains("&success=\"true\"")) {
			return null;
		}
		int signAt = result.indexOf("&sign=\"");
		if (signAt < 0) {
			return null;
		}
		String signData = result.substring(0, signAt);
		int signEnd = result.indexOf('"', signAt + 7);
		String sign = URLDecoder.decode(result.substring(signAt + 7, signEnd < 0 ? result.length() : signEnd),
				StandardCharsets.UTF_8);
		Matcher no = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(signData);
		Order order = no.find() ? orders.get(no.group(1)) : null;
		if (order == null || order.paid || order.memberId != member.memberId || !order.signData.equals(signData)
				|| !order.sign.equals(sign)) {
			return null;
		}
		order.paid = true;
		JSONObject info = serviceInfo(member);
		Calendar end = Calendar.getInstance();
		Date current = parse(info.optString("commonVipEndServiceTime"));
		if (current != null && current.after(end.getTime())) {
			end.setTime(current);
		}
		end.add(Calendar.MONTH, Integer.parseInt(order.product.getString("serviceTime")));
		JSONObject stored = member.extra.optJSONObject("serviceInfo");
		if (stored == null) {
			stored = info;
			member.extra.put("serviceInfo", stored);
		}
		stored.put("ifCommonVip", 1);
		stored.put("commonVipEndServiceTime", new SimpleDateFormat(TIME_FORMAT).format(end.getTime()));
		return order;
	}

	/**
	 * The member's service state as ServiceinfoEntity reads it: a service whose end has passed is
	 * no longer active; countdownDay/Hour count down to the end of the active one.
	 */
	static JSONObject serviceInfo(Member member) throws JSONException {
		JSONObject stored = member.extra.optJSONObject("serviceInfo");
		JSONObject info = new JSONObject();
		info.put("ifCommonVip", 0);
		info.put("commonVipEndServiceTime", "");
		info.put("ifFreePrivilegeVip", 0);
		info.put("FreePrivilegeVipEndServiceTime", "");
		if (stored != null) {
			for (String key : new String[] {"ifCommonVip", "commonVipEndServiceTime", "ifFreePrivilegeVip",
					"FreePrivilegeVipEndServiceTime"}) {
				if (stored.has(key)) {
					info.put(key, stored.get(key));
				}
			}
		}
		long left = active(info, "ifCommonVip", "commonVipEndServiceTime");
		long free = active(info, "ifFreePrivilegeVip", "FreePrivilegeVipEndServiceTime");
		if (left == 0) {
			left = free;
		}
		long hours = left / (60 * 60 * 1000);
		info.put("countdownDay", (int) (hours / 24));
		info.put("countdownHour", (int) (hours % 24));
		return info;
	}

	/** The time left of the service under flag (0 and the flag cleared when it has ended). */
	private static long active(JSONObject info, String flag, String endKey) throws JSONException {
		if (info.optInt(flag) != 1) {
			return 0;
		}
		Date end = parse(info.optString(endKey));
		long left = end == null ? 0 : end.getTime() - System.currentTimeMillis();
		if (left <= 0) {
			info.put(flag, 0);
			return 0;
		}
		return left;
	}

	private static Date parse(String time) {
		try {
			return time == null || time.length() == 0 ? null : new SimpleDateFormat(TIME_FORMAT).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}

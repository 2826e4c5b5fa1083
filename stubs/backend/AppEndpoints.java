/*
 * Backend server stand-in (see BackendServer): the endpoints of the app's start:
 * version info, data dictionary download, start picture, device record, and the files those
 * answers point at (the start picture, drawn here as a plain PNG; the install package, a small
 * archive naming the version).
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AppEndpoints {
	public static final String FILES = "files/";

	static void register(final BackendServer server) {
		final JSONObject data = server.data;

		// 版本信息: the data's version, its download address made absolute
		server.register("application/getVersionInfoEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws JSONException {
				JSONObject version = new JSONObject(data.getJSONObject("version").toString());
				version.put("appUrl", absolute(request, version.optString("appUrl")));
				return version;
			}
		});

		// 数据字典: the whole dictionary (the app's bundled one); the app saves the answer as it comes
		server.register("application/getDictionaryUniteEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws JSONException {
				return data.getJSONObject("dictionary");
			}
		});

		// 启动页图片
		server.register("account/getStartPhotoEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws JSONException {
				JSONObject answer = new JSONObject();
				answer.put("startPhoto", absolute(request, data.optString("startPhoto")));
				return answer;
			}
		});

		// 机型信息: kept with the member who sent it, if logged in
		server.register("sys/insertMobileRecordEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws JSONException {
				JSONObject record = new JSONObject();
				for (String key : new String[] {"deviceSerialNumber", "mobileBrand", "mobileSystem", "cpu", "memory", "channelId"}) {
					record.put(key, request.param(key));
				}
				Member member = request.member();
				record.put("memberId", member == null ? JSONObject.NULL : member.memberId);
				synchronized (server.store) {
					server.store.deviceRecords.add(record);
				}
				return null;
			}
		});

		server.register(FILES, new Endpoint() {
			@Override
			public Object handle(Request request) throws Exception {
				String name = request.path.substring(FILES.length());
				JSONObject picture = data.getJSONObject("pictures").optJSONObject(name);
				if (picture != null) {
					return Reply.raw(png(picture.getInt("width"), picture.getInt("height"),
							Color.decode(picture.getString("color"))), "image/png");
				}
				if (name.endsWith(".apk")) {
					return Reply.raw(installPackage(name, data.getJSONObject("version").optString("androidNewestVersionNo")),
							"application/vnd.android.package-archive");
				}
				throw new ApiException(ApiException.FAILED);
			}
		});
	}

	/** A relative address in the data, made absolute on the address the client used. */
	static String absolute(Request request, String address) {
		if (address == null || address.length() == 0 || address.startsWith("http")) {
			return address;
		}
		return request.baseUrl + address;
	}

	/** A plain picture of one colour, as PNG. */
	static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = color.getRGB();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static byte[] installPackage(String name, String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("VERSION"));
		zip.write((name + " " + version + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}

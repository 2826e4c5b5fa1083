/*
 * Keeps a JSON data dictionary: downloadDataDic copies the server reply into an app-private file,
 * and getDataDicJson reads that file, falling back to the bundled asset of the same name. A copy
 * is accepted only if it parses and its status_fir value is 1. Otherwise the next source is tried
 * or DataDicNotFoundException is thrown.
 */
package com.talreren.welove.ee.manager;

import android.content.Context;

import com.talreren.sdk.exception.DataDicNotFoundException;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.DebugUtils;
import com.talreren.sdk.util.StreamUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据字典
 * 1.保存数据字典
 * 2.读取数据字典
 *
 */
public class DataDictionaryHelper {

	private static final String DATA_DIC_FILENAME_CN = "data_dictionary_cn.json";
	
	public static Context getContext(){
		return ZAApplicationContext.getContext();
	}

	/**
	 * Neither ctx nor the language given to downloadDataDic is used; the single constant name is
	 * always returned.
	 */
	public static String getDataFileName(Context ctx){
		return DATA_DIC_FILENAME_CN;
	}
	
	/**
	 * 检测更新-下载并保存本地
	 */
	public static void downloadDataDic(String language){
		InputStream in = null;
		FileOutputStream out = null;
		
		try {
			in = ZAApplicationContext.getHttpClient().post("application/getDictionaryUniteEE.do").asStream();
			// A null stream aborts with a RuntimeException, which the catch below logs like any
			// other failure, so this method never throws.
			if (in == null) {
				throw new RuntimeException(getContext().getResources().getString(R.string.data_dic_download_exception));
			}

			// MODE_PRIVATE replaces any earlier file; if the copy stops early, getDataDicJson
			// rejects the partial text and reads the asset instead.
			out = getContext().openFileOutput(getDataFileName(ZAApplicationContext.getContext()), Context.MODE_PRIVATE);
			// Copies in 1024-byte chunks until read returns -1 at end of stream, flushing after
			// each chunk.
			byte[] b = new byte[1024];
			int len = -1;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
				out.flush();
			}
		} catch (Exception e) {
			DebugUtils.error(getContext().getResources().getString(R.string.data_dic_download_exception), e);
		}finally{
			// Both streams are closed whether the copy succeeded or not.
			StreamUtils.closeInputStream(in);
			StreamUtils.closeOutputStream(out);
		}
	}
	
	/**
	 * GET DataDic JSONObject
	 * @return
	 * @throws DataDicNotFoundException
	 */
	public static JSONObject getDataDicJson() throws DataDicNotFoundException {
		JSONObject json = null;
		InputStream in = null;
		try {
			in = getContext().openFileInput(getDataFileName(ZAApplicationContext.getContext()));
			// Any failure opening or parsing the private file, a rejected status included, falls
			// through to the asset copy.
			json = parseInputStreamToJSONObject(in);
			return json;
		} catch (Exception e) {
			// read local file use assets
			StreamUtils.closeInputStream(in);
			try {
				in = getContext().getAssets().open(getDataFileName(ZAApplicationContext.getContext()));
				json = parseInputStreamToJSONObject(in);
				return json;
			} catch (Exception ke) {
				// Only when the asset also fails is the error logged and rethrown as
				// DataDicNotFoundException.
				DebugUtils.error(ke.getMessage(), ke);
				throw new DataDicNotFoundException(ke.getMessage());
			}
		}finally {
			StreamUtils.closeInputStream(in);
		}
	}

	private static  JSONObject parseInputStreamToJSONObject(InputStream in) throws Exception{
		String jsonString = StreamUtils.convertStreamToString(in);
		JSONObject json = null;
		// Empty or unparseable text leaves json null; the JSONException is dropped in favour of
		// the not-found exception below.
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				json = new JSONObject(jsonString);
			} catch (JSONException je) {
			}
		}
		// optInt yields 0 for a missing status_fir, so a file without that key is rejected like
		// one with any value other than 1.
		if (json == null || json.optInt("status_fir") != 1) {
			throw new DataDicNotFoundException(getContext().getResources().getString(R.string.data_dic_not_found_exception));
		}
		return json;
	}

}

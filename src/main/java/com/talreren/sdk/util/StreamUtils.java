/*
 * Stream helpers that close without throwing, read a whole stream to text, and copy an object by
 * writing it out and reading it back through Java serialization.
 */
package com.talreren.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Stream helpers: quiet closing, reading a stream to UTF-8 text, and a deep copy through
 * serialization.
 */
public class StreamUtils {

	/**
	 * Null is ignored and a failing close is only logged, so this can sit in finally blocks.
	 */
	public static void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				DebugUtils.error(e.getMessage(), e);
			}
		}
	}

	public static void closeOutputStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				DebugUtils.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads to the end but leaves the stream open; decoding happens once at the end, so a UTF-8
	 * character split across 4096-byte reads stays whole.
	 */
	public static String convertStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T deepCopy(T src) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Every object reachable from src must be Serializable, or NotSerializableException is
		// thrown; closing flushes the bytes before they are read back.
		out.writeObject(src);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		try {
			return (T) in.readObject();
		} finally {
			in.close();
		}
	}
}

/*
 * Saves JSON objects, strings and int arrays to files and reads them back, through one lazily
 * created instance from getInstance. Each write first calls isExits with creation on, which makes
 * the parent folder and the file if absent and updates isNewFile, so isNewFile reflects the latest
 * isExits call. The streams live in the instance fields dis and dos, which every read and write
 * shares. Check_JsonData works on data parsed by readJSONObject: it fills in default keys missing
 * from that data and writes the result back to the same path.
 */
package com.talreren.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApplicationFileControl extends AbstractFileControl {
	private static ApplicationFileControl fileControl = null;
	private ApplicationFileControl() {
	}


	/**
	 * Starts true and turns false when isExits finds the file already present; a later isExits
	 * that creates the file sets it back to true, while a missing file with isCreate false leaves
	 * it unchanged.
	 */
	private boolean isNewFile = true;
	@Override
	public boolean isExits(String files, boolean isCreate) {
		boolean isExists = true;
		File filespBuf = new File(files);
		// The path needs a '/': with none, lastIndexOf gives -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException, which is not caught here.
		File fileFolder = new File(files.substring(0, files.lastIndexOf("/")));
		if(filespBuf.exists()){
			isExists = true;
			isNewFile = false;
		}else{
			try {
				if(!fileFolder.exists()){
					// mkdir makes only the last folder level, so if the folder's own parent is
					// missing, createNewFile below throws an IOException that is printed and then
					// ignored.
					fileFolder.mkdir();
				}
				if(isCreate)
				{
					System.out.println("is Not Exists.");
					filespBuf.createNewFile();
					isNewFile = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returns false even when the file was just created, so the result tells whether the
			// file existed before this call.
			isExists = false;
		}
		return isExists;
	}
	public boolean isNewFile(){
		return isNewFile;
	}
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ApplicationFileControl getInstance(){
		if(fileControl == null)
			fileControl = new ApplicationFileControl();
		return fileControl;
	}
	boolean open() {

		return false;
	}

	boolean close() {

		return false;
	}

	boolean write() {

		return false;
	}

	boolean read() {
		return false;
	}
	/**
	 * Each read or write call replaces the stream left in these fields by the previous call.
	 */
	private DataInputStream dis = null;
	private DataOutputStream dos = null;

	/**
	 * Overwrites the file with the JSON text as bytes in the platform default charset; the stream
	 * is closed in the try and again in finally through StreamUtils.
	 */
	public void write(String filesPath, JSONObject obj) {
		isExits(filesPath, true);
		File filespBuf = new File(filesPath);
		if(filespBuf != null){
			try {
				dos = new DataOutputStream(new FileOutputStream(filespBuf));
				if(dos != null){
					dos.write(obj.toString().getBytes());
					dos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeOutputStream(dos);
			}
		}
	}
	public void write(String filesPath, String obj) {
		isExits(filesPath, true);
		File filespBuf = new File(filesPath);
		if(filespBuf != null){
			try {
				dos = new DataOutputStream(new FileOutputStream(filespBuf));
				if(dos != null){
					dos.write(obj.getBytes());
					dos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeOutputStream(dos);
			}
		}
	}
	public void write(String filesPath, int[] buffer) {
		isExits(filesPath, true);
		File filespBuf = new File(filesPath);
		if(filespBuf != null){
			try {
				dos = new DataOutputStream(new FileOutputStream(filespBuf));
				if(dos != null){
					// Each int takes four bytes in the machine's native byte order, so {1, 2}
					// becomes 8 bytes; readBinaryFile decodes them with the same order.
					ByteBuffer intDataBytes = ByteBuffer.allocate(buffer.length * 4);   //缓存，用于Integer.int --> byte
					((Buffer) intDataBytes).rewind();
					// The int view writes through to the backing array, so array() below returns
					// the encoded bytes.
					intDataBytes.order(ByteOrder.nativeOrder()).asIntBuffer().put(buffer);
					dos.write(intDataBytes.array());
					dos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null when the file can't be opened or its text doesn't parse as a JSON object.
	 */
	public JSONObject readJSONObject(String filesPath) {
		File filespBuf = new File(filesPath);
		String obj = "";
		if(filespBuf != null){
			try {
				dis = new DataInputStream(new FileInputStream(filespBuf));
				if(dis != null){
					// available() on a file stream gives the bytes left to read, so the buffer
					// holds the whole file; the loop reads until the buffer is full or nothing
					// remains.
					byte[] buffer = new byte[dis.available()];
					int off = 0;
					while (dis.available() != 0 && off < buffer.length) {
						off += dis.read(buffer, off, buffer.length - off);
					}
					dis.close();
					obj = new String(buffer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeInputStream(dis);
			}
		}
		if(obj != ""){
			try {
				return new JSONObject(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public String readString(String filesPath) {
		File filespBuf = new File(filesPath);
		try {
			if(filespBuf != null){
					dis = new DataInputStream(new FileInputStream(filespBuf));
					if(dis != null){
						byte[] buffer = new byte[dis.available()];
						int off = 0;
						while (dis.available() != 0 && off < buffer.length) {
							off += dis.read(buffer, off, buffer.length - off);
						}
						dis.close();
						return new String(buffer);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeInputStream(dis);
		}
		return null;
	}
	/**
	 * When mJSONObject is null, every map entry becomes a key and the result is written to
	 * filesPath. When it has fewer than mDataLength keys, each map key it lacks is added with the
	 * map's value and existing values are kept; for example {a:1} with mDataLength 2 and map {a:0,
	 * b:5} becomes {a:1, b:5} and is written. Otherwise the object is returned without writing.
	 */
	@SuppressWarnings("rawtypes")
	public JSONObject Check_JsonData(String filesPath, JSONObject mJSONObject, int mDataLength, HashMap<String, Object> jsonSubName){
		if(mJSONObject == null){//如果文件中的数据为空
			mJSONObject = new JSONObject();
			Iterator iterator = jsonSubName.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				try {
					mJSONObject.put((String) entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			this.write(filesPath, mJSONObject);
			return mJSONObject;
		}else {
			// Data already holding mDataLength keys or more is returned as is, without checking
			// which keys it holds.
			if(mJSONObject.length() < mDataLength){
				Iterator iter = jsonSubName.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String)entry.getKey();
					boolean isExist = false;
					Iterator subIter = mJSONObject.keys();//获取数据中子项的键列表
					while (subIter.hasNext()) {
						if (key.equals((String) subIter.next())) {
							isExist = true;
							break;
						}
					}
					if(!isExist){
						try {
							mJSONObject.put(key, entry.getValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				this.write(filesPath, mJSONObject);
				return mJSONObject;
			}
		}
		return mJSONObject;
	}
	/**
	 * The int count is available()/4, so a 10-byte file gives 2 ints and its last 2 bytes are
	 * dropped; returns null if the file can't be read.
	 */
	public int[] readBinaryFile(String filesPath){
		File filespBuf = new File(filesPath);
		try {
			if(filespBuf != null){
					dis = new DataInputStream(new FileInputStream(filespBuf));
					if(dis != null){
						int[] buffer = new int[dis.available() / 4];
						ByteBuffer intDataBytes = ByteBuffer.allocate(dis.available());
						while (dis.available() != 0) {
							dis.read(intDataBytes.array());
						}
						intDataBytes.order(ByteOrder.nativeOrder()).asIntBuffer().get(buffer);
						((Buffer) intDataBytes).clear();
						dis.close();
						return buffer;
					}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			StreamUtils.closeInputStream(dis);
		}
		return null;
	}

}

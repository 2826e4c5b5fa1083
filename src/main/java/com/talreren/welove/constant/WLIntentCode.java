/*
 * Distinct request codes, 2 for album and 3 for camera photo uploads.
 */
package com.talreren.welove.constant;

/***
 * 
 * Intent确认码
 *
 */
public class WLIntentCode {

	public final static int PHOTO_UPLOAD_ALBUM_REQ_CODE = 2;

	public final static int PHOTO_UPLOAD_CAMERA_REQ_CODE = 3;
	
}

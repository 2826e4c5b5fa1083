/*
 * String constants for key names: member ID, initial location, deleted photos and a photo URL
 * array.
 */
package com.talreren.welove.constant;

public class PhotoKey {

	public final static String MEMBERID = "MemberID";
	public final static String INITLOCATION = "InitLocation";
	public final static String PHOTOSDELETE = "PhotosDelete";
	public final static String PHOTOSURLARRAY = "PhotosUrlArray";
}

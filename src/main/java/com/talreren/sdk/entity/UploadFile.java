/*
 * Pairs a file to upload with the request parameter name carrying it.
 */
package com.talreren.sdk.entity;

import java.io.File;

public class UploadFile {
	public File file;
	public String parameterName;
}

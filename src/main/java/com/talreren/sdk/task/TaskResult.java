package com.talreren.sdk.task;

/**
 * What a task hands to its listener: the result code (1 ok, 11 ok with no more pages, -1 business
 * error, -2 no data, -3 network failure or exception), the data, the server's error code and
 * message, the exception caught, and the code value the task was started with.
 */
public class TaskResult<T> {
	private int mCode;
	private T mData;
	private int mErrorCode;
	private String mErrorMsg;
	private String mMsg;
	private Exception mException;
	private int mTotalPage;
	private Integer mCodeValue;

	public int getCode() {
		return mCode;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public T getData() {
		return mData;
	}

	public void setData(T data) {
		mData = data;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		mErrorMsg = errorMsg;
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}

	public void setException(Exception exception) {
		mException = exception;
	}

	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
	}

	public Integer getCodeValue() {
		return mCodeValue;
	}

	public void setCodeValue(Integer codeValue) {
		mCodeValue = codeValue;
	}
}

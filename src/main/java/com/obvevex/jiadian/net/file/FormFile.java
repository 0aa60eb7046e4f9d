package com.obvevex.jiadian.net.file;

/**
 * One file part of a multipart/form-data request: the bytes, the file name sent with them, the
 * form field they belong to and their content type.
 */
public class FormFile {

	private String mFileName;
	private byte[] mData;
	private String mFormFieldName;
	private String mContentType;

	public FormFile(String fileName, byte[] data, String formFieldName,
			String contentType) {
		mFileName = fileName;
		mData = data;
		mFormFieldName = formFieldName;
		mContentType = contentType;
	}

	public String getFileName() {
		return mFileName;
	}

	public byte[] getData() {
		return mData;
	}

	public String getFormFieldName() {
		return mFormFieldName;
	}

	public String getContentType() {
		return mContentType;
	}
}

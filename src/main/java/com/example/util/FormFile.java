/*
 * Holds one file to upload together with its form field name and content type; the upload code
 * reads these to build the file's part of the body.
 */
package com.example.util;

import java.io.File;

/**
 * 上传的文件：文件本身、表单字段名和内容类型
 */
public class FormFile {
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(File file, String parameterName, String contentType) {
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public File getFile() {
		return file;
	}

	public String getFilename() {
		// Only the last path element, used as the filename attribute of the part.
		return file.getName();
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}

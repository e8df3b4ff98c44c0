package com.mirovel.fuze.android.service2;

/**
 * A file part of a multipart upload: the part name, the type given with it and the local path.
 */
final class FileField {
	private final String name;
	private final String mimeType;
	private final String path;

	FileField(String name, String mimeType, String path) {
		this.name = name;
		this.mimeType = mimeType;
		this.path = path;
	}

	final String getName() {
		return name;
	}

	final String getPath() {
		return path;
	}
}

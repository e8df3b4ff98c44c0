package com.mirovel.fuze.android.service2;

/**
 * A text field of a multipart upload.
 */
final class FormField {
	private final String name;
	private final String value;

	FormField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	final String getName() {
		return name;
	}

	final String getValue() {
		return value;
	}
}

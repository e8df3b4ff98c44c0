package com.mirovel.fuze.android.service2;

/**
 * Called on every state change and progress step of a FileUploader. The data is the media id on
 * success, "" on an HTTP error, otherwise null.
 */
public interface UploadListener {
	void onUploadEvent(FileUploader uploader, Object data);
}

/*
 * Receives upload progress, state changes and results from MediaUploader.
 */
package com.mirovel.fuze.android.http;

public interface UploadListener {

	public abstract void onUploadEvent(MediaUploader uploader, Object message);
}

/*
 * Cancels one uploader on a separate thread. UploadManager.onClose hands it the uploader it held
 * at the moment of the call.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.service2.FileUploader;

final class UploadThread extends Thread {

	final UploadManager owner;
	final FileUploader uploader;

	UploadThread(UploadManager owner, FileUploader uploader) {
		super();
		this.owner = owner;
		this.uploader = uploader;
	}

	@Override
	public final void run() {
		uploader.cancel();
	}
}

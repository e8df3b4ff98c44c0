package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.service2.FileUploader;
import com.mirovel.fuze.android.service2.UploadListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;

/**
 * Handles upload of media objects to media server
 */
public final class UploadManager implements ConferenceListener, UploadListener {

	/**
	 * id of this upload task
	 */
	private String uploadId;

	/**
	 * current upload progress
	 */
	private int progress;

	/**
	 * handle to the meeting controller
	 */
	private MeetingController meetingManager;

	/**
	 * results of the upload
	 */
	private int result;

	/**
	 * name of the associated file upload
	 */
	private String fileName;

	/**
	 * id of the uploaded media
	 */
	private String mediaId;

	/**
	 * text description of state of upload
	 */
	private String step;

	/**
	 * text description of error that occured during upload.
	 */
	private String error;

	/**
	 * object that handles the file upload.
	 */
	private FileUploader uploader;

	public UploadManager(MeetingController meetingManager) {
		this.meetingManager = meetingManager;
	}

	/**
	 * Starts the prepared upload if it belongs to the given file.
	 * 
	 * @param localPath
	 *            - the name of the file to upload
	 */
	public final void finishUpload(String localPath, String fileId, String mimeType) {
		// localPath is compared with the file name stored by onFileSaved. A mismatch, or no
		// prepared upload, is ignored.
		if (fileName != null && fileName.equals(localPath)) {
			uploader.setUrl(fileId, mimeType);
			// Status fields are reset so the new upload does not report an earlier error or
			// progress.
			step = null;
			progress = 0;
			error = null;
			result = 0;
			uploader.start();
		}
	}

	/**
	 * Called when the state of the current uploader changes; broadcasts the
	 * progress, completion or failure.
	 */
	@Override
	public final void onUploadEvent(FileUploader client, Object message) {
		// Events from any uploader other than the current one are ignored, such as one replaced in
		// onFileSaved.
		if (uploader == client) {
			// State 0 reports progress, 2 completion (result 200) with the media id in message, and
			// 3 and 4 failure. Other states broadcast nothing.
			switch (client.getState()) {
			case 0:
				progress = client.getProgress();
				sendStatusBroadcast();
				break;
			case 2:
				if (message != null) {
					mediaId = message.toString();
				}
				progress = 0;
				step = meetingManager.host.getContext().getString(
						ResourceIds.upload_complete);
				result = 200;
				sendStatusBroadcast();
				break;
			case 3:
			case 4:
				error = meetingManager.host.getContext().getString(ResourceIds.upload_failed);
				// result stays 400 until finishUpload resets it, so later broadcasts keep sending
				// the error.
				result = 400;
				sendStatusBroadcast();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Broadcasts the current state of the upload.
	 */
	public final void sendStatusBroadcast() {
		Intent intent = new Intent("fuze-upload-status");
		intent.putExtra("result", result);
		// A failure carries only the error. Otherwise step and progress are sent, and the media id
		// is always added, possibly as null.
		if (result == 400) {
			intent.putExtra("error", error);
		} else {
			intent.putExtra("step", step);
			intent.putExtra("progress", progress);
		}
		intent.putExtra("com.mirovel.fuze.android.control.IUploadManager.mediaId", mediaId);
		meetingManager.host.getBroadcastManager().sendBroadcast(intent);
	}

	/**
	 * Cancels the current upload on a separate thread
	 */
	@Override
	public final void onClose() {
		if (uploader != null && fileName != null) {
			// The uploader is captured here, so onFileSaved can replace the field without the new
			// upload being cancelled.
			FileUploader upload = uploader;
			new UploadThread(this, upload).start();
		}
	}

	/**
	 * Prepares an upload of the given file, cancelling any previous one.
	 * 
	 * @param localPath
	 *            - the file to upload
	 */
	@Override
	public final void onFileSaved(String localPath, String fileName,
			long savedLength, boolean checkBeforeAdding) {
		if (localPath != null && fileName != null
				&& meetingManager.serviceBus != null) {
			// Any previous upload is cancelled before it is replaced.
			if (uploader != null) {
				this.onClose();
				uploader = null;
			}
			// The upload is only prepared here. finishUpload starts it once the matching file
			// arrives.
			uploader = new FileUploader(meetingManager.getSessionName());
			String fromAddr = ((BaseService) meetingManager.serviceBus
					.getService(MeetingService.AUTH)).getUserName();
			uploader.addField("session", fromAddr);
			uploader.addField("fileName", fileName);
			uploader.addField("size", Long.toString(savedLength));
			if (checkBeforeAdding) {
				uploader.addField("mylibrary", "1");
			}
			this.fileName = fileName;
			uploader.addFile("media", fileName, localPath);
			uploader.addListener(this);
			((ServiceApi) meetingManager.serviceBus
					.getService(MeetingService.UPLOAD))
					.leaveGroup(fileName);
		}
	}

	/**
	 * @return the fileName
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * @return the mediaId
	 */
	public final String getMediaId() {
		return mediaId;
	}

	/**
	 * @param mediaId
	 *            the mediaId to set
	 */
	public final void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	/**
	 * @param step
	 *            the step to set
	 */
	public final void setStep(String step) {
		this.step = step;
	}

	/**
	 * @param progress
	 *            the progress to set
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public final void setError(String error) {
		this.error = error;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public final void setResult(int result) {
		this.result = result;
	}

	/**
	 * get the id of this upload task
	 */
	@Override
	public final String getId() {
		return uploadId;
	}

	/**
	 * Sets the id of this upload task.
	 */
	@Override
	public final void onMessage(String id) {
		uploadId = id;
	}

}

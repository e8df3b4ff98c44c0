/*
 * Runs one upload pass for a MediaUploader on its own thread. It sets state 0 and builds a parts
 * array with one entry per form field followed by one per file. It sums file sizes into
 * totalBytes, attaches a ProgressStream to each file part, sends through httpClient and reads the
 * reply. A status in 200-299 sets state 2 and reports the parsed media id; any other status sets
 * state 4 and reports an empty string. Exceptions and OutOfMemoryError set state 4 and report
 * null. cancel() sets a flag that suppresses these final reports and closes the connection.
 */
package com.mirovel.fuze.android.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.mirovel.fuze.android.logging.Logger;

final class UploadWorker extends Thread {

	private boolean cancelled;
	final MediaUploader uploader;
	private a.a.a.a.c.e connection;
	private a.a.a.a.p httpClient;

	UploadWorker(MediaUploader uploader) {
		super();
		this.uploader = uploader;
	}

	public final void run() {

		try {
			// State 3 means MediaUploader.cancel() ran before this thread started, so nothing is
			// sent.
			if (this.uploader.state != 3) {
				this.uploader.state = 0;
				this.uploader.notifyListeners(null);

				httpClient = new a.a.a.a.p();

				connection = new a.a.a.a.c.e(this.uploader.url);

				a.a.a.a.c.a.d[] parts = new a.a.a.a.c.a.d[this.uploader.formFields.size()
						+ this.uploader.files.size()];
				int numFields = this.uploader.formFields.size();
				for (int i = 0; i < numFields; i++) {
					StringPair p = (StringPair) this.uploader.formFields
							.elementAt(i);
					a.a.a.a.c.a.g part = new a.a.a.a.c.a.g(p.getKey(), p.getValue());
					parts[i] = part;
				}
				int numFiles = this.uploader.files.size();
				// Reset because a fallback retry reuses the same uploader; for example, files of
				// 1000 and 3000 bytes give ProgressStream thresholds of 100 and 400.
				this.uploader.totalBytes = 0;

				for (int i = 0; i < numFiles; i++) {
					FileField ff = (FileField) this.uploader.files.elementAt(i);
					File f = new File(ff.getFilePath());

					a.a.a.a.c.a.a_2 part = new a.a.a.a.c.a.a_2(ff.getName(), f);
					parts[numFields + i] = part;

					// Summed over the files so far. ProgressStream reads it when it is built just
					// below.
					this.uploader.totalBytes += f.length();
					part.c(new ProgressStream(this));
				}

				connection.a(new a.a.a.a.c.a.c(parts, connection.i()));

				int status = httpClient.a(connection);

				InputStream in = connection.g();

				String fileResponse = readStream(in);
				Logger.debug("FileUploader.response " + status);
				Logger.debug("FileUploader.response " + fileResponse);

				String oResult = null;
				if (!this.cancelled) {
					if (status >= 200 && status < 300) {
						this.uploader.state = 2;
						oResult = MediaUploader.parseMediaId(fileResponse);
					} else {
						this.uploader.state = 4;
						oResult = "";
					}
					this.uploader.notifyListeners(oResult);
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();

			Logger.warn("Uploader " + ex.toString());

			if (!this.cancelled) {
				this.uploader.state = 4;
				this.uploader.notifyListeners(null);
			}
		} catch (OutOfMemoryError err) {

			err.printStackTrace();

			Logger.warn("Uploader " + err.toString());

			System.gc();
			if (!this.cancelled) {
				this.uploader.state = 4;
				this.uploader.notifyListeners(null);
			}
		} finally {
			closeConnection();
		}
	}

	/**
	 * Synchronized because both run's finally block and cancel() on another thread call it;
	 * connection is nulled only after both calls succeed.
	 */
	private synchronized void closeConnection() {
		// close media connections.
		if (connection != null) {
			try {
				connection.p();
				connection.q();
				connection = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private String readStream(InputStream inStream) throws IOException {

		byte[] bytes = new byte[1024];

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int read = 0;
		// A cancel stops the loop, leaving a partial body; the bytes decode with the platform
		// default charset.
		while (((read = inStream.read(bytes)) >= 0) && (!this.cancelled)) {
			bos.write(bytes, 0, read);
		}

		String retString = new String(bos.toByteArray());

		return retString;
	}

	public final void start() {
		super.start();
	}

	public final void cancel() {
		this.cancelled = true;
		closeConnection();
	}
}

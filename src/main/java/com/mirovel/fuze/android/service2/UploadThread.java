/*
 * Performs one upload for its FileUploader on a background thread, writing state, totalBytes and
 * listener notifications back into that uploader. run builds the multipart body from the
 * uploader's fields and files, wrapping each file in ProgressFileBody so UploadOutputStream sees
 * its bytes. It then posts with a fixed content length and maps the response code to completed or
 * failed. cancel may be called from another thread: it sets a flag that suppresses later
 * notifications and disconnects the request, which makes blocked I/O in run fail.
 */
package com.mirovel.fuze.android.service2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

import com.mirovel.fuze.android.logging.Logger;

/**
 * Sends the fields and files of its FileUploader as one multipart/form-data POST (httpmime builds
 * the body) and reports progress through UploadOutputStream.
 */
final class UploadThread extends Thread
{
	final FileUploader			owner;
	private HttpURLConnection	request;
	private boolean				cancelled;

	// ============================================================================================
	UploadThread(FileUploader uploader)
	{
		super();

		this.owner = uploader;
	}

	// ============================================================================================
	@Override
	public void run()
	{
		try
		{
			// 3: cancelled
			if (this.owner.state == 3)
				return;
			// Listeners hear state 0 before the body is built.
			this.owner.state = 0; // uploading
			this.owner.notifyListeners(null);

			MultipartEntityBuilder parts = MultipartEntityBuilder.create();

			int numFields = this.owner.fields.size();
			int numFiles = this.owner.files.size();
			// Reset on every run, since the FileUploader starts a new thread both for start and
			// for a fallback retry.
			this.owner.totalBytes = 0;

			for (int fieldIndex = 0; fieldIndex < numFields; fieldIndex++)
			{
				FormField field = (FormField) this.owner.fields.elementAt(fieldIndex);

				parts.addTextBody(field.getName(), field.getValue());
			}

			for (int fileIndex = 0; fileIndex < numFiles; fileIndex++)
			{
				FileField file = (FileField) this.owner.files.elementAt(fileIndex);

				File file2 = new File(file.getPath());

				this.owner.totalBytes += file2.length();

				// Each file part gets its own UploadOutputStream, and all of them add to the same
				// bytesSent.
				parts.addPart(file.getName(), new ProgressFileBody(file2, new UploadOutputStream(this)));
			}

			HttpEntity entity = parts.build();

			request = (HttpURLConnection) new URL(this.owner.url).openConnection();
			request.setDoOutput(true);
			request.setDoInput(true);
			request.setRequestMethod("POST");
			request.setRequestProperty("Content-Type", entity.getContentType().getValue());
			// The whole body length is declared up front, so the connection streams the body
			// rather than buffering it. The entity's length must be known and non-negative here.
			request.setFixedLengthStreamingMode(entity.getContentLength());

			OutputStream body = request.getOutputStream();
			entity.writeTo(body);
			body.close();

			int responseCode = request.getResponseCode();

			// Codes below 400 are read from the input stream, the rest from the error stream.
			String responseString = readStream(responseCode < 400 ? request.getInputStream() : request.getErrorStream());

			Logger.log("FileUploader.response " + responseCode);
			Logger.log("FileUploader.response " + responseString);

			// Failure reports pass an empty string as data rather than null.
			String mediaId = "";

			// After cancel nothing is reported, since cancel has already notified listeners with
			// state 3.
			if (!this.cancelled)
			{
				if (responseCode >= 200 && responseCode < 300)
				{
					this.owner.state = 2; // completed

					mediaId = FileUploader.parseMediaId(responseString);
				}
				else
				{
					// notifyListeners may start a fallback retry on a new thread instead of
					// reporting this failure.
					this.owner.state = 4; // failed
				}

				this.owner.notifyListeners(mediaId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.logError("Uploader " + e.toString());

			if (!this.cancelled)
			{
				this.owner.state = 4;
				this.owner.notifyListeners(null);
			}
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			Logger.logError("Uploader " + e.toString());
			// A collection hint is given, and then the failure is reported like any other.
			System.gc();

			if (!this.cancelled)
			{
				this.owner.state = 4;
				this.owner.notifyListeners(null);
			}
		}
		finally
		{
			this.releaseRequest();
		}
	}

	// ============================================================================================
	private synchronized void releaseRequest()
	{
		// Synchronized because cancel on another thread and the finally block in run may both
		// release the same request.
		if (this.request != null)
		{
			try
			{
				this.request.disconnect();
				this.request = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// ============================================================================================
	private String readStream(InputStream istream) throws IOException
	{
		byte[] buffer = new byte[1024];
		int n = -1;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		n = istream.read(buffer);

		// Stops early once cancelled. The bytes are decoded with the platform default charset.
		while (n >= 0 && !this.cancelled)
		{
			baos.write(buffer, 0, n);
			n = istream.read(buffer);
		}

		return new String(baos.toByteArray());
	}

	// ============================================================================================
	@Override
	public void start()
	{
		super.start();
	}

	// ============================================================================================
	/**
	 * Cancel or end a background upload if in process.
	 */
	public void cancel()
	{
		// The flag is set before disconnecting, so run sees it when its I/O fails and reports
		// nothing.
		this.cancelled = true;
		this.releaseRequest();
	}

	// ============================================================================================
	/**
	 * The file part; every byte written to the request is also written to the progress stream.
	 */
	private static final class ProgressFileBody extends FileBody
	{
		private final OutputStream progress;

		ProgressFileBody(File file, OutputStream progress)
		{
			super(file);
			this.progress = progress;
		}

		@Override
		public void writeTo(final OutputStream out) throws IOException
		{
			super.writeTo(new FilterOutputStream(out)
			{
				@Override
				public void write(byte[] b, int off, int len) throws IOException
				{
					// Each bulk write goes first to the request, then to the progress stream.
					// OutputStream's default bulk write passes the bytes to UploadOutputStream one
					// at a time.
					out.write(b, off, len);
					progress.write(b, off, len);
				}
			});
		}
	}
}

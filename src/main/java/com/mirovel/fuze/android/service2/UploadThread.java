package com.mirovel.fuze.android.service2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.mirovel.fuze.android.logging.Logger;

final class UploadThread extends Thread
{
	final FileUploader			owner;
	private a.a.a.a.p		client;
	private a.a.a.a.c.e			request;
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
			this.owner.state = 0; // uploading
			this.owner.notifyListeners(null);

			client = new a.a.a.a.p();
			request = new a.a.a.a.c.e(this.owner.url);

			int numFields = this.owner.fields.size();
			int numFiles = this.owner.files.size();

			a.a.a.a.c.a.d[] parts = new a.a.a.a.c.a.d[numFields + numFiles];

			for (int fieldIndex = 0; fieldIndex < numFields; fieldIndex++)
			{
				FormField field = (FormField) this.owner.fields.elementAt(fieldIndex);

				parts[fieldIndex] = new a.a.a.a.c.a.g(field.getName(), field.getValue());
			}

			for (int fileIndex = 0; fileIndex < numFiles; fileIndex++)
			{
				FileField file = (FileField) this.owner.files.elementAt(fileIndex);

				File file2 = new File(file.getPath());

				a.a.a.a.c.a.a_2 part = new a.a.a.a.c.a.a_2(file.getName(), file2);

				parts[numFields + fileIndex] = part;

				this.owner.totalBytes = file2.length();

				part.c(new UploadOutputStream(this));
			}

			request.a(new a.a.a.a.c.a.c(parts, request.i()));

			int responseCode = client.a(request);

			String responseString = readStream(request.g());

			Logger.log("FileUploader.response " + responseCode);
			Logger.log("FileUploader.response " + responseString);

			String mediaId = "";

			if (!this.cancelled)
			{
				if (responseCode >= 200 && responseCode < 300)
				{
					this.owner.state = 2; // completed

					mediaId = FileUploader.parseMediaId(responseString);
				}
				else
				{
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
		if (this.request != null)
		{
			try
			{
				this.request.p();
				this.request.q();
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
		this.cancelled = true;
		this.releaseRequest();
	}
}

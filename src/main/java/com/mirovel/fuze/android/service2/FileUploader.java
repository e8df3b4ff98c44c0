/*
 * Collects form fields and file paths, then posts them in the background through UploadThread,
 * which reads the shared fields, url and byte counters directly. state moves from -1 (idle) to 0
 * (uploading), then to 2 (completed), 3 (cancelled) or 4 (failed), and notifyListeners reports
 * each change, often from the upload thread. A failure is retried once against the fallback URL
 * before listeners see it. Fields and files must be added before start, and cancel clears them.
 */
package com.mirovel.fuze.android.service2;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.mirovel.fuze.android.logging.Logger;

/**
 * Handle uploading files to the Media Repository Service.
 *
 */
public final class FileUploader
{
	String						url;
	Vector						fields;
	Vector						files;
	private Vector				listeners;
	private String				fallbackUrl;

	/**
	 * UploadThread recomputes this from the file lengths on each run. bytesSent is raised by
	 * UploadOutputStream as bytes go out.
	 */
	long						totalBytes;	// size of file uploads
	int							bytesSent;

	byte						state;															// uploading state
	private UploadThread		uploadThread;

	/**
	 * @param baseUrl
	 *            Base URL for Media Repository Service
	 */
	public FileUploader(String baseUrl)
	{
		if (baseUrl == null)
		{
			baseUrl = "https://api.uploads.example";
		}
		this.url = baseUrl + "/media/uploadMedia";

		state = -1;
		listeners = new Vector();
		fields = new Vector();
		files = new Vector();
	}

	// ============================================================================================
	public void setUrl(String url, String fallbackUrl)
	{
		// A null url leaves both URLs unchanged. A null fallback makes the current url the
		// fallback, so switching from the default endpoint to a custom one keeps the default as
		// the retry target.
		if (url != null)
		{
			if (fallbackUrl != null)
			{
				this.fallbackUrl = fallbackUrl;
			}
			else
			{
				this.fallbackUrl = this.url;
			}

			this.url = url;
		}
	}

	// ============================================================================================
	/**
	 * Start uploading files in the background. See {@link #addField}, {@link #addFile}, and {@link #addListener} for
	 * setting up the upload.
	 */
	public void start()
	{
		// Any running upload is cancelled first, so only one thread writes to the shared state.
		if (uploadThread != null)
		{
			uploadThread.cancel();
			uploadThread = null;
		}

		uploadThread = new UploadThread(this);
		uploadThread.start();
	}

	// ============================================================================================
	public void cancel()
	{
		// Set before the thread is cancelled, so an UploadThread that has not yet run returns at
		// once.
		state = 3; // cancelled

		if (uploadThread != null)
		{
			uploadThread.cancel();
			uploadThread = null;
		}

		fields.removeAllElements();
		files.removeAllElements();

		totalBytes = 0;

		// Listeners see state 3 with null data.
		notifyListeners(null);
	}

	// ============================================================================================
	public void addField(String name, String value)
	{
		fields.addElement(new FormField(name, value));
	}

	// ============================================================================================
	public void addFile(String name, String mimeType, String path)
	{
		files.addElement(new FileField(name, mimeType, path));
	}

	// ============================================================================================
	public void addListener(UploadListener listener)
	{
		listeners.addElement(listener);
	}

	// ============================================================================================
	public byte getState()
	{
		return state;
	}

	// ============================================================================================
	public int getProgress()
	{
		// Example: 250 of 1000 bytes gives 25. Once bytesSent reaches a positive total, the result
		// is held at 100. With nothing sent and a total of 0, 0/0 is NaN and the cast gives 0.
		return (bytesSent >= totalBytes && totalBytes > 0) ? 100 : (int) (100 * ((float) bytesSent / (float) totalBytes));
	}

	// ============================================================================================
	void notifyListeners(Object data)
	{
		// on failure, retry once against the fallback URL before reporting
		if (state == 4 && fallbackUrl != null && !url.equals(fallbackUrl))
		{
			// After this switch url equals fallbackUrl, so a second failure is reported to
			// listeners instead of retried. Listeners are not told about the first failure.
			url = fallbackUrl;
			// bytesSent is reset so progress restarts from zero for the retry. The new thread
			// recomputes totalBytes.
			state = -1;
			bytesSent = 0;

			uploadThread = new UploadThread(this);
			uploadThread.start();
		}
		else
		{
			// Listeners run on the thread that called this method, usually the upload thread.
			for (int i = 0; i < listeners.size(); i++)
			{
				((UploadListener) listeners.elementAt(i)).onUploadEvent(this, data);
			}
		}
	}

	// ============================================================================================
	public static String parseMediaId(String xmlString)
	{
		String mediaId = null;

		if (xmlString != null)
		{
			// Parse out the mediaId
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			// Do not process DOCTYPE declarations or expand entities from the response
			try
			{
				// Not every parser supports this feature, so its absence is tolerated.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException e)
			{
				// the parser does not support this feature
			}
			dbf.setExpandEntityReferences(false);

			try
			{
				DocumentBuilder db = dbf.newDocumentBuilder();

				Document doc = db.parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));

				doc.getDocumentElement().normalize();

				NodeList nl = doc.getElementsByTagName("mediaId");

				if (nl.getLength() > 0)
				{
					// Takes the text of the first child of the first mediaId element. An empty
					// element or any parse error ends in the catch below, and null is returned.
					mediaId = nl.item(0).getChildNodes().item(0).getNodeValue();
				}
			}
			catch (Exception e)
			{
				String message = "WebAttSO.runOnWebAChange-" + e;
				Logger.logError(message);

				message = null;

				Logger.flush();
			}
		}

		return mediaId;
	}
}

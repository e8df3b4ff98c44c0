/*
 * Collects form fields and files for a multipart media upload and runs it on an UploadWorker. The
 * worker reads the package-visible url, formFields, files, totalBytes and sentBytes directly and
 * reports back through notifyListeners. The state byte moves from -1 to 0 when the worker starts,
 * then to 2 on success, 4 on failure or 3 on cancel. A failure is retried once against fallbackUrl
 * before listeners are told. parseMediaId pulls the media id out of the server's XML reply.
 */
package com.mirovel.fuze.android.http;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.mirovel.fuze.android.logging.Logger;

public final class MediaUploader {

	private String fallbackUrl;
	String url;
	byte state;
	private Vector listeners;
	long totalBytes;
	int sentBytes;
	Vector formFields;
	Vector files;
	private UploadWorker worker;

	public MediaUploader(String httpUrl) {

		if (httpUrl == null) {
			httpUrl = "https://media-host.example";
		}

		// The path suffix is appended only here; setUrl stores its argument as the whole URL.
		url = httpUrl + "/media/uploadMedia";

		state = -1;
		this.listeners = new Vector();
		this.formFields = new Vector();
		this.files = new Vector();
	}

	/**
	 * A null primary URL leaves both URLs unchanged; with no secondary URL the previous URL
	 * becomes the fallback.
	 */
	public final void setUrl(String httpUrl, String secondaryHttpUrl) {
		if (httpUrl != null) {

			if (secondaryHttpUrl != null) {
				fallbackUrl = secondaryHttpUrl;
			} else {
				fallbackUrl = url;
			}

			url = httpUrl;
		}
	}

	public final void start() {

		if (worker != null) {
			worker.cancel();
			worker = null;
		}
		this.worker = new UploadWorker(this);
		this.worker.start();
	}

	public final void cancel() {
		// State 3 is set before the worker is cancelled, so a worker that has not yet begun skips
		// the upload, and listeners receive state 3.
		this.state = 3;
		if (this.worker != null) {
			this.worker.cancel();
			this.worker = null;
		}
		this.formFields.removeAllElements();
		this.files.removeAllElements();
		this.totalBytes = 0L;
		notifyListeners(null);
	}

	public final void addField(String key, String value) {
		this.formFields.addElement(new StringPair(key, value));
	}

	public final void addFile(String name, String filePath, String fileType) {
		this.files.addElement(new FileField(name, filePath, fileType));
	}

	public final void addListener(UploadListener listener) {
		this.listeners.addElement(listener);
	}

	public final byte getState() {
		return this.state;
	}

	public final int getProgress() {
		// For example, 250 of 1000 bytes gives 25; with totalBytes 0 and nothing sent the float
		// division yields NaN, which casts to 0.
		if (this.sentBytes >= this.totalBytes && this.totalBytes > 0) {
			return 100;
		} else {
			return (int) (this.sentBytes / (float) this.totalBytes * 100.0F);
		}
	}

	void notifyListeners(Object message) {

		// a failed upload is retried once against the fallback URL
		if (state == 4 && fallbackUrl != null
				&& !url.equals(fallbackUrl)) {

			// url becomes the fallback, so the url check stops a second retry; listeners are not
			// told of the first failure.
			url = fallbackUrl;
			state = -1;
			sentBytes = 0;
			this.worker = new UploadWorker(this);
			this.worker.start();

		} else {

			for (int i = 0; i < this.listeners.size(); i++) {
				((UploadListener) this.listeners.elementAt(i)).onUploadEvent(
						this, message);
			}

		}
	}

	public static String parseMediaId(String s) {
		String mediaId = null;
		if (s != null) {
			String xmlRecords = s;

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DTDs so the response cannot pull in external entities
			try {
				dbf.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException ex) {
				// the parser does not support this feature
			}
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new ByteArrayInputStream(xmlRecords
						.getBytes("UTF-8")));

				doc.getDocumentElement().normalize();

				NodeList nodeLst = doc.getElementsByTagName("mediaId");
				if (nodeLst.getLength() > 0) {
					// The first mediaId element's first child holds the id; if the element is
					// empty that child is null, the call throws, and the catch returns null.
					mediaId = nodeLst.item(0).getChildNodes().item(0)
							.getNodeValue();
				}
			} catch (Exception ex) {
				mediaId = null;
				String errMsg = "WebAttSO.runOnWebAChange-" + ex;
				Logger.warn(errMsg);
				Logger.noOp();
			}
		}
		return mediaId;
	}
}

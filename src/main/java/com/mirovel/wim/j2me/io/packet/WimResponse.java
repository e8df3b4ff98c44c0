/*
 * Parses one incoming packet from a stream into the protocol, status code, status message,
 * lower-cased headers and UTF-8 body held by Packet, and reads routing parts back out of those
 * headers. readFrom reads the status line, then header lines until a blank line, then
 * Content-Length bytes of body. A lone 0xCC byte is instead a complete keep-alive packet. The
 * boolean result says whether more bytes are already waiting, so a caller can read again without
 * blocking.
 */
package com.mirovel.wim.j2me.io.packet;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.ConferenceException;
import com.mirovel.wim.errors.ConnectionException;
import com.mirovel.wim.meeting.KeepAlive;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Builds a lightweight response from the given InputStream.
 */
public final class WimResponse extends Packet implements Response {
	/**
	 * Set at the start of every readFrom and cleared only by reset, so isChunked reports whether a
	 * read has begun since the last reset.
	 */
	private boolean loading;
	/**
	 * Set only when the first line read comes back null; isEnded reports it.
	 */
	private boolean closedByServer;

	@Override
	public final synchronized boolean readFrom(InputStream in) {
		this.loading = true;
		String line = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		boolean flag = true;
		try {
			line = readLine(in, true, baos);
			// readLine returns null whenever it collected no bytes, so an empty first line is
			// handled the same way as end of stream.
			if (line == null) {
				Logger.info("WIMResponseImpl.load()-End of the input stream reached");
				Logger.flush();
				closedByServer = true;
				throw new IOException("Connection Closed by Server.");

			} else if (line.length() == 1 && (byte) line.charAt(0) == -52) {
				headers.put("packet-id", KeepAlive.pingPongId);
				flag = in.available() > 0;
			} else {
				// For "HTTP/1.1 200 OK", i is 9 and j is 12, so protocol is "HTTP/1.1", statusCode
				// is 200 and statusMessage is "OK". Without a second space, the code runs to the
				// end of the line and the message is null.
				int len = line.length();
				int i = line.indexOf(" ") + 1;
				int j = line.indexOf(" ", i);
				if (j == -1 || j >= len) {
					statusMessage = null;
					j = len;
				} else {
					statusMessage = line.substring(j + 1);
				}
				protocol = line.substring(0, i - 1);
				statusCode = Integer.parseInt(line.substring(i, j));
				do {
					line = readLine(in, false, baos);
					if (line == null || line.equals("")) {
						break;
					}
					// Splits at the first colon, so values may themselves contain colons. A line
					// with no colon makes substring throw, and that surfaces as a
					// ConferenceException.
					j = line.indexOf(":");
					headers.put(line.substring(0, j).trim().toLowerCase(), line
							.substring(j + 1).trim());
				} while (true);
				// Reads in chunks of at most 8192 bytes until the declared length is consumed. If
				// the stream ends early, the body holds only what arrived.
				if ((j = getContentLength()) > 0) {
					byte buffer[] = new byte[Math.min(j, 8192)];
					ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(buffer.length);
					int remaining = j;
					while (remaining > 0) {
						int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
						if (n == -1) {
							break;
						}
						bodyStream.write(buffer, 0, n);
						remaining -= n;
					}
					byte byteArray[] = bodyStream.toByteArray();

					try {
						body = new String(byteArray, "UTF-8");
					} catch (UnsupportedEncodingException ex) {
						Logger.warn("Load WMP packet: " + ex.toString());
						Logger.flush();
						body = new String(byteArray);
					}
				}
				flag = in.available() > 0;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			Logger.error("WIMResponseImpl.load() - " + ex);
			Logger.flush();
			// I/O failures, including the end-of-stream case, become a ConnectionException with
			// code 20. Any other failure, such as a non-numeric status code, becomes a
			// ConferenceException in the next handler.
			throw new ConnectionException(ex.getMessage(), 20);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.error("WIMResponseImpl.load() - " + ex + "\n\n line = " + line);
			Logger.flush();
			throw new ConferenceException(ex.getMessage());
		} finally {
			try {
				baos.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Collects bytes up to a line feed or end of stream and drops carriage returns, so CRLF and LF
	 * endings both work. The bytes are decoded as UTF-8 in one go so multi-byte characters stay
	 * intact. With checkKeepAlive set, a 0xCC byte at the start of a line returns at once as a
	 * one-character string.
	 */
	private static String readLine(InputStream in, boolean checkKeepAlive,
			ByteArrayOutputStream baos) throws IOException {
		baos.reset();
		do {
			byte nextByte = (byte) in.read();
			if (nextByte == -1 || nextByte == 10 || nextByte == 0xffff) {
				// End of line or end of file has been reached
				String line;
				if (baos.size() == 0) {
					line = null;
				} else {
					try {
						// Use UTF-8 encoding by default
						line = baos.toString("UTF-8");
					} catch (UnsupportedEncodingException ex) {
						ex.printStackTrace();
						line = baos.toString();
					}
				}
				return line;
			} else if (checkKeepAlive && nextByte == -52 && baos.size() == 0) {
				// Keep Alive - This is a complete message by itself
				String msg = new String(new char[] { (char) nextByte });
				return msg;

			} else {
				if (baos == null) {
					baos = new ByteArrayOutputStream();
				}
				// Add character to the line
				if (nextByte != 13) { // Ignore carriage returns
					baos.write(nextByte);
				}
			}
		} while (true);
	}

	/**
	 * service-type is read as slash-separated parts after its first character: for "/x/y/z",
	 * getService gives "x", getNamespace "y" and getEvent "z".
	 */
	@Override
	public final String getService() {
		String value = getHeader("service-type");
		String s = null;
		if (value != null) {
			int k = value.indexOf("/", 1);
			if (k != -1) {
				s = value.substring(1, k);
			}
		}
		return s;
	}

	@Override
	public final String getNamespace() {
		String value = getHeader("service-type");
		String s = null;
		if (value != null) {
			int j = value.indexOf("/", 1) + 1;
			int k = value.indexOf("/", j);
			if (j != -1 && k != -1) {
				s = value.substring(j, k);
			}
		}
		return s;
	}

	@Override
	public final String getEvent() {
		String value = getHeader("service-type");
		if (value == null) {
			return null;
		}
		// Steps past at most two slashes found after index 1. With fewer slashes, the event is
		// whatever follows the last slash found, or everything after the first character.
		int j = 1;
		for (int i = 0; i < 2; i++) {
			int k = value.indexOf('/', j);
			if (k == -1) {
				break;
			}
			j = k + 1;
		}
		if (j != -1) {
			String outStr = value.substring(j);
			return outStr;
		}
		return null;
	}

	@Override
	public final String getRecipient() {
		return getHeader("cookie");
	}

	@Override
	public final String getSender() {
		return getHeader("packet-id");
	}

	/**
	 * Clears both flags and then Packet's own state so the object can be reused for the next
	 * readFrom; it is synchronized like readFrom.
	 */
	@Override
	public final synchronized void reset() {
		loading = false;
		closedByServer = false;
		super.reset();
	}

	@Override
	public final boolean isEnded() {
		return closedByServer;
	}

	@Override
	public final synchronized boolean isChunked() {
		return loading;
	}

	@Override
	public final String toString() {
		String packetId = getHeader("packet-id");
		String s;
		// Keep-alive packets print as 0xCC: toHexString(-52) is "ffffffcc" and only the last two
		// digits are kept.
		if (KeepAlive.pingPongId.equals(packetId)) {
			String hex = Integer.toHexString(-52);
			s = "0x" + hex.substring(hex.length() - 2).toUpperCase();
		} else {
			s = super.toString();
		}
		return s;
	}
}

/*
 * Implements the RFB client callbacks for a VncManager: handshake callbacks write protocol replies
 * to owner.output, while rectangle callbacks wrap decoded data in UpdateRect objects tagged with
 * owner.lastSeq and enqueue them on owner.updater. When a framebuffer update ends it requests the
 * next one, throttled to about one per second through a Timer that runs UpdateRequestTask. onError
 * disconnects and then either reconnects or frees the bitmaps and shows a warning.
 */
package com.mirovel.fuze.android.vnc;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.vnc.crypto.DesCipher;
import com.mirovel.fuze.android.vnc.model.ColourMap;
import com.mirovel.fuze.android.vnc.model.RfbCallbacks;
import com.mirovel.fuze.android.vnc.model.UpdateRect;
import com.mirovel.fuze.android.vnc.model.ViewCallbacks;
import com.mirovel.fuze.android.rfb.reader.PixelFormat2;
import com.mirovel.fuze.android.rfb.reader.RfbMessageWriter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

final class RfbProtocolHandler implements RfbCallbacks
{
	final VncManager owner;

	/**
	 * Non-null only while a deferred request is waiting; requestUpdate checks it to avoid a second
	 * timer, and UpdateRequestTask clears it.
	 */
	Timer updateTimer;

	RfbProtocolHandler(VncManager owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onAuthenticated()
	{
		try
		{
			// In RFB the ClientInit message is this single byte, where non-zero asks the server to
			// share the desktop.
			this.owner.output.writeByte(1);

			Logger.debug("<<< rfb send\n\t1");
			Logger.noOp();
			this.owner.output.flush();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();

			onError(ex);
		}
	}

	@Override
	public final void setCursorShape(Point point, Rect rect)
	{
		UpdateRect cursor = new UpdateRect(2, this.owner.lastSeq);
		cursor.setOrigin(point);
		cursor.setBounds(rect);
		this.owner.updater.enqueue(cursor);
	}

	@Override
	public final void onFramebufferUpdateEnd()
	{
		// Only a connected session queues the type-5 marker and asks for more, so a dropped
		// connection ends the request loop.
		if(this.owner.isConnected())
		{
			UpdateRect update = new UpdateRect(5, this.owner.lastSeq);
			this.owner.updater.enqueue(update);
			requestUpdate();
		}
	}

	@Override
	public final void moveCursor(int i, int j)
	{
		Logger.debug(">>>H handleNewFBSize");
		Logger.noOp();
		// Queued updates are dropped before setFramebufferSize sends the pixel format, encodings
		// and a new full update request.
		this.owner.updater.clearQueue();
		setFramebufferSize(new Point(i, j));

		Logger.debug("<<< handleNewFBSize");
		Logger.noOp();
	}

	final void requestUpdate()
	{
		// Both a live connection and a completed handshake are needed; otherwise nothing is
		// written.
		if(!this.owner.isConnected() || !this.owner.handshaken)
		{
			Logger.debug("VNC framebuffer update-not conn or no init");
			return;
		}

		// Locking on owner keeps the display check and the read and write of lastUpdate together.
		synchronized(this.owner)
		{
			if(this.owner.display == null)
			{
				Logger.debug("VNC framebuffer update-screen not active");
				return;
			}

			ViewCallbacks display = this.owner.display;
			Logger.debug("_actionsExecutor.getActionsCount: " + this.owner.updater.getPendingCount());
			Logger.noOp();
			Logger.debug("_rfbReader.rfbStack.size(): " + this.owner.receiver.queue.size());
			Logger.noOp();

			final long currentTime = System.currentTimeMillis();

			// Throttle update requests to at most one per second
			if((this.owner.updater.getPendingCount() > 10) || ((currentTime - this.owner.lastUpdate) < 1000L))
			{
				// A request is also deferred when more than 10 updates are pending; with a timer
				// already waiting, further calls write nothing.
				if(this.updateTimer == null)
				{
					// Example: a request 300 ms ago gives a 700 ms delay. A negative delay means
					// over a second has passed and only the pending count caused the wait, so it
					// becomes 1000 ms; under 50 ms the request is sent at once.
					long delay = 1000L - (currentTime - this.owner.lastUpdate);
					if(delay < 0L)
					{
						delay = 1000L;
					}
					else if(delay < 50L)
					{
						RfbMessageWriter.writeFramebufferUpdateRequest(this.owner.output, true, this.owner.receiver.width, this.owner.receiver.height);
						this.owner.lastUpdate = currentTime;
						return;
					}

					Logger.noOp();
					Logger.debug("DELAY: " + delay);
					this.updateTimer = new Timer();
					// The task runs once on the Timer's own thread after the delay and calls
					// requestUpdate again, which re-checks the connection and pending count.
					this.updateTimer.schedule(new UpdateRequestTask(this), delay);
				}
			}
			else
			{
				RfbMessageWriter.writeFramebufferUpdateRequest(this.owner.output, true, this.owner.receiver.width, this.owner.receiver.height);
				this.owner.lastUpdate = currentTime;
			}
		}
	}

	@Override
	public final void showMessage(int code, String reason)
	{
		Logger.debug(">>>H handleHandshake: " + code + " " + reason);
		Logger.noOp();

		// Any code other than 200 ends the session and shows reason if a display is attached; 200
		// does nothing here.
		if (code != 200)
		{
			this.owner.disconnect();
			if (this.owner.display != null)
			{
				this.owner.display.showMessage(reason);
			}
		}
	}

	@Override
	public final void drawRawRect(Rect bounds, byte[] pixels)
	{
		// Uses the same type 0 as drawPixelRect but fills the byte pixel field instead of the int
		// colours.
		UpdateRect update = new UpdateRect(0, this.owner.lastSeq);
		update.setPixels(pixels);
		update.setBounds(bounds);
		this.owner.updater.enqueue(update);
	}

	@Override
	public final void setFramebufferSize(Point origin)
	{
		Logger.debug(">>>H handleServerInit");
		Logger.noOp();

		// RGB565 is set on the receiver before it is sent, so decoding matches the format the
		// server is told to use.
		PixelFormat2 pixelformat = PixelFormat2.RGB565;
		this.owner.receiver.setPixelFormat(pixelformat);
		DataOutputStream stream = this.owner.output;
		Logger.debug("VNC writeSetPixelFormat -" + pixelformat.getDepth());
		Logger.noOp();

		try
		{
			// This is RFB SetPixelFormat: message type 0 and three padding bytes, then the 16-byte
			// pixel format, whose last three bytes are padding.
			stream.writeByte(0);
			stream.writeByte(0);
			stream.writeByte(0);
			stream.writeByte(0);

			stream.writeByte(pixelformat.getBitsPerPixel());
			stream.writeByte(pixelformat.getDepth());
			stream.writeByte(pixelformat.isBigEndian() ? 1 : 0);
			stream.writeByte(pixelformat.isTrueColour() ? 1 : 0);

			stream.writeShort(pixelformat.getRedMax());
			stream.writeShort(pixelformat.getGreenMax());
			stream.writeShort(pixelformat.getBlueMax());

			stream.writeByte(pixelformat.getRedShift());
			stream.writeByte(pixelformat.getGreenShift());
			stream.writeByte(pixelformat.getBlueShift());

			stream.writeByte(0);
			stream.writeByte(0);
			stream.writeByte(0);
			stream.flush();
		}
		catch(IOException exception)
		{
			exception.printStackTrace();

			onError(exception);
			// Returning here means no encodings or update request follow a failed format write.
			return;
		}

		// In RFB the encodings in SetEncodings are listed in the client's order of preference.
		RfbMessageWriter.writeEncodings(this.owner.output, new int[] { 7, 0, 1, -224, -247, -27, -239, -232, -223 });

		RfbMessageWriter.writeFramebufferUpdateRequest(this.owner.output, false, this.owner.receiver.width, this.owner.receiver.height);
		// The first request passes false where later ones pass true; owner.onServerInit runs only
		// after format, encodings and that request are written.
		UpdateRect bounds = new UpdateRect(7, this.owner.lastSeq);
		bounds.setOrigin(origin);
		this.owner.updater.enqueue(bounds);
		this.owner.onServerInit();

		Logger.debug("<<< handleServerInit");
		Logger.noOp();
	}

	@Override
	public final void fillRect(Rect bounds, int colour)
	{
		UpdateRect update = new UpdateRect(1, this.owner.lastSeq);
		update.setBounds(bounds);
		// The colour travels in the rectangle's count field.
		update.setCount(colour);
		this.owner.updater.enqueue(update);
	}

	@Override
	public final void onSecurityNone()
	{
		Logger.debug(">>>H handleNoAuth");
		Logger.noOp();

		try
		{
			// Without authentication the same single ClientInit byte as in onAuthenticated is
			// sent.
			this.owner.output.writeByte(1);
			Logger.debug("<<< rfb send 1");
			Logger.noOp();
			this.owner.output.flush();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();

			onError(ex);
		}
		Logger.debug("<<< handleNoAuth");
		Logger.noOp();
	}

	@Override
	public final void drawCompressedRect(Rect bounds, byte pixels[])
	{
		// Type 6 carries the bytes as received; TightJpegDecoder sends JPEG data here when
		// cursorMode is set.
		UpdateRect rectangle = new UpdateRect(6, this.owner.lastSeq);
		rectangle.setPixels(pixels);
		rectangle.setBounds(bounds);
		this.owner.updater.enqueue(rectangle);
	}

	@Override
	public final void drawPixelRect(Rect bounds, int pixels[])
	{
		UpdateRect rectangle = new UpdateRect(0, this.owner.lastSeq);
		rectangle.setColours(pixels);
		rectangle.setBounds(bounds);
		this.owner.updater.enqueue(rectangle);
	}

	@Override
	public final void setColourMap(int x, int y, ColourMap map)
	{
		UpdateRect rectangle = new UpdateRect(3, this.owner.lastSeq);
		rectangle.setLeft(x);
		rectangle.setTop(y);
		rectangle.setEncoding(map);
		this.owner.updater.enqueue(rectangle);
	}

	@Override
	public final void onProtocolVersion()
	{
		Logger.debug(">>>H handleServerVersion");
		Logger.noOp();
		try
		{
			// Always answers with protocol version 3.3, whatever the server offered.
			String version = "RFB 003.003\n";
			this.owner.output.write(version.getBytes());
			Logger.debug("<<< rfb send\n\t" + version);
			Logger.noOp();
			this.owner.output.flush();
			this.owner.onVersionSent();
			// reportTime runs here only while connectTime is 0; onError resets it to 0 before
			// reconnecting.
			if(this.owner.connectTime == 0L)
			{
				this.owner.reportTime();
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();

			onError(ex);
		}
		Logger.debug("<<< handleServerVersion\n\t");
		Logger.noOp();
	}

	@Override
	public final void onChallenge(byte challenge[])
	{
		Logger.debug(">>>H handleVNCAuth\n\t");
		Logger.noOp();

		// A missing password is stored as an empty string so that getBytes below has a value to
		// work on.
		if (this.owner.connectionInfo.getPassword() == null)
		{
			this.owner.connectionInfo.setPassword("");
		}

		byte passwordBytes[] = this.owner.connectionInfo.getPassword().getBytes(StandardCharsets.UTF_8);
		int length = passwordBytes.length;

		// The DES key is the password truncated or zero-padded to 8 bytes
		byte key[] = new byte[8];
		// Truncation counts UTF-8 bytes, so a multi-byte character can be cut at the eighth byte.
		for(int j = 0; j < 8; j++)
		{
			key[j] = j < length ? passwordBytes[j] : 0;
		}

		DesCipher descipher = new DesCipher(key);
		// The 16-byte challenge is encrypted in place as two 8-byte DES blocks at offsets 0 and 8,
		// and the same array is sent back as the response.
		descipher.encrypt(challenge, 0, challenge, 0);
		descipher.encrypt(challenge, 8, challenge, 8);
		try
		{
			this.owner.output.write(challenge);
			Logger.debug("<<< rfb send\n\t" + challenge);
			Logger.noOp();
			this.owner.output.flush();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();

			onError(ex);
		}

		Logger.debug("<<< handleVNCAuth");
		Logger.noOp();
	}

	@Override
	public final void copyArea(int x, int y)
	{
		// Only a position is enqueued, with no size or pixels.
		UpdateRect rectangle = new UpdateRect(4, this.owner.lastSeq);
		rectangle.setLeft(x);
		rectangle.setTop(y);
		this.owner.updater.enqueue(rectangle);
	}

	@Override
	public final void onError(Throwable throwable)
	{
		Logger.debug("handleIOError: " + throwable);
		// The state is read before disconnect so the choice below reflects whether a session was
		// up.
		boolean wasConnected = this.owner.connected;
		this.owner.disconnect();
		Logger.debug("handleIOError: " + wasConnected + ", " + this.owner.attempts + ", true");
		if(this.owner.connectTime > 0L)
		{
			// A failure within 60000 ms of connectTime is treated as not connected; a later one
			// reports the time first.
			if(SystemClock.elapsedRealtime() - this.owner.connectTime < 60000L)
			{
				wasConnected = false;
			}
			else
			{
				this.owner.reportTime();
			}
		}
		// Gives up and shows a warning when the error is not an IOException, such as
		// OutOfMemoryError, or when it comes while not connected and attempts is a non-zero
		// multiple of 3; otherwise it reconnects at once. Example: attempts 3 while disconnected
		// gives up, attempts 4 reconnects.
		if((!wasConnected && this.owner.attempts != 0 && (this.owner.attempts % 3) == 0) || !(throwable instanceof IOException))
		{
			// Even when giving up, an IOException with a recorded connectTime and a host name
			// clears connectTime and starts a new connection.
			if((throwable instanceof IOException) && this.owner.connectTime > 0L && this.owner.connectionInfo.getHostName() != null)
			{
				this.owner.reportTime();
				this.owner.connectTime = 0L;
				this.owner.connect("");
			}

			// The framebuffer and cursor bitmaps are recycled and nulled, then garbage collection
			// is requested, to release their memory.
			if (this.owner.framebuffer != null)
			{
				this.owner.framebuffer.recycle();
				this.owner.framebuffer = null;
			}

			if (this.owner.cursor != null)
			{
				this.owner.cursor.recycle();
				this.owner.cursor = null;
			}

			System.gc();

			if(throwable instanceof OutOfMemoryError)
			{
				System.gc();
				// The chosen text is kept in owner.lastMessage and shown only when a display is
				// attached.
				this.owner.lastMessage = this.owner.context.getString(R.string.WARNING_MEMORY_LOW_4_SCREEN_SHARING);
			}
			else
			{
				this.owner.lastMessage = this.owner.context.getString(R.string.WARNING_SS_CONNECTION_LOST);
			}

			if(this.owner.display != null)
			{
				this.owner.display.showMessage(this.owner.lastMessage);
			}
		}
		else
		{
			this.owner.connect("");
		}
	}
}

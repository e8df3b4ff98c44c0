package com.mirovel.fuze.android.vnc;

import android.content.Context;
import android.graphics.Bitmap;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.rfb.reader.RfbReader;
import com.mirovel.fuze.android.vnc.model.ViewCallbacks;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class VncManager {

    ViewCallbacks display;
    SessionSettings connectionInfo;
    Socket socket;
    DataOutputStream output;
    RfbReader receiver;
    UpdateThread updater;
    Context context;
    boolean connected;
    boolean connecting;
    boolean handshaken;
    Bitmap cursor;
    Bitmap framebuffer;
    boolean hasFrame;
    int attempts;
    long connectTime = -1;
    int lastSeq = -1;
    volatile long lastUpdate = 0;
    String lastMessage;
    RfbProtocolHandler errorHandler = new RfbProtocolHandler(this);

    private VncManager()
    {
    }

    public static VncManager newInstance(Context context)
    {
        return new VncManager(context);
    }

    private VncManager(Context ctx)
    {
        this();
        this.context = ctx;
    }

    public final void setConnectionInfo(SessionSettings info)
    {
        if (this.socket != null)
            disconnect();
        this.connectionInfo = info;
    }

    public final String getUsername()
    {
        return this.connectionInfo != null ? this.connectionInfo.getGatewayAddress() : null;
    }

    public final void connect(String token)
    {
        if (this.connectionInfo != null && !this.connecting) {
            this.lastMessage = null;
            this.connecting = true;
            new ConnectThread(this, token).start();
        }
    }

    public final void disconnect()
    {
        connected = false;
        handshaken = false;
        if (receiver != null) {
            receiver.close();
            receiver = null;
        }
        if (updater != null)
            updater.shutdown();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ioe) {
                System.err.println("VncMan.disconnect - " + ioe);
            }
            socket = null;
        }
    }

    public final void release()
    {
        disconnect();
        attempts = 0;
        connectTime = -1L;
        if (this.display != null) {
            this.display.showMessage("");
        }
        this.display = null;
        if (this.cursor != null)
            this.cursor.recycle();
        this.cursor = null;
        if (this.framebuffer != null)
            this.framebuffer.recycle();
        this.framebuffer = null;
        this.connectionInfo = null;
        System.gc();
    }

    public final boolean isConnected()
    {
        return connected;
    }

    /**
     * Called by the protocol handler once the client's protocol version has been sent.
     */
    final void onVersionSent()
    {
        connected = true;
    }

    /**
     * Called by the protocol handler once the server init has been answered; from then on
     * framebuffer updates may be requested.
     */
    final void onServerInit()
    {
        handshaken = true;
    }

    /**
     * Called when a connection is known to have worked (an SSL one got past the version, a plain
     * one lasted a minute or more, or the plain address is given up for the SSL one): the count of
     * failed attempts starts again.
     */
    final void reportTime()
    {
        attempts = 0;
    }

    public final void setDisplay(ViewCallbacks display)
    {
        synchronized (this) {
            this.display = display;
        }
        if (this.display != null) {
            if (connected && errorHandler != null) {
                (new Thread(new ReleaseRunnable(this))).start();
            }
            if (this.framebuffer == null || this.framebuffer.isRecycled()) {
                if (lastMessage != null) {
                    this.display.showMessage(lastMessage);
                }
                else if (!connected && attempts > 0) {
                    this.display.showMessage(context.getString(R.string.WARNING_SS_CONNECTION_LOST));
                }
            }
            else {
                this.display.setBitmap(this.framebuffer);
                if (updater != null) {
                    this.display.setCursorVisible(updater.offsetX != 0 && updater.offsetY != 0);
                    this.display.setSourceBitmap(cursor);
                    (this.display).setCursorPosition(updater.offsetX, updater.offsetY);
                }
            }
        }
    }

    public final SessionSettings getConnectionInfo()
    {
        return connectionInfo;
    }

    // The names below are the ones the meeting controller, its handlers and the screens use for
    // the members above.

    public static VncManager create(Context context)
    {
        return newInstance(context);
    }

    public final void setConfig(SessionSettings info)
    {
        setConnectionInfo(info);
    }

    public final SessionSettings getEndpoint()
    {
        return getConnectionInfo();
    }

    /**
     * The id of the screen share being viewed.
     */
    public final String getCurrentName()
    {
        return getUsername();
    }

    /**
     * The name of the user who shares the screen.
     */
    public final String getHostName()
    {
        return this.connectionInfo != null ? this.connectionInfo.getName() : null;
    }

    public final void start(String token)
    {
        connect(token);
    }

    public final void setCurrentName(String token)
    {
        connect(token);
    }

    public final boolean isShowing()
    {
        return isConnected();
    }

    public final void hide()
    {
        disconnect();
    }

    public final void close()
    {
        release();
    }

    public final void setScreenShareListener(ViewCallbacks display)
    {
        setDisplay(display);
    }
}

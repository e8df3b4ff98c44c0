/*
 * Opens a screen-share connection on its own thread for a VncManager, replacing whatever session
 * the manager held. It disconnects first, installs a new RfbReader and UpdateThread, and stores
 * the password. It then opens either an SSL socket to the host name, with AES-256 suites moved to
 * the front and a host-name check, or a plain socket to the user name and port. If a gateway
 * address and session id are set it writes a length-prefixed handshake, then starts the reader on
 * a top-priority thread and starts the updater; any failure clears connecting and goes to the
 * error handler.
 */
package com.mirovel.fuze.android.vnc;

import android.os.SystemClock;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.rfb.reader.RfbReader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class ConnectThread extends Thread {

    final VncManager manager;
    final String password;

    ConnectThread(VncManager manager, String password)
    {
        this.manager = manager;
        this.password = password;
    }

    @Override
    public final void run()
    {
        // This must come before the new reader and updater are made: disconnect closes the current
        // receiver and shuts down the current updater, and those fields are replaced right after.
        this.manager.disconnect();
        this.manager.receiver = new RfbReader(this.manager.errorHandler);
        this.manager.updater = new UpdateThread(this.manager);
        this.manager.connectionInfo.setPassword(password);
        try {
            this.manager.attempts++;
            // SSL is chosen when a host name exists and either connectTime is 0 or there is no
            // user name. The manager starts connectTime at -1, so with both names set the first
            // try is plain; an SSL try stores 0, which keeps later tries on SSL until connectTime
            // changes.
            if (this.manager.connectionInfo.getHostName() != null && (manager.connectTime == 0 || this.manager.connectionInfo.getUserName() == null)) {
                Logger.info("VNC connect:ssl://" + this.manager.connectionInfo.getHostName() + ":" + this.manager.connectionInfo.getTimeout());
                this.manager.connectTime = 0L;
                SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
                SSLSocket ssl = (SSLSocket)factory.createSocket(this.manager.connectionInfo.getHostName(), this.manager.connectionInfo.getTimeout());
                String[] supported = ssl.getEnabledCipherSuites();
                String[] enabled = new String[supported.length];
                // AES-256 suites go to the front, all others fill from the back
                int s = 0;
                int e = supported.length - 1;
                Pattern bitness = Pattern.compile("AES.*256");
                // Example: supported {A, B_AES_256, C} gives enabled {B_AES_256, C, A}. Matches
                // keep their order from the front, while non-matches fill backwards in reversed
                // order; s and e meet, so each slot is filled once.
                for (int i = 0; i < enabled.length; i++) {
                    if (bitness.matcher(supported[i]).find()) {
                        enabled[s] = supported[i];
                        s++;
                    }
                    else {
                        enabled[e] = supported[i];
                        e--;
                    }
                }
                ssl.setEnabledCipherSuites(enabled);
                // The check runs after the suite order is set, since getSession starts the
                // handshake. A mismatch closes the socket and is reported through the catch.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(this.manager.connectionInfo.getHostName(), ssl.getSession())) {
                    ssl.close();
                    throw new SSLPeerUnverifiedException("Host name does not match certificate");
                }
                this.manager.socket = ssl;
            }
            else {
                Logger.info("VNC connect:socket://" + this.manager.connectionInfo.getUserName() + ":" + this.manager.connectionInfo.getPortNumber());
                this.manager.connectTime = SystemClock.elapsedRealtime();
                this.manager.socket = new Socket(this.manager.connectionInfo.getUserName(), this.manager.connectionInfo.getPortNumber());
            }
            this.manager.socket.setKeepAlive(true);
            this.manager.output = new DataOutputStream(this.manager.socket.getOutputStream());
            if (this.manager.connectionInfo.getGatewayAddress() != null && this.manager.connectionInfo.getSessionId() != null) {
                DataOutputStream dos = this.manager.output;
                String gateway = this.manager.connectionInfo.getGatewayAddress();
                String conferenceId = this.manager.connectionInfo.getSessionId();
                Logger.debug("VNC writeHandshake-" + gateway);
                Logger.noOp();
                byte[] _roomKey = gateway.getBytes("UTF-8");
                byte[] confId = conferenceId.getBytes("UTF-8");
                // handshake: length, "IN", version, then two length-prefixed strings
                dos.writeShort(_roomKey.length + confId.length + 8);
                dos.write("IN".getBytes("UTF-8"));
                dos.writeShort(256);
                dos.writeShort(_roomKey.length);
                dos.write(_roomKey, 0, _roomKey.length);
                dos.writeShort(confId.length);
                dos.write(confId, 0, confId.length);
                dos.flush();
                this.manager.receiver.requestUpdate();
            }
            RfbReader s = this.manager.receiver;
            s.input = new DataInputStream(this.manager.socket.getInputStream());
            Thread t = new Thread(s);
            t.setPriority(10);
            t.start();
            this.manager.updater.start();
            this.manager.connecting = false;
        }
        catch (Exception ex) {
            this.manager.connecting = false;
            ex.printStackTrace();
            Logger.warn("VncManager.connect - " + ex);
            this.manager.errorHandler.onError(ex);
        }
    }
}

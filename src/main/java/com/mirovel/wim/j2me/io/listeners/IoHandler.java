/*
 * Callbacks for a connection's life: connect, disconnect and reset, incoming ParamMap messages,
 * requests and text, status text with a number, and an enable switch.
 */
package com.mirovel.wim.j2me.io.listeners;

import com.mirovel.wim.model.ParamMap;
import com.mirovel.wim.model.Request;

public interface IoHandler extends BaseListener
{

    public abstract void onConnect();

    public abstract void onMessage(ParamMap paramMap);

    public abstract void onRequest(Request request);

    public abstract void onText(String s);

    public abstract void onStatus(String s, int loadNum);

    public abstract void setEnabled(boolean flag);

    public abstract void onDisconnect();

    public abstract void onReset();
}

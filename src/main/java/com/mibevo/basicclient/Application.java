package com.mibevo.basicclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Application {
	/**
	 * Static, so constructing any Application replaces the handler that every instance posts to.
	 */
	static Handler handler;
	long address = 0;
	
    public final boolean create(String serverHost, String name, boolean turnOn, String appToken, 
    		int fakeVideoSource) {
    	// A zero result means native construction failed; create then returns false.
    	address = Construct(serverHost, name, turnOn, appToken, fakeVideoSource);
        return address != 0;
    }

    public final void release() {
    	Dispose();
    	// Reset after Dispose so getAddress reports no native object.
    	address = 0;
    }

    public final long getAddress() {
        return address;
    }
    
    public native long Construct(String serverHost,  String caption, boolean secure, String appToken,
    		int videoSource);
    public native void Render();
    
    public native void RenderRelease();
    public native void Dispose();
    
    /**
     * Called to set secure connections
     * @param turnOn true to use a secure connection
     */
    public native void SetSecure(boolean turnOn);

    /**
     * Called to process touch screen events
     * @param x touch x position
     * @param y touch y position
     * @param uid touch id
     * @param type touch type (down, up or move)
     */
	public native void TouchEvent(int x, int y, int uid, int type);

    /**
     * Called to resize the rendering window
     * @param w new width
     * @param h new height
     */
	public native void Resize(int w, int h);
    
    /**
     * Called to join a conference
     */
	public native void Join(final String url, final String displayName, final String resourceId, final String pin);
    
    /**
     * Called to leave the current conference
     */
	public native void Leave();
    
    /**
     * Called to add video sources to Mibevo client
     */
	public native void AddVideoSource();
    public native void RemoveVideoSource();
    
    /**
     * Called to send a video frame to Mibevo client
     */
	public native int SendVideoFrame(byte[] data, String contentType, int width, int height, int rotation, boolean isMirr);

    /**
     * Called to mirror the preview video
     */
	public native void MirrorPreview(boolean mirr);

    public Application(Handler context) {
    	handler = context;
	    address = 0;
	}

    public void messageBox(String text) {
		System.out.println("Fuze video message: " + text);

		// Without a handler the text is only printed and no message is posted.
		if (handler == null)
	    	return;
	    Bundle bundle = new Bundle();
	    bundle.putString("messagebox_text", text);

	    Message msg = Message.obtain();
	    // The handler tells callbacks apart by what: 0 call ended, 1 message text, 2 received
	    // call.
	    msg.what = 1;
	    msg.setData(bundle);
	    msg.setTarget(handler);
	    msg.sendToTarget();

	}

    public void receivedCallDialog(String text) {
		if (handler == null)
	    	return;
	    Bundle bundle = new Bundle();
	    bundle.putString("messagebox_text", text);

	    Message msg = Message.obtain();
	    msg.what = 2;
	    msg.setData(bundle);
	    msg.setTarget(handler);
	    msg.sendToTarget();
	}

    public void callEndedCallback() {
    	System.out.println("!!!!!!!!!!!! callEndedCallback");
		if(handler != null) {
	        System.out.println("!!!!!!!!!!!! callEndedCallback");
		    Message msg = Message.obtain();
            // This message carries no bundle.
            msg.what = 0;
		    msg.setTarget(handler);
		    msg.sendToTarget();
		} 
    }
    
	static {
        // Runs at class initialization, before any native method can be called.
        System.loadLibrary("basicclient");
    }
}

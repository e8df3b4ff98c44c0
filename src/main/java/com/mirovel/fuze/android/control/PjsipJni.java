/*
 * Single shared bridge to a native call library. Native code reports progress through the static
 * onCallStateChanged, which maps it to callState 0, 1 or 2 plus an optional message and sends both
 * in a local broadcast. Call, hang-up and mute requests go through a TaskQueue and run in order on
 * its worker thread. release ends the call and clears the instance.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;

public class PjsipJni implements SipCallControl {
	private static PjsipJni instance;
	private String statusMessage;
	int callState;
	AppSession session;
	TaskQueue taskQueue;
	static {
		// Runs once when the class loads; the native methods below cannot be called without it.
		System.loadLibrary("pjsipfuze");
	}

	static PjsipJni getInstance(AppSession control) {
		if (instance == null)
			instance = new PjsipJni(control);

		return instance;
	}

	public static void onCallStateChanged(int state) {
		System.out.println("onCallStateChanged: " + state);
		// Events that arrive after release are dropped.
		if (instance != null) {
			PjsipJni current = instance;
			String msg;

			// Native states 0, 2 and 6 map to callState 0, states 1, 3 and 4 to 1, and state 5 to
			// 2; any other state leaves callState unchanged.
			switch (state) {
				case 0:
				case 2:
				case 6:
					current.callState = 0;
					break;
				case 1:
				case 3:
				case 4:
					current.callState = 1;
					break;
				case 5:
					current.callState = 2;
					break;
				default:
					break;
			}

			// State 6 gets the call-ended text, states 0, 1, 3, 4 and 5 get none, and every other
			// state, 2 included, gets the error text. So state 2 yields callState 0 with the error
			// message.
			switch (state) {
				case 0:
				case 1:
				case 3:
				case 4:
				case 5:
					msg = null;
					break;
				case 6:
					msg = current.session.getContext().getString(ResourceIds.sipCallEndedMessage);
					break;
				default:
					msg = current.session.getContext().getString(ResourceIds.sipCallErrorMessage);
					break;
			}

			current.statusMessage = msg;
			current.sendCallIntent();
		}
	}

	private PjsipJni(AppSession session) {
		this.session = session;
		taskQueue = new TaskQueue();
	}

	@Override
	public final void release() {
		endCall();
		instance = null;
	}

	private void sendCallIntent() {
		Intent intent = new Intent("fuze-make-sip-call");

		// The message extra is added only when set; callState is always sent.
		if (statusMessage != null) {
			intent.putExtra("com.mirovel.fuze.android.sip.message", statusMessage);
		}

		intent.putExtra("com.mirovel.fuze.android.sip.callState", callState);
		session.getBroadcastManager().sendBroadcast(intent);
	}

	@Override
	public final boolean isCallActive() {
		return IsCallActive();
	}

	@Override
	public final boolean isMuted() {
		return IsMuted();
	}

	@Override
	public final void setMuted(boolean toggle) {
		this.taskQueue.enqueue(new MuteRunnable(this, toggle));
	}

	public final void makeSipCall(String uri, String username, String password, String realm, String account, String proxy) {
		this.taskQueue.enqueue(new SipCallRunnable(this, uri, username, password, realm, account, proxy));
	}

	public final void makeCall(String uri, String username, String password, String realm, String account, String proxy) {
		makeSipCall(uri, username, password, realm, account, proxy);
	}

	@Override
	public final void endCall() {
		this.taskQueue.enqueue(new StopCallRunnable(this));
	}

	public final void hangUp() {
		endCall();
	}

	final void resetCallState() {
		callState = 0;
	}

	@Override
	public final void startCall() {
		String msg = null;

		// if already in a call, stop it
		if (IsCallActive() == true) {
			// endCall is only queued, so the stop may still be pending when the code below runs.
			endCall();
		}

		// only continue with a current meeting that has a URI
		MeetingController control = session.meetingSession;

		if (control != null && control.currentMeeting != null && control.currentMeeting.getUri() != null) {
			// This path sets callState 3 and sends no broadcast; the rename request carries the
			// user name, room number and role.
			callState = 3;

			String groupId = control.currentMeeting.getRoomNumber();
			String role = control.currentMeeting.isAttendee() ? "Attendee" : "Moderator";
			String threadId = control.currentMeeting.getUserName();
			((ServiceApi) session.settings.getCommunicator().getService(MeetingService.SERVICE_API)).renameGroup(threadId, groupId, role);
		} else {
			callState = -1;

			// callState is -1 here, so the switch always picks the error message, which is then
			// broadcast.
			switch (callState) {
				case -1:
					msg = session.getContext().getString(ResourceIds.sipCallErrorMessage);
					break;
				case 0:
					msg = session.getContext().getString(ResourceIds.sipCallEndedMessage);
					break;
				case 1:
					msg = statusMessage;
					break;
				default:
					break;
			}

			statusMessage = msg;
			sendCallIntent();
		}
	}

	public native static boolean MakeSipCall(String meetingUrl,
			String uname, String pword, String domain, String fromStr, String proxy);

	public native static void StopCall();

	public native static boolean IsCallActive();

	public native static void MuteUnmute(boolean mute, boolean localMute);
	
	public native static boolean IsMuted();

}

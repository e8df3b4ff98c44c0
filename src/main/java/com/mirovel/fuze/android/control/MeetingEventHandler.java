/*
 * Receives the meeting service's replies to earlier requests and applies them to the state held on
 * the MeetingController passed in at construction: the current meeting, the account summary, the
 * meeting, media and recording lists, markups, sharing and SIP or video calls. Each callback
 * updates that shared state first and then tells the UI, either through a local broadcast or
 * through the event listener's showMessage. Several replies chain into each other. setItemNamed
 * stores pendingMeetingId and calls refreshMeetingService, and the meeting list that comes back in
 * updateVector starts that meeting. setTextItem asks for an account summary when no audio bridge
 * is known, and setVector stores that summary in the controller's account for later comparisons in
 * setTextItem.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.control.meeting.MarkupControl;
import com.mirovel.fuze.android.markup.Attendee;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.ContactList;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.ConferenceInfo;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.fuze.android.markup.RecordedMeeting;
import com.mirovel.fuze.android.vnc.SessionSettings;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.PhoneNumber;
import com.mirovel.wim.model.Conference;
import com.mirovel.wim.model.Settings;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The inherited controller field is the AppSession used for context strings, broadcasts and
 * messages, while controller3 holds the meeting state these callbacks read and change.
 */
public final class MeetingEventHandler extends CommunicationListener implements ServiceListener {
	/**
	 * Set once in the constructor; almost every callback dereferences it and its currentMeeting,
	 * activeCall and serviceBus fields, so those must be set up before the matching replies
	 * arrive.
	 */
	private MeetingController controller3;
	/**
	 * Id of a freshly created meeting that has invitees and must be started when the next meeting
	 * list arrives; updateVector reads it and resets it to null on every call, success or failure,
	 * so it survives only one list load.
	 */
	private String pendingMeetingId;
	
    MeetingEventHandler(final AppSession controller, final MeetingController meetingController) {
    	super(controller);
    	this.controller3 = meetingController;
    }
    
	/**
	 * Upload result. On success it records the media id and status 200, and then either opens the
	 * media as a tab in the running call or asks the service to join the meeting's group. On
	 * failure the status is 400. The status broadcast is sent last in both cases, so receivers see
	 * the final media id and result.
	 */
	@Override
	public final void setPair(final boolean operationSuccessful, final String meetingId, final String mediaId) {
		UploadManager uploadManager = controller3.getViewHelper();
		if (operationSuccessful) {
			uploadManager.setMediaId(mediaId);
			uploadManager.setResult(200);
			
			// Any one of the three conditions (no active call, no current meeting, or another
			// meeting's id) leads to joinGroup; only an upload into the meeting in progress adds a
			// tab directly.
			if (controller3.activeCall == null || controller3.currentMeeting == null || !controller3.currentMeeting.getId().equals(meetingId)) {
				ServiceApi meetingService = (ServiceApi) controller3.serviceBus.getService(MeetingService.MEETING);
				meetingService.joinGroup(meetingId);
			} else {
				controller3.activeCall.addActiveTab(mediaId);
			}
		} else {
			uploadManager.setResult(400);
		}
		uploadManager.sendStatusBroadcast();
	}

	
	/**
	 * Required by the listener interface; nothing to do here.
	 */
	@Override
	public final void reset() {
	}

	/**
	 * Required by the listener interface; nothing to do here.
	 */
	@Override
	public final void clearAll() {
	}

	/**
	 * Error notice. Code 2 first broadcasts the upgrade-required action and then shows the same
	 * warning as code 0; every other code is ignored.
	 */
	@Override
	public final void setName(final int errorCode, final String errorMessage) {
		switch (errorCode) {
			case 2:
				{
					Intent intent = new Intent("com.mirovel.fuze.android.fuze-upgrade-account-required");
					intent.putExtra("message", controller.getContext().getString(ResourceIds.errorRequestFailed));
					controller.getBroadcastManager().sendBroadcast(intent);
				}
				// falls through: the warning is shown as well
			case 0:
				// MessageFormat puts errorMessage in place of {0} in the resource template; single
				// quotes in the template are read as MessageFormat escapes.
				final String template = controller.getContext().getString(ResourceIds.meetingWarningFormat);
				controller.eventListener.showMessage(MessageFormat.format(template, errorMessage), true);
				break;
			default:
				break;
		}
	}

	/**
	 * Create-meeting reply, where groupName is the id the service assigned. On failure the meeting
	 * is left only if it is the current one, and an error is shown either way.
	 */
	@Override
	public final void setItemNamed(final boolean operationSuccessful, final CallInfo callInfo, final String groupName) {
		if (operationSuccessful) {
			// This is an identity comparison, so only the exact object held as currentMeeting gets
			// the new id and starts a call; an equal copy does not.
			if (callInfo == controller3.currentMeeting) {
				controller3.currentMeeting.setId(groupName);
				controller3.startCall(null, null);
			}
			// Only a meeting with at least one invitee and an active presence state is remembered;
			// updateVector then sends the invitations once the refreshed list contains this id.
			if (callInfo.getParticipants().size() > 0 && controller3.getPresenceInfo() != null &&
					controller3.getPresenceInfo().isActive()) {
				pendingMeetingId = groupName;
			}// the meeting is started once the refreshed meeting list arrives
			refreshMeetingService();
		} else {
			if (callInfo == controller3.currentMeeting) {
				controller3.leave(false);
			}
			final String errorMessage = controller.getContext().getString(ResourceIds.errorCreateMeeting);
			controller.eventListener.showMessage(errorMessage, true);
		}
	}

	/**
	 * Asks for both the meeting list (answered in updateVector) and the recording list (answered
	 * in lockVector). It is package-private so that other classes in this package can trigger the
	 * same refresh.
	 */
	final void refreshMeetingService() {
		if (controller3.serviceBus != null) {
			final ServiceApi meetingService = (ServiceApi) controller3.serviceBus.getService(MeetingService
					.MEETING);
			// logout asks for the meeting list and disconnect for the recording list. This is a
			// no-op when there is no service bus.
			meetingService.logout();
			meetingService.disconnect();
		}
	}
	
	/**
	 * Account summary reply, where only element 0 of data is used. It fills in missing dial-in and
	 * bridge details of the current meeting, stores the summary as the controller's account, and,
	 * if the meeting is not yet joined, starts reconnecting.
	 */
	@Override
	public final void setVector(final boolean operationSuccessful, final Vector data) {
		if (operationSuccessful) {
			if (data.size() > 0) {
				final ConferenceInfo meetingSummary = (ConferenceInfo) data.elementAt(0);
				// The summary belongs to the current meeting when the account ids match. For
				// example, a current meeting with account "A" and a summary with account "A" gives
				// true, while a null summary or no current meeting gives false.
				boolean isActiveCall = (controller3.currentMeeting != null) && (meetingSummary != null) && 
									   meetingSummary.getAccountId().equals(controller3.currentMeeting.getAccountId());
				if (isActiveCall) {
					// Details are copied only while the meeting has no audio bridge, so a meeting
					// that already has one keeps its dial-in data, account id and title.
					if (controller3.currentMeeting.getAudioBridge() == null) {
						controller3.currentMeeting.setDialInNumber(meetingSummary.getDialInNumber());
						controller3.currentMeeting.setDialInCode(meetingSummary.getDialInCode());
						if (controller3.currentMeeting.getAudioBridge() == null) {
							// The bridge is set before subscribeAudioTopics runs, so the
							// subscription is made after the meeting holds its bridge.
							controller3.currentMeeting.setAudioBridge(meetingSummary.getAudioBridge());
							controller3.subscribeAudioTopics();
						}
						controller3.currentMeeting.setAccountId(meetingSummary.getAccountId());
						controller3.currentMeeting.setTitle(meetingSummary.getMeetingTitle());
					}
				}
				// The account is replaced unless this summary is for the current meeting while its
				// join is pending. setTextItem compares against the account's id during that
				// join.
				if ((!isActiveCall) || (!controller3.currentMeeting.isJoinPending())) {
					controller3.account = meetingSummary;
				}
				// When the meeting is not joined but the current meeting already has an id, the
				// controller is marked as reconnecting and resubscribes to the meeting topics.
				if (!controller3.joined) {
					if (controller3.currentMeeting != null && controller3.currentMeeting.getId() != null) {
						controller3.reconnecting = true;
						controller3.subscribeMeetingTopics();
					}
				}
			}
		} else {
			final String errorMessage = controller.getContext().getString(ResourceIds.errorLoadAccount);
			controller.eventListener.showMessage(errorMessage, true);
		}
		
	}

	/**
	 * Participants joined; notifyParticipants decides who is announced.
	 */
	@Override
	public final void setVectors(final boolean announceParticipants, final Vector participants, final Vector addresses) {
		notifyParticipants(true, announceParticipants, participants, addresses);
	}

	/**
	 * Meeting list reply. It gives untitled meetings a default title, starts the pending new
	 * meeting, keeps the focused meeting's object in place of its fresh copy, sorts the list,
	 * stores it and broadcasts the list action.
	 */
	@Override
	public final void updateVector(final boolean operationSuccessful, final Vector data) {
		if (operationSuccessful) {
			final int size = data.size();
			for (int i = size - 1; i >= 0; i--) {
				final Meeting meeting = (Meeting) data.elementAt(i);
				// A null title, or one made only of whitespace such as "   ", is replaced with the
				// default title resource.
				if (meeting.getTitle() == null ||
					(meeting.getTitle() != null && meeting.getTitle().trim().equals(""))) {
					meeting.setTitle(controller.getContext().getString(ResourceIds.defaultMeetingTitle));
				}
				
				// The id match ignores case. The usernames come from the first participantCount
				// entries of getParticipants(), which must hold at least that many Attendee
				// objects.
				if (pendingMeetingId != null && pendingMeetingId.equalsIgnoreCase(meeting.getId())) {
					final int partcipantCount = meeting.getParticipantCount();
					if (partcipantCount > 0 && controller3.getPresenceInfo() != null && controller3.getPresenceInfo().isActive()) {
						final String[] usernames = new String[partcipantCount];
						for (int j = 0; j < partcipantCount; j++) {
							usernames[j] = ((Attendee) meeting.getParticipants().get(j)).getUserName();
						}
						controller3.setGroup(true, usernames, meeting);
					} 
				}// start the meeting that was created before this list was requested
				
				// The object the controller already tracks as focused replaces the newly loaded
				// copy with the same id, so code holding that object keeps seeing an entry of the
				// list.
				if (controller3.getFocusedItem() != null && meeting.getId().equals(controller3.getFocusedItem().getId())) {
					data.set(i, controller3.getFocusedItem());
				}
			}
			
			// Sorting happens after the replacements, so the comparator orders the final objects
			// that are then stored.
			Collections.sort(data, new ItemOrderComparator(this));
			
			controller3.setMeetings(data);
			Intent intent = new Intent("Fuze_Meetings_List");
			controller.getBroadcastManager().sendBroadcast(intent);
		} else {
			final String errorMessage = controller.getContext().getString(ResourceIds.errorLoadMeetings);
			controller.eventListener.showMessage(errorMessage, true);
		}
		
		// Cleared on both outcomes, so a failed list load also drops the pending start.
		pendingMeetingId = null;
	}

	/**
	 * Contact list reply as one broadcast; receivers can tell failure from success by whether it
	 * carries a "message" extra or a "fuze-data-list" extra.
	 */
	@Override
	public final void setAvatar(final boolean operationSuccessful, final ContactList data) {
	    final Intent intent = new Intent("com.mirovel.fuze.android.fuze-contacts-list-get");
	    if (!operationSuccessful) {
	        intent.putExtra("message", 
	        		controller.getContext().getString(ResourceIds.errorLoadList));
	    } else {
	        intent.putExtra("fuze-data-list", data.getItems());
	    }
	    controller.getBroadcastManager().sendBroadcast(intent);
	}

	/**
	 * Meeting details reply. For the current meeting, once it has a session id, it merges the
	 * details, completes a pending join, copies account data, publishes the meeting to the active
	 * call, prepares media and starts the call. Any other meeting found in the list is only merged
	 * and announced.
	 */
	@Override
	public final void setTextItem(final boolean operationSuccessful, final String meetingId, final CallInfo callInfo) {
		if (operationSuccessful) {
			if (controller3.currentMeeting != null && controller3.currentMeeting.getSessionId() != null &&
					meetingId != null && meetingId.equals(controller3.currentMeeting.getId())) {
				// The previous media items are captured before updateFrom replaces them, so
				// prepareMediaItems can carry over known state; they are taken only when the
				// reply's id equals the current meeting's id.
				final Vector oldMediaItems = controller3.currentMeeting.getId().equals(callInfo.getId())
						? controller3.currentMeeting.getMediaItems() : null;
				controller3.currentMeeting.updateFrom((Meeting) callInfo);
				// Account data applies only when the stored summary from setVector belongs to this
				// meeting's account.
				if (controller3.account != null && controller3.currentMeeting.getAccountId().equals(controller3.account.getAccountId())) {
					if (controller3.currentMeeting.isJoinPending()) {
						controller3.currentMeeting.setJoinPending(false);
						// Another meeting is active in presence when activeMeetingId differs from
						// the focused item's id, ignoring case. In that case the in-progress
						// broadcast goes out, joining is blocked, and the return skips every later
						// step, including the title fix, the media setup and the call start.
						if (controller3.presenceListener.activeMeetingId != null &&
								!controller3.getFocusedItem().getId().equalsIgnoreCase(controller3.presenceListener.activeMeetingId)) {
							final Intent inProgressIntent = new Intent("com.mirovel.fuze.android.fuze-meeting-in-progress");
							inProgressIntent.putExtra("meeting", controller3.currentMeeting);
							inProgressIntent.putExtra("meeting-id", controller3.presenceListener.activeMeetingId);
							controller.getBroadcastManager().sendBroadcast(inProgressIntent);
							controller3.setJoinBlocked(true);
							return;
						}
						controller3.joinCurrentMeeting();
					}
					if (controller3.currentMeeting.getAudioBridge() == null) {
						controller3.currentMeeting.setAudioBridge(controller3.account.getAudioBridge());
						controller3.subscribeAudioTopics();
					}
					// These dial-in and title values from the account overwrite whatever
					// updateFrom just stored.
					controller3.currentMeeting.setDialInNumber(controller3.account.getDialInNumber());
					controller3.currentMeeting.setDialInCode(controller3.account.getDialInCode());
					controller3.currentMeeting.setTitle(controller3.account.getMeetingTitle());
				}
				// getTitle() must be non-null here; a blank title is replaced with the default
				// title resource.
				if (controller3.currentMeeting.getTitle().trim().equals("")) {
					controller3.currentMeeting.setTitle(controller.getContext().getString(ResourceIds.defaultMeetingTitle));
				}
				controller3.activeCall.setMeeting(controller3.currentMeeting);
				// With still no bridge, the account summary is requested; setVector receives it
				// and sets the bridge and dial-in data.
				if (controller3.currentMeeting.getAudioBridge() == null) {
					((ServiceApi) controller3.serviceBus.getService(MeetingService.MEETING))
							.requestAccountSummary(controller3.currentMeeting.getAccountId());
				}
				final Intent intent = new Intent("Fuze_Meetings_List");
				controller.getBroadcastManager().sendBroadcast(intent);
				prepareMediaItems(controller3.currentMeeting, oldMediaItems);
				notifyMeetingUpdated(meetingId);
				// The call is started only once; later detail updates find it already started.
				if (controller3.activeCall != null && !controller3.activeCall.isStarted()) {
					controller3.activeCall.start();
				}
			} else {
				final Meeting meeting = controller3.findItem(meetingId);
				if (meeting != null) {
					meeting.updateFrom((Meeting) callInfo);
					notifyMeetingUpdated(meetingId);
				}
			}
		}
	}

	/**
	 * Keeps the state of media items that were already known, otherwise picks the item's type
	 * and requests its details.
	 */
	private void prepareMediaItems(final Meeting meeting, final Vector oldItems) {
		// The service is looked up before the null check, so serviceBus must be set even for a
		// meeting without media.
		final ServiceApi meetingService = (ServiceApi) controller3.serviceBus.getService(MeetingService.MEETING);
		if (meeting.getMediaItems() != null) {
			final int size = meeting.getMediaItems().size();
			for (int i = 0; i < size; i++) {
				final ContentItem mediaItem = (ContentItem) meeting.getMediaItems().elementAt(i);
				int oldIndex;
				// Reuse needs a content URL and a match through ContentItem equality in the
				// previous items; the old item then supplies its type, pages and other state, and
				// no new requests are sent.
				if (oldItems != null && mediaItem.getContentUrl() != null && (oldIndex = oldItems.indexOf(mediaItem)) >= 0) {
					final ContentItem oldItem = (ContentItem) oldItems.elementAt(oldIndex);
					mediaItem.setType(oldItem.getType());
					mediaItem.setPages(oldItem.getPages());
					mediaItem.copyStateFrom(oldItem);
				} else {
					final Vector types = mediaItem.getTypes();
					final int typeCount = types.size();
					boolean isImage = false;
					boolean typeFound = false;
					// The first of iphone_movie, IMAGE_ARCHIVE, Note or Whiteboard wins and ends
					// the scan. IPHONE_IMAGE also ends it, while IMAGE is kept only until a later
					// match. For example, ["IMAGE","Note"] ends as type Note with isImage still
					// true, so both info and pages are requested, whereas ["Note","IMAGE"] gives
					// only Note and no page request.
					for (int j = 0; j < typeCount; j++) {
						final String type = (String) types.elementAt(j);
						if (type.equalsIgnoreCase("iphone_movie") || type.equalsIgnoreCase("IMAGE_ARCHIVE")
								|| type.equalsIgnoreCase("Note") || type.equalsIgnoreCase("Whiteboard")) {
							mediaItem.setType(type);
							typeFound = true;
							break;
						}
						if (type.equalsIgnoreCase("IMAGE")) {
							mediaItem.setType(type);
							isImage = true;
							typeFound = true;
						} else if (type.equalsIgnoreCase("IPHONE_IMAGE")) {
							mediaItem.setType(type);
							isImage = true;
							typeFound = true;
							break;
						}
					}
					// Items with none of the listed types get no type and no requests.
					if (typeFound) {
						meetingService.requestMediaInfo(meeting.getId(), mediaItem.getId(), mediaItem.getType());
					}
					if (isImage) {
						meetingService.requestPages(meeting.getId(), mediaItem.getId());
					}
				}
			}
		}
	}

	/**
	 * Upload finished; the upload manager completes it with the meeting, media id and file name.
	 */
	@Override
	public final void addPresence(final String meetingId, final String mediaId, final String fileName) {
		controller3.getViewHelper().finishUpload(meetingId, mediaId, fileName);
	}

	/**
	 * Meeting notices, which are shown only for the current meeting. Code 1 shows the on or off
	 * notice depending on enabled, code 2 broadcasts upgrade-required with the attendee's name,
	 * code 5 shows the rejection notice, and any other code is ignored.
	 */
	@Override
	public final void addEntry(final int code, final String meetingId, final String attendeeName, final boolean enabled) {
		if (controller3.currentMeeting != null && controller3.currentMeeting.getId().equals(meetingId)) {
			if (code == 1) {
				final String message = enabled ? controller.getContext().getString(ResourceIds.meetingNoticeOn)
						: controller.getContext().getString(ResourceIds.meetingNoticeOff);
				controller.eventListener.showMessage(message, true);
			} else if (code == 2) {
				final Intent intent = new Intent("com.mirovel.fuze.android.fuze-upgrade-account-required");
				intent.putExtra("message", controller.getContext().getString(ResourceIds.webAttendeeUpgradeRequired));
				intent.putExtra("web-attendee-name", attendeeName);
				controller.getBroadcastManager().sendBroadcast(intent);
			} else if (code == 5) {
				controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.meetingNoticeRejected), true);
			}
		}
	}

	/**
	 * Join reply. On failure an error is shown and the current meeting is left if the reply is for
	 * it. On success for the current meeting, the attendee id is stored and the device is kept
	 * awake.
	 */
	@Override
	public final void setQuad(final boolean operationSuccessful, final String meetingId, final String attendeeId,
									final String status, final String dialString) {
		if (!operationSuccessful) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorJoinMeeting), true);
			if (controller3.currentMeeting != null && controller3.currentMeeting.getId().equals(meetingId)) {
				controller3.leave(false);
			}
		} else if (controller3.currentMeeting != null && controller3.currentMeeting.getId().equals(meetingId)) {
			// onMeetingAccepted runs only for a non-empty dial string together with status
			// "Attending" in any case. status must be non-null whenever the dial string is
			// non-empty.
			if (dialString != null && !"".equals(dialString) && status.equalsIgnoreCase("Attending")) {
				controller3.onMeetingAccepted(meetingId, dialString);
			}
			controller3.currentMeeting.setAttendeeId(attendeeId);
			MeetingController.warmUp();
			controller3.setKeepAwake(true);
		}
	}

	/**
	 * Delete-meeting reply. Operation 0 removes the meeting from the list, 3 reports it as not
	 * found, and any other value shows the generic failure.
	 */
	@Override
	public final void setEntry(final int operation, final CallInfo call) {
		switch (operation) {
			case 0:
				// The meetings list reads the stored Vector on the main thread, so the removal goes
				// into a copy that replaces it, as for recordings; the list takes it on the broadcast.
				final Vector meetings = new Vector(controller3.getAll());
				// The removal uses Vector.remove(Object), so it drops the first element equal to
				// call.
				meetings.remove(call);
				controller3.setMeetings(meetings);
				Intent intent = new Intent("Fuze_Meetings_List");
				controller.getBroadcastManager().sendBroadcast(intent);
				break;
			case 3:
				final String errorMessage = controller.getContext().getString(ResourceIds.errorMeetingNotFound);
				controller.eventListener.showMessage(errorMessage, true);
				break;
			default:
				final String operationFailed = controller.getContext().getString(ResourceIds.errorRequestFailed);
				controller.eventListener.showMessage(operationFailed, true);
				break;
		}
	}

	/**
	 * Participants left; the same rules apply as for joins.
	 */
	@Override
	public final void updateVectors(final boolean announceParticipants, final Vector participants, final Vector addresses) {
		notifyParticipants(false, announceParticipants, participants, addresses);
	}

	/**
	 * With announceParticipants set, only participants whose address object appears in addresses
	 * are announced, so an empty addresses vector announces nobody. Without it, every participant
	 * is announced. For example, with three participants and addresses holding only the second
	 * one's address object, exactly one message is shown.
	 */
	private void notifyParticipants (final boolean enter, final boolean announceParticipants, final Vector participants, final Vector addresses) {
		final int size = participants.size();
		if (announceParticipants) {
			final int addressesSize = addresses.size();
			if (addressesSize > 0) {
				for (int i = 0; i < size; i++) {
					for (int j = 0; j < addressesSize; j++) {
						// The == test compares references, so addresses must hold the same
						// instances that getAddress() returns, not equal copies; an address listed
						// twice produces two messages.
						if (((Participant) participants.elementAt(i)).getAddress() == addresses.elementAt(j)) {
							final String message = enter ?
									MessageFormat.format(controller.getContext().getString(ResourceIds.participantJoinedFormat), ((Participant) participants.elementAt(i)).getName()) :
									MessageFormat.format(controller.getContext().getString(ResourceIds.participantLeftFormat), ((Participant) participants.elementAt(i)).getName());
									
							controller.eventListener.showMessage(message, true);
						}
					}
				}
			}
		} else {
			for (int i = 0; i < size; i++) {								
				final String message = enter ? 
						MessageFormat.format(controller.getContext().getString(ResourceIds.participantJoinedFormat), ((Participant) participants.elementAt(i)).getName()) :
						MessageFormat.format(controller.getContext().getString(ResourceIds.participantLeftFormat), ((Participant) participants.elementAt(i)).getName());
						
				controller.eventListener.showMessage(message, true);
			}
		}
	}
	
	/**
	 * Meeting update reply. The updated object replaces the equal one at the same index, so list
	 * order is kept. A meeting that is not already in the list is ignored.
	 */
	@Override
	public final void setItem(final boolean operationSuccessful, final CallInfo callInfo) {
		if (!operationSuccessful) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorUpdateMeeting), true);
		} else if (controller3.getAll() != null && controller3.getAll().contains(callInfo)) {
			final Vector allItems = controller3.getAll();
			final int meetingPos = allItems.indexOf(callInfo);
			allItems.removeElementAt(meetingPos);
			allItems.insertElementAt((Meeting) callInfo, meetingPos);
			final Intent intent = new Intent("fuze_meeting_updated");
			intent.putExtra("meeting", (Meeting) callInfo);
			controller.getBroadcastManager().sendBroadcast(intent);
		}
	}

	/**
	 * Share request reply. This and the next three sharing replies match meetingId against the
	 * current meeting's session id, not its meeting id; only failure shows an error here.
	 */
	@Override
	public final void setText(final boolean operationSuccessful, final String meetingId) {
		if (controller3.currentMeeting != null && 
			meetingId != null && 
			meetingId.equals(controller3.currentMeeting.getSessionId())) {
			if (!operationSuccessful) {
				controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorShareRequest), true);
			}
		}
	}



	/**
	 * Start-share reply; success marks the current meeting as sharing.
	 */
	@Override
	public final void updateText(final boolean operationSuccessful, final String meetingId) {
		if (controller3.currentMeeting != null && 
			meetingId != null && 
			meetingId.equals(controller3.currentMeeting.getSessionId())) {
			if (operationSuccessful) {
				controller3.currentMeeting.setSharing(true);
			} else {
				controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorStartShare), true);
			}
		}
	}

	/**
	 * Stop-share reply. Sharing is cleared only when tabName equals the current sharing id, which
	 * must then be non-null.
	 */
	@Override
	public final void updatePair(final boolean operationSuccessful, final String meetingId, final String tabName) {
		if (controller3.currentMeeting != null && 
			meetingId != null && 
			meetingId.equals(controller3.currentMeeting.getSessionId())) {
			if (operationSuccessful) {
				if (controller3.currentMeeting.getSharingId().equals(tabName)) {
					controller3.currentMeeting.setSharing(false);
				}
			} else {
				controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorStopShare), true);
			}
		}
	}



	/**
	 * Share action reply; only a failure is reported.
	 */
	@Override
	public final void showText(final boolean operationSuccessful, final String meetingId) {
		if (controller3.currentMeeting != null && 
			meetingId != null && 
			meetingId.equals(controller3.currentMeeting.getSessionId())) {
			if (!operationSuccessful) {
				controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorShareAction), true);
			}
		}
	}


	/**
	 * Required by the listener interface; nothing to do here.
	 */
	@Override
	public final void start() {
	}

	/**
	 * Failed chat send. It removes the newest message whose sender matches ignoring case and whose
	 * text matches exactly, removing at most one, and then shows an error. The current meeting's
	 * session id must be non-null.
	 */
	@Override
	public final void updateTriple(final boolean operationSuccessful, final String sessionId, final String text, final String sender) {
		if (!operationSuccessful && controller3.currentMeeting != null && controller3.currentMeeting.getSessionId().equals(sessionId)) {
			final Vector messages = controller3.currentMeeting.getChatMessages();
			// The chat vector is locked while it is scanned and trimmed, so other code that
			// synchronizes on it cannot change indices mid-loop.
			synchronized (messages) {
				for (int i = messages.size() - 1; i >= 0; i--) {
					final ChatMessage2 message = (ChatMessage2) messages.elementAt(i);
					if (sender.equalsIgnoreCase(message.getSender()) && text.equals(message.getText())) {
						messages.removeElementAt(i);
						break;
					}
				}
			}
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorSendChat), true);
		}
	}
	
	/**
	 * Session settings. They are stored in both branches, but the video conference broadcast is
	 * sent only when the presence info reports no video (count 0 or less) and the new settings
	 * have some. For example, counts going from 0 to 2 broadcast, while 1 to 2 only stores.
	 */
	@Override
	public final void setStatus(final Settings status) {
		if (controller3 != null) {
			if (controller3.getPresenceInfo() != null && 
				controller3.getPresenceInfo().getVideoCount() <= 0 && 
				status.getVideoCount() > 0) {
				controller3.setSessionSettings(status);
				final Intent intent = new Intent("com.mirovel.fuze.android.control.fuze-video-conf");
				controller.getBroadcastManager().sendBroadcast(intent);
			} else {
				controller3.setSessionSettings(status);
			}
		}
	}

	/**
	 * Markup list reply for one media item of the current meeting. It replaces the item's markups
	 * with a new table from the integer markup type to a vector of markups. For example, markups
	 * of types 1, 1 and 3 give {1:[a,b], 3:[c]}. The active call is then told about the item.
	 */
	@Override
	public final void setTripleList(final boolean operationSuccessful, final String meeting, final String user, final String mediaId, final Vector markups) {
		if (operationSuccessful) {
			if (controller3.currentMeeting != null && 
				controller3.currentMeeting.getId().equals(meeting)) {
				final Vector items = controller3.currentMeeting.getMediaItems();
				if (items != null) {
					final int size = items.size();
					for (int j = 0; j < size; j++) {
						final ContentItem mediaItem = (ContentItem) items.elementAt(j);
						if (mediaItem.getId().equals(mediaId)) {
							mediaItem.setMarkupUser(user);
							final Hashtable markupEntries = new Hashtable();
							// The empty table is attached first and filled afterwards; because it
							// is the same object, the item ends up holding all the grouped
							// entries.
							mediaItem.setMarkups(markupEntries);
							
							final int markupSize = markups.size();
							for (int i = 0; i < markupSize; i++) {
								final Markup markup = (Markup) markups.elementAt(i);
								final Integer markupType = new Integer(markup.getType());
								Vector entries = (Vector) markupEntries.get(markupType);
								if (entries == null) {
									entries = new Vector();
									markupEntries.put(markupType, entries);
								}
								entries.addElement(markup);
							}
							
							controller3.activeCall.updateMedia(mediaItem);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Page list reply. The first media item with the id gets the pages. A "fuze-media-updated"
	 * broadcast goes out only when the intent from createIntent names the same media id.
	 */
	@Override
	public final void setPairList(final boolean operationSuccessful, final String meeting, final String item, final Vector ids) {
		if (operationSuccessful) {
			if (controller3.currentMeeting != null && 
				controller3.currentMeeting.getId().equals(meeting)) {
				final Vector items = controller3.currentMeeting.getMediaItems();
				if (items != null) {
					final int size = items.size();
					for (int j = 0; j < size; j++) {
						final ContentItem mediaItem = (ContentItem) items.elementAt(j);
						if (mediaItem.getId().equals(item)) {
							mediaItem.setPages(ids);
							final Intent intent = controller3.createIntent();
							if (intent != null) {
								final String mediaId = intent.getStringExtra("com.mirovel.fuze.android.mediaId");
								if (item.equals(mediaId)) {
									final Intent mediaIntent = new Intent("fuze-media-updated");
									mediaIntent.putExtra("meeting-id", meeting);
									mediaIntent.putExtra("com.mirovel.fuze.android.mediaId", item);
									controller3.host.getBroadcastManager().sendBroadcast(mediaIntent);
								}
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Endpoint reply. item becomes the session id, text is applied as the recording host and port,
	 * meeting as the share host and port, and then the recorder starts. A null string leaves that
	 * pair as it was.
	 */
	@Override
	public final void setTriple(final boolean operationSuccessful, final String item,
								final String meeting, final String text) {
		if (operationSuccessful) {
			final SessionSettings endpoint = controller3.recorder.getEndpoint();
			endpoint.setSessionId(item);
			
			if (text != null) {
				configureEndpoint(endpoint, text, true);
			}
			if (meeting != null) {
				configureEndpoint(endpoint, meeting, false);
			}

			controller3.recorder.start("");
		} else {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorGetEndpoints), true);
		}
	}

	/**
	 * Applies a "host:port" string to the endpoint; the port defaults to 5900 when it can't be parsed.
	 */
	private static void configureEndpoint(final SessionSettings endpoint, final String endpointString, final boolean recording) {
		// Only the first colon splits the string, and a colon at index 0 or no colon leaves the
		// endpoint unchanged. For example, "host:5901" gives port 5901, "host:" or "host:x" give
		// 5900 after printing the stack trace, "a:b:1" gives host "a" and port 5900, and ":5901"
		// changes nothing.
		final int hostPortSeparatorIndex = endpointString.indexOf(':');
		if (hostPortSeparatorIndex > 0) {
			final String host = endpointString.substring(0, hostPortSeparatorIndex);
			final String portString = endpointString.substring(hostPortSeparatorIndex + 1);
			int port = 5900;

			try {
				port = Integer.parseInt(portString);
			} catch (final NumberFormatException e) {
				e.printStackTrace();
			}
			if (recording) {
				endpoint.setRecordingHost(host);
				endpoint.setRecordingPort(port);
			} else {
				endpoint.setShareHost(host);
				endpoint.setSharePort(port);
			}
		}
	}

	/**
	 * Markup update reply; for the current meeting the markup is stored through
	 * addMarkupToMeeting.
	 */
	@Override
	public final void setPairDetail(final boolean operationSuccessful, final String meetingId, final String mediaId, final PhoneNumber location) {
		if (operationSuccessful) {
			if (controller3.currentMeeting != null && 
				controller3.currentMeeting.getId().equals(meetingId)) {
				addMarkupToMeeting(mediaId, location);
			}
		} else {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorUpdateMarkup), true);
		}
	}

	/**
	 * Markup add reply. location must be a Markup instance, because it is cast to receive the id
	 * the service assigned before it is stored.
	 */
	@Override
	public final void setPairDetailNamed(final boolean operationSuccessful, final String meetingId, final String mediaId, final PhoneNumber location, final String markupId) {
		if (operationSuccessful) {
			if (controller3.currentMeeting != null && 
				controller3.currentMeeting.getId().equals(meetingId)) {
				((Markup)location).setMarkupId(markupId);
				addMarkupToMeeting(mediaId, location);
			}
		} else {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorAddMarkup), true);
		}
	}

	/**
	 * The current meeting's media items must be non-null. The first item with mediaId gets the
	 * markup filed under its layer: an equal entry in that layer is replaced in place, otherwise
	 * the markup is appended. An open markup control for the item is then sent the markup with
	 * false.
	 */
	private void addMarkupToMeeting(final String mediaId, final PhoneNumber location) {
		final Vector items = controller3.currentMeeting.getMediaItems();
		final int size = items.size();
		for (int j = 0; j < size; j++) {
			final ContentItem mediaItem = (ContentItem) items.elementAt(j);
			if (mediaItem.getId().equals(mediaId)) {
				Hashtable markupEntries = mediaItem.getMarkups();
				if (markupEntries == null) {
					markupEntries = new Hashtable();
					mediaItem.setMarkups(markupEntries);
				}

				final Integer markupType = new Integer(location.getLayer());
				Vector entries = (Vector) markupEntries.get(markupType);
				if (entries == null) {
					entries = new Vector();
					markupEntries.put(markupType, entries);
				}
				final int pos = entries.indexOf(location);
				if (pos >= 0) {
					entries.setElementAt((Markup)location, pos);
				} else {
					entries.addElement((Markup)location);
				}

				final MarkupControl control = controller3.activeCall.getMarkupControl(mediaItem.getId());
				if (control != null) {
					control.sendMarkup((Markup)location, false);
				}
				break;
			}
		}
	}

	/**
	 * Markup delete reply. In the first media item with the id, the equal markup is removed from
	 * its layer, an open markup control is sent it with true, and a markups-updated broadcast
	 * follows. The return ends the search at that item even when nothing was removed.
	 */
	@Override
	public final void updatePairDetail(final boolean operationSuccessful, final String meetingId, final String mediaId, final PhoneNumber location) {
		if (operationSuccessful) {
			if (controller3.currentMeeting != null &&
				controller3.currentMeeting.getId().equals(meetingId)) {
				final Vector items = controller3.currentMeeting.getMediaItems();
				final int size = items.size();
				for (int j = 0; j < size; j++) {
					final ContentItem mediaItem = (ContentItem) items.elementAt(j);
					if (mediaItem.getId().equals(mediaId)) {
						final Hashtable markupEntries = mediaItem.getMarkups();
						if (markupEntries != null) {
							final Vector entries = (Vector) markupEntries.get(new Integer(location.getLayer()));
							if (entries != null) {
								entries.remove(location);
								final MarkupControl control = controller3.activeCall.getMarkupControl(mediaItem.getId());
								if (control != null) {
									control.sendMarkup((Markup)location, true);
								}
								final Intent intent = new Intent("fuze-markups-updated");
								controller.getBroadcastManager().sendBroadcast(intent);
							}
						}
						return;
					}
				}
			}
		} else {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorDeleteMarkup), true);
		}
	}

	/**
	 * Media action reply; only a failure is reported.
	 */
	@Override
	public final void setVisible(final boolean operationSuccessful) {
		if (!operationSuccessful) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorMediaAction), true);
		}
	}

	/**
	 * Media delete reply, where result 0 means success. The first matching entry from the end of
	 * the cached media list is removed, every matching item in each meeting's media is removed,
	 * and the cached list is broadcast again. This happens only when a cached list exists, and
	 * controller3.meetings must then be non-null. Result 4 means the media is in use.
	 */
	@Override
	public final void removeEntry(final int result, final String mediaId) {
		if (result == 0) {
			if (controller3.cachedMeetings != null) {
				for (int i = controller3.cachedMeetings.size() - 1; i >= 0; i--) {
					if (((ContentItem) controller3.cachedMeetings.elementAt(i)).getId().equals(mediaId)) {
						controller3.cachedMeetings.remove(i);
						break;
					}
				}
				for (int i = controller3.meetings.size() - 1; i >= 0; i--) {
					final Vector mediaItems = ((Meeting) controller3.meetings.elementAt(i)).getMediaItems();
					if (mediaItems != null) {
						for (int j = mediaItems.size() - 1; j >= 0; j--) {
							if (((ContentItem) mediaItems.elementAt(j)).getId().equals(mediaId)) {
								mediaItems.remove(j);
							}
						}
					}
				}
				final Intent intent = new Intent("com.mirovel.fuze.android.fuze-media-list-get");
				intent.putExtra("fuze-data-list", controller3.cachedMeetings);
				controller.getBroadcastManager().sendBroadcast(intent);
			}
		} else if (result == 4) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorMediaInUse), true);
		} else {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorDeleteMedia), true);
		}
	}

	@Override
	public final void refreshAll() {
	}

	@Override
	public final void stop() {
	}

	/**
	 * Media list reply. A successful list is also cached, and removeEntry later edits and
	 * rebroadcasts that cached list.
	 */
	@Override
	public final void showVector(final boolean operationSuccessful, final Vector data) {    
	    final Intent intent = new Intent("com.mirovel.fuze.android.fuze-media-list-get");
	    if (!operationSuccessful) {
	        intent.putExtra("message", 
	        		controller.getContext().getString(ResourceIds.errorLoadList));
	    } else {
	    	intent.putExtra("fuze-data-list", data);
	    	controller3.cachedMeetings = data;
	    }
	    controller.getBroadcastManager().sendBroadcast(intent);
	}

	/**
	 * SIP call reply. It picks the first non-blank entry from address, falling back to group, and
	 * places the call through PjsipJni. When there is no entry or the reply failed, it broadcasts
	 * a failure with call state -1 and resets the call state.
	 */
	@Override
	public final void setLists(final boolean operationSuccessful, final String meetingId, final Vector group,
							   final Vector address) {
		final Intent intent = new Intent("fuze-make-sip-call");
		String sipServer = null;
		if (operationSuccessful) {
			if (address != null && address.size() > 0) {
				for (final Enumeration e = address.elements(); e.hasMoreElements(); ) {
					sipServer = (String) e.nextElement();
					if (sipServer != null && sipServer.trim().length() > 0) {
						break;
					}
					// Reset on every entry that is not usable, so a blank last entry does not
					// leave its value behind as the chosen server.
					sipServer = null;
				}
			} 
			if (sipServer == null && group != null && group.size() > 0) {
				for (final Enumeration e = group.elements(); e.hasMoreElements(); ) {
					sipServer = (String) e.nextElement();
					if (sipServer != null && sipServer.trim().length() > 0) {
						break;
					}
					sipServer = null;
				}
			}
		}

		if (sipServer != null) {
			// split "sip:user@realm;params" into its parts, params being optional
			final int beginIndex = sipServer.indexOf("sip:") + 4;
			final int atIndex = sipServer.indexOf('@');
			final String sipId = sipServer.substring(beginIndex, atIndex);
			
			String extension, realm = null;
			
			// The search for ';' starts at the '@', so a semicolon inside the user part is not
			// taken as the parameter separator.
			int separatorIndex = sipServer.indexOf(';', atIndex);
			if (separatorIndex > 0) {
				realm = sipServer.substring(atIndex + 1, separatorIndex);
				extension = sipServer.substring(separatorIndex + 1).toLowerCase();
			} else {
				realm = sipServer.substring(atIndex + 1);
				extension = null;
			}
			PjsipJni.getInstance(controller).makeCall(sipId, meetingId, realm, meetingId, meetingId, extension);
		} else {
			intent.putExtra("com.mirovel.fuze.android.sip.message", controller.getContext().getString(ResourceIds.errorSipCall));
			intent.putExtra("com.mirovel.fuze.android.sip.callState", -1);
			controller.getBroadcastManager().sendBroadcast(intent);
			PjsipJni.getInstance(controller).resetCallState();
		}
	}

	/**
	 * Conference join reply; success joins the conference through the messaging helper and failure
	 * ends it, and nothing happens without a helper.
	 */
	@Override
	public final void setList(final boolean operationSuccessful, final Conference info) {
		if (operationSuccessful) {
			if (controller3.messagingHelper != null) {
				controller3.messagingHelper.joinMeeting(info);
			}
		} else if (controller3.messagingHelper != null) {
			controller3.messagingHelper.endConference();
		}
	}

	/**
	 * Stops the video through the messaging helper, when one exists.
	 */
	@Override
	public final void finish() {
		if (controller3.messagingHelper != null) {
			controller3.messagingHelper.stopVideo2();
		}
	}

	/**
	 * Handled exactly like setList.
	 */
	@Override
	public final void updateList(final boolean operationSuccessful, final Conference info) {
		if (operationSuccessful) {
			if (controller3.messagingHelper != null) {
				controller3.messagingHelper.joinMeeting(info);
			}
		} else if (controller3.messagingHelper != null) {
			controller3.messagingHelper.endConference();
		}
	}

	/**
	 * Stops the video only on success.
	 */
	@Override
	public final void setEnabled(final boolean operationSuccessful) {
		if (operationSuccessful && controller3.messagingHelper != null) {
			controller3.messagingHelper.stopVideo2();
		}
	}

	/**
	 * Success starts the video tasks. A failure is reported only while the helper's quality is 0.
	 */
	@Override
	public final void setHidden(final boolean operationSuccessful) {
		if (operationSuccessful) {
			if (controller3.messagingHelper != null) {
				controller3.messagingHelper.startVideoTasks();
			}
		} else if (controller3.messagingHelper != null && controller3.messagingHelper.getQuality() == 0) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorRemoteSession), true);
		}
	}

	/**
	 * On success the helper broadcasts the video state with false.
	 */
	@Override
	public final void setConnected(final boolean operationSuccessful) {
		if (operationSuccessful && controller3.messagingHelper != null) {
			controller3.messagingHelper.broadcastVideoState(false);
		}
	}

	/**
	 * Meeting option reply; a failure is reported only while a current meeting exists.
	 */
	@Override
	public final void setLocked(final boolean operationSuccessful) {
		if (!operationSuccessful && controller3.currentMeeting != null) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorMeetingOption), true);
		}
	}

	/**
	 * Meeting mode reply; a failure is reported only while a current meeting exists.
	 */
	@Override
	public final void setSelected(final boolean operationSuccessful) {
		if (!operationSuccessful && controller3.currentMeeting != null) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorMeetingMode), true);
		}
	}

	/**
	 * With no active meeting in presence, the pending meeting is opened: one with a non-empty id
	 * goes through isSelected, while a new one gets participant mode "None" when presence is
	 * active or "All" otherwise and goes through setSelected. It is then cleared. With an active
	 * meeting, a failed reply ends the pending meeting instead.
	 */
	@Override
	public final void setActive(final boolean operationSuccessful) {
		if (controller3.presenceListener.activeMeetingId == null) {
			if (controller3.getPendingMeeting() != null) {
				if (controller3.getPendingMeeting().getId() != null && !"".equals(controller3.getPendingMeeting().getId())) {
					controller3.isSelected(controller3.getPendingMeeting());
				} else {
					if (controller3.getPresenceInfo() != null && controller3.getPresenceInfo().isActive()) {
						controller3.getPendingMeeting().setParticipantMode("None");
					} else {
						controller3.getPendingMeeting().setParticipantMode("All");
					}
					controller3.setSelected(controller3.getPendingMeeting(), true);
				}
				controller3.clearPendingMeeting();
			}
		} else if (!operationSuccessful && controller3.getPendingMeeting() != null) {
			final Intent intent = new Intent("Fuze_Meeting_Ended");
			// The id is read before clearPendingMeeting, which would otherwise leave nothing to
			// put in the broadcast.
			intent.putExtra("meeting-id", controller3.getPendingMeeting().getId());
			controller3.clearPendingMeeting();
			controller.getBroadcastManager().sendBroadcast(intent);
		}
	}

	/**
	 * Media removal reply. It drops the first item with the id, searching from the end, and stores
	 * and announces the list only when its size actually changed.
	 */
	@Override
	public final void showPair(final boolean operationSuccessful, final String meeting, final String mediaId) {
		if (!operationSuccessful) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorRemoveMedia), true);
		} else {
			final Meeting item = controller3.findItem(meeting);
			if (item != null) {
				final Vector mediaItemList = item.getMediaItems();
				if (mediaItemList != null) {
					final int oldSize = mediaItemList.size();
					for (int i = oldSize - 1; i >= 0; i--) {
						final ContentItem mediaItem = (ContentItem) mediaItemList.elementAt(i);
						if (mediaItem.getId().equals(mediaId)) {
							mediaItemList.removeElementAt(i);
							break;
						}
					}
					if (oldSize != mediaItemList.size()) {
						item.setMediaItems(mediaItemList);
						notifyMeetingUpdated(meeting);
					}
				}
			}
		}
	}
	
	/**
	 * Carries only the meeting id; setItem sends the same action with the whole meeting under
	 * "meeting".
	 */
	private void notifyMeetingUpdated(final String meetingId) {
		Intent intent = new Intent("fuze_meeting_updated");
		intent.putExtra("meeting-id", meetingId);
		controller.getBroadcastManager().sendBroadcast(intent);
	}

	/**
	 * Recording list reply. It is sorted with ReverseOrderComparator, stored through setAttendees,
	 * and announced with the meeting list action.
	 */
	@Override
	public final void lockVector(final boolean operationSuccessful, final Vector data) {
		if (operationSuccessful) {
			Collections.sort(data, new ReverseOrderComparator(this));
			controller3.setAttendees(data);
			final Intent intent = new Intent("Fuze_Meetings_List");
			controller.getBroadcastManager().sendBroadcast(intent);
		} else {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorLoadRecordings), true);
		}
	}

	/**
	 * Start-recording reply. For the current meeting it stores the recording id and broadcasts the
	 * recording as on. Otherwise it calls disconnect, which reloads the recording list.
	 */
	@Override
	public final void lockPair(final boolean operationSuccessful, final String meetingId, final String recordingId) {
		if (!operationSuccessful) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorStartRecording), true);
		} else if (controller3.currentMeeting != null && controller3.currentMeeting.getId().equals(meetingId)) {
			controller3.currentMeeting.setRecordingId(recordingId);
			final Intent intent = new Intent("fuze_meeting_updated");
			intent.putExtra("com.mirovel.fuze.android.meeting-recording", true);
			intent.putExtra("meeting-id", meetingId);
			controller.getBroadcastManager().sendBroadcast(intent);
		} else {
			((ServiceApi) controller3.serviceBus.getService(MeetingService.MEETING)).disconnect();
		}
	}

	/**
	 * Stop-recording reply. recordingId must be non-null. The current meeting's recording is
	 * cleared and announced as off only when the ids match, and the recording list is reloaded on
	 * every success.
	 */
	@Override
	public final void lockText(final boolean operationSuccessful, final String recordingId) {
		if (!operationSuccessful) {
			controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorStopRecording), true);
		} else {
			if (controller3.currentMeeting != null && recordingId.equals(controller3.currentMeeting.getRecordingId())) {
				controller3.currentMeeting.setRecordingId(null);
				final Intent intent = new Intent("fuze_meeting_updated");
				intent.putExtra("com.mirovel.fuze.android.meeting-recording", false);
				intent.putExtra("meeting-id", controller3.currentMeeting.getId());
				controller.getBroadcastManager().sendBroadcast(intent);
			}
			((ServiceApi) controller3.serviceBus.getService(MeetingService.MEETING)).disconnect();
		}
	}

	/**
	 * Delete-recording reply. It removes the first recording with the id from a copy of
	 * getSelected() and stores that copy through setAttendees; a failure shows an error instead.
	 */
	@Override
	public final void selectText(final boolean operationSuccessful, final String recordingId) {
		if (operationSuccessful) {
			// The recordings list shows the stored Vector itself, so the removal goes into a copy
			// that replaces it, as lockVector does; the list takes it on the broadcast.
			final Vector recordings = new Vector(controller3.getSelected());
			for (int i = 0; i < recordings.size(); i++) {
				if (recordingId.equals(((RecordedMeeting) recordings.elementAt(i)).getRecordingId())) {
					recordings.remove(i);
					break;
				}
			}
			controller3.setAttendees(recordings);
			final Intent intent = new Intent("Fuze_Meetings_List");
			intent.putExtra("com.mirovel.fuze.android.meeting-recording", true);
			controller.getBroadcastManager().sendBroadcast(intent);
			return;
		}
		controller.eventListener.showMessage(controller.getContext().getString(ResourceIds.errorDeleteRecording), true);
	}

	/**
	 * Page source reply. The first media item of the current meeting with the id loads source for
	 * its file name, and only when an active call exists.
	 */
	@Override
	public final void selectPair(final boolean operationSuccessful, final String source, final String mediaId) {
		if (operationSuccessful && controller3.currentMeeting != null) {
			final Vector items = controller3.currentMeeting.getMediaItems();
			if (items != null) {
				final int size = items.size();
				for (int j = 0; j < size; j++) {
					final ContentItem mediaItem = (ContentItem) items.elementAt(j);
					if (mediaItem.getId().equals(mediaId) && controller3.activeCall != null) {
						controller3.activeCall.getPageLoader().load(source, mediaItem.getFileName(), true);
						return;
					}
				}
			}
		}
	}
}

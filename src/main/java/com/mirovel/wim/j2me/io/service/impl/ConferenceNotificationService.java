/*
 * Connects the meeting-server service API to ServiceListener objects in two directions. Each
 * public ServiceApi method wraps its arguments and this service into a task object and passes it
 * to the inherited runTask. A few of these methods only delegate to another one, so they queue the
 * same task. The remaining methods are callbacks. Each walks the inherited listeners vector in
 * index order and calls one ServiceListener method per element, passing the result values on. Only
 * the screen-share addresses are converted on the way, and some calls reorder their arguments. The
 * class declares no fields; the listener vector and task running come from BaseService.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.markup.ContactData;
import com.mirovel.fuze.android.markup.ContactList;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.Conference;
import com.mirovel.wim.model.PhoneNumber;
import com.mirovel.wim.model.Settings;
import java.util.Vector;

/**
 * Every public operation wraps its arguments in a task and hands it to runTask; each task sends
 * one meeting-server command and reports its result through one of the callbacks below.
 */
public class ConferenceNotificationService extends BaseService implements ServiceApi {

   public ConferenceNotificationService() {
      super();
   }

   // Static callbacks through which the markup edit and delete tasks notify every registered
   // listener.
   static void notifyMarkupEdited(ConferenceNotificationService service, boolean flag, String conferenceId, String mediaId, PhoneNumber markup) {
      // The size is read again on every pass, so a listener added during a callback is also
      // notified. Every element must be a ServiceListener, or the cast throws. A listener that
      // throws stops delivery to those after it.
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((ServiceListener)service.listeners.elementAt(i)).setPairDetail(flag, conferenceId, mediaId, markup);
      }

   }

   /**
    * Same loop as the edit callback above, but each listener receives updatePairDetail. Being
    * static, it reads the listeners of the service passed in, not those of an instance.
    */
   static void notifyMarkupDeleted(ConferenceNotificationService service, boolean flag, String conferenceId, String mediaId, PhoneNumber markup) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((ServiceListener)service.listeners.elementAt(i)).updatePairDetail(flag, conferenceId, mediaId, markup);
      }

   }

   /**
    * The instance callbacks below fan out in the same way, using this service's listeners.
    */
   final void notifyFinishDeleteMeeting(int code, CallInfo meeting) {
      // The int code is handed to setEntry unchanged; this class checks no code or flag value
      // before notifying.
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setEntry(code, meeting);
      }

   }

   /**
    * Code, conference id, attendee name and the accepted flag reach addEntry in the order they
    * arrive. The last three match the values setOption(String, String, boolean) gives
    * HandleAttendeeTask.
    */
   final void notifyFinishHandleAttendee(int code, String conferenceId, String attendeeName, boolean accepted) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).addEntry(code, conferenceId, attendeeName, accepted);
      }

   }

   /**
    * The same Settings reference reaches every listener, so a change one listener makes to it is
    * seen by the listeners after it.
    */
   final void notifyFinishGetAccount(Settings account) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setStatus(account);
      }

   }

   /**
    * The file name and two URL strings go to addPresence. leaveGroup(String) is the request that
    * queues the upload-address task with a file name.
    */
   final void onUploadUrlResponse(String fileName, String primaryUrl, String backupUrl) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).addPresence(fileName, primaryUrl, backupUrl);
      }

   }

   /**
    * setAvatar receives the flag and the ContactList; addContact(ContactData) is the request that
    * queues the contacts task.
    */
   final void notifyFinishGetContacts(boolean flag, ContactList contacts) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setAvatar(flag, contacts);
      }

   }

   /**
    * setItem receives only the flag and the meeting; no conference id is passed, unlike the create
    * callback below.
    */
   final void notifyFinishUpdateMeeting(boolean flag, CallInfo meeting) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setItem(flag, meeting);
      }

   }

   /**
    * The conference id follows the meeting here, whereas notifyFinishGetMeeting below puts the id
    * before the meeting.
    */
   final void notifyFinishCreateMeeting(boolean flag, CallInfo meeting, String conferenceId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setItemNamed(flag, meeting, conferenceId);
      }

   }

   /**
    * Only the flag and instance id reach setText; no attendee name or role is part of this
    * callback.
    */
   final void onRoleSet(boolean flag, String instanceId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setText(flag, instanceId);
      }

   }

   final void notifyFinishGetMeeting(boolean flag, String conferenceId, CallInfo meeting) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setTextItem(flag, conferenceId, meeting);
      }

   }

   /**
    * setPair gets the flag and two ids; the AddMediaTask queued by login(String, String) is built
    * from the same pair of ids.
    */
   final void notifyFinishAddMedia(boolean flag, String conferenceId, String mediaId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setPair(flag, conferenceId, mediaId);
      }

   }

   /**
    * Unlike the static edit and delete callbacks, this one also forwards a markup id to
    * setPairDetailNamed, as a fifth argument.
    */
   final void notifyMarkupResult(boolean flag, String conferenceId, String mediaId, PhoneNumber markup, String markupId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setPairDetailNamed(flag, conferenceId, mediaId, markup, markupId);
      }

   }

   /**
    * Arguments reach updateTriple in the order received: flag, instance id, message, then
    * recipient.
    */
   final void onChatSent(boolean flag, String instanceId, String message, String recipient) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).updateTriple(flag, instanceId, message, recipient);
      }

   }

   // The listener takes the first two strings in swapped order.
   final void notifyFinishGetMeetingMediaDetails(boolean flag, String url, String conferenceId, String mediaId, Vector markups) {
      // The markups vector reference is handed to each listener in turn, so a listener that edits
      // it changes what later listeners see; null is forwarded as is.
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setTripleList(flag, conferenceId, url, mediaId, markups);
      }

   }

   // Empty or missing buffers are passed on as null.
   final void onScreenShareJoinResponse(boolean flag, String shareSessionId, StringBuffer plainAddress, StringBuffer sslAddress) {
      // Both conversions run once before the loop, so every listener gets the same two String
      // objects. A buffer holding even one character counts as non-empty.
      String first = plainAddress != null && plainAddress.length() > 0 ? plainAddress.toString() : null;
      String second = sslAddress != null && sslAddress.length() > 0 ? sslAddress.toString() : null;
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setTriple(flag, shareSessionId, first, second);
      }

   }

   /**
    * reset takes no arguments, so listeners learn nothing here about which attendees changed.
    */
   final void notifyAttendeesChanged() {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).reset();
      }

   }

   final void onWebInvitationsSent() {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).start();
      }

   }

   /**
    * stop() carries no data, so a listener cannot tell from it which share session was confirmed.
    */
   final void onRemoteControlConfirmResponse() {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).stop();
      }

   }

   final void onFlgRaised(boolean flag, String instanceId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).updateText(flag, instanceId);
      }

   }

   /**
    * Differs from the raise callback by also passing the attendee name, and it calls updatePair
    * rather than updateText.
    */
   final void onFlgLowered(boolean flag, String instanceId, String attendeeName) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).updatePair(flag, instanceId, attendeeName);
      }

   }

   /**
    * showText gets only the flag and instance id; the attendee name given to the kick request is
    * not included.
    */
   final void onAttendeeKicked(boolean flag, String instanceId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).showText(flag, instanceId);
      }

   }

   @Override
   protected final Class getListenerType() {
      // Supplies ServiceListener as this service's listener type; the casts in every fan-out loop
      // here rely on the vector holding only that type.
      return ServiceListener.class;
   }

   // fuze/attendee/disconnect
   @Override
   public final void addGroupMembers(String roomId, Vector attendees) {
      // Every request method here returns void. Any outcome arrives later through one of the
      // callbacks, not as a return value.
      this.runTask(new DisconnectAttendeesTask(this, roomId, attendees));
   }

   // fuze/attendee/fetch
   @Override
   public final void setStatus(String roomId, String phoneAddress, boolean moderator) {
      // Shares its name with setStatus(String, boolean, String) below, which starts a recording;
      // the parameter types decide which command is queued.
      this.runTask(new FetchAttendeeTask(this, roomId, phoneAddress, moderator));
   }

   // fuze/rooms/get; a null room id asks for every room.
   @Override
   public final void login(String roomId) {
      // Overloaded with login(String, String), which adds media to a meeting instead of fetching
      // rooms.
      this.runTask(new GetRoomsTask(this, roomId));
   }

   @Override
   public final void requestAccountSummary(String roomId) {
      // Delegates to login(String), so it queues the same rooms task with the same id.
      login(roomId);
   }

   // fuze/meeting/list
   @Override
   public final void logout() {
      // Takes no arguments, so the meeting-list task is built from this service alone.
      this.runTask(new GetConferencesTask(this));
   }

   // fuze/meeting/join
   @Override
   public final void sendInvite(String conferenceId, String attendeeName, String attendeeEmail) {
      // Attendee name, then email, are passed to the task in the order received.
      this.runTask(new JoinConferenceTask(this, conferenceId, attendeeName, attendeeEmail));
   }

   // fuze/meeting/leave
   @Override
   public final void removeUser(String conferenceId) {
      this.runTask(new LeaveConferenceTask(this, conferenceId));
   }

   // fuze/meeting/end; the flag is passed through unchanged as end-audio.
   @Override
   public final void submit(String conferenceId, boolean endAudio) {
      this.runTask(new EndConferenceTask(this, conferenceId, endAudio));
   }

   // fuze/audio/mode/set
   @Override
   public final void setBlocked(String roomId, boolean qaMode) {
      // The boolean reaches the audio-mode task as received; this class gives it no meaning of its
      // own.
      this.runTask(new SetAudioModeTask(this, roomId, qaMode));
   }

   // fuze/attendee/mute
   @Override
   public final void addMembers(String roomId, Vector attendees) {
      this.runTask(new MuteAttendeesTask(this, roomId, attendees));
   }

   // fuze/attendee/unmute
   @Override
   public final void removeMembers(String roomId, Vector attendees) {
      // Mute and unmute take the same room id and attendee Vector and differ only in the task
      // class.
      this.runTask(new UnmuteAttendeesTask(this, roomId, attendees));
   }

   // fuze/meeting/get
   @Override
   public final void joinGroup(String conferenceId) {
      // One of three joinGroup overloads. The one-string form fetches a meeting, the two-string
      // form kicks an attendee and the three-string form sets a role.
      this.runTask(new GetMeetingTask(this, conferenceId));
   }

   @Override
   public final void reopenMedia(String conferenceId) {
      // Delegates to joinGroup(String), the meeting fetch, so it queues the same task.
      joinGroup(conferenceId);
   }

   // fuze/meeting/media/optional/details/get
   @Override
   public final void requestMediaInfo(String conferenceId, String mediaId, String mediaFormat) {
      this.runTask(new GetMeetingMediaDetailsTask(this, conferenceId, mediaId, mediaFormat));
   }

   @Override
   public final void openMedia(String conferenceId, String mediaId, String mediaFormat) {
      // Delegates to requestMediaInfo with all three arguments in the same order.
      requestMediaInfo(conferenceId, mediaId, mediaFormat);
   }

   // fuze/meeting/media/add
   @Override
   public final void login(String conferenceId, String mediaId) {
      this.runTask(new AddMediaTask(this, conferenceId, mediaId));
   }

   @Override
   public final void setValue(String conferenceId, String mediaId) {
      // Calls the two-string login, which adds media, not the one-string login that fetches rooms.
      login(conferenceId, mediaId);
   }

   // fuze/meeting/create
   @Override
   public final void addContact(CallInfo meeting) {
      // addContact is overloaded: a CallInfo argument creates a meeting, while a ContactData
      // argument further down fetches contacts.
      this.runTask(new CreateMeetingTask(this, meeting));
   }

   // fuze/meeting/update
   @Override
   public final void updateContact(CallInfo meeting) {
      this.runTask(new UpdateMeetingTask(this, meeting));
   }

   // fuze/meeting/delete
   @Override
   public final void removeContact(CallInfo meeting) {
      this.runTask(new DeleteMeetingTask(this, meeting));
   }

   // fuze/attendee/handle
   @Override
   public final void setOption(String conferenceId, String attendeeName, boolean accepted) {
      // Distinct from setOption(boolean, String, boolean) further down, which sets chimes; the
      // leading argument type decides.
      this.runTask(new HandleAttendeeTask(this, conferenceId, attendeeName, accepted));
   }

   // fuze/contacts/get
   @Override
   public final void addContact(ContactData query) {
      this.runTask(new GetContactsTask(this, query));
   }

   // fuze/account/get
   @Override
   public final void connect() {
      this.runTask(new GetAccountTask(this));
   }

   // fuze/screenshare/join
   @Override
   public final void viewScreenShare(String instanceId, String shareId) {
      // Instance id first, then share id, are passed in the order received.
      this.runTask(new ScreenShareJoinTask(this, instanceId, shareId));
   }

   // fuze/invitations/web/send
   @Override
   public final void removeGroupMembers(String conferenceId, Vector invitees) {
      this.runTask(new WebInvitationsTask(this, conferenceId, invitees));
   }

   // fuze/media/upload/address/get
   @Override
   public final void leaveGroup(String fileName) {
      this.runTask(new UploadUrlTask(this, fileName));
   }

   // fuze/attendee/kick
   @Override
   public final void joinGroup(String instanceId, String attendeeName) {
      this.runTask(new KickAttendeeTask(this, instanceId, attendeeName));
   }

   // fuze/attendee/flag/raise
   @Override
   public final void requestSync(String instanceId) {
      this.runTask(new RaiseFlagTask(this, instanceId));
   }

   // fuze/attendee/flag/lower
   @Override
   public final void leaveGroup(String instanceId, String attendeeName) {
      // The two-string leaveGroup lowers a flag, while the one-string leaveGroup requests an
      // upload address.
      this.runTask(new LowerFlagTask(this, instanceId, attendeeName));
   }

   // fuze/attendee/role/set
   @Override
   public final void joinGroup(String instanceId, String attendeeName, String role) {
      this.runTask(new SetRoleTask(this, instanceId, attendeeName, role));
   }

   // fuze/remotecontrol/confirm
   @Override
   public final void subscribe(String shareSessionId) {
      // The one-string subscribe confirms remote control; the two-string subscribe below joins a
      // video conference.
      this.runTask(new RemoteControlConfirmTask(this, shareSessionId));
   }

   // fuze/chat/send
   @Override
   public final void sendPrivateMessage(String instanceId, String recipient, String message) {
      // Message and recipient reach the task in the reverse of this method's parameter order, with
      // the message first.
      this.runTask(new SendChatTask(this, instanceId, message, recipient));
   }

   // fuze/sipinfo/get
   @Override
   public final void renameGroup(String attendeeName, String roomNumber, String role) {
      // Attendee name, room number and role reach the SIP info task in that order.
      this.runTask(new GetSipInfoTask(this, attendeeName, roomNumber, role));
   }

   // fuze/media/list
   @Override
   public final void refresh() {
      this.runTask(new ListMediaTask(this));
   }

   // fuze/meeting/media/formats/get
   @Override
   public final void requestPages(String conferenceId, String mediaId) {
      this.runTask(new GetMediaFormatsTask(this, conferenceId, mediaId));
   }

   // fuze/video/conference/join
   @Override
   public final void subscribe(String videoConferenceId, String licenseToken) {
      this.runTask(new JoinVideoConferenceTask(this, videoConferenceId, licenseToken));
   }

   // fuze/video/conference/leave
   @Override
   public final void leaveConference(String videoConferenceId) {
      this.runTask(new LeaveVideoConferenceTask(this, videoConferenceId));
   }

   // fuze/video/conference/start
   @Override
   public final void unsubscribe(String instanceId, String licenseToken) {
      this.runTask(new StartVideoConferenceTask(this, instanceId, licenseToken));
   }

   // fuze/video/conference/stop
   @Override
   public final void requestInfo(String videoConferenceId) {
      // The one-string requestInfo stops a video conference; requestInfo(String, String) below
      // deletes media from a meeting.
      this.runTask(new StopVideoConferenceTask(this, videoConferenceId));
   }

   // fuze/video/streaming/start
   @Override
   public final void fetchProfile(String videoConferenceId) {
      this.runTask(new StartStreamingTask(this, videoConferenceId));
   }

   // fuze/video/streaming/stop
   @Override
   public final void ignoreUser(String videoConferenceId) {
      this.runTask(new StopStreamingTask(this, videoConferenceId));
   }

   // fuze/conference/lock; the flag is passed through unchanged.
   @Override
   public final void setMuted(String roomId, boolean locked) {
      this.runTask(new LockConferenceTask(this, roomId, locked));
   }

   // fuze/entry/chimes/set when the leading flag is true, else fuze/exit/chimes/set
   @Override
   public final void setOption(boolean entry, String roomId, boolean enabled) {
      this.runTask(new SetChimesTask(this, entry, roomId, enabled));
   }

   // fuze/meeting/media/markup/add
   @Override
   public final void addRecord(String conferenceId, String mediaId, PhoneNumber markup) {
      this.runTask(new AddMediaMarkupTask(this, conferenceId, mediaId, markup));
   }

   // fuze/meeting/media/markup/edit
   @Override
   public final void deleteRecord(String conferenceId, String mediaId, PhoneNumber markup) {
      // deleteRecord queues the markup edit task, and updateRecord below queues the markup delete
      // task.
      this.runTask(new EditMediaMarkupTask(this, conferenceId, mediaId, markup));
   }

   // fuze/meeting/media/markup/delete
   @Override
   public final void updateRecord(String conferenceId, String mediaId, PhoneNumber markup) {
      this.runTask(new DeleteMediaMarkupTask(this, conferenceId, mediaId, markup));
   }

   // fuze/video/telepresence/fetch
   @Override
   public final void setProperty(String videoConferenceId, String targetIp, String gateway) {
      this.runTask(new FetchTelepresenceTask(this, videoConferenceId, targetIp, gateway));
   }

   // fuze/media/delete
   @Override
   public final void acceptInvite(String mediaId) {
      this.runTask(new DeleteMediaTask(this, mediaId));
   }

   // fuze/meeting/media/delete
   @Override
   public final void requestInfo(String conferenceId, String mediaId) {
      this.runTask(new DeleteMediaFromMeetingTask(this, conferenceId, mediaId));
   }

   // fuze/meeting/recording/list
   @Override
   public final void disconnect() {
      // disconnect only queues the recording-list task; nothing in this class closes a connection.
      this.runTask(new ListRecordingsTask(this));
   }

   // fuze/meeting/recording/start
   @Override
   public final void setStatus(String conferenceId, boolean recordAudio, String description) {
      // Conference id, the audio flag and the description reach the recording task in that order.
      this.runTask(new StartRecordingTask(this, conferenceId, recordAudio, description));
   }

   // fuze/meeting/recording/stop
   @Override
   public final void endConference(String recordingId) {
      this.runTask(new StopRecordingTask(this, recordingId));
   }

   // fuze/meeting/recording/delete
   @Override
   public final void sendPing(String recordingId) {
      this.runTask(new DeleteRecordingTask(this, recordingId));
   }

   // fuze/media/backup/store/url/get
   @Override
   public final void openMediaInfo(String mediaId, String mediaFormat) {
      this.runTask(new MediaBackupUrlTask(this, mediaId, mediaFormat));
   }

   /**
    * The instance helpers below fan out in the same way as the ones above, using this service's
    * listeners.
    */
   protected final void onSipInfoResponse(boolean flag, String roomAccessKey, Vector uris, Vector tlsUris) {
      // The access key and both vectors reach setLists in the order received; each vector is the
      // same reference for every listener.
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setLists(flag, roomAccessKey, uris, tlsUris);
      }

   }

   protected final void onMediaList(boolean flag, Vector items) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).showVector(flag, items);
      }

   }

   protected final void notifyMediaFormats(boolean flag, String conferenceId, String mediaId, Vector formats) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setPairList(flag, conferenceId, mediaId, formats);
      }

   }

   /**
    * A join passes the Conference to setList, while the start callback below passes the same kinds
    * of values to updateList.
    */
   protected final void notifyJoinVideoConference(boolean flag, Conference conference) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setList(flag, conference);
      }

   }

   /**
    * The video conference was left: each listener receives finish().
    */
   protected final void notifyListenersRefresh() {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).finish();
      }

   }

   protected final void notifyVideoConferenceStarted(boolean flag, Conference conference) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).updateList(flag, conference);
      }

   }

   /**
    * These boolean-only callbacks each call a different one-argument listener method, so a
    * listener must tell them apart by method, not by value.
    */
   protected final void notifyVideoConferenceStopped(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setEnabled(flag);
      }

   }

   protected final void notifyStreamingStarted(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setHidden(flag);
      }

   }

   protected final void notifyStreamingStopped(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setVisible(flag);
      }

   }

   protected final void notifyConferenceLocked(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setLocked(flag);
      }

   }

   protected final void notifyChimesSet(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setSelected(flag);
      }

   }

   protected final void notifyTelepresenceFetched(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).setConnected(flag);
      }

   }

   /**
    * The int code and text pass to removeEntry unchanged.
    */
   protected final void notifyListenersWithId(int code, String text) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).removeEntry(code, text);
      }

   }

   protected final void notifyMeetingMediaDeleted(boolean flag, String conferenceId, String mediaId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).showPair(flag, conferenceId, mediaId);
      }

   }

   /**
    * Recording start reports the conference id and recording id together; the stop and delete
    * callbacks below carry only the recording id.
    */
   protected final void notifyRecordingStarted(boolean flag, String conferenceId, String recordingId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).lockPair(flag, conferenceId, recordingId);
      }

   }

   /**
    * url precedes mediaId and reaches selectPair in that order.
    */
   protected final void notifyListenersWithUrl(boolean flag, String url, String mediaId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).selectPair(flag, url, mediaId);
      }

   }

   protected final void notifyRecordingStopped(boolean flag, String recordingId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).lockText(flag, recordingId);
      }

   }

   protected final void notifyRecordingDeleted(boolean flag, String recordingId) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ServiceListener)this.listeners.elementAt(i)).selectText(flag, recordingId);
      }

   }
}

/*
 * Runs one meeting session at a time over the host's communicator. registerListeners installs the
 * two handlers. A join starts from a link (openUri, then resolveUri) or a list choice
 * (isSelected). startCall sends an invite while a one-second countdown runs, and onMeetingAccepted
 * or onMeetingEnded settles the attempt. Once accepted, the meeting's session key opens the
 * meeting, moderator and audio topic subscriptions, and most UI actions go to the ServiceApi keyed
 * by meeting id, session key or room id. The shared state is currentMeeting, activeCall, the
 * pending link fields and idle, and leave and release tear all of it down.
 */
package com.mirovel.fuze.android.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.mirovel.fuze.android.ArrayIds;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.control.meeting.LaserPointer;
import com.mirovel.fuze.android.control.meeting.MarkupControl;
import com.mirovel.fuze.android.control.meeting.MeetingMediaController;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.ConferenceInfo;
import com.mirovel.fuze.android.markup.ContactData;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.fuze.android.markup.RecordedMeeting;
import com.mirovel.fuze.android.markup.TimeStamp;
import com.mirovel.fuze.android.notification.Notifier2;
import com.mirovel.fuze.android.service2.MeetingChecker;
import com.mirovel.fuze.android.vnc.VncManager;
import com.mirovel.fuze.android.http.Launcher;
import com.mirovel.wim.connection.Communicator;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Setting;
import com.mirovel.wim.model.Settings;
import com.mirovel.wim.model.StringMap;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * Controller class for running a meeting session.
 */
public final class MeetingController implements ControlHost {

  /**
   * Seconds value that timeoutSeconds starts from and that stopPolling restores at the end of each
   * join attempt.
   */
  private static int defaultTimeout = 300;
  /**
   * Service timeout applied once a meeting is accepted; leave sets 60 instead.
   */
  static int retryLimit = 20;
  /**
   * Reported by isEnabled and set through setJoinBlocked; leave resets it to false whenever it
   * tears down a current meeting.
   */
  private boolean ended;
  /**
   * When true, addRecord sends even private messages through the active call, and setRunning only
   * changes the local presenting state instead of asking the server; read through isBusy and
   * isWebSession.
   */
  private boolean busy;
  /**
   * Given by setSessionSettings; setAll dereferences its mode for meetings that are not call only,
   * and setGroup checks its toll free flag.
   */
  private Settings sessionSettings;
  // keeps the wifi radio alive during a meeting
  private WifiManager.WifiLock wifiLock;
  // keeps the cpu running during a meeting
  private PowerManager.WakeLock wakeLock;
  /**
   * Account conference details returned by getFilterState and getUser; setGroup falls back to its
   * dial-in number, dial-in url, access code and audio label when the meeting lacks its own.
   */
  ConferenceInfo account;
  /**
   * Searched by findItem; registerListeners starts it as an empty Vector and release sets it to
   * null, so findItem needs registerListeners to have run since the last release.
   */
  Vector meetings;
  Vector attendees;
  Vector cachedMeetings;
  /**
   * Meeting being joined or attended; a null session key means the invite still waits for
   * acceptance (see isJoining), and most server actions below do nothing without a key.
   */
  Meeting currentMeeting;
  // the services interface
  protected Communicator serviceBus;
  // handles session events
  MeetingEventHandler sessionListener;
  // handles meeting notifications
  MeetingNotificationHandler presenceListener;
  /**
   * Set by activate before resubscribing a meeting's topics and cleared by leave.
   */
  boolean reconnecting;
  /**
   * Name and token from openUri, passed to startCall by resolveUri and joinCurrentMeeting;
   * clearPendingSource nulls both together with pendingUri.
   */
  protected String pendingName;
  protected String pendingToken;
  // supports the active call
  MeetingMediaController activeCall;
  protected VncManager recorder;
  protected UploadManager viewHelper;
  protected VideoConferenceManager messagingHelper;
  private String sessionName;
  /**
   * Join link kept until it can be resolved; while it is set, createIntent returns an intent even
   * with no current meeting.
   */
  private Uri pendingUri;
  /**
   * Meeting given to renameItem with a title; cleared whenever another meeting is taken as
   * current.
   */
  private Meeting pendingMeeting;
  /**
   * Countdown timer built per join attempt by resolveUri; stopPolling cancels and nulls it, and
   * the next attempt builds a new one, since a cancelled java.util.Timer cannot schedule again.
   */
  private Timer pollTimer;
  /**
   * Observer set by addObserver and dropped by stopPolling at the end of each join attempt.
   */
  ValueListener listener;
  /**
   * Starts true. deactivate clears it and activate sets it again; isActive returns it and
   * createIntent treats false as disconnected.
   */
  boolean idle = true;
  /**
   * While false, openUri only stores the link instead of resolving it; release and, for a
   * logged-in host, leave set it back to false.
   */
  protected boolean joined = false;
  /**
   * Value returned by getCount; stopPolling resets it to defaultTimeout.
   */
  int timeoutSeconds = MeetingController.defaultTimeout;
  protected AppSession host;

  @Override
  public final ConferenceListener getUploadTracker() {
    // Goes through getViewHelper, so asking for the tracker creates the upload manager on first
    // use.
    return getViewHelper();
  }

  MeetingController(AppSession host) {
    this.host = host;
  }

  /**
   * Must run before any method that uses serviceBus, sessionListener or presenceListener. With no
   * communicator in the host settings those fields keep their old values and only meetings is
   * reset to an empty list.
   */
  final void registerListeners() {
    meetings = new Vector();
    Communicator bus = host.settings.getCommunicator();

    if (bus != null) {
      serviceBus = bus;
      sessionListener = new MeetingEventHandler(host, this);
      presenceListener = new MeetingNotificationHandler(host, this);
      // The handler objects stay in fields so release can pass the same instances to
      // removeHandler.
      bus.addHandler(sessionListener);
      bus.addHandler(presenceListener);
    }
  }

  /**
   * Tears down in a fixed order: data references, then the bus handlers, then idle back to true
   * and joined to false, the screen share manager, the video helper, the active call, and last the
   * countdown. Handlers are removed and their fields nulled only when a bus was registered.
   */
  public final void release() {
    account = null;
    meetings = null;
    pendingMeeting = null;
    cachedMeetings = null;
    if (serviceBus != null) {
      serviceBus.removeHandler(sessionListener);
      serviceBus.removeHandler(presenceListener);
      sessionListener = null;
      presenceListener = null;
    }
    idle = true;
    joined = false;
    if (recorder != null) {
      recorder.close();
      recorder = null;
    }
    if (messagingHelper != null) {
      messagingHelper.reset();
      messagingHelper = null;
    }
    currentMeeting = null;
    if (activeCall != null) {
      // The call's owner, when present, is shut down before the call itself is released, as leave
      // also does.
      if (activeCall.getOwner() != null) {
        activeCall.getOwner().shutdown();
      }
      activeCall.release();
      activeCall = null;
    }
    // Also drops the observer and restores timeoutSeconds to defaultTimeout.
    stopPolling();
  }

  public final void reset() {
    release();
  }

  /**
   * Acts only while deactivated (idle false), so a second call does nothing. It renews the session
   * topics, resubscribes meeting topics when a meeting with an id is current, turns the video
   * helper's flag off and broadcasts the tab change.
   */
  final void activate() {
    if (!idle) {
      idle = true;
      // subscribe to session related topics
      updateSessionTopics();
      // subscribe to meeting topics if present
      if (currentMeeting != null && currentMeeting.getId() != null) {
        // Marked before resubscribing; in this class only leave clears it again.
        reconnecting = true;
        // subscribeMeetingTopics checks the session key, not the id, so a meeting with an id that
        // was never accepted gets no subscriptions here.
        subscribeMeetingTopics();
      }
      if (messagingHelper != null) {
        messagingHelper.setVideoEnabled(false);
      }
      Intent intent = new Intent("fuze-active-tab-changed");
      host.getBroadcastManager().sendBroadcast(intent);
    }
  }

  /**
   * Mirror of activate, acting only while idle is true. It keeps currentMeeting so activate can
   * resubscribe later, but hangs up the SIP call and empties the meeting's content items and call
   * attendees.
   */
  public final void deactivate() {
    if (idle) {
      idle = false;
      // hide recording and media view windows
      if (recorder != null && recorder.isShowing()) {
        recorder.hide();
      }
      if (messagingHelper != null) {
        messagingHelper.setVideoEnabled(true);
      }
      PjsipJni.getInstance(host).hangUp();
      // A call state of 0 goes out with the hangup so listeners of this intent see the call state
      // reset.
      Intent intent = new Intent("fuze-make-sip-call");
      intent.putExtra("com.mirovel.fuze.android.sip.callState", 0);
      host.getBroadcastManager().sendBroadcast(intent);
      // clean up meeting resources
      if (currentMeeting != null) {
        currentMeeting.getContentItems().removeAllElements();
        currentMeeting.getCallAttendees().removeAllElements();
      }
      Intent activateIntent = new Intent("fuze-active-tab-changed");
      host.getBroadcastManager().sendBroadcast(activateIntent);
    }
  }

  @Override
  public final boolean isActive() {
    // Connection state 0 or no current meeting gives false whatever idle is; otherwise idle
    // decides, so a connected meeting after deactivate reports false.
    return host.getConnectionState() != 0 && currentMeeting != null ? idle : false;
  }

  /**
   * Does nothing without a bus. A non-guest session refreshes the handler's meeting service, logs
   * in with a null name and reconnects; a guest session skips that and only renews the session
   * topics.
   */
  public final void disconnect() {
    if (serviceBus != null) {
      // force disconnect if client is not redirecting
      if (!host.clientSession.isGuest()) {
        ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
        sessionListener.refreshMeetingService();
        client.login((String) null);
        client.connect();
      }
      // update session for presence service
      updateSessionTopics();
    }
  }

  /**
   * Subscribes four topics on the client session's channel; for example a session id abc gives the
   * channel Session:abc. It dereferences serviceBus and presenceListener directly, so
   * registerListeners must have found a communicator.
   */
  private void updateSessionTopics() {
    ServiceClient client = (ServiceClient) serviceBus.getService(MeetingService.SERVICE_CLIENT);
    String sId = host.clientSession.getSessionId();
    // register session id with the handler
    if (!sId.equals(presenceListener.getSessionName())) {
      presenceListener.setSessionName(sId);
      presenceListener.clearLastStamp();
    }

    // subscribe to chat messaging and uploads
    client.subscribe("Session", "Session:" + sId, "MediaUploads");
    client.subscribe("Session", "Session:" + sId, "RemoteControl");
    client.subscribe("Session", "Session:" + sId, "SessionData");
    client.subscribe("Session", "Session:" + sId, "Messages");
  }

  /**
   * Needs a current meeting with a session key, that is one already accepted; otherwise nothing
   * happens. Seven topics go to the Web: channel of the session key, the moderator topic follows
   * unless the meeting is call only, and audio topics follow when it has dial-in.
   */
  protected final void subscribeMeetingTopics() {
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      String meetingId = currentMeeting.getSessionKey();
      ServiceClient subscriber =
          (ServiceClient) serviceBus.getService(MeetingService.SERVICE_CLIENT);

      // subscribe to meeting session topics
      subscriber.subscribe("MeetingNtf", "Web:" + meetingId, "Meeting");
      subscriber.subscribe("MeetingNtf", "Web:" + meetingId, "AudioConferenceRoom");
      subscriber.subscribe("MeetingNtf", "Web:" + meetingId, "WebAttendees");
      subscriber.subscribe("MeetingNtf", "Web:" + meetingId, "EndEvent");
      subscriber.subscribe("MeetingNtf", "Web:" + meetingId, "ScreenShare");
      subscriber.subscribe("MeetingNtf", "Web:" + meetingId, "VideoConference");
      subscriber.subscribe("MeetingNtf", "Web:" + meetingId, "RecordingState");

      if (!currentMeeting.isCallOnly()) {
        // subscribe to moderator actions
        subscribeModeratorTopics();
      }

      subscribeAudioTopics();
    }
  }

  /**
   * Unlike subscribeMeetingTopics it checks neither currentMeeting nor its session key, so it
   * needs an accepted meeting. It adds the audio topics and the webinar attendee topic on the
   * presenters channel.
   */
  final void subscribeWebinarTopics() {
    String meetingId = currentMeeting.getSessionKey();
    subscribeAudioTopics();
    ((ServiceClient) serviceBus.getService(MeetingService.SERVICE_CLIENT))
        .subscribe("PresentersNtf", "Web:" + meetingId, "WebinarAttendees");
  }

  /**
   * Needs a current meeting; the channel uses the session key like the other meeting topics.
   */
  final void subscribeModeratorTopics() {
    ((ServiceClient) serviceBus.getService(MeetingService.SERVICE_CLIENT))
        .subscribe("Moderators", "Web:" + currentMeeting.getSessionKey(), "WaitingAttendees");
  }

  /**
   * Audio topics use the Call: channel of the room id instead of the session key. Without dial-in
   * nothing is subscribed; a call-only meeting gets the attendee topic but not the audio
   * properties topic.
   */
  final void subscribeAudioTopics() {
    if (currentMeeting.getDialIn() != null) {
      ServiceClient subscriber =
          (ServiceClient) serviceBus.getService(MeetingService.SERVICE_CLIENT);

      subscriber.subscribe("AudioNotify", "Call:" + currentMeeting.getRoomId(), "CallAttendees");

      if (!currentMeeting.isCallOnly()) {
        subscriber.subscribe("AudioNotify", "Call:" + currentMeeting.getRoomId(), "AudioProperties");
      }
    }
  }

  @Override
  public final Vector getAll() {
    // Returns the stored Vector itself, not a copy; null after release.
    return meetings;
  }

  final void setMeetings(Vector items) {
    meetings = items;
  }

  @Override
  public final Vector getSelected() {
    return this.attendees;
  }

  public final void setAttendees(final Vector items) {
    this.attendees = items;
  }

  static void warmUp() {}

  /**
   * Local teardown of the current meeting; setPaused calls it after its server request, and remote
   * true adds the ended-remotely flag to the broadcast. Before the locked block it drops the
   * keep-awake locks, closes an existing upload manager, stops the countdown, hangs up SIP and
   * lowers the service timeout.
   */
  public final void leave(boolean remote) {
    reconnecting = false;
    setKeepAwake(false);
    if (viewHelper != null) {
      viewHelper.onClose();
    }
    // do not poll if meeting is ending
    stopPolling();
    PjsipJni.getInstance(host).hangUp();
    // Replaces the retryLimit timeout that onMeetingAccepted sets.
    serviceBus.setTimeout(60);

    // leave conference
    if (currentMeeting != null && !currentMeeting.isCallOnly()
        && currentMeeting.getConferenceId() != null) {
      ((ServiceApi) serviceBus.getService(MeetingService.SERVICE_API)).removeUser(currentMeeting.getConferenceId());
    }

    // The cleanup thread starts and the call and meeting are released while holding this object's
    // lock. onMeetingAccepted and onMeetingEnded take the same lock, so neither runs in the middle
    // of this teardown.
    synchronized (this) {
      new Thread(new CleanupTask(this)).start();

      if (activeCall != null) {
        if (activeCall.getOwner() != null) {
          activeCall.getOwner().shutdown();
        }
        activeCall.release();
        activeCall = null;
      }

      if (currentMeeting != null) {
        // clear pending uri if it belongs to this meeting
        if (pendingUri != null && pendingUri.equals(currentMeeting.getUri())) {
          clearPendingSource();
        }
        // broadcast event so the UI can refresh itself
        String meetingId = currentMeeting.getId();
        currentMeeting.release();
        currentMeeting = null;
        ended = false;

        Intent intent = new Intent("Fuze_Meeting_Ended");
        intent.putExtra("meeting-id", meetingId);
        if (remote) {
          intent.putExtra("com.mirovel.fuze.android.is-eneded-remotely", true);
        }
        host.getBroadcastManager().sendBroadcast(intent);

        Intent intent2 = new Intent("Fuze_Meetings_List");
        host.getBroadcastManager().sendBroadcast(intent2);

        // For a host that is not logged in, joined keeps its value.
        if (host.isLoggedIn()) {
          host.checkConnection();
          joined = false;
        }
      }
    }
  }

  public final void clearPendingSource() {
    pendingUri = null;
    pendingName = null;
    pendingToken = null;
  }

  @Override
  public final Attendee2 getDataSource() {
    // Null when no call exists.
    return activeCall != null ? activeCall.getChatParticipant() : null;
  }

  @Override
  public final void addSource(Attendee2 item) {
    // Ignored when no call exists.
    if (activeCall != null) {
      activeCall.setChatParticipant(item);
    }
  }

  public final void setChatRecipient(Attendee2 item) {
    addSource(item);
  }

  @Override
  public final boolean isLoaded() {
    // False without a call; otherwise the call's operator flag decides.
    return (activeCall != null) ? activeCall.isOperatorEnabled() : false;
  }

  @Override
  public final void addRecord(ChatMessage2 message) {
    // Private messages go through the service only when busy is false, and the type test ignores
    // case. Any other message, and every message while busy, goes to the active call.
    if (!busy && message.getType().equalsIgnoreCase("privateMessage")) {
      ((ServiceApi) serviceBus.getService(MeetingService.SERVICE_API))
          .sendPrivateMessage(currentMeeting.getSessionKey(), message.getRecipient(), message.getText());
      // The message is stored after the send request, in both the meeting's message list and the
      // chat store, then broadcast for the in-conference chat view.
      currentMeeting.getMessages().addElement(message);
      getChatStore().addMessage(message);
      Intent intent = new Intent("fuze-so-inconfchat-new-message");
      intent.putExtra("incongchat-msg", message);
      host.getBroadcastManager().sendBroadcast(intent);
    } else if (activeCall != null) {
      activeCall.sendMessage(message);
    }
  }

  /**
   * A null or empty display name falls back to the session's user name; for example an empty
   * setting gives the login user name.
   */
  protected final String buildDisplayName() {
    String name = host.settings.getDisplayName();
    // name defaults to user name
    return name == null || "".equals(name) ? host.clientSession.getUserName() : name;
  }

  @Override
  public final ConferenceInfo getFilterState() {
    return account;
  }

  public final ConferenceInfo getUser() {
    return getFilterState();
  }

  @Override
  public final Meeting getFocusedItem() {
    return currentMeeting;
  }

  public final Meeting getHost() {
    return getFocusedItem();
  }

  /**
   * Order matters here. When no meeting is current, setPaused clears pendingUri. When the current
   * meeting owns the uri, leave clears name, token and uri together. The not-joined branch
   * stores the uri again afterwards.
   */
  @Override
  public final void openUri(Uri uri, String name, String token) {
    pendingName = name;
    pendingToken = token;
    if (host.isLoggedIn()) {
      pendingUri = uri;
      setPaused(false);
    }
    // When joined is false the link always ends in pendingUri, whether or not the host is logged
    // in.
    if (joined) {
      resolveUri(uri);
    } else {
      pendingUri = uri;
    }
  }

  @Override
  public final Uri getLink() {
    return pendingUri;
  }

  /**
   * Three cases: a title submits it for the item and keeps the item as pendingMeeting; no title
   * with an item tries to join it through isSelected; neither clears pendingMeeting.
   */
  @Override
  public final void renameItem(Meeting item, String title) {
    if (title != null) {
      pendingMeeting = item;
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.submit(title, true);
    } else if (item != null) {
      isSelected(item);
    } else {
      pendingMeeting = null;
    }
  }

  /**
   * Linear scan comparing ids without regard to case. Entries with a null id are skipped, the
   * first match wins when ids repeat, and a null id or no match returns null.
   */
  @Override
  public final Meeting findItem(String id) {
    int size = meetings.size();
    for (int i = 0; i < size; i++) {
      Meeting meeting = (Meeting) meetings.elementAt(i);
      if (meeting.getId() != null && meeting.getId().equalsIgnoreCase(id)) {
        return meeting;
      }
    }
    return null;
  }

  final void resolveUri(Uri uri) {
    if (serviceBus == null || uri == null) return;
    // For example a link whose last path segment is 12345 gives the id 12345.
    String id = uri.getLastPathSegment();
    // test if meeting is in progress
    if (currentMeeting != null) {
      // The same meeting, already accepted, is left alone. Any other current meeting, including
      // this one still waiting for acceptance, is left through setPaused(true), whose call to
      // leave also clears currentMeeting.
      if (currentMeeting.getId().equalsIgnoreCase(id) && currentMeeting.getSessionKey() != null) {
        return;
      }
      setPaused(true);
    }
    // look for matching remote meeting in menu list
    Meeting meeting = findItem(id);

    // be sure this is not another meeting
    if (presenceListener != null && meeting != null && presenceListener.activeMeetingId != null
        && !id.equalsIgnoreCase(presenceListener.activeMeetingId)) {
      Intent intent = new Intent("com.mirovel.fuze.android.fuze-meeting-in-progress");
      intent.putExtra("meeting", meeting);
      intent.putExtra("meeting-id", presenceListener.activeMeetingId);
      host.getBroadcastManager().sendBroadcast(intent);
    } else {
      // clear any pending sessions
      pendingMeeting = null;
      currentMeeting = meeting;
      // A link that matches no listed meeting gets a placeholder meeting using the link id as both
      // constructor arguments, active from now.
      if (currentMeeting == null) {
        String url = uri.toString();
        currentMeeting = new Meeting(id, id);
        currentMeeting.setLink(url);
        currentMeeting.setActive(true);
        currentMeeting.setStartTime(TimeStamp.now());
        // set end time to an hour from now
        currentMeeting.setEndTime(new TimeStamp(currentMeeting.getStartTime().getMillis() + 3600000L));
        String title = host.getContext().getString(ResourceIds.call_description);
        currentMeeting.setSubtitle(title);
      }
      Intent updateIntent = new Intent("Fuze_Meetings_List");
      host.getBroadcastManager().sendBroadcast(updateIntent);

      pollTimer = new Timer();
      // The countdown starts after 1000 ms and then runs every 1000 ms until stopPolling cancels
      // it on acceptance, decline or end; it is scheduled before the call is asked for, since
      // the answer may stop it at once.
      pollTimer.schedule(new CountdownTask(this), 1000, 1000);
      // try to initiate call
      startCall(pendingName, pendingToken);
    }
  }

  /**
   * Ends a join attempt. With no timer it still drops the observer and resets the countdown value.
   */
  private void stopPolling() {
    if (pollTimer != null) {
      pollTimer.cancel();
      pollTimer = null;
    }
    listener = null;
    // restore normal timeout
    timeoutSeconds = defaultTimeout;
  }

  /**
   * True while the current meeting's join waits for acceptance (no session key yet).
   */
  @Override
  public final boolean isJoining() {
    return currentMeeting != null && currentMeeting.getSessionKey() == null;
  }

  /**
   * Sends the invite again for the current meeting with the name and token kept from openUri.
   */
  final void joinCurrentMeeting() {
    startCall(pendingName, pendingToken);
  }

  /**
   * Initiates an invitation using the meeting id
   *
   * @param name the participant's name
   * @param token the participant's token
   */
  final void startCall(String name, String token) {
    // clear any previous calls
    if (activeCall != null) {
      activeCall.release();
    }
    // Needs a current meeting. The new call is created and initialized before the invite goes out,
    // so onMeetingAccepted finds it ready to start.
    activeCall = MeetingMediaController.create(currentMeeting, this, host.settings);
    activeCall.initialize();
    // The default host replaces the token only when the token is null or empty and the client
    // session is a guest session.
    String hostToken = (token == null || token.equals("")) && host.clientSession.isGuest()
        ? host.settings.getDefaultHost() : token;
    // default participant name to display name
    String participantName = name == null || name.equals("") ? buildDisplayName() : name;
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    // The invite uses the meeting id, not the session key, because no key exists before
    // acceptance.
    client.sendInvite(currentMeeting.getId(), participantName, hostToken);
  }

  /**
   * Call-only meetings remove the user rather than submit the flag. In both cases local cleanup
   * follows through leave.
   */
  @Override
  public final void setPaused(boolean flag) {
    if (currentMeeting != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      if (!currentMeeting.isCallOnly()) {
        client.submit(currentMeeting.getId(), flag);
        // The left-meeting message appears only on this path; a call-only meeting leaves silently.
        host.eventListener.showMessage(
            host.getContext().getString(ResourceIds.msg_left_meeting), false);
      } else {
        client.removeUser(currentMeeting.getId());
      }
      // perform local cleanup
      leave(false);
    } else if (pendingUri != null) {
      pendingUri = null;
    }
  }

  @Override
  public final boolean isSelected(Meeting item) {
    boolean started = false;
    if (currentMeeting != null) {
      if (currentMeeting != item) {
        host.eventListener.showMessage(
            host.getContext().getString(ResourceIds.msg_meeting_in_progress), false);
      }
    } else if (presenceListener != null && presenceListener.activeMeetingId != null
        && !item.getId().equalsIgnoreCase(presenceListener.activeMeetingId)) {
      Intent intent = new Intent("com.mirovel.fuze.android.fuze-meeting-in-progress");
      intent.putExtra("meeting-id", presenceListener.activeMeetingId);
      intent.putExtra("meeting", item);
      host.getBroadcastManager().sendBroadcast(intent);
    } else {
      // clear any pending sessions
      pendingMeeting = null;
      // The item's session id is cleared before it becomes current and the invite is sent.
      item.setSessionId(null);
      currentMeeting = item;
      Intent updateIntent = new Intent("Fuze_Meetings_List");
      host.getBroadcastManager().sendBroadcast(updateIntent);
      // try to initiate call
      startCall((String) null, (String) null);
      started = true;
    }
    return started;
  }

  @Override
  public final boolean setSelected(Meeting item, boolean topLevel) {
    if (topLevel) {
      if (presenceListener != null && presenceListener.activeMeetingId != null) {
        Intent intent = new Intent("com.mirovel.fuze.android.fuze-meeting-in-progress");
        intent.putExtra("meeting", item);
        intent.putExtra("meeting-id", presenceListener.activeMeetingId);
        host.getBroadcastManager().sendBroadcast(intent);
        return false;
      }
      currentMeeting = item;
    }

    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.addContact(item);
    return true;
  }

  @Override
  public final void removeItem(Meeting item) {
    // Sends the item as a contact update.
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.updateContact(item);
  }

  /**
   * Event triggered when session request passes server authorization
   *
   * @param meeting the resolved meeting id
   * @param participant the session id for the meeting
   */
  final synchronized void onMeetingAccepted(String meeting, String participant) {
    // Ignored unless the id matches the current meeting exactly (case matters here, unlike
    // findItem) and that meeting still has no session key, so a late or repeated acceptance does
    // nothing.
    if (currentMeeting != null && currentMeeting.getId().equals(meeting)
        && currentMeeting.getSessionKey() == null) {
      // This is the bus timeout; stopPolling next resets the separate local countdown value.
      serviceBus.setTimeout(retryLimit);
      stopPolling();
      currentMeeting.setSessionId(participant);

      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.joinGroup(currentMeeting.getId());

      subscribeMeetingTopics();
      // Relies on startCall having created the call for this meeting.
      activeCall.start();
      Intent intent = new Intent("Fuze_Meeting_Accepted");
      intent.putExtra("meeting-id", meeting);
      host.getBroadcastManager().sendBroadcast(intent);
    }
  }

  /**
   * Event triggered when session request fails server authorization
   *
   * @param meeting the id of the declined session
   */
  final synchronized void onMeetingEnded(String meeting) {
    // Same guard as onMeetingAccepted, so only a join still waiting is affected and an accepted
    // meeting ignores this. The list refresh goes out before the ended broadcast, which carries
    // the declined message that is also shown to the user.
    if (currentMeeting != null && currentMeeting.getId().equals(meeting)
        && currentMeeting.getSessionKey() == null) {
      stopPolling();
      currentMeeting = null;
      activeCall.release();
      activeCall = null;
      Intent intent = new Intent("Fuze_Meetings_List");
      host.getBroadcastManager().sendBroadcast(intent);
      Intent intent2 = new Intent("Fuze_Meeting_Ended");
      intent2.putExtra("meeting-id", meeting);
      intent2.putExtra("message", host.getContext().getString(ResourceIds.msg_meeting_declined));
      host.getBroadcastManager().sendBroadcast(intent2);

      if (host.isLoggedIn()) {
        host.checkConnection();
      }

      host.eventListener.showMessage(
          host.getContext().getString(ResourceIds.msg_meeting_declined), false);
    }
  }

  @Override
  public final Intent createIntent() {
    // Null only when there is neither a meeting nor a pending link.
    if (currentMeeting == null && pendingUri == null) {
      return null;
    }
    // if disconnected then show status
    if (!idle) {
      Intent intent = new Intent("com.mirovel.fuze.android.action.VIEW_DISCONNECTED");
      intent.putExtra("meeting", currentMeeting);
      // Returns a copy of the disconnected-view intent.
      return new Intent(intent);
    }
    if (activeCall != null) {
      // An existing call supplies its own intent, ahead of the generic start intent.
      return activeCall.resolveIntent();
    }
    Intent intent = new Intent("com.mirovel.fuze.android.action.START_MEETING");
    if (currentMeeting != null) {
      // With only a pending link, the start intent carries no meeting extra.
      intent.putExtra("meeting", currentMeeting);
    }
    return intent;
  }

  @Override
  public final MarkupControl getChildren(String name) {
    // Answers only when the call belongs to the current meeting; otherwise null. getDialog and
    // selectName use the same guard.
    return currentMeeting != null && activeCall != null
        && activeCall.getMeeting().equals(currentMeeting) ? activeCall.findByMediaId(name) : null;
  }

  @Override
  public final LaserPointer getDialog() {
    return currentMeeting != null && activeCall != null
        && activeCall.getMeeting().equals(currentMeeting) ? activeCall.getPageTracker() : null;
  }

  @Override
  public final void dismiss() {
    // Runs the meeting check against the server chosen in preferences.
    MeetingChecker.startCheck(getPreferredServer(), new MeetingCheckListener(this));
  }

  @Override
  public final void select(String name) {
    MeetingChecker.start4(name, getPreferredServer(), new MeetingCheckResultListener(this));
  }

  final String getPreferredServer() {
    Context context = host.getContext();
    // The stored preference falls back to the first server's host name when nothing is saved.
    String serverName =
        PreferenceManager.getDefaultSharedPreferences(context).getString(
            context.getString(ResourceIds.pref_default_server),
            context.getString(ResourceIds.server1_host));
    Resources stringsRes = context.getResources();
    String[][] servers = {stringsRes.getStringArray(ArrayIds.server1),
        stringsRes.getStringArray(ArrayIds.server2), stringsRes.getStringArray(ArrayIds.server3),
        stringsRes.getStringArray(ArrayIds.server4), stringsRes.getStringArray(ArrayIds.server5)};
    // map preference to service host
    for (int i = 0; i < servers.length; i++) {
      // Element 0 of each array is compared without regard to case, and element 1 is the host
      // returned; for example a preference equal to the server2 array's first entry returns that
      // array's second entry. No match in the five arrays gives null.
      if (serverName.equalsIgnoreCase(servers[i][0])) {
        return servers[i][1];
      }
    }
    return null;
  }

  @Override
  public final VncManager getLayout() {
    return recorder;
  }

  public final void setRecorder(VncManager owner) {
    recorder = owner;
  }

  public final VncManager getScreenShareSession() {
    return getLayout();
  }

  public final void setScreenShareSession(VncManager owner) {
    setRecorder(owner);
  }

  @Override
  public final void setRunning(boolean flag) {
    // Does nothing until the meeting is accepted. In busy mode it only sets the local presenting
    // flag and stops the pointer; otherwise true requests a sync and false leaves the group for
    // this user.
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      if (busy) {
        currentMeeting.setPresenting(flag);
        if (activeCall != null) {
          activeCall.stopPointer();
        }
      } else {
        ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
        if (flag) {
          client.requestSync(currentMeeting.getSessionKey());
        } else {
          client.leaveGroup(currentMeeting.getSessionKey(), currentMeeting.getUserId());
        }
      }
    }
  }

  public final UploadManager getViewHelper() {
    // Created on first request and kept until release.
    if (viewHelper == null) {
      viewHelper = new UploadManager(this);
    }
    return viewHelper;
  }

  public final String getSessionName() {
    return sessionName;
  }

  @Override
  public final boolean isReady() {
    return activeCall != null && activeCall.isReady();
  }

  public final Notifier2 getChatStore() {
    // Null only when host is null; getChatListener and getNotifier return the same object.
    return host != null ? host.eventListener : null;
  }

  public final Notifier2 getChatListener() {
    return getChatStore();
  }

  public final Notifier2 getNotifier() {
    return getChatStore();
  }

  @Override
  public final int getCount() {
    return timeoutSeconds;
  }

  @Override
  public final void addObserver(ValueListener showEntries) {
    listener = showEntries;
  }

  @Override
  public final boolean isEnabled() {
    return ended;
  }

  public final boolean isBusy() {
    return busy;
  }

  public final boolean isWebSession() {
    return isBusy();
  }

  final void setBusyFlag(boolean mode) {
    busy = mode;
  }

  final void setJoinBlocked(boolean blocked) {
    ended = blocked;
  }

  public final void setDownloadProgress(int itemId) {
    requestDownload(itemId);
  }

  /**
   * Needs a current meeting. It builds a setting named by the user id with type 2, holding one
   * child named download whose value is the item id as text. The setting is published to the
   * presenters on the session key's Web: channel.
   */
  public final void requestDownload(int itemId) {
    if (currentMeeting != null) {
      Setting message = new Setting(currentMeeting.getUserId(), 2, null, false);
      Hashtable updates = new Hashtable();
      message.setChildren(updates);
      // For example item 7 gives the value 7 as a string.
      Setting request = new Setting("download", 0, "" + itemId, false);
      updates.put(request.getName(), request);
      Vector items = new Vector();
      items.addElement(message);
      // publish back to the presenters
      ((ServiceClient) serviceBus.getService(MeetingService.SERVICE_CLIENT))
          .publish("Presenters", "Web:" + currentMeeting.getSessionKey(), "ParticipantStatus", null, items);
    }
  }

  @Override
  public final void addSharedMedia(String title, String url, String guid, String id,
      boolean externalLink) {
    // The shared item goes to the launcher with the preferred server and a status listener; the
    // guid is passed before the url.
    Launcher.startSessionWithOptions(getPreferredServer(), title, guid, url, id, externalLink, new StatusListener(this));
  }

  @Override
  public final void selectName(String participantId) {
    if (currentMeeting != null && activeCall != null
        && activeCall.getMeeting().equals(currentMeeting)) {
      activeCall.sendPing(participantId);
    }
  }

  @Override
  public final void putProperty(String key, String value) {
    // The key and value go to the server through joinGroup on the session key; ignored until the
    // meeting is accepted.
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.joinGroup(currentMeeting.getSessionKey(), key, value);
    }
  }

  @Override
  public final void tagItem(String username) {
    // Sends joinGroup with the session key and the user name; openItem below sends leaveGroup the
    // same way.
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.joinGroup(currentMeeting.getSessionKey(), username);
    }
  }

  @Override
  public final void openItem(String username) {
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.leaveGroup(currentMeeting.getSessionKey(), username);
    }
  }

  @Override
  public final void refresh() {
    // For each attendee with a raised flag, leaveGroup is sent with that attendee's name on the
    // session key; ignored until the meeting is accepted.
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      Vector attendees = currentMeeting.getAttendees();

      for (int i = 0; i < attendees.size(); i++) {
        Attendee2 attendee = (Attendee2) attendees.elementAt(i);
        if (attendee.isFlagRaised()) {
          client.leaveGroup(currentMeeting.getSessionKey(), attendee.getName());
        }
      }
    }
  }

  @Override
  public final void addEntry(Participant item) {
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      // skip members already muted
      if (item != null && !item.isMuted() && item.getStatus() != 2) {
        Vector attendees = new Vector();
        attendees.addElement(item);
        client.addMembers(currentMeeting.getRoomId(), attendees);
      }
    }
  }

  @Override
  public final void removeEntry(Participant item) {
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      if (item != null && item.isMuted() && item.getStatus() != 2) {
        Vector attendees = new Vector();
        attendees.addElement(item);
        client.removeMembers(currentMeeting.getRoomId(), attendees);
      }
    }
  }

  @Override
  public final void hide() {
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ((ServiceApi) serviceBus.getService(MeetingService.SERVICE_API))
          .setBlocked(currentMeeting.getRoomId(), true);
    }
  }

  @Override
  public final void invalidate() {
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ((ServiceApi) serviceBus.getService(MeetingService.SERVICE_API))
          .setBlocked(currentMeeting.getRoomId(), false);
    }
  }

  @Override
  public final void deleteEntry(Participant item) {
    if (currentMeeting != null && currentMeeting.getSessionKey() != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      if (item != null) {
        Vector attendees = new Vector();
        attendees.addElement(item);
        client.addGroupMembers(currentMeeting.getRoomId(), attendees);
      }
    }
  }

  @Override
  public final void setFlag(String key, boolean value) {
    if (currentMeeting != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.setOption(currentMeeting.getId(), key, value);
      currentMeeting.getOptions().remove(key);
    }
  }

  @Override
  public final Vector getFiltered(boolean flag) {
    if (!host.isLoggedIn() && (flag || cachedMeetings == null)) {
      // request a new list
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.refresh();
      return null;
    }
    return cachedMeetings;
  }

  @Override
  public final void clearAll() {
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.addContact(new ContactData());
  }

  @Override
  public final void setEntries(Vector items) {
    if (currentMeeting != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.removeGroupMembers(currentMeeting.getId(), items);
    }
  }

  @Override
  public final Settings getPresenceInfo() {
    return sessionSettings;
  }

  public final void setSessionSettings(Settings settings) {
    sessionSettings = settings;
  }

  @Override
  public final void lock() {
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.connect();
  }

  @Override
  public final VideoControl getVideoControl() {
    if (messagingHelper == null) {
      messagingHelper = VideoConferenceManager.getInstance(this);
    }
    return messagingHelper;
  }

  @Override
  public final boolean setAll(String[] participants, boolean selected) {
    if (currentMeeting == null) {
      return false;
    }
    if (currentMeeting.isCallOnly()) {
      if (!currentMeeting.isSelfHosted() || selected)
        return false;
    } else {
      int mode = sessionSettings.getMode();
      if ((mode != 0 && !selected) || mode == 2)
        return false;
    }

    // One status request per participant on the room id; an empty array sends nothing and still
    // returns true.
    for (int i = 0; i < participants.length; i++) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.setStatus(currentMeeting.getRoomId(), participants[i], selected);
    }

    // indicate success
    return true;
  }

  @Override
  public final void putValue(String key, ContentItem value) {
    // Sends the key with the item's value; the item must not be null.
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.setValue(key, value.getValue());
  }

  public final boolean isVideoEnabled() {
    StringMap map = host.settings.getOptions();
    // With no options map, video counts as enabled; only the value off, in any case, disables it.
    return map == null || !"off".equalsIgnoreCase(map.get("video"));
  }

  @Override
  public final void removeSelected(Meeting item) {
    // Removes the item as a contact.
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.removeContact(item);
  }

  @Override
  public final void setOption(String id, boolean flag) {
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.setMuted(id, flag);
  }

  @Override
  public final void setVisible(String participant, boolean value) {
    // The same participant and value are sent twice, once with each setting of the first argument.
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.setOption(true, participant, value);
    client.setOption(false, participant, value);
  }

  @Override
  public final String getStatusText() {
    // Built from https, the preferred server, the plans path and the client session id.
    return "https://" + getPreferredServer() + "/plans?sessionID="
        + host.clientSession.getSessionId();
  }

  /**
   * Same server as getStatusText but with http and the numbers path.
   */
  public final String buildNumbersUrl() {
    StringBuilder builder = new StringBuilder();
    builder.append("http://");
    builder.append(getPreferredServer());
    builder.append("/numbers");
    return builder.toString();
  }

  @Override
  public final void setGroup(boolean hasConference, String[] recipients, Meeting item) {
    // exit if there is no meeting loaded
    if (item == null) {
      return;
    }

    Context context = host.getContext();
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
    intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());

    StringBuilder message = new StringBuilder();
    message.append(hasConference ? context.getString(ResourceIds.invite_intro_scheduled) : context
        .getString(ResourceIds.invite_intro));
    message.append(" ");
    message.append(buildDisplayName());
    message.append("\n\n");
    message.append(context.getString(ResourceIds.invite_divider));
    message.append("\n");
    message.append(context.getString(ResourceIds.invite_meeting_number));
    message.append(" ");
    message.append(item.getMeetingNumber());
    message.append("\n");
    // add time information for scheduled meetings
    if (hasConference) {
      message.append(context.getString(ResourceIds.invite_date));
      message.append(" ");
      message.append(item.getStartTime().format("EEE, MMM d, yyyy"));
      message.append("\n");
      message.append(context.getString(ResourceIds.invite_time));
      message.append(" ");
      message.append(item.getStartTime().format("hh:mm:ss a zzzz"));
      message.append("\n");
    }
    message.append(context.getString(ResourceIds.invite_divider));
    message.append("\n\n");

    // use optional description if present
    if (item.getDescription() != null && !"".equals(item.getDescription())) {
      message.append(item.getDescription()).append("\n\n");
    }
    message.append(context.getString(ResourceIds.invite_join_heading)).append("\n\n");
    // add meeting link
    message.append(item.getUri());
    message.append("\n\n");
    message.append(context.getString(ResourceIds.invite_join_footer));

    // fall back to account dial-in number
    String hostname = item.getDialInNumber() == null && account != null
        ? account.getDialInNumber() : item.getDialInNumber();

    message.append("\n\n");
    message.append(context.getString(ResourceIds.invite_dial_in)).append(" ").append(hostname);
    // display access code if account is toll free
    if (sessionSettings != null && sessionSettings.isTollFree() && item.isRecordingAllowed()
        && account != null && account.getAccessCode() != null) {
      message.append("\n");
      message.append(context.getString(ResourceIds.invite_access_code)).append(" ")
          .append(account.getAccessCode());
    }

    // Without an account audio label, one of two fixed labels is appended, chosen by audio type 1.
    if (account != null && account.getAudioLabel() != null) {
      message.append("\n").append(context.getString(ResourceIds.invite_audio_label)).append(" ")
          .append(account.getAudioLabel());
    } else {
      message
          .append("\n")
          .append(context.getString(ResourceIds.invite_audio_label))
          .append(account != null && account.getAudioType() == 1
              ? " fuzeaudioplus" : " fuzemeeting");
    }
    // picks the phone number from the meeting or the account
    String phoneNumber = item.getDialIn() == null && account != null
        ? account.getDialInUrl() : item.getDialIn();
    message.append("\n\n").append(context.getString(ResourceIds.invite_phone_heading)).append("\n")
        .append(account != null && account.getAudioType() == 1 ? context
            .getString(ResourceIds.invite_phone_audio_plus) : context.getString(ResourceIds.invite_phone))
        .append(" ")
        .append(phoneNumber).append("\n")
        .append(context.getString(ResourceIds.invite_phone_note)).append("\n\n")
        .append(context.getString(ResourceIds.invite_help_heading)).append("\n")
        .append(context.getString(ResourceIds.invite_help_text)).append("\n\n")
        .append(context.getString(ResourceIds.invite_closing));
    intent.putExtra(Intent.EXTRA_TEXT, message.toString());
    intent.setType("text/plain");
    Intent picker = Intent.createChooser(intent, "Send mail...");
    // Android needs this flag to start an activity from a context that is not an Activity.
    picker.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(picker);
    } catch (ActivityNotFoundException exception) {
      exception.printStackTrace();
      host.eventListener.showMessage(host.getContext().getString(ResourceIds.msg_no_mail_client), true);
    }
  }

  @Override
  public final Meeting getPendingMeeting() {
    // Meeting kept by renameItem while its title submission is pending.
    return pendingMeeting;
  }

  final void clearPendingMeeting() {
    pendingMeeting = null;
  }

  @Override
  public final void updateRecord(Markup item, String target, boolean removed) {
    if (currentMeeting != null && serviceBus != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      if (removed) {
        // remove item from server
        client.updateRecord(currentMeeting.getId(), target, item);
      } else {
        item.setDateModified(System.currentTimeMillis());
        item.setOwner(currentMeeting.getUserId());
        // add new markup to remote board
        if (item.getMarkupId() == null) {
          client.addRecord(currentMeeting.getId(), target, item);
        } else {
          // replace existing ink
          client.deleteRecord(currentMeeting.getId(), target, item);
        }
      }
    }
  }

  @Override
  public final void setTable(String[][] table) {
    if (currentMeeting != null && !currentMeeting.isCallOnly()) {
      for (int i = 0; i < table.length; i++) {
        ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
        client.setProperty(currentMeeting.getId(), table[i][0], table[i][1]);
      }
    }
  }

  @Override
  public final void startItem(String item) {
    // Sends joinGroup with the given item; no meeting is needed.
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.joinGroup(item);
  }

  @Override
  public final void deleteItem(String item) {
    // Sends acceptInvite with the given item.
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    client.acceptInvite(item);
  }

  @Override
  public final void setLabel(String label, String id) {
    ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
    // Requests info for the label and id.
    client.requestInfo(label, id);
  }

  @Override
  public final void sendItem(String item) {
    // Sends a ping for the item when a bus is registered.
    if (serviceBus != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.sendPing(item);
    }
  }

  @Override
  public final void setMessage(boolean recorded, String string) {
    // Sends the recorded flag and text for the current meeting id.
    if (serviceBus != null && currentMeeting != null) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      client.setStatus(currentMeeting.getId(), recorded, string);
    }
  }

  @Override
  public final void stop() {
    // A null or empty recording id sends nothing.
    if (serviceBus != null && currentMeeting != null && currentMeeting.getRecordingId() != null
        && !"".equals(currentMeeting.getRecordingId())) {
      ServiceApi client = (ServiceApi) serviceBus.getService(MeetingService.SERVICE_API);
      // The end request uses the recording id, not the meeting id.
      client.endConference(currentMeeting.getRecordingId());
    }
  }

  @Override
  public final String describe(RecordedMeeting item) {
    // Appends the base service's session token as a query value to the recording url; null item or
    // url gives null.
    return item != null && item.getUrl() != null
        ? item.getUrl() + "?sessionToken="
        + ((BaseService) serviceBus.getService(MeetingService.SERVICE_BASE)).getSessionToken() : null;
  }

  /**
   * Holds a full Wi-Fi lock and a partial CPU wake lock during a meeting, each created on first
   * use and tagged with the package name. Android locks are reference counted by default, so each
   * true call adds one hold and each false call removes one. If no power manager is available the
   * method returns after the Wi-Fi step.
   */
  public final synchronized void setKeepAwake(boolean flag) {
    // hold wifi and cpu locks while in a meeting
    if (wifiLock == null) {
      WifiManager wifiMgr = (WifiManager) host.getContext().getSystemService(Context.WIFI_SERVICE);
      if (wifiMgr != null) {
        wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, host.getContext().getPackageName());
      }
    }
    if (wifiLock != null) {
      if (flag) {
        this.wifiLock.acquire();
      } else if (this.wifiLock.isHeld()) {
        this.wifiLock.release();
      }
    }

    if (wakeLock == null) {
      PowerManager mgr = (PowerManager) host.getContext().getSystemService(Context.POWER_SERVICE);
      if (mgr == null) {
        return;
      }
      wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, host.getContext().getPackageName());
      if (wakeLock == null) {
        return;
      }
    }

    if (flag) {
      this.wakeLock.acquire();
    } else if (this.wakeLock.isHeld()) {
      this.wakeLock.release();
    }
  }
}

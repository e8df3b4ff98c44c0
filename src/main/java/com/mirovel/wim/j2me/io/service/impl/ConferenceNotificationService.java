package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.wim.j2me.io.listener.d;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.Conference;
import com.mirovel.wim.model.ConferenceUpdate;
import com.mirovel.wim.model.PhoneNumber;
import java.util.Vector;

/**
 * Every public operation wraps its arguments in a task and hands it to runTask. The task class
 * decides which request runs, not the method name; logout, for example, queues GetConferencesTask.
 */
public class ConferenceNotificationService extends BaseService implements ServiceApi {
   private static Class listenerType;

   public ConferenceNotificationService() {
      super();
   }

   // Static helpers through which the task classes notify every registered listener.
   static void notifyShowCallInfo(ConferenceNotificationService service, int code, CallInfo callInfo) {
      // The size is read again on every pass, so a listener added during a callback is also
      // notified. Every element must be a d, or the cast throws. A listener that throws stops
      // delivery to those after it.
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).showCallInfo(code, callInfo);
      }

   }

   /**
    * These static forms take the service as an argument because they cannot reach its listeners
    * through this.
    */
   static void notifyShowStatus(ConferenceNotificationService service, int code, String first, String second, boolean flag) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).showStatus(code, first, second, flag);
      }

   }

   static void notifyShowUpdate(ConferenceNotificationService service, ConferenceUpdate update) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).showUpdate(update);
      }

   }

   static void notifyShowDetails(ConferenceNotificationService service, String first, String second, String third) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).showDetails(first, second, third);
      }

   }

   static void notifyShowMarkup(ConferenceNotificationService service, boolean flag, Markup markup) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).showMarkup(flag, markup);
      }

   }

   static void notifySetCallInfo(ConferenceNotificationService service, boolean flag, CallInfo callInfo) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setCallInfo(flag, callInfo);
      }

   }

   static void notifySetCallInfoText(ConferenceNotificationService service, boolean flag, CallInfo callInfo, String text) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setCallInfoText(flag, callInfo, text);
      }

   }

   static void notifySetText(ConferenceNotificationService service, boolean flag, String text) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setText(flag, text);
      }

   }

   static void notifySetTextWithCallInfo(ConferenceNotificationService service, boolean flag, String text, CallInfo callInfo) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setTextWithCallInfo(flag, text, callInfo);
      }

   }

   static void notifySetPair(ConferenceNotificationService service, boolean flag, String first, String second) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setPair(flag, first, second);
      }

   }

   static void notifySetPhoneNumber(ConferenceNotificationService service, boolean flag, String first, String second, PhoneNumber phoneNumber) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setPhoneNumber(flag, first, second, phoneNumber);
      }

   }

   static void notifySetPhoneNumberText(ConferenceNotificationService service, boolean flag, String first, String second, PhoneNumber phoneNumber, String third) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setPhoneNumberText(flag, first, second, phoneNumber, third);
      }

   }

   static void notifyUpdateDetails(ConferenceNotificationService service, boolean flag, String first, String second, String third) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).updateDetails(flag, first, second, third);
      }

   }

   // The listener takes the first two strings in swapped order.
   static void notifySetDetailsList(ConferenceNotificationService service, boolean flag, String first, String second, String third, Vector items) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setDetailsList(flag, second, first, third, items);
      }

   }

   // Empty or missing buffers are passed on as null.
   static void notifySetDetails(ConferenceNotificationService service, boolean flag, String text, StringBuffer firstBuffer, StringBuffer secondBuffer) {
      // Both strings are built once before the loop, so every listener receives the same values.
      String first = firstBuffer != null && firstBuffer.length() > 0 ? firstBuffer.toString() : null;
      String second = secondBuffer != null && secondBuffer.length() > 0 ? secondBuffer.toString() : null;
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).setDetails(flag, text, first, second);
      }

   }

   static void notifyClear(ConferenceNotificationService service) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).clear();
      }

   }

   static void notifyRedraw(ConferenceNotificationService service) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).redraw();
      }

   }

   static void notifyReload(ConferenceNotificationService service) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).reload();
      }

   }

   static void notifyUpdateText(ConferenceNotificationService service, boolean flag, String text) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).updateText(flag, text);
      }

   }

   static void notifyUpdatePair(ConferenceNotificationService service, boolean flag, String first, String second) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).updatePair(flag, first, second);
      }

   }

   static void notifyUpdatePhoneNumber(ConferenceNotificationService service, boolean flag, String first, String second, PhoneNumber phoneNumber) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).updatePhoneNumber(flag, first, second, phoneNumber);
      }

   }

   static void notifyShowText(ConferenceNotificationService service, boolean flag, String text) {
      for(int i = 0; i < service.listeners.size(); ++i) {
         ((d)service.listeners.elementAt(i)).showText(flag, text);
      }

   }

   @Override
   protected final Class getListenerType() {
      // Returns the type that the static initializer resolved.
      return listenerType;
   }

   @Override
   public final void addGroupMembers(String first, Vector items) {
      this.runTask(new AddGroupMembersTask(this, first, items));
   }

   @Override
   public final void setStatus(String first, String second, boolean flag) {
      this.runTask(new SetStatusTask(this, first, second, flag));
   }

   @Override
   public final void login(String first) {
      this.runTask(new LoginTask(this, first));
   }

   @Override
   public final void logout() {
      // Queues GetConferencesTask. disconnect queues the separate GetConferencesTask2.
      this.runTask(new GetConferencesTask(this));
   }

   @Override
   public final void sendInvite(String first, String second, String third) {
      // The three-String overload queues JoinConferenceTask. The PhoneNumber overload below queues
      // AddMediaMarkupTask.
      this.runTask(new JoinConferenceTask(this, first, second, third));
   }

   @Override
   public final void removeUser(String first) {
      this.runTask(new LeaveConferenceTask(this, first));
   }

   @Override
   public final void setFlag(String first, boolean flag) {
      // Queues EndConferenceTask. The flag is passed through unchanged.
      this.runTask(new EndConferenceTask(this, first, flag));
   }

   @Override
   public final void setBlocked(String first, boolean flag) {
      this.runTask(new SetAudioModeTask(this, first, flag));
   }

   @Override
   public final void addMembers(String first, Vector items) {
      // Queues MuteAttendeesTask, not a membership task.
      this.runTask(new MuteAttendeesTask(this, first, items));
   }

   @Override
   public final void removeMembers(String first, Vector items) {
      this.runTask(new RemoveMembersTask(this, first, items));
   }

   @Override
   public final void joinGroup(String first) {
      // joinGroup with one, two or three Strings queues JoinGroupTask, JoinGroupTask2 or
      // JoinGroupTask3. With a PhoneNumber it queues DeleteMediaMarkupTask.
      this.runTask(new JoinGroupTask(this, first));
   }

   @Override
   public final void removeMember(String first, String second, String third) {
      // removeMember is overloaded by parameter types. Three Strings queue RemoveMemberTask, a
      // trailing boolean queues SetBlockedTask, two Strings queue RemoveMemberPairTask, and a
      // PhoneNumber queues EditMediaMarkupTask.
      this.runTask(new RemoveMemberTask(this, first, second, third));
   }

   @Override
   public final void login(String first, String second) {
      this.runTask(new LoginTask2(this, first, second));
   }

   @Override
   public final void addContact(CallInfo callInfo) {
      this.runTask(new AddContactTask(this, callInfo));
   }

   @Override
   public final void updateContact(CallInfo callInfo) {
      this.runTask(new UpdateContactTask(this, callInfo));
   }

   @Override
   public final void removeContact(CallInfo callInfo) {
      this.runTask(new RemoveContactTask(this, callInfo));
   }

   @Override
   public final void removeMember(String first, String second, boolean flag) {
      this.runTask(new SetBlockedTask(this, first, second, flag));
   }

   @Override
   public final void setMarkup(Markup markup) {
      this.runTask(new SetMarkupTask(this, markup));
   }

   @Override
   public final void connect() {
      this.runTask(new ConnectTask(this));
   }

   @Override
   public final void removeMember(String first, String second) {
      this.runTask(new RemoveMemberPairTask(this, first, second));
   }

   @Override
   public final void removeGroupMembers(String first, Vector items) {
      this.runTask(new RemoveGroupMembersTask(this, first, items));
   }

   @Override
   public final void leaveGroup(String first) {
      this.runTask(new LeaveGroupTask(this, first));
   }

   @Override
   public final void joinGroup(String first, String second) {
      this.runTask(new JoinGroupTask2(this, first, second));
   }

   @Override
   public final void requestSync(String first) {
      this.runTask(new RequestSyncTask(this, first));
   }

   @Override
   public final void leaveGroup(String first, String second) {
      this.runTask(new LeaveGroupTask2(this, first, second));
   }

   @Override
   public final void joinGroup(String first, String second, String third) {
      this.runTask(new JoinGroupTask3(this, first, second, third));
   }

   @Override
   public final void subscribe(String first) {
      // subscribe with one or two Strings queues SubscribeTask or SubscribeTask2. Three Strings
      // queue FetchTelepresenceTask.
      this.runTask(new SubscribeTask(this, first));
   }

   @Override
   public final void leaveGroup(String first, String second, String third) {
      this.runTask(new LeaveGroupTask3(this, first, second, third));
   }

   @Override
   public final void renameGroup(String first, String second, String third) {
      this.runTask(new RenameGroupTask(this, first, second, third));
   }

   @Override
   public final void refresh() {
      this.runTask(new RefreshTask(this));
   }

   @Override
   public final void renameGroup(String first, String second) {
      this.runTask(new RenameGroupTask2(this, first, second));
   }

   @Override
   public final void subscribe(String first, String second) {
      this.runTask(new SubscribeTask2(this, first, second));
   }

   @Override
   public final void unsubscribe(String first) {
      // Queues LeaveVideoConferenceTask. The two-String unsubscribe queues
      // StartVideoConferenceTask instead.
      this.runTask(new LeaveVideoConferenceTask(this, first));
   }

   @Override
   public final void unsubscribe(String first, String second) {
      this.runTask(new StartVideoConferenceTask(this, first, second));
   }

   @Override
   public final void requestInfo(String first) {
      // Queues StopVideoConferenceTask. The two-String requestInfo queues
      // DeleteMediaFromMeetingTask.
      this.runTask(new StopVideoConferenceTask(this, first));
   }

   @Override
   public final void fetchProfile(String first) {
      // Queues StartStreamingTask. The two-String fetchProfile queues MediaBackupUrlTask.
      this.runTask(new StartStreamingTask(this, first));
   }

   @Override
   public final void ignoreUser(String first) {
      this.runTask(new StopStreamingTask(this, first));
   }

   @Override
   public final void setMuted(String first, boolean flag) {
      // Queues LockConferenceTask with the flag unchanged.
      this.runTask(new LockConferenceTask(this, first, flag));
   }

   @Override
   public final void setOption(boolean flag, String first, boolean secondFlag) {
      // The leading boolean selects SetChimesTask. The other setOption overload, with the boolean
      // in the middle, queues StartRecordingTask.
      this.runTask(new SetChimesTask(this, flag, first, secondFlag));
   }

   @Override
   public final void sendInvite(String first, String second, PhoneNumber phoneNumber) {
      this.runTask(new AddMediaMarkupTask(this, first, second, phoneNumber));
   }

   @Override
   public final void removeMember(String first, String second, PhoneNumber phoneNumber) {
      this.runTask(new EditMediaMarkupTask(this, first, second, phoneNumber));
   }

   @Override
   public final void joinGroup(String first, String second, PhoneNumber phoneNumber) {
      this.runTask(new DeleteMediaMarkupTask(this, first, second, phoneNumber));
   }

   @Override
   public final void subscribe(String first, String second, String third) {
      this.runTask(new FetchTelepresenceTask(this, first, second, third));
   }

   @Override
   public final void acceptInvite(String first) {
      // Queues DeleteMediaTask. rejectInvite and sendPing below queue StopRecordingTask and
      // DeleteRecordingTask.
      this.runTask(new DeleteMediaTask(this, first));
   }

   @Override
   public final void requestInfo(String first, String second) {
      this.runTask(new DeleteMediaFromMeetingTask(this, first, second));
   }

   @Override
   public final void disconnect() {
      this.runTask(new GetConferencesTask2(this));
   }

   @Override
   public final void setOption(String first, boolean flag, String second) {
      this.runTask(new StartRecordingTask(this, first, flag, second));
   }

   @Override
   public final void rejectInvite(String first) {
      this.runTask(new StopRecordingTask(this, first));
   }

   @Override
   public final void sendPing(String first) {
      this.runTask(new DeleteRecordingTask(this, first));
   }

   @Override
   public final void fetchProfile(String first, String second) {
      this.runTask(new MediaBackupUrlTask(this, first, second));
   }

   /**
    * The instance helpers below fan out in the same way as the static ones, using this service's
    * listeners.
    */
   protected final void notifyListenersWithVectors(boolean flag, String text, Vector firstItems, Vector secondItems) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setLists(flag, text, firstItems, secondItems);
      }

   }

   protected final void notifyListenersWithVector(boolean flag, Vector items) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).showVector(flag, items);
      }

   }

   protected final void notifyListenersWithParticipants(boolean flag, String first, String second, Vector items) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setPairList(flag, first, second, items);
      }

   }

   protected final void notifyListenersWithItem(boolean flag, Conference conference) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setList(flag, conference);
      }

   }

   /**
    * Each listener receives stop().
    */
   protected final void notifyListenersRefresh() {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).stop();
      }

   }

   protected final void notifyListenersWithItemB(boolean flag, Conference conference) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).updateList(flag, conference);
      }

   }

   protected final void notifyListenersFlag(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setEnabled(flag);
      }

   }

   protected final void notifyListenersFlagB(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setHidden(flag);
      }

   }

   protected final void notifyListenersFlagC(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setVisible(flag);
      }

   }

   protected final void notifyListenersFlagD(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setLocked(flag);
      }

   }

   protected final void notifyListenersFlagE(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setSelected(flag);
      }

   }

   protected final void notifyListenersFlagF(boolean flag) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).setConnected(flag);
      }

   }

   protected final void notifyListenersWithId(int code, String text) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).removeEntry(code, text);
      }

   }

   protected final void notifyListenersWithPair(boolean flag, String first, String second) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).showPair(flag, first, second);
      }

   }

   protected final void notifyListenersWithPairB(boolean flag, String first, String second) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).lockPair(flag, first, second);
      }

   }

   protected final void notifyListenersWithPairC(boolean flag, String first, String second) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).selectPair(flag, first, second);
      }

   }

   protected final void notifyListenersWithText(boolean flag, String text) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).lockText(flag, text);
      }

   }

   protected final void notifyListenersWithTextB(boolean flag, String text) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((d)this.listeners.elementAt(i)).selectText(flag, text);
      }

   }

   // The listener interface is resolved by name; the service cannot run without it.
   static {
      try {
         listenerType = Class.forName("com.mirovel.wim.j2me.io.a.d");
      } catch (ClassNotFoundException exception) {
         exception.printStackTrace();
         // This ends the whole VM with status -1, not just this service.
         System.exit(-1);
      }

   }
}

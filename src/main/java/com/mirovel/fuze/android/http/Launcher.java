/*
 * Starts signup or feedback work on a new thread per call and returns at once, so results arrive
 * only through the tasks and the callback given.
 */
package com.mirovel.fuze.android.http;

public final class Launcher {
   public static void startSession(String meetingUrl, String signup, String userId, String guestId) {
      // SignUpTask takes the signup value last, after userId and guestId.
      Runnable task = new SignUpTask(meetingUrl, userId, guestId, signup);
      new Thread(task).start();
   }

   public static final void startSessionWithOptions(String userName, String email, String phone, String guestEmail, String fmtgUserId, boolean guest, FeedbackCallback callback) {
      FeedbackTask task = new FeedbackTask(userName, email, guestEmail, phone, guest, fmtgUserId, callback);
      Thread thread = new Thread(task);
      
      thread.start();
   }
}

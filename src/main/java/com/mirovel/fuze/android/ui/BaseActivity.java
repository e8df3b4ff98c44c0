package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.SessionControl;
import com.mirovel.fuze.android.http.PhoneNumbers;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.wim.model.Settings;

import java.util.Vector;

/** Base activity. All UI activities should inherit from this. */
public class BaseActivity extends Activity {
  private boolean dialogShown;
  protected LocalBroadcastManager broadcastManager;
  private BroadcastReceiver attendeesReceiver;

  /**
   * Id 0 is the general progress dialog, so the call dialog must use a different id.
   */
  protected static int DIALOG_CALL = 1;

  /** Flag indicating the activity is being paused and should not call handler */
  protected boolean paused;
  private ProgressDialog progressDialog;

  /** Receiver for SIP call state broadcasts */
  BroadcastReceiver sipCallReceiver;

  /** Dialog that contains options for making a call. */
  protected Dialog dialog;

  private BroadcastReceiver headsetReceiver;

  /** Indicates whether or not the current device has a "small" screen. */
  public static boolean isSmallScreen(final Activity activity) {
    final Display display = activity.getWindowManager().getDefaultDisplay();
    // Uses the shorter side, so the result does not depend on orientation: 480x800 is small (480 <
    // 500), while 720x1280 is not.
    return Math.min(display.getWidth(), display.getHeight()) < 500;
  }

  /**
   * Initializes the local members.
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

    // This branch covers a fresh launch from recents when no controller exists. It registers no
    // receivers, so onDestroy must tolerate all three receiver fields being null.
    if (savedInstanceState == null && 
      FuzeMobile.getInstance().getController() == null && 
      getIntent() != null && 
      ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)) {
      
      /*
       * Launched from history without a running controller: restart the
       * application instead of showing this activity.
       */
      Intent restart = new Intent("com.mirovel.fuze.android.action.RESTART");
      startActivity(restart);
      finish();
    } else {
      // when attendees update, make sure this page closes properly
      attendeesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent != null && "Fuze_Call_Attendees".equals(intent.getAction())) {
            finish();
          }
        }
      };
      broadcastManager.registerReceiver(attendeesReceiver, 
        new IntentFilter("Fuze_Call_Attendees"));
    
      // The SIP receiver and the voice-call volume stream are set up here only if a SIP call is
      // already active at creation. Otherwise showConnecting registers the receiver later.
      if (
        (FuzeMobile.getInstance().getController() != null && 
        FuzeMobile.getInstance().getController().getSipClient().isActive())
      ) {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        sipCallReceiver = new BroadcastReceiver() {
          
          @Override
          public void onReceive(Context context, Intent intent) {
            handleSipIntent(intent);
          }
        };
        broadcastManager.registerReceiver(sipCallReceiver, 
          new IntentFilter("fuze-make-sip-call"));
      }
    
      /**
       * if the session has been disconnected externally, this is an attempt
       * to reset the state to "disconnected"
       */
      final Intent intent = getIntent();
      if (intent != null && FuzeMobile.getInstance().getController() != null) {
        final String action = intent.getAction();
        Logger.debug("Mirovel BaseActivity.check4DisconnectedState " + action);
      
        if ("com.mirovel.fuze.android.action.VIEW_DISCONNECTED".equals(action)) {
          final Bundle extras = intent.getBundleExtra("com.mirovel.fuze.android.bundle");
          if (extras != null) {
            FuzeMobile.getInstance().getController().handleDisconnected(extras);
          }
        }
      }
    
      /** Remove title bar */
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      /** never turn off display */
      getWindow().getDecorView().setKeepScreenOn(true);

      /** Indicate we are currently not paused */
      paused = false;

      /** Tell the engine we are alive so can perform necessary actions */
      ((FuzeMobile)getApplication()).registerActivity(this);

      // This is the restore path after the controller is gone. The intent saved in
      // onSaveInstanceState becomes the current intent, and onResume then sees its bundle extra
      // and switches to the disconnected view.
      if (savedInstanceState != null && FuzeMobile.getInstance().getController() == null) {
        checkDebugFlag();
      
        /** Restore the intent containing the session state. */
        final Intent intentRestore =
          (Intent)savedInstanceState.getParcelable("android.intent.extra.INTENT");
        if (intentRestore == null) {
          // Returning here also skips headset receiver registration.
          return;
        }
        setIntent(intentRestore);
        // The intent is removed from the bundle before the bundle is attached to that same intent,
        // so the intent never ends up containing itself.
        savedInstanceState.remove("android.intent.extra.INTENT");
        intentRestore.putExtra("com.mirovel.fuze.android.bundle", savedInstanceState);
      }

      headsetReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // While a SIP call is running, use the speaker only without a headset
          if (sipCallReceiver != null) {
            final AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            // The headset "state" extra is 0 when unplugged, so the speaker turns on only while no
            // headset is connected.
            audioManager.setSpeakerphoneOn(intent.getIntExtra("state", 0) == 0);
          }
        }
      };
      // Headset plug is a system broadcast, so it is registered on the context rather than the
      // local broadcast manager.
      registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }
  }

  /**
   * Keep window clear.
   * 
   * @see android.app.Activity#onAttachedToWindow()
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    getWindow().setFormat(PixelFormat.RGBA_8888);
  }

  /**
   * Resumes the base activity.
   * 
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();

    /** Indicate not paused */
    paused = false;

    /**
     * Show the disconnected view if the controller is gone but the intent
     * still carries saved session state.
     */
    if (((FuzeMobile)getApplication()).getController() == null && getIntent() != null && 
      getIntent().hasExtra("com.mirovel.fuze.android.bundle")) {
      
      // All extras of the current intent, including the saved session bundle, are forwarded to the
      // disconnected view.
      final Intent intent = new Intent("com.mirovel.fuze.android.action.VIEW_DISCONNECTED");
      intent.putExtras(getIntent());
      startActivity(intent);
      finish();
    } else {
      ControlHost playback = FuzeMobile.getInstance().getPlaybackController();
      if (playback != null && playback.getFocusedItem() != null && 
        !playback.isEnabled() && playback.getFocusedItem().hide()) {
        
        // Look for a participant matching the caller number
        getIntent();
        findMatchingContact();
      }
    }
  }

  /**
   * Pauses the base activity.
   * 
   * @see android.app.Activity#onPause()
   */
  @Override
  protected void onPause() {
    super.onPause();

    /** Indicate we are paused. Some messages should not be acted upon. */
    paused = true;

    // The attendees receiver is registered only in onCreate, so after the first pause attendee
    // broadcasts no longer finish this activity.
    unregisterAttendeesReceiver();
  }

  private void unregisterAttendeesReceiver() {
    if (attendeesReceiver != null) {
      broadcastManager.unregisterReceiver(attendeesReceiver);
      // Clearing the field makes the second call from onDestroy a no-op.
      attendeesReceiver = null;
    }
  }
 
  /**
   * Stops the activity.
   * 
   * @see android.app.Activity#onDestroy()
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    unregisterAttendeesReceiver();
    
    if (sipCallReceiver != null) {
      try {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the field is cleared either way.
        broadcastManager.unregisterReceiver(sipCallReceiver);
      } catch (IllegalArgumentException exception) {
        exception.printStackTrace();
      }
      sipCallReceiver = null;
    }
    
    if (headsetReceiver != null) {
      try {
        unregisterReceiver(headsetReceiver);
      } catch (IllegalArgumentException exception) {
        exception.printStackTrace();
      }
      headsetReceiver = null;
    }
    
    /** Tell the engine to perform necessary actions */
    ((FuzeMobile)getApplication()).unregisterActivity(this);

    /** Remove the progress dialog if it is up */
    if (dialogShown) {
      removeDialog(0);
    }
  }

  /**
   * Saves the current state in case we are terminated or backgrounded.
   * 
   * @param outState A Bundle in which to place the saved state.
   * @see android.app.Activity#onSaveInstanceState(Bundle)
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    System.out.println("Mirovel BaseActivity.onSaveInstanceState " + this);
    /** Perform base processing */
    super.onSaveInstanceState(outState);

    final SessionControl control = FuzeMobile.getInstance().getController();
    // State is saved only while connected (state not 0). Otherwise no intent is stored, and the
    // restore path in onCreate returns early.
    if (getIntent() != null && control != null && 
      control.getConnectionState() != 0) { 
      /** Add the current intent to the outgoing Bundle */
      outState.putParcelable("android.intent.extra.INTENT", getIntent());

      /** Let the controller add its state to the outgoing Bundle */
      control.saveState(outState);
    }
  }

  /**
   * Creates the progress dialog.
   * 
   * @param id The ID of the dialog to create.
   * @return The final dialog.
   * @see android.app.Activity#onCreateDialog(int)
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    final Dialog dialog;

    /** General purpose progress dialog */
    if (id == 0) {
      dialogShown = true;
      final ProgressDialog progress = new ProgressDialog(this);

      /** Add a Cancel button */
      progress.setButton(getString(ResourceIds.progressCancel), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface theAlert, int theID) {
          removeDialog(0);
        }
      });

      /** Always make the message be wait... */
      progress.setMessage(getString(ResourceIds.pleaseWait));

      dialog = progress;
    } else if (id == DIALOG_CALL) {
      /** Create dialog containing options for making a call. */
      this.dialog = new Dialog(this);

      /** General menu setup */
      this.dialog.setTitle(getString(ResourceIds.callOptionsTitle));

      /** General menu setup */
      final LinearLayout menuList = new LinearLayout(this);

      /** Always vertical for this menu */
      menuList.setOrientation(LinearLayout.VERTICAL);

      /** Reusable layout */
      final LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT, 
          LinearLayout.LayoutParams.WRAP_CONTENT
        );

      /** Add the "Call my mobile phone" menu */
      final Button callMobile = new Button(this);
      callMobile.setText(getString(ResourceIds.callMyPhone));
      menuList.addView(callMobile, params);
      callMobile.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onPlaceholder();
          showPhoneNumberDialog(true);

          BaseActivity.this.dialog.dismiss();
        }
      });

      /** Add the "Call someone else" menu */
      if (isCallOptionAvailable()) {
        final Button callSomeoneElse = new Button(this);
        callSomeoneElse.setText(getString(ResourceIds.callSomeoneElse));
        menuList.addView(callSomeoneElse, params);
        callSomeoneElse.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            onPlaceholder();
            showPhoneNumberDialog(false);

            BaseActivity.this.dialog.dismiss();
          }
        });
      }

      /** Add the "Cancel" menu */
      final Button cancel = new Button(this);
      cancel.setText(getString(ResourceIds.cancel));
      menuList.addView(cancel, params);
      cancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onPlaceholder();
          BaseActivity.this.dialog.dismiss();
        }
      });

      // Backing out of the dialog finishes the activity, while the Cancel button only dismisses
      // it.
      this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface theAlert) {
          finish();
        }
      });

      /** Set the option menu */
      this.dialog.setContentView(menuList);

      /** Return the completed dialog */
      dialog = this.dialog;
    } else {
      dialog = super.onCreateDialog(id);
    }

    return dialog;
  }

  /**
   * Calls a call dialog, where a user can choose to call themselves
   * or initiate a conference call with another user.
   */
  protected final void showCallDialog() {
    
    // While the phone is ringing or off-hook, an alert is shown instead. Its button repeats this
    // check, so the call dialog opens only once the phone is idle.
    if (((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getCallState() 
      != TelephonyManager.CALL_STATE_IDLE) {
      
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getString(ResourceIds.phoneBusy));
      builder.setPositiveButton(getString(ResourceIds.call), 
        new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          showCallDialog();
        }
      });
      builder.show();
    } else {
      showDialog(DIALOG_CALL);
    }
  }

  /**
   * Empty hook called by the dialog buttons.
   */
  protected static void onPlaceholder() {
  }

  /**
   * Dialog to enter phone number to call or add to a conference call
   * @param callSelf - Flag indicating whether to call user on their mobile device
   * If false, it will call another participant
   */
  public final void showPhoneNumberDialog(boolean callSelf) {
    /** dialog window */
    Dialog call = new Dialog(this);
    /** layout components */
    LinearLayout listView, numberView;
    /** text box for entering number */
    final EditText phone;

    call.setTitle(getString(ResourceIds.enterPhoneNumber));

    /** List of elements */
    listView = new LinearLayout(this);
    listView.setOrientation(LinearLayout.VERTICAL);

    LinearLayout.LayoutParams params =
      new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
        LinearLayout.LayoutParams.WRAP_CONTENT);

    /** phone number text box */
    phone = new EditText(this);
    phone.setInputType(InputType.TYPE_CLASS_PHONE);
    phone.setPadding(10, 10, 10, 10);
    listView.addView(phone, params);

    /** Get phone number from setting, if there is one */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // A stored number takes precedence over the SIM line number. getLine1Number can return null or
    // an empty string, and both leave the field empty.
    final String s4Caller = prefs.getString(getString(ResourceIds.prefPhoneNumber), null);
    if (s4Caller != null) {
      phone.setText(s4Caller);
    } else {
      final TelephonyManager thisTM = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
      final String number = thisTM.getLine1Number();
      if (number != null && !"".equals(number)) {
        phone.setText(number);
      }
    }
    /** container for Call and Cancel options */
    numberView = new LinearLayout(this);
    /** size is based on number of elements, no gaps */
    numberView.setGravity(Gravity.CENTER);

    /* Add options: Call, Cancel */
    Button option = new Button(this);
    option.setText(getString(ResourceIds.call));
    final Dialog dialog = call;
    option.setOnClickListener(new DialPhoneNumberClickListener(this, phone, dialog, callSelf));
    // Both buttons are 150 pixels wide and sit side by side, centered.
    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT);
    numberView.addView(option, params2);

    /** Add the "Cancel" menu */
    option = new Button(this);
    option.setText(getString(ResourceIds.cancel));
    option.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        onPlaceholder();
        dialog.dismiss();
      }
    });
    numberView.addView(option, new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT));
    listView.addView(numberView, params);

    /** Set the option menu */
    call.setContentView(listView);

    call.show();
  }

  /**
   * Indicates whether or not the "Call someone else" dialog option is available.
   * 
   * @return Flag indicating whether or not this option should be available.
   */
  protected static boolean isCallOptionAvailable() {
    Settings settings =
      FuzeMobile.getInstance().getPlaybackController().getPresenceInfo();
    // && binds tighter than ||, so this reads (settings present, mode 0 or 1, not restricted) ||
    // (restricted and allows invite). A restricted item that allows invites qualifies whatever the
    // settings are.
    return settings != null && (settings.getMode() == 1 || settings.getMode() == 0) &&
      !FuzeMobile.getInstance().getPlaybackController().getFocusedItem().isRestricted() ||
      FuzeMobile.getInstance().getPlaybackController().getFocusedItem().isRestricted() &&
      FuzeMobile.getInstance().getPlaybackController().getFocusedItem().allowsInvite();
  }

  protected final void showConnecting() {
    
    if (FuzeMobile.getInstance().getController() != null) {
      // This runs only with a controller. The receiver is registered before startCall so that the
      // first call-state broadcast is not missed.
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage(getString(ResourceIds.connecting));
      progressDialog.setCancelable(true);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
          // Cancelling the connecting dialog ends the call and resets the audio settings.
          cleanupCall();
        }
      });
      sipCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          handleSipIntent(intent);
        }
      };
      broadcastManager.registerReceiver(sipCallReceiver, 
        new IntentFilter("fuze-make-sip-call"));
      progressDialog.show();
      FuzeMobile.getInstance().getController().getSipClient().startCall();
    }
  }

  protected void handleSipIntent(final Intent intent) {
    
    // Any call-state broadcast ends the "connecting" state.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    final String message = intent.getStringExtra("com.mirovel.fuze.android.sip.message");
    // A missing extra defaults to 0, which equals CALL_STATE_IDLE and takes the idle branch; -1
    // marks a failed call.
    int state = intent.getIntExtra("com.mirovel.fuze.android.sip.callState", 0);
    if (state == -1) {
      FuzeMobile.getInstance().getServiceCallbacks().showMessage(message, false);
      if (sipCallReceiver != null) {
        broadcastManager.unregisterReceiver(sipCallReceiver);
        sipCallReceiver = null;
      }
      FuzeMobile.getInstance().getController().getSipClient().endCall();
    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
      final AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
      // Audio goes to the speaker only without a wired headset, matching headsetReceiver.
      if (audioManager.isWiredHeadsetOn()) {
        audioManager.setSpeakerphoneOn(false);
      } else {
        audioManager.setSpeakerphoneOn(true);
      }
    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
      setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
      AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
      audioManager.setSpeakerphoneOn(false);
      audioManager.setMicrophoneMute(false);
      // Once this receiver is cleared, headsetReceiver stops changing the speaker.
      if (sipCallReceiver != null) {
        broadcastManager.unregisterReceiver(sipCallReceiver);
        sipCallReceiver = null;
      }
    }
  }

  protected final void cleanupCall() {
    
    final SessionControl control = FuzeMobile.getInstance().getController();
    // Without a controller, nothing is cleaned up, including the dialog and the receiver.
    if (control != null) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      if (sipCallReceiver != null) {
        broadcastManager.unregisterReceiver(sipCallReceiver);
        sipCallReceiver = null;
      }
      control.getSipClient().endCall();
      AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
      audioManager.setMicrophoneMute(false);
      audioManager.setSpeakerphoneOn(false);
      setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
  }

  /** Enables debug logging if this package is debuggable. */
  protected final void checkDebugFlag() {
    int applicationFlags = 0;
    Logger.error(getString(ResourceIds.restoreNotice));
    try {
      applicationFlags = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.flags;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // If the package lookup fails, the flags stay 0 and debug logging is turned off.
    Logger.setDebugEnabled((applicationFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
  }

  public void showDisconnecting() {
    // Requires a controller. The logout starts before the wait dialog appears.
    FuzeMobile.getInstance().getController().logout();
    showDialog(0);
  }

  protected final void findMatchingContact() {
    if (FuzeMobile.getInstance().getPlaybackController() == null || FuzeMobile.getInstance().getPlaybackController().isEnabled() || paused) {
      /** Do nothing. */
    } else {
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      // The default of "" normalizes to a value that skips the search when no caller number is
      // stored.
      final String s4Caller = PhoneNumbers.normalizePhoneNumber(prefs.getString(getString(ResourceIds.prefCallerNumber), ""));

      if (!"".equals(s4Caller)) {
        /** Iterate the participants until one matches the caller number. */
        final Vector fav = FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getParticipants();
        final int size = fav.size();

        for (int item = 0; item < size; item++) {
          if (s4Caller.equals(PhoneNumbers.normalizePhoneNumber(((Participant)fav.get(item)).getPhoneNumber()))) {
            break;
          }
        }
      }
    }

    return;
  }

  /**
   * Closes the Call dialog.
   */
  protected final void dismissCallDialog() {

    // The next showDialog(DIALOG_CALL) rebuilds the dialog, re-evaluating which buttons it has.
    removeDialog(DIALOG_CALL);
  }

  /**
   * Indicates if the progress dialog is the questioned state or not.
   * 
   * @return Flag indicating if the progress dialog is visible.
   */
  protected final boolean isProgressShowing() {

    // This refers to the connecting dialog, not the managed dialog 0.
    return progressDialog != null && progressDialog.isShowing();
  }
}

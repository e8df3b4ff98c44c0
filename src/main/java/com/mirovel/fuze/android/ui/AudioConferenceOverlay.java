/*
 * Builds and shows a floating audio-conference panel whose layout and click handling depend on an
 * integer mode: 1 offers ways to join audio, 2 offers in-call controls, and 3 offers dial-in
 * choices. The constructor inflates the layout for the mode, wires the clickable areas to this
 * object and then asks AudioConferencePlacer to add the panel to the parent on the main thread.
 * onClick turns taps into calls on FuzeHomeActivity and on the playback controller, and most
 * branches end with clearPopup. onToggle detaches the panel again.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.Participant;

public final class AudioConferenceOverlay implements View.OnClickListener, StateToggle  {
    
    /**
     * Chooses both the inflated layout and the vertical offset used by AudioConferencePlacer.
     * Callers must pass 1, 2 or 3, because any other value leaves rootView null and the posted
     * placer dereferences it.
     */
    int mode;
    
    /**
     * Package-private so that AudioConferencePlacer can detach it and re-add it to parent.
     */
    ViewGroup rootView;
    protected ViewGroup parent;
    
    protected FuzeHomeActivity activity;
    
    /**
     * Mode 1: joinMeetingInCall
     * Mode 2: inCall
     * Mode 3: DialIn
     */
    
    private ViewGroup joinFromDeviceView;
    private ViewGroup callMeView;
    private Button cancelButton;
    private ViewGroup muteMicrophoneView;
    private ViewGroup audioOptionsView;
    private ViewGroup disconnectView;
    private ViewGroup dialInView;
	private ViewGroup dialInJoinFromDeviceView;
	private ViewGroup dialInFromAnotherView;
    private ImageView muteUnmuteImage;
    private TextView muteUnmuteText;
    
    /**
     * The views that are not used by the chosen mode stay null. For example, mode 2 never sets
     * joinFromDeviceView or dialInView.
     */
    public AudioConferenceOverlay(ViewGroup rep, FuzeHomeActivity activity, int mode) {
        this.activity = activity;
        this.parent = rep;
        this.mode = mode;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (this.mode == 1) {
            rootView = (ViewGroup)inflater.inflate(R.layout.join_audio_conference, null);
            // Registering the listener on the panel's background makes it clickable. Taps there
            // match no branch in onClick, so they are consumed without effect.
            rootView.setOnClickListener(this);
            
            joinFromDeviceView = (ViewGroup) rootView.findViewById(R.id.joinFromDeviceLayout);
            
            callMeView = (ViewGroup) rootView.findViewById(R.id.callMeLayout);
            // In modes 1 and 2 the focused meeting must be non-null, because it is dereferenced
            // without a check.
            Meeting focusedItem = FuzeMobile.getInstance().getPlaybackController().getFocusedItem();
            // When the option is unavailable, the area is disabled, given the disabled drawable
            // and text colour, and gets no listener, so onClick never receives it.
            if (!FuzeHomeActivity.isCallOptionAvailable()) {
                callMeView.setEnabled(false);
                ((ImageView) rootView.findViewById(R.id.callMeImageView)).setBackgroundResource(R.drawable.button_phone_dis);
                ((TextView) rootView.findViewById(R.id.callMeTextView)).setTextColor(0xFFA8A8A8);
            } else {
                callMeView.setOnClickListener(this);
            }
            
            // Same pattern as the call-me area, but driven by the focused meeting's own
            // permission.
            if (!focusedItem.isJoinFromDeviceAllowed()) {
                joinFromDeviceView.setEnabled(false);
                ((ImageView) rootView.findViewById(R.id.joinFromDeviceImageView)).setBackgroundResource(R.drawable.button_phone_dis);
                ((TextView) rootView.findViewById(R.id.joinFromDeviceTextView)).setTextColor(0xFFA8A8A8);
            } else {
                joinFromDeviceView.setOnClickListener(this);
            }
            
            // Dial-in is always offered in mode 1. Its branch in onClick opens the bottom popup
            // instead of closing this one.
            dialInView = (ViewGroup) rootView.findViewById(R.id.dialInLayout);
            dialInView.setOnClickListener(this);
            
            cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(this);
        } else if (this.mode == 2) {
            rootView = (ViewGroup)inflater.inflate(R.layout.audio_conference, null);
            rootView.setOnClickListener(this);
            
            muteMicrophoneView = (ViewGroup) rootView.findViewById(R.id.muteMicrophoneLayout);
            muteMicrophoneView.setOnClickListener(this);
            
            muteUnmuteImage = (ImageView) rootView.findViewById(R.id.muteUnmuteImageView);
            muteUnmuteText = (TextView) rootView.findViewById(R.id.muteUnmuteTextView);
            
            // A null self falls back to the controller's data source for the mute state.
            Participant self = FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getSelf();
            
            if (self != null) {
                // The icon and label follow the same isActive test that the mute branch of onClick
                // uses to choose between addEntry and removeEntry.
                if (self.isActive()) {
                    muteUnmuteImage.setBackgroundResource(R.drawable.icon_mic_unmute);
                    muteUnmuteText.setText(R.string.TEXT_UNMUTE);
                } else {
                    muteUnmuteImage.setBackgroundResource(R.drawable.icon_mic_mute);
                    muteUnmuteText.setText(R.string.TEXT_MUTE);
                }
            } else {
                // If mute is unavailable, neither branch runs, and the image and text keep
                // whatever the layout defines.
                if (FuzeMobile.getInstance().getController().getDataSource().isMuteAvailable()) {
                    if (FuzeMobile.getInstance().getController().getDataSource().isMuted()) {
                        muteUnmuteImage.setBackgroundResource(R.drawable.icon_mic_unmute);
                        muteUnmuteText.setText(R.string.TEXT_UNMUTE);
                    } else {
                        muteUnmuteImage.setBackgroundResource(R.drawable.icon_mic_mute);
                        muteUnmuteText.setText(R.string.TEXT_MUTE);
                    }
                }
            }

            audioOptionsView = (ViewGroup) rootView.findViewById(R.id.audioOptionsLayout);
            audioOptionsView.setOnClickListener(this);
            
            disconnectView = (ViewGroup) rootView.findViewById(R.id.disconnectButton);
            disconnectView.setOnClickListener(this);
            
            cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(this);
        } else if (this.mode == 3) {
            rootView = (ViewGroup)inflater.inflate(R.layout.dial_in_audio_conference, null);
            rootView.setOnClickListener(this);
            
            dialInJoinFromDeviceView = (ViewGroup) rootView.findViewById(R.id.joinFromDeviceLayout);
            dialInJoinFromDeviceView.setOnClickListener(this);
  
            dialInFromAnotherView = (ViewGroup) rootView.findViewById(R.id.dialInFromAnother);
            dialInFromAnotherView.setOnClickListener(this);
            
            // In mode 3 the cancel field holds the back button, so the cancel branch in onClick
            // acts as "back" for this mode.
            cancelButton = (Button) rootView.findViewById(R.id.dialInBackButton);
            cancelButton.setOnClickListener(this);
        } 
        // Placement is deferred through a posted runnable, so the panel is not attached to parent
        // when the constructor returns.
        attachToParent();
    }
    
    @Override
    public final boolean onToggle(boolean shown) {
        if (parent!=null) {
            parent.removeView(rootView);
        }
        return true;
    }
    
    @Override
    public final boolean isActive() {
        return rootView.getVisibility() == View.VISIBLE;
    }
    
    @Override
    public final void reset() {
    }
    
    public final void attachToParent() {
        // Posting to the main looper runs the placer as a later main-thread message. It reads the
        // parent's current width and height then, and callers on other threads can request
        // placement.
        Handler pm = new Handler(activity.getMainLooper());
        pm.post(new AudioConferencePlacer(this));
    } 
    
    @Override
    public final void onClick(View v) {
        // A clicked view is never null, and fields that belong to other modes are null, so only
        // branches for views wired in the current mode can match.
        if (v == joinFromDeviceView) {
            activity.showConnecting();
            activity.clearPopup();
        } else if (v == callMeView) {
            // The flag passed on is the negation of the focused meeting's isRemote. It is false
            // when there is no controller or no focused meeting, the same computation
            // HideAndToggleListener uses.
            boolean isRemote = false;
            ControlHost focusPeekFuze = FuzeMobile.getInstance().getPlaybackController();
            if (focusPeekFuze != null) {
                if (focusPeekFuze.getFocusedItem() != null) {
                    isRemote = !focusPeekFuze.getFocusedItem().isRemote();
                }
            }
            activity.showPhoneNumberDialog(isRemote);
            activity.clearPopup();
        } else if (v == cancelButton) {
            // Mode 3 returns to the popup view instead of closing everything.
            if (mode == 3) {
                activity.showPopupView(true);
            } else {
                activity.clearPopup();
            }
        } else if (v == muteMicrophoneView) {
            ControlHost phone = FuzeMobile.getInstance().getPlaybackController();
            // Unlike the call-me branch, this one does not null-check the controller or the
            // focused meeting.
            Participant self = phone.getFocusedItem().getSelf();
            
            if (self != null) {
                // An inactive self is added to the controller and the content panel is told it is
                // muted. An active self is removed and the panel is told it is unmuted.
                if (!self.isActive()) {
                    phone.addEntry(self);
                    ((ActiveContentPanel)activity.unregisterAttendeesReceiver()).setMuteState(true);
                } else {
                    phone.removeEntry(self);
                    ((ActiveContentPanel)activity.unregisterAttendeesReceiver()).setMuteState(false);
                }
            } else {
                if (FuzeMobile.getInstance().getController().getDataSource().isMuteAvailable()) {
                    // Without a self participant, the data source's muted flag is flipped. An
                    // empty Intent is then passed to handleSipIntent so the activity reacts to the
                    // change.
                    FuzeMobile.getInstance().getController().getDataSource().setMuted(!FuzeMobile.getInstance().getController().getDataSource().isMuted());
                    Intent devInt = new Intent();
                    activity.handleSipIntent(devInt);
                }
            }
            activity.clearPopup();
        } else if (v == audioOptionsView) {
            activity.clearPopup();
        } else if (v == disconnectView) {
            activity.refreshPresenter();
            activity.clearPopup();
        } else if (v == dialInView) {
            // The overlay is not cleared here, unlike the other actions.
            activity.showBottomPopup();
        } else if (v == dialInJoinFromDeviceView) {
        } else if (v == dialInFromAnotherView) {
        }
    }
    
    public final int getMode() {
        return this.mode;
    }
}

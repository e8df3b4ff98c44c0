/*
 * Builds the quick-start panel for the focused meeting from one of three layouts: the host layout
 * when the local user is not a guest, the presenter layout for a guest who is a presenter, and the
 * attendee info layout for other guests. Each layout wires its own click listeners, which reach
 * back into this panel's activity and content fields. A broadcast receiver, registered in the
 * constructor and unregistered in clearViews, keeps the host layout's video conference button in
 * step with the video control. onShow inflates fresh content each time and swaps it into the
 * container.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.VideoControl;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.Meeting;

public final class QuickStartView extends FuzePanel
{
	/**
	 * Package-visible so the listeners can find views in it; it is replaced on each onShow that
	 * passes the early return.
	 */
	ViewGroup					content;
	private TextView			videoConfText;
	private LinearLayout		startVideoConfButton;
	private FrameLayout			startVideoConfImage;
	private ProgressBar			progressBar;
	/**
	 * Initialized with the field so it already exists when the constructor registers it.
	 */
	protected BroadcastReceiver videoConfReceiver	= new VideoConfReceiver3(this);
	
	public QuickStartView(ViewGroup panel, FuzeHomeActivity activity)
	{
		super(panel, activity);
		// Each fuze-video-conf broadcast makes the receiver call updateVideoConfButton; the
		// unregister call in clearViews pairs with this.
		this.activity.getBroadcastManager().registerReceiver(videoConfReceiver, new IntentFilter("com.mirovel.fuze.android.control.fuze-video-conf"));
	}
	
	@Override
	protected final void clearViews()
	{
		super.clearViews();
		activity.getBroadcastManager().unregisterReceiver(videoConfReceiver);
	}
	
	final void updateVideoConfButton()
	{
		// videoControl is used without a null check, so the controller must provide one whenever
		// this runs.
		VideoControl videoControl = FuzeMobile.getInstance().getPlaybackController().getVideoControl();
		
		// Only the host layout sets the button fields, so nothing happens until that layout has
		// been shown.
		if (startVideoConfButton != null)
		{
			// While video may be used: state 0 offers start, states 1 and 3 show progress and
			// disable the button, and state 2 offers stop. Other states leave the button unchanged.
			// Otherwise the button is disabled.
			if (videoControl.isOnline())
			{
				switch (videoControl.getVideoState())
				{
					case 0:
						progressBar.setVisibility(View.GONE);
						videoConfText.setText(activity.getString(R.string.TEXT_START_VIDEO_CONF));
						startVideoConfButton.setEnabled(true);
						startVideoConfImage.setBackgroundResource(R.drawable.icon_start_vid_conf);
						videoConfText.setTextColor(Color.WHITE);
						break;
					case 1:
					case 3:
						progressBar.setVisibility(View.VISIBLE);
						startVideoConfButton.setEnabled(false);
						startVideoConfImage.setBackgroundResource(R.drawable.icon_start_vid_conf_dis);
						// This is the same disabled text color the offline branch uses.
						videoConfText.setTextColor(0xFFA8A8A8);
						break;
					case 2:
						videoConfText.setText(activity.getString(R.string.TEXT_STOP_VIDEO_CONF));
						progressBar.setVisibility(View.GONE);
						startVideoConfButton.setEnabled(true);
						startVideoConfImage.setBackgroundResource(R.drawable.icon_start_vid_conf);
						videoConfText.setTextColor(Color.WHITE);
						break;
					
					default:
						break;
				}
			}
			else
			{
				// Offline changes only enablement, icon and text color; the progress bar and label
				// text keep their previous values.
				startVideoConfButton.setEnabled(false);
				startVideoConfImage.setBackgroundResource(R.drawable.icon_start_vid_conf_dis);
				videoConfText.setTextColor(0xFFA8A8A8);
			}
		}
	}
	
	@Override
	public final void onShow()
	{
		// With no controller or no focused meeting, the container keeps its previous content.
		if (FuzeMobile.getInstance().getPlaybackController() == null || FuzeMobile.getInstance().getPlaybackController().getFocusedItem() == null)
			return;
		
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (FuzeMobile.getInstance().getPlaybackController().getFocusedItem().isGuest())
		{
			ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
			
			// The null checks are repeated here, so a missing local user counts as not a
			// presenter.
			boolean isModerator = (controlHost != null &&
								   controlHost.getFocusedItem() != null &&
								   controlHost.getFocusedItem().getLocalUser() != null &&
								   controlHost.getFocusedItem().getLocalUser().isPresenter());
			
			if (!isModerator)
			{
				content = (ViewGroup)inflater.inflate(R.layout.quick_start_attendee, null);
				Meeting m = FuzeMobile.getInstance().getPlaybackController().getFocusedItem();
				String host = "";
				// The host name comes from the first attendee whose role is "Moderator", or stays
				// empty if there is none. getRole must be non-null for each attendee checked.
				for (int i = 0, size = m.getAttendees().size(); i < size; i++)
				{
					if (((Attendee2)m.getAttendees().get(i)).getRole().equals("Moderator"))
					{
						host = ((Attendee2)m.getAttendees().get(i)).getName();
						break;
					}
				}
				
				((Button)content.findViewById(R.id.activeMeetingInfoCopyButton)).setOnClickListener(new CopyInfoClickListener2(this));
				// A null URL is shown as empty text, which the copy listener then copies as it
				// stands.
				String fuzeUrl = "";
				if (m.getUrl() != null) {
					fuzeUrl = m.getUrl();
				}
				((TextView)content.findViewById(R.id.activeMeetingInfoUrl)).setText(fuzeUrl);
				((TextView)content.findViewById(R.id.activeMeetingInfoDate1)).setText(m.getStartTime().format("EEEE"));
				((TextView)content.findViewById(R.id.activeMeetingInfoDate2)).setText(m.getStartTime().format("MMM d yyyy"));
				((TextView)content.findViewById(R.id.activeMeetingInfoHostName)).setText(host);
				((TextView)content.findViewById(R.id.activeMeetingInfoTitle)).setText(m.getTitle());
				((TextView)content.findViewById(R.id.activeMeetingInfoHours)).setText(m.getStartTime().format("hh:mm a") + " - " + m.getEndTime().format("hh:mm a"));
				((TextView)content.findViewById(R.id.activeMeetingInfoMeetingNum)).setText(m.getMeetingNumber());
				((TextView)content.findViewById(R.id.activeMeetingInfoRoomNumber)).setText(m.getRoomNumber());
				
				// Without a toll-free number the view keeps its layout text, and the copy listener
				// reads that text.
				if (m.hasTollFreeNumber())
				{
					((TextView)content.findViewById(R.id.activeMeetingInfoTollFree)).setText(m.getTollFreeNumber());
				}
				
				((TextView)content.findViewById(R.id.activeMeetingInfoTollIntl)).setText(m.getTollNumber());
				TextView roomNumberLabel = (TextView)content.findViewById(R.id.activeMeetingInfoRoomNumberLabel);
				// Pin mode 1 relabels the room line, and the copy listener copies that label.
				if (m.getAudioPinMode() == 1)
					roomNumberLabel.setText(activity.getString(R.string.TEXT_ATTENDEE_NUMBER));
			}
			else
			{
				// The presenter layout wires only its add-content button.
				content = (ViewGroup)inflater.inflate(R.layout.quick_start_presenter, null);
				((LinearLayout)content.findViewById(R.id.qspAddContentButton)).setOnClickListener(new PresenterAddContentClickListener(this));
			}
		}
		else
		{
			content = (ViewGroup)inflater.inflate(R.layout.quick_start, null);
			((LinearLayout)content.findViewById(R.id.qsAddContentButton)).setOnClickListener(new AddContentClickListener2(this));
			((LinearLayout)content.findViewById(R.id.qsInviteAttendeesButton)).setOnClickListener(new InviteClickListener(this));
			
			// These fields are assigned only here, which is why updateVideoConfButton does nothing
			// for guest layouts.
			progressBar = (ProgressBar)content.findViewById(R.id.qsProgressBar);
			startVideoConfButton = (LinearLayout)content.findViewById(R.id.qsStartVideoConfButton);
			startVideoConfButton.setOnClickListener(new StartVideoConfClickListener(this));
			startVideoConfImage = (FrameLayout)content.findViewById(R.id.qsStartVideoConfImg);
			videoConfText = (TextView)content.findViewById(R.id.qsVideoText);
			
			// Sets the button's state now instead of waiting for the first broadcast.
			updateVideoConfButton();
			
			if (!BaseActivity.isSmallScreen(activity))
			{
				LinearLayout viewInfoLayout = (LinearLayout)content.findViewById(R.id.qsViewMeetingInfoLayout);
				int height = activity.getWindowManager().getDefaultDisplay().getHeight();
				float density = activity.getResources().getDisplayMetrics().density;
				// The bottom padding is one fifteenth of the display height in dp, applied as
				// pixels. For example, 1280 px at density 2.0 is 640 dp, giving 42.
				int wtf = (int)(height / density) / 15;
				viewInfoLayout.setPadding(0, 0, 0, wtf);
			}
			
			((ImageView)content.findViewById(R.id.qsViewMeetingInfoButton)).setOnClickListener(new ViewMeetingInfoClickListener(this));
		}
		
		// Clearing first leaves only the new content in the container.
		container.removeAllViews();
		container.addView(content);
	}
}

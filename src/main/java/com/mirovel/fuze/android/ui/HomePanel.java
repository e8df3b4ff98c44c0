/*
 * Builds the home screen content from a phone or larger layout, wires its buttons to meeting and
 * logout actions, and keeps the login title in step with the primary control's connection state.
 * The title is refreshed on show, on resume and whenever the active-tab-changed broadcast reaches
 * UserStatusReceiver. The resize button toggles the meeting controller, and showLeftArrow and
 * showRightArrow swap its arrow background, so both need onShow to have run. The receiver is
 * registered at construction and released in clearViews.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

public final class HomePanel extends FuzePanel implements LeftPanelListener {
	
	private Button resizeButton;
	View contentView;
	/**
	 * Created at field initialisation so the constructor can register it; clearViews unregisters
	 * it and sets it to null, so a second clearViews does not unregister again.
	 */
	protected BroadcastReceiver userStatusReceiver = new UserStatusReceiver(this);
	
	public HomePanel(final ViewGroup home, final FuzeHomeActivity aHome) {
		super(home, aHome);
		// Registered on the activity's broadcast manager rather than on the activity itself, so
		// clearViews must unregister it through the same manager.
		this.activity.getBroadcastManager().registerReceiver(this.userStatusReceiver, new IntentFilter("fuze-active-tab-changed"));
	}
	
	@Override
	public final void onShow() {
		// Must run before showRightArrow, showLeftArrow, onResumeView or any broadcast, since they use
		// contentView and resizeButton set here.
		final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
		
		// Small screens get the phone layout; both layouts must contain every id looked up below,
		// or findViewById returns null and the casts or listener calls fail.
		if (BaseActivity.isSmallScreen(this.activity)) {
			this.contentView = inflater.inflate(R.layout.home_content_phone, null);
		} else {
			this.contentView = inflater.inflate(R.layout.home_content, null);
		}
		
		this.container.addView(this.contentView);
		this.resizeButton = (Button) this.contentView.findViewById(R.id.resizeTitleButton);
		this.resizeButton.setOnClickListener(new ToggleClickListener(this));
		
		// When the activity's orientation field is 1 the button starts with the down-arrow
		// background; otherwise it keeps the layout's default until an arrow method runs.
		if (this.activity.orientation == 1) {
			this.resizeButton.setBackgroundResource(R.drawable.left_panel_button_down_selector);
		}
		
		this.updateLoginTitle(this.contentView, ((FuzeMobile) this.activity.getApplication()).getPrimaryControl().getConnectionState() == 3);
		// A view holds one click listener, so this listener is replaced by the logout listener set
		// at the end of this method, and a tap on the title asks to log out.
		this.contentView.findViewById(R.id.loginTitleLayout).setOnClickListener(new NoOpClickListener(this));
		final Button startButton = (Button) this.contentView.findViewById(R.id.startNewMeetingButton);
		startButton.setOnClickListener(new StartMeetingListener(this));
		final Button joinButton = (Button) this.contentView.findViewById(R.id.JoinMeetingButton);
		joinButton.setOnClickListener(new JoinByNumberClickListener(this));
		final Button meetingsButton = (Button) this.contentView.findViewById(R.id.myMeetingsButton);
		meetingsButton.setOnClickListener(new MyMeetingsListener(this));
		((LinearLayout) this.contentView.findViewById(R.id.loginTitleLayout)).setOnClickListener(new LogoutClickListener2(this));
	}
	
	@Override
	protected final void clearViews() {
		super.clearViews();
		
		if (this.userStatusReceiver != null) {
			this.activity.getBroadcastManager().unregisterReceiver(this.userStatusReceiver);
			this.userStatusReceiver = null;
		}
	}
	
	/**
	 * The user name is always set. The caption, LED and meeting list depend on notLoggedIn, which
	 * callers pass as getConnectionState() == 3.
	 */
	final void updateLoginTitle(final View contentView, final boolean notLoggedIn) {
		((TextView) contentView.findViewById(R.id.titleUserNameText)).setText(FuzeMobile.getInstance().getPrimaryControl().getUsername());
		
		if (notLoggedIn) {
			((TextView) contentView.findViewById(R.id.titleUserText)).setText(this.activity.getString(R.string.TEXT_NOT_LOGGED_IN));
			((ImageView) contentView.findViewById(R.id.loginTitleImage)).setBackgroundResource(R.drawable.yellow_led);
			// Not logged in: the meeting controller shows its no-coverage state instead of
			// meetings.
			this.activity.meetingController.showNoCoverage();
		} else {
			((TextView) contentView.findViewById(R.id.titleUserText)).setText(this.activity.getString(R.string.TEXT_LOGGED_IN_AS));
			((ImageView) contentView.findViewById(R.id.loginTitleImage)).setBackgroundResource(R.drawable.green_led);
			
			// Meetings are shown only when the controller has no panel yet, so an existing panel
			// is not replaced on each refresh.
			if (this.activity.meetingController.getPanel() == null) {
				this.activity.meetingController.showMeetings(false);
			}
		}
	}
	
	@Override
	protected final void onResumeView() {
		super.onResumeView();
		// Login state can change while paused, so the title is recomputed on resume (the activity's
		// onResume calls onResumeView).
		this.updateLoginTitle(this.contentView, ((FuzeMobile) this.activity.getApplication()).getPrimaryControl().getConnectionState() == 3);
	}
	
	@Override
	public final void showRightArrow() {
		// resizeButton is assigned in onShow, so either arrow method called before onShow throws a
		// NullPointerException.
		this.resizeButton.setBackgroundResource(R.drawable.left_panel_button_right_selector);
	}
	
	@Override
	public final void showLeftArrow() {
		this.resizeButton.setBackgroundResource(R.drawable.left_panel_button_left_selector);
	}
	
	@Override
	public final void onAccountStateChanged(final boolean active) {
	}
	
	@Override
	protected final void handleResult(final int requestCode, final int resultCode, final Intent data) {
		super.handleResult(requestCode, resultCode, data);
		
		// Only request code 1 returning RESULT_OK hides the meeting controller; other results are
		// left to the superclass call above.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				this.activity.meetingController.hide();
			}
		}
	}
}

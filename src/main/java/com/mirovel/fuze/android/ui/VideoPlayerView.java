/*
 * Shows a shared meeting video with a markup overlay on top. setupVideoView builds the views once;
 * loadData opens the media file into a MediaPlayer, onPrepared attaches the controller and seek
 * listener, and once the frame size is known resizeVideo scales and centers the video and marks it
 * ready. A second loadData call, or later shared-state changes through onMediaPropertyChange,
 * start the player and seek to the shared time. The seek-complete path then pauses or keeps
 * playing to match the shared state. Pausing the view stops and releases the player and clears
 * both ready flags, so resuming rebuilds the player.
 */
package com.mirovel.fuze.android.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.control.meeting.VideoSharedObject;
import com.mirovel.fuze.android.markup.Meeting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public final class VideoPlayerView 
	extends 
		MarkupOverlay
	implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

	LinearLayout videoLayout;
	VideoView videoView;
	MediaController mediaController;
	MediaPlayer mediaPlayer;
	/**
	 * Shared play state read from the video object; "playing" disables annotation, and any other
	 * non-null value leaves the player paused after a seek.
	 */
	String playState;
	/**
	 * True from a user seek until its seek-complete handling ends; it blocks overlapping seeks and
	 * decides whether a position report is sent.
	 */
	boolean seeking;
	MediaPlayer.OnSeekCompleteListener seekListener;
	/**
	 * Source frame size in pixels; 0 means unknown, and it is set only by the first successful
	 * resize.
	 */
	int videoWidth = 0, videoHeight = 0;
	/**
	 * Factor from source pixels to container pixels, the smaller of the height and width ratios.
	 */
	private double scale;
	/**
	 * Wall-clock ms of the last user-seek report, used to hold reports to one a second.
	 */
	long lastReportTime;
	private int offsetX, offsetY;
	/**
	 * mediaReady: player created and prepared from the file; videoReady: a nonzero frame size
	 * applied. Both must be true before shared-state changes drive the player.
	 */
	private boolean mediaReady, videoReady;
	/**
	 * Deferred position report; non-null while one is scheduled.
	 */
	Timer reportTimer;
	/**
	 * Set when loadData seeks to 0, so the next seek completion goes on to the shared time.
	 */
	boolean seekPending;
	
	public VideoPlayerView( 
		ViewGroup container, 
		FuzeHomeActivity activity,
		Meeting meeting,
		String name) {

		super(container, activity, meeting, name);

		// Without a playback controller no views or player are built.
		if (FuzeMobile.getInstance().getPlaybackController() != null) {
			setupVideoView();
			requestUpdate();
		}
	}

	private void setupVideoView() {
		
		// Any old player is released so loadData creates a fresh one.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		// The views are inflated once and kept across pause and resume.
		if (mediaView == null) {
			mediaView = (ViewGroup)activity.getLayoutInflater().inflate(
				R.layout.video_view_content, null);
							
			contentContainer.removeAllViews();
			contentContainer.addView(mediaView);
						
			videoLayout = (LinearLayout)mediaView.findViewById(R.id.videoLayout);
			mediaController = new MediaController(activity, true);
			mediaController.setAnchorView(container);
			videoView = (VideoView)mediaView.findViewById(R.id.fuzeVideoView);
			mediaView.setOnTouchListener(new VideoTouchListener(this));
		}
		
		refreshOnUiThread();
		// Clearing the ready flags makes the next loadData reopen the media.
		mediaReady = false;
		videoReady = false;
	}
	
	private void showControllerIfReady() {
		// The controller appears only for the active panel with a prepared, sized video, and not
		// while the meeting controller is shown.
		if (isActive() && 
			mediaPlayer != null && 
			mediaController != null && 
			videoReady &&
			!activity.meetingController.isShown()) {
			mediaController.setEnabled(true);
			mediaController.bringToFront();
			mediaController.show();
		}
	}
	
	@Override
	protected final void onTouch(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			showControllerIfReady();
		}
		
		super.onTouch(e);
	}
	
	@Override
	protected final void onPauseView() {
		super.onPauseView();

		if (FuzeMobile.getInstance().getPlaybackController() != null) {
			if (mediaPlayer != null) {
				
				// Broadcasts a pause at the current position unless the meeting has ended.
				if (FuzeMobile.getInstance().getPlaybackController().getMeeting() != null &&
					!FuzeMobile.getInstance().getPlaybackController().getMeeting().isEnded()) {
					int currentPos = mediaPlayer.getCurrentPosition();
					if ((VideoSharedObject)control != null)
						((VideoSharedObject)control).sendTimeUpdate(
							currentPos, currentPos, "paused");
				}
				
				try {
					// stop can throw in some player states; the player is released anyway.
					mediaPlayer.stop();
				}
				catch (IllegalStateException e) { }
				
				// Listeners are removed before release so no callbacks reach this view later.
				mediaPlayer.setOnVideoSizeChangedListener(null);
				mediaPlayer.setOnSeekCompleteListener(null);
				mediaPlayer.setOnPreparedListener(null);
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			setViewsVisibility(View.GONE);
			mediaReady = false;
			videoReady = false;
		}
	}
	
	@Override
	protected final void clearViews() {
		super.clearViews();
		// Clearing the views also stops and releases the player.
		onPauseView();
	}
	
	@Override
	protected final void onResumeView() {
		super.onResumeView();

		if (FuzeMobile.getInstance().getPlaybackController() != null) {
			
			// The video becomes visible only when the main layout is.
			if (activity.getMainLayout().getVisibility() == View.VISIBLE)
				setViewsVisibility(View.VISIBLE);
			
			setupVideoView();
			requestUpdate();
		}
	}

	@Override
	protected final void loadData() {

		if (control != null) {
			VideoSharedObject videoSO = (VideoSharedObject)control;
			
			playState = videoSO.getState();
			Logger.info("Load Data MEDIAPROPERTY TIME " + 
				videoSO.getActualTime() + " STATE " + playState);
			
			// Not ready yet: the label, when present, is shown as a placeholder instead of the
			// video.
			if (!control.isReady()) {
				
				if (control.getLabel() != null) {
					videoView.setVisibility(View.GONE);
					showPlaceholder(control.getLabel());
				}
			}
			else {
				// First stage: open the file and prepare the player synchronously. mediaReady
				// becomes true only if prepare returned without throwing.
				if (!mediaReady) {
					videoView.setVisibility(View.VISIBLE);
					System.out.println("videoSO.getFilePath() " +
						((VideoSharedObject)control).getMediaId());
					
					FileInputStream fis = null;
					try {
					    fis = new FileInputStream(
					    	new File(((VideoSharedObject)control).getMediaId()));

						mediaPlayer = new MediaPlayer();
						
						mediaPlayer.setDisplay(videoView.getHolder());

						mediaPlayer.setDataSource(fis.getFD());
						
						mediaPlayer.setOnPreparedListener(this);

						mediaPlayer.prepare();

						mediaReady = true;
					}
					catch (IllegalArgumentException e) {
						// Each failure releases the partly built player and leaves mediaReady
						// false, so the next loadData tries again.
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						Logger.error("loadData:_mp initialization - " + 
							e.toString());
						mediaReady = false;
					} 
					catch (IllegalStateException e) {
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						Logger.error("loadData:_mp.initialization - " + 
							e.toString());
						mediaReady = false;
					} 
					catch (IOException e) {
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						Logger.error("loadData:_mp.initialization - " + 
							e.toString());
						mediaReady = false;
					}

					finally {
						if (fis != null) {
							try {
								fis.close();
							}
							catch (IOException e) { }
						}
					}

					markupView.setPage(this);
					markupView.setVisibility(View.VISIBLE);
				}
				else {
					// Second stage needs a sized video and a live player; until then it returns
					// and waits for onVideoSizeChanged to call back.
					if (!videoReady || mediaPlayer == null)
						return;
					
					// start() is called only on releases newer than 2.1.
					if (android.os.Build.VERSION.SDK_INT >
						android.os.Build.VERSION_CODES.ECLAIR_MR1) {
						try {
							mediaPlayer.start();
						} 
						catch (IllegalStateException e) {
							Logger.error("loadData:_mp.start - error " + 
								e.toString());
						}
					}
			
					// The shared time is reached in two seeks, 0 first and then the target; the
					// listener is set before each seekTo, or its completion would go unhandled.
					try {
						
						Logger.info("!!!!!!!! _mp.seekTo(0)");
						// the seek-complete handler then seeks to the shared time
						seekPending = true;
						
						mediaPlayer.setOnSeekCompleteListener(
							seekListener);
						mediaPlayer.seekTo(0);
					} 
					catch (IllegalStateException e) {
						mediaPlayer.setOnSeekCompleteListener(null);
						Logger.error("loadData:_mp.seekTo - error " + 
							e.toString());
					}
				}
				
				// Called in both stages; it shows nothing until videoReady is set.
				showControllerIfReady();			
			}
		}
	}

	/**
	 * Picks the markup vector stored under the shared time, truncated to int. A missing table or
	 * entry gives an empty vector, so markups is never null afterwards.
	 */
	final void loadStateVector() {

		Integer timeKey = (int)((VideoSharedObject)control).getTime();
		Hashtable stateHashtable = 
				((VideoSharedObject)control).getSource().getTimeTable();
		
		if (stateHashtable != null) {
			// Each table value is used as a Vector of markups.
			markups = (Vector)stateHashtable.get(timeKey);

			if (markups == null) {
				markups = new Vector<>();
			}
		}
		else {
			markups = new Vector<>();
		}
	}
	
	@Override
	protected final void onMediaPropertyChange() {
		
		// Before the player and video are both ready, the change falls back to requestUpdate.
		if (mediaReady && videoReady && mediaPlayer != null) {
			VideoSharedObject videoSO = (VideoSharedObject)control;
			
			playState = videoSO.getState();
			long time = videoSO.getActualTime();
			Logger.info("MEDIAPROPERTY TIME " + time + 
				" STATE " + playState);

			if (android.os.Build.VERSION.SDK_INT >
				android.os.Build.VERSION_CODES.ECLAIR_MR1) {
				try {
					mediaPlayer.start();
				}
				catch (IllegalStateException e) {
					Logger.error("onMediaPropertyChange:_mp.start - error " + 
						e.toString());
				}
			}
			
		    try {
		    	if (playState != null) {
		    		// Times under 100 ms snap to 0, e.g. 80 seeks to 0 while 150 seeks to 150;
		    		// every branch re-arms the seek listener before seeking.
		    		if (time < 100)
		    			time = 0;
		    		
			    	if ((int)time > 0) {
			    		mediaPlayer.setOnSeekCompleteListener(seekListener);
			    		mediaPlayer.seekTo((int)time + 0);
			    	}
			    	else {
			    		mediaPlayer.setOnSeekCompleteListener(seekListener);
			    		mediaPlayer.seekTo((int)time);
			    	}
			    }
			    else {
			    	mediaPlayer.setOnSeekCompleteListener(seekListener);
			    	mediaPlayer.seekTo(0);
			    }
		    }
		    catch (IllegalStateException e) {
		    	// A refused seek never completes, so its listener is removed.
		    	mediaPlayer.setOnSeekCompleteListener(null);
		    	Logger.error("onMediaPropertyChange:_mp.seekTo - error " + 
		    		e.toString());
		    }
		}
		else {
			requestUpdate();
		}
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		
		// All three must exist; otherwise mediaReady is cleared so the media is opened again
		// later.
		if (videoView != null && mediaController != null && mediaPlayer != null) {
			mediaController.setMediaPlayer(new MediaPlayerControls(this));
			videoView.setMediaController(mediaController);
			
			// Created here, so seeks are only handled after a preparation has run.
			seekListener = new SeekCompleteListener(this);
	
			Logger.info("onPrepared: _mp.Vw " + mediaPlayer.getVideoWidth() +
				" _mp.Vh " +  mediaPlayer.getVideoHeight());
			// A 0 dimension means the size is not known yet, so sizing waits for the size-changed
			// callback.
			if (mediaPlayer.getVideoWidth() == 0 ||
				mediaPlayer.getVideoHeight() == 0) {
				
				mediaPlayer.setOnVideoSizeChangedListener(this);
			}
			else {
				onVideoSizeChanged(null, mediaPlayer.getVideoWidth(),
					mediaPlayer.getVideoHeight());
			}
		}
		else {
			mediaReady = false;
		}
	}

	public final boolean resizeVideo(
		int width, int height) {
		
		Logger.info("resizeVideo");
		boolean result = true;
		
		// A 0 width or height changes nothing and returns false.
		if (width != 0 && height != 0) {
			int containerWidth = container.getWidth();
			int containerHeight = container.getHeight();
			
			// Example: container 1280x720 and video 640x480 give min(1.5, 2.0) = 1.5, so the video
			// is laid out at 960x720.
			scale = Math.min((double) containerHeight /
				height, (double) containerWidth /
				width);
	
			// baseScale is the same factor multiplied by the display density.
			baseScale = scale * activity.getResources().
				getDisplayMetrics().density;

			FrameLayout.LayoutParams videoLayoutParams = 
				new FrameLayout.LayoutParams(
					(int)(width * scale), (int)(height * scale));

			videoLayout.setLayoutParams(videoLayoutParams);

			offsetX = offsetY = 0;
		
			// center the video inside the container
			offsetX = (containerWidth - (int)(width * scale)) >> 1;
			// With the numbers above, offsetX = (1280 - 960) >> 1 = 160 and offsetY = 0.
			offsetY = (containerHeight - (int)(height * scale)) >> 1;
			
			mediaView.setPadding(offsetX, offsetY, 0, 0);
			
			// Only the first nonzero size is stored; later sizes rescale the layout but keep the
			// stored size and zoom. zoom is relative to 320x240, so 640x480 gives 2.0 on both
			// axes.
			if (videoWidth == 0 && videoHeight == 0) {
				videoWidth = width;
				videoHeight = height;
	
				zoomX = videoWidth / 320.0;
				zoomY = videoHeight / 240.0;
			}

			videoReady = true;
		}
		else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public final void onVideoSizeChanged(
		MediaPlayer player,
		int width,
		int height) {
		
		Logger.info("onVideoSizeChanged");
		
		if (resizeVideo(width, height)) {
			// While playing, it asks the shared object for the current time; otherwise loadData
			// runs its second stage and seeks.
			if (playState != null && playState.equals("playing")) {
				((VideoSharedObject)control).requestCurrentTime();
			}
			else {
				loadData();
			}
		}
	}
	
	@Override
	protected final void start() {
		super.start();
		
		if (videoView != null) {
			// Posted to the main looper so the resize runs on the UI thread with the container's
			// current size.
			new Handler(activity.getMainLooper()).post(
				new VideoResizeTask(this));
			
			refreshOnUiThread();
		}
	}
	
	@Override
	protected final void onPause() {
		super.onPause();
		
		if (videoView != null) {
			// The stored size is applied again on the UI thread after pausing.
			new Handler(activity.getMainLooper()).post(
				new VideoLayoutTask(this));
			
			refreshOnUiThread();
		}
	}
	
	final void refreshOnUiThread() {
		
		activity.runOnUiThread(
			new ForceLayoutTask(this));	
	}
	
	@Override
	protected final int getSourceWidth() {
		return videoWidth;
	}
	
	@Override
	protected final int getSourceHeight() {
		return videoHeight;
	}
	
	@Override
	public final int getContentLeft() {
		// The padding set by resizeVideo is the video's offset inside the container.
		return mediaView != null ?
			mediaView.getPaddingLeft() : super.getContentLeft(); 
	}

	@Override
	public final int getContentTop() {
		return mediaView != null ?
			mediaView.getPaddingTop() : super.getContentTop(); 
	}
	
	@Override
	public final double getScale() {
		return scale;
	}

	@Override
	protected final void reload() {
		super.reload();
		loadStateVector();
	}
	
	@Override
	protected final void refresh() {
		super.refresh();
	}

	@Override
	public final void setViewsVisibility(int visibility) {
		// A non-null videoView implies mediaController and mediaView exist, since setupVideoView
		// creates them together.
		if (videoView != null) {
			videoView.setVisibility(visibility);
			mediaController.setVisibility(visibility);
			
			mediaView.setVisibility(visibility);
			videoView.requestLayout();
		}
	}
	
	@Override
	public final boolean onScroll(
		MotionEvent e1, 
		MotionEvent e2, 
		float distanceX, 
		float distanceY) {
		
	    boolean result = true;
	    
		// annotating is only possible while the video is not playing
		if (playState == null || playState.equals("playing") || 
			 e1 == null || e2 == null) {
			
			// With no state, while playing, or with a missing event, the base class handles the
			// scroll.
			result = super.onScroll(e1, e2, distanceX, distanceY);
		}
		else {
			scrolling = true;
			markupView.setVisibility(View.VISIBLE);
			
			// mode 3 points at the touch, mode 1 adds a markup stamped with the shared time, and
			// mode 2 selects the markups in the dragged box, given in source coordinates, while
			// the highlight uses screen coordinates.
			if (mode == 3) {
				pointAt(e2);
			}
			else {
				if (mode == 1) {
					int currentPos = (int)((VideoSharedObject)control).getTime();
					addMarkup((int)e1.getX(), (int)e1.getY(), 
						(int)e2.getX(),	(int)e2.getY(), 
						AnnotationPanel.currentColor, 16, 
						videoWidth, currentPos);
				}
				else if (mode == 2) {
					int y1 = (int)toSourceY(e1.getY());
					int y2 = (int)toSourceY(e2.getY());
					int x1 = (int)toSourceX(e1.getX());
					int x2 = (int)toSourceX(e2.getX());
					markupView.getHighlight().set(
						(int)e1.getX(), 
						(int)e1.getY(), 
						(int)e2.getX(), 
						(int)e2.getY());
	
					superSelectMarkups(x1, y1, x2, y2);	
				}
			}
		}

		return result;
	}
}

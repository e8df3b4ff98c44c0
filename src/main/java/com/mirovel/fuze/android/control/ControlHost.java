package com.mirovel.fuze.android.control;

import android.content.Intent;
import android.net.Uri;

import com.mirovel.fuze.android.control.meeting.LaserPointer;
import com.mirovel.fuze.android.control.meeting.MarkupControl;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.ConferenceInfo;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.fuze.android.markup.RecordedMeeting;
import com.mirovel.fuze.android.view.ViewState;
import com.mirovel.wim.model.Settings;

import java.util.Vector;

public interface ControlHost {
    
    public boolean isActive();
    
    public int getCount();
    
    public boolean isEnabled();
    
    public void refresh();
    
    public void hide();
    
    public void invalidate();
    
    public void clearAll();

	public Settings getPresenceInfo();

	public void lock();
	
	public VideoControl getRoster();

	public String getStatusText();

    public void stop();
    
    /**
     * UploadManager is one ConferenceListener implementation that can be returned here.
     */
    public ConferenceListener getUploadTracker();
    
    public Meeting findItem(String id);
    
    public String describe(RecordedMeeting m);
    
    public void openUri(Uri uri, String contentType, String name);
    
    public void addEntry(Participant p);

    public void addRecord(ChatMessage2 message);

    public void updateRecord(Markup m, String displayName, boolean exportUri);
    
    public void renameItem(Meeting m, String value);
    
    public void addSource(Attendee2 dataSource);
    
    public void addObserver(ValueListener l);

	public void putValue(String key, ContentItem value);

	public void addSharedMedia(String itemId, String displayName, String contentType, String fileId, boolean zoom);
	
	public void setFlag(String key, boolean value);
	
	public void setMessage(boolean viewerMode, String value);

	public void setGroup(boolean b, String[] options, Meeting item);

	public void setTable(String[][] settings);
	
	public boolean isSelected(Meeting item);

	public boolean setSelected(Meeting item, boolean b);

	public boolean setAll(String[] key, boolean value);

	public void removeEntry(Participant p);

	public void removeItem(Meeting item);
	
	public void setOption(String key, boolean value);

    public void setPaused(boolean status);

	public MarkupControl getChildren(String id);

	public void deleteEntry(Participant p);

	public void removeSelected(Meeting o);

	public void putProperty(String key, String value);

	public void setVisible(String id, boolean b);

	public void setEntries(Vector entries);

	public void setRunning(boolean b);

	public void select(String id);

	public void setLabel(String size, String currentFont);

	public Vector getFiltered(boolean b);

	public void selectName(String value);

	public boolean isReady();

	public void tagItem(String id);

	public void openItem(String id);

	public void startItem(String id);

	public void deleteItem(String id);

	public void sendItem(String id);

	public Vector getAll();

	public Vector getSelected();

	public Attendee2 getDataSource();

	public boolean isLoaded();

	public ConferenceInfo getFilterState();

	public Meeting getFocusedItem();

	public Uri getLink();

	public Intent createIntent();

	public LaserPointer getDialog();

	public void dismiss();
	
	public ViewState getLayout();
}

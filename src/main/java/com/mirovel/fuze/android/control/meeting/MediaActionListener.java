package com.mirovel.fuze.android.control.meeting;

import com.mirovel.fuze.android.cache.MediaCallback;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;

import java.util.Vector;

/**
 * Resolves a media id to one of the meeting's content items and asks the media service to open it,
 * either fully or as info only.
 */
final class MediaActionListener implements MediaCallback
{
	final MeetingMediaController owner;


	MediaActionListener(MeetingMediaController _owner)
	{
		this( _owner, (byte) 0 );
	}


	private MediaActionListener(MeetingMediaController _owner, byte ignoreForOverloading)
	{
		super();

		owner = _owner;
	}


	@Override
	public final void onRequest(String mediaId, boolean isInfoOnly)
	{
		Vector allMedias = owner.meeting.getMedias();
		if(allMedias != null)
		{
			final int itemCount = allMedias.size();
			for (int i = 0; i < itemCount; i++)
				{
				ContentItem item = (ContentItem) allMedias.elementAt(i);
				String id = item.getFileName();
				// File names match ignoring case. The first match that has a type wins; a match
				// without a type is skipped, so a later duplicate can still be opened.
				if (id != null && id.equalsIgnoreCase(mediaId))
				{
					if (item.getType() != null)
					{
						ServiceApi api = (ServiceApi)owner.serviceManager.getService(MeetingService.MEDIA);
						if (!isInfoOnly)
						{
							api.openMedia(owner.meeting.getId(), item.getId(), item.getType());
						}
						else
						{
							api.openMediaInfo(item.getId(), item.getType());
						}
						return;
					}
				}
				}
		}
	}
}

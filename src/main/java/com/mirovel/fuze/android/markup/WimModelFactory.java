package com.mirovel.fuze.android.markup;

import java.util.Vector;

import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Bookmark;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.model.Conference;
import com.mirovel.wim.model.Device;
import com.mirovel.wim.model.Endpoint;
import com.mirovel.wim.model.Event;
import com.mirovel.wim.model.Flag;
import com.mirovel.wim.model.Group;
import com.mirovel.wim.model.Identity;
import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.model.Marker;
import com.mirovel.wim.model.Note;
import com.mirovel.wim.model.PhoneNumber;
import com.mirovel.wim.model.PresenceEntry;
import com.mirovel.wim.model.PresenceList;
import com.mirovel.wim.model.Recording;
import com.mirovel.wim.model.Result;
import com.mirovel.wim.model.ServiceFactory;
import com.mirovel.wim.model.Session;
import com.mirovel.wim.model.StringMap;
import com.mirovel.wim.model.Subscriber;

/**
 * Supplies this package's concrete classes for each model type ServiceFactory asks for. Every
 * method is final, so a subclass cannot swap the mapping. Each method only forwards its arguments
 * to a constructor.
 */
public class WimModelFactory extends ServiceFactory {
	@Override
	public final Note note(String noteId, String title) {
		return new Contact2(noteId, title);
	}

	@Override
	public final Endpoint createEndpoint(String contactId, String firstName,
			Identity anIdentity) {
		return new TaggedContact(contactId, firstName, anIdentity);
	}

	@Override
	public final Device createDevice(int deviceType, String contactId,
			Identity anIdentity) {
		return new EndpointImpl(deviceType, contactId, anIdentity);
	}

	/**
	 * Arguments arrive identity-first, but EndpointImpl takes user id, display name, then
	 * identity. Keep this reordering in step if either signature changes.
	 */
	@Override
	public final Device createDevice(Identity anIdentity, String aUserId,
			String theDisplayName) {
		return new EndpointImpl(aUserId, theDisplayName, anIdentity);
	}

	/**
	 * Both createPresenceEntry overloads build the same class; the second also hands over a
	 * catalog.
	 */
	@Override
	public final PresenceEntry createPresenceEntry(String contactId) {
		return new ChatGroup(contactId);
	}

	@Override
	public final PresenceEntry createPresenceEntry(String contactId,
			Catalog catalog) {
		return new ChatGroup(contactId, catalog);
	}

	@Override
	public final PresenceList createPresenceList() {
		return new ItemIndex();
	}

	@Override
	public final Subscriber createSubscriber(String name, String uri,
			String statusDescription) {
		return new SubscriberImpl(name, uri, statusDescription);
	}

	@Override
	public final ItemList createItemList() {
		return new ContactList();
	}

	@Override
	public final Attribute createAttribute() {
		return new Buddy();
	}

	@Override
	public final Attribute createAttribute(String name) {
		return new Buddy(name);
	}

	@Override
	public final Catalog createCatalog() {
		return new ChatRoster();
	}

	@Override
	public final Flag createFlag(String name, boolean value) {
		return new FlagImpl(name, value);
	}

	@Override
	public final Flag createFlag(String name) {
		return new FlagImpl(name);
	}

	@Override
	public final Bookmark createBookmark() {
		return new BookmarkImpl();
	}

	@Override
	public final Identity createIdentity(String userIdOfSelf) {
		return new IdentityImpl(userIdOfSelf);
	}

	/**
	 * Returns the library's own StringMap, not a class from this package.
	 */
	@Override
	public final StringMap createStringMap() {
		return new StringMap();
	}

	/**
	 * Arguments pass straight through in the same order, with language kept as a byte.
	 */
	@Override
	public final Marker createMarker(byte language, String rawText,
			String filteredText, Vector styles) {
		return new ChatMessage(language, rawText, filteredText, styles);
	}

	@Override
	public final Group createGroup(String name, String type, String uri) {
		return new Attendee(name, type, uri);
	}

	@Override
	public final CallInfo createCallInfo(String callId, String callHandle,
			String created, String from, String to,
			String bridgeSeed, String antiJitterBufferSize) {
		return new Meeting(callId, callHandle, created, from, to, bridgeSeed,
				antiJitterBufferSize);
	}

	@Override
	public final Conference createConference(String id, String name,
			String live) {
		return new ConferenceImpl(id, name, live);
	}

	@Override
	public final Session createSession(String userName,
			String organizerName, String meetingUri,
			String meetingStartTime, String displayTitle,
			String scheduledEndTime) {
		return new SessionImpl(userName, organizerName, meetingUri,
				meetingStartTime, displayTitle, scheduledEndTime);
	}

	/**
	 * Both createEvent overloads build ContentItem and differ only in which constructor they
	 * reach. isPrivate stays an int here, not a boolean.
	 */
	@Override
	public final Event createEvent(String fileName,
			int fileSize, String mimeType, String videoId,
			int isPrivate, long dateCreated) {
		return new ContentItem(fileName, fileSize, mimeType, videoId, isPrivate, dateCreated);
	}

	@Override
	public final Event createEvent(String videoId, String mime,
			int isPrivate, long dateCreated, String videoType,
			Vector contentItems) {
		return new ContentItem(videoId, mime, isPrivate, dateCreated, videoType, contentItems);
	}

	/**
	 * Phone numbers are Markup objects. The passed string becomes the markup id, which
	 * Markup.equals and getAlias rely on.
	 */
	@Override
	protected final PhoneNumber createPhoneNumber(String aPassedExtension) {
		return new Markup(aPassedExtension);
	}

	@Override
	public final Recording createRecording(String videoId, String videoUrl,
			String thumbUrl, String type, String folder,
			long dateCreated) {
		return new ImageLayer(videoId, videoUrl, thumbUrl, type, folder, dateCreated);
	}

	@Override
	public final Result createResult(String videoId, float duration,
			String recordedStartTime, String date, String title,
			String url, boolean isDownloadable,
			String downloadUri, String thumbUrl,
			String formattedDuration, String tinym4vUri) {
    	return new RecordedMeeting(videoId, duration, recordedStartTime, date, title,
			url, isDownloadable, downloadUri, thumbUrl, formattedDuration, tinym4vUri);
	}
}

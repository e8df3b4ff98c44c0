/*
 * Binds each ServiceFactory creation hook to a concrete class, so code written against the
 * wim.model interfaces receives these implementations. The factory holds no state: each call
 * builds a new object from its arguments and returns it under the interface type the hook
 * declares. newMarkup is the only protected hook and is the path by which Markup objects enter the
 * model. newStringMap returns the model package's own StringMap rather than a class of this
 * package. newFormat and newRecording are declared to return Object, so callers must cast their
 * results.
 */
package com.mirovel.fuze.android.markup;

import java.util.Vector;

import com.mirovel.wim.model.AddressBookContact;
import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.model.Endpoint;
import com.mirovel.wim.model.Identifiable;
import com.mirovel.wim.model.Invitation;
import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.model.Marker;
import com.mirovel.wim.model.Media;
import com.mirovel.wim.model.Owner;
import com.mirovel.wim.model.PhoneNumber;
import com.mirovel.wim.model.PresenceEntry;
import com.mirovel.wim.model.PresenceList;
import com.mirovel.wim.model.Room;
import com.mirovel.wim.model.RoomAddress;
import com.mirovel.wim.model.ServiceFactory;
import com.mirovel.wim.model.StringMap;
import com.mirovel.wim.model.Subscriber;

/**
 * Supplies this package's concrete classes for each model type ServiceFactory asks for. Every
 * method is final, so a subclass cannot swap the mapping. Each method only forwards its arguments
 * to a constructor, in the same order.
 */
public class WimModelFactory extends ServiceFactory {
	@Override
	public final AddressBookContact newContact(String id, String name) {
		// Contact here is the same-package class, because no Contact is imported; it differs from
		// the wim.model Contact interface that Participant implements.
		return new Contact(id, name);
	}

	/**
	 * Both newPresenceEntry overloads build the same class; the second also hands over a
	 * catalog.
	 */
	@Override
	public final PresenceEntry newPresenceEntry(String contactId) {
		return new ChatGroup(contactId);
	}

	@Override
	public final PresenceEntry newPresenceEntry(String contactId,
			Catalog catalog) {
		return new ChatGroup(contactId, catalog);
	}

	@Override
	public final PresenceList newPresenceList() {
		return new ItemIndex();
	}

	@Override
	public final Owner newOwner(String id) {
		return new Folder(id);
	}

	@Override
	public final Endpoint newEndpoint(String name, String address, Owner owner) {
		// The owner is forwarded as given; newOwner is the hook that builds such owners here.
		return new TaggedContact(name, address, owner);
	}

	@Override
	public final Identifiable newFlag(String name, boolean value) {
		return new FlagImpl(name, value);
	}

	@Override
	public final Subscriber newSubscriber(String name, String uri,
			String statusDescription) {
		return new SubscriberImpl(name, uri, statusDescription);
	}

	@Override
	public final ItemList newItemList() {
		return new SubscriberList();
	}

	@Override
	public final Attribute newAttribute() {
		return new Buddy();
	}

	@Override
	public final Attribute newAttribute(String name) {
		return new Buddy(name);
	}

	@Override
	public final Catalog newCatalog() {
		return new ChatRoster();
	}

	@Override
	public final StringMap newStringMap() {
		return new StringMap();
	}

	@Override
	public final Marker newMarker(byte language, String rawText,
			String filteredText, Vector styles) {
		// The four arguments keep their order into ChatMessage; rawText and filteredText are both
		// Strings, so swapping them would still compile.
		return new ChatMessage(language, rawText, filteredText, styles);
	}

	@Override
	public final Invitation newInvitation(String id, String name, String address) {
		return new Attendee(id, name, address);
	}

	@Override
	public final CallInfo newMeeting(String id, String roomId,
			String start, String end, String subject,
			String url, String invitation) {
		// All seven arguments are Strings, so the compiler cannot catch a swapped pair; keep this
		// order in step with the Meeting constructor.
		return new Meeting(id, roomId, start, end, subject, url, invitation);
	}

	@Override
	public final Room newRoom(String value, String url, String skypeIn) {
		return new ConferenceInfo(value, url, skypeIn);
	}

	@Override
	public final RoomAddress newRoomAddress(String number, String roomId,
			String pin, String tollFree, String access, String engine) {
		// All six arguments are Strings as well, so their order must match the SessionImpl
		// constructor exactly.
		return new SessionImpl(number, roomId, pin, tollFree, access, engine);
	}

	/**
	 * Both media overloads build ContentItem and differ only in which constructor they reach.
	 */
	@Override
	public final Media newMedia(String id, int tabOrder, String tabName,
			String name, int pages, long size) {
		return new ContentItem(id, tabOrder, tabName, name, pages, size);
	}

	@Override
	public final Media newMediaFile(String id, String name, int pages,
			long size, String time, Vector ids) {
		// This overload adds a time string and an id Vector and takes no tab order or tab name.
		return new ContentItem(id, name, pages, size, time, ids);
	}

	/**
	 * The passed string becomes the markup id, which Markup.equals and getAlias rely on.
	 */
	@Override
	protected final PhoneNumber newMarkup(String id) {
		return new Markup(id);
	}

	@Override
	public final Object newFormat(String id, String audioCodec,
			String videoCodec, String extension, String resolution,
			long size) {
		return new ImageLayer(id, audioCodec, videoCodec, extension, resolution, size);
	}

	@Override
	public final Object newRecording(String id, float duration,
			String containerVersion, String startTime, String expiryTime,
			String replayUrl, boolean viewable, String description,
			String viewPassword, String timezone, String name) {
		// Eleven arguments of mixed types are forwarded in declaration order, and the String ones
		// among them could be swapped without a compile error.
		return new RecordedMeeting(id, duration, containerVersion, startTime, expiryTime,
			replayUrl, viewable, description, viewPassword, timezone, name);
	}
}

package com.mirovel.wim.model;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class ServiceFactory.
 */
public abstract class ServiceFactory{
    
	/** The instance. */
	private static ServiceFactory instance;
    
    /**
     * The implementation is loaded by name once, when this class is first initialised. Every
     * create method below relies on it.
     */
    static
    {
	try
	{
	    // The named class must extend ServiceFactory and have an accessible no-argument
	    // constructor. Otherwise instantiation or the cast throws here.
	    instance = (ServiceFactory)Class.forName("com.mirovel.fuze.android.markup.WimModelFactory").newInstance();
	}
	catch(Exception ex)
	{
	    // A failure is only printed. instance then stays null for the life of the class, and every
	    // create method returns null instead of throwing, so callers must check the result.
	    System.err.println(ex);
	}
    }

	/**
	 * Creates the catalog.
	 *
	 * @param path the path
	 * @return the presence entry
	 */
	public static final PresenceEntry createCatalog(String path)
	{
	    // Despite its name, this method returns a presence entry built from the path alone.
	    if (instance != null)
		return instance.newPresenceEntry(path);
	    return null;
	}
	
	/**
	 * Creates the presence entry.
	 *
	 * @param path the path
	 * @param attrs the attrs
	 * @return the presence entry
	 */
	public static final PresenceEntry createPresenceEntry(String path, Catalog attrs)
	{
	    // The catalog is handed to the implementation as it is.
	    if (instance != null)
		return instance.newPresenceEntry(path, attrs);
	    return null;
	}
	
	/**
	 * Creates the marker.
	 *
	 * @param type the type
	 * @param revision the revision
	 * @param uuid the uuid
	 * @param entries the entries
	 * @return the marker
	 */
	public static final Marker createMarker(byte type, String revision, String uuid, Vector entries)
	{
	    // The arguments pass straight through in the same order as newMarker's parameters.
	    if (instance != null)
		return instance.newMarker(type, revision, uuid, entries);
	    return null;
	}
	
	/**
	 * Creates the profile.
	 *
	 * @return the presence list
	 */
	public static final PresenceList createProfile()
	{
	    // Despite its name, this method returns the implementation's presence list.
	    if (instance != null)
		return instance.newPresenceList();
	    return null;
	}
	
	/**
	 * Creates the subscriber.
	 *
	 * @param name the name
	 * @param address the address
	 * @param label the label
	 * @return the subscriber
	 */
	public static final Subscriber createSubscriber(String name, String address, String label)
	{
	    // The three strings map by position onto newSubscriber's parameters, whose names differ
	    // from these.
	    if (instance != null)
		return instance.newSubscriber(name, address, label);
	    return null;
	}
	
	/**
	 * Creates the item list.
	 *
	 * @return the item list
	 */
	public static final ItemList createItemList()
	{
	    if (instance != null)
		return instance.newItemList();
	    return null;
	}
	
	/**
	 * Creates the attribute.
	 *
	 * @return the attribute
	 */
	public static final Attribute createAttribute()
	{
	    if (instance != null)
		return instance.newAttribute();
	    return null;
	}
	
	/**
	 * Creates the attribute.
	 *
	 * @param name the name
	 * @return the attribute
	 */
	public static final Attribute createAttribute(String name)
	{
	    // This is the named overload; the no-argument form above leaves the name to the
	    // implementation.
	    if (instance != null)
		return instance.newAttribute(name);
	    return null;
	}
	
	/**
	 * Creates an empty attribute catalog.
	 *
	 * @return the catalog
	 */
	public static final Catalog createAttributeCatalog()
	{
	    if (instance != null)
		return instance.newCatalog();
	    return null;
	}
	
	/**
	 * Creates the string map.
	 *
	 * @return the string map
	 */
	public static final StringMap createStringMap()
	{
	    // StringMap is a concrete class, but it is still obtained from the implementation, so this
	    // is null when none loaded.
	    if (instance != null)
		return instance.newStringMap();
	    return null;
	}
	
	/**
	 * Creates a room.
	 *
	 * @param value the room value
	 * @param url the url
	 * @param skypeIn the skype-in address
	 * @return the room
	 */
	public static final Room createRoom(String value, String url, String skypeIn)
	{
	    if (instance != null)
		return instance.newRoom(value, url, skypeIn);
	    return null;
	}
	
	/**
	 * Creates a recording.
	 *
	 * @param id the id
	 * @param duration the duration
	 * @param containerVersion the container version
	 * @param startTime the start time
	 * @param expiryTime the expiry time
	 * @param replayUrl the replay url
	 * @param viewable the viewable flag
	 * @param description the description
	 * @param viewPassword the view password
	 * @param timezone the timezone
	 * @param name the name
	 * @return the recording
	 */
	public static final Object createRecording(String id, float duration, String containerVersion, String startTime, String expiryTime, String replayUrl, boolean viewable, String description, String viewPassword, String timezone, String name)
	{
	    // The eleven arguments map by position. Swapping two of the String arguments still
	    // compiles, so the order must match newRecording.
	    if (instance != null)
		return instance.newRecording(id, duration, containerVersion, startTime, expiryTime, replayUrl, viewable, description, viewPassword, timezone, name);
	    return null;
	}
	
	/**
	 * Creates a meeting.
	 *
	 * @param id the meeting id
	 * @param roomId the room id
	 * @param start the start time
	 * @param end the end time
	 * @param subject the subject
	 * @param url the url
	 * @param invitation the invitation
	 * @return the meeting
	 */
	 public static final CallInfo createMeeting(String id, String roomId, String start, String end, String subject, String url, String invitation)
	{
	    // The seven strings map by position onto newMeeting. Keep the order in step.
	    if (instance != null)
		return instance.newMeeting(id, roomId, start, end, subject, url, invitation);
	    return null;
	}
	
	/**
	 * Creates an invitation.
	 *
	 * @param id the id
	 * @param name the name
	 * @param address the address
	 * @return the invitation
	 */
	public static final Invitation createInvitation(String id, String name, String address)
	{
		if (instance != null)
			return instance.newInvitation(id, name, address);
		return null;
	}
	
	/**
	 * Creates a room address.
	 *
	 * @param number the number
	 * @param roomId the room id
	 * @param pin the pin
	 * @param tollFree the toll-free flag
	 * @param access the access
	 * @param engine the engine
	 * @return the room address
	 */
	public static final RoomAddress createRoomAddress(String number, String roomId, String pin, String tollFree, String access, String engine)
	{
	    if (instance != null)
		return instance.newRoomAddress(number, roomId, pin, tollFree, access, engine);
	    return null;
	}
	
	/**
	 * Creates a meeting media item.
	 *
	 * @param id the id
	 * @param tabOrder the tab order
	 * @param tabName the tab name
	 * @param name the name
	 * @param pages the page count
	 * @param size the size
	 * @return the media
	 */
	public static final Media createMedia(String id, int tabOrder, String tabName, String name, int pages, long size)
	{
	    // The media overloads are told apart by their parameter types: int second here, String
	    // second in the other.
	    if (instance != null)
		return instance.newMedia(id, tabOrder, tabName, name, pages, size);
	    return null;
	}
	
	/**
	 * Creates a media file.
	 *
	 * @param id the id
	 * @param name the name
	 * @param pages the page count
	 * @param size the size
	 * @param time the time
	 * @param ids the ids
	 * @return the media
	 */
	public static final Media createMediaFile(String id, String name, int pages, long size, String time, Vector ids)
	{
	    if (instance != null)
		return instance.newMediaFile(id, name, pages, size, time, ids);
	    return null;
	}
	
	/**
	 * Creates the shared object result.
	 *
	 * @param type 0 for onset, 1 for onsend
	 * @param scope the scope
	 * @param objectId the object id
	 * @param method the method
	 * @param requestId the so-request-id
	 * @param attributes the attributes
	 * @param params the onsend parameters
	 * @param full the full-update flag
	 * @return the shared object result
	 */
	public static final SharedObjectResult createSharedObjectResult(int type, String scope, String objectId, String method, String requestId, Hashtable attributes, Vector params, boolean full)
	{
	    // This object is built directly, not through the implementation, yet it still returns null
	    // when loading failed.
	    if (instance != null)
		return new SharedObjectResult(type, scope, objectId, method, requestId, attributes, params, full);
	    return null;
	}

	/**
	 * Creates a markup.
	 *
	 * @param id the markup id
	 * @return the markup
	 */
	public static PhoneNumber createMarkup(String id)
	{
	    // newMarkup is protected, so this static method is the public way to reach it.
	    if (instance != null)
		return instance.newMarkup(id);
	    return null;
	}

	/**
	 * Creates a media format.
	 *
	 * @param id the id
	 * @param audioCodec the audio codec
	 * @param videoCodec the video codec
	 * @param extension the file extension
	 * @param resolution the resolution
	 * @param size the size
	 * @return the format
	 */
	public static Object createFormat(String id, String audioCodec, String videoCodec, String extension, String resolution, long size)
	{
		if (instance != null)
			return instance.newFormat(id, audioCodec, videoCodec, extension, resolution, size);
		return null;
	}
	
	/**
	 * Creates an address-book contact.
	 *
	 * @param id the id
	 * @param name the name
	 * @return the contact
	 */
	public static AddressBookContact createContact(String id, String name)
	{
		if (instance != null)
			return instance.newContact(id, name);
		return null;
	}
	
	/**
	 * Creates the conference.
	 *
	 * @param host the host
	 * @param port the port
	 * @param secureHost the ssl host
	 * @param securePort the ssl port
	 * @param id the video conference id
	 * @param clientName the participant id
	 * @return the conference
	 */
	public static Conference createConference(String host, int port, String secureHost, int securePort, String id, String clientName)
	{
		// This is built directly, but it still depends on the implementation having loaded.
		if (instance != null)
			return new Conference(host, port, secureHost, securePort, id, clientName);
		return null;
	}
	
	/**
	 * Creates the settings.
	 *
	 * @return the settings
	 */
	public static Settings createSettings()
	{
	    // This likewise returns null when no implementation was loaded, even though the
	    // implementation is not used.
	    if (instance != null)
			return new Settings();
		return null;
	}
	
	/**
	 * Creates the group.
	 *
	 * @param name the name
	 * @param settings the settings
	 * @return the setting group
	 */
	public static SettingGroup createGroup(String name, Vector settings)
	{
	    // The settings vector is passed to the group as it is.
	    if (instance != null)
			return new SettingGroup(name, settings);
		return null;
	}

	/**
	 * Creates a chat room.
	 *
	 * @param id the room id
	 * @return the room
	 */
	public static final Owner createOwner(String id)
	{
	    if (instance != null)
		return instance.newOwner(id);
	    return null;
	}

	/**
	 * Creates a chat endpoint: a user or a message of a room.
	 *
	 * @param name the name
	 * @param address the address
	 * @param owner the room
	 * @return the endpoint
	 */
	public static final Endpoint createEndpoint(String name, String address, Owner owner)
	{
	    if (instance != null)
		return instance.newEndpoint(name, address, owner);
	    return null;
	}

	/**
	 * Creates a foreign domain.
	 *
	 * @param name the domain
	 * @param value whether the domain is connected
	 * @return the domain
	 */
	public static final Identifiable createFlag(String name, boolean value)
	{
	    if (instance != null)
		return instance.newFlag(name, value);
	    return null;
	}
    
	/**
	 * New presence entry.
	 *
	 * @param name the name
	 * @return the presence entry
	 */
	public abstract PresenceEntry newPresenceEntry(String name);
    
	/**
	 * New presence entry.
	 *
	 * @param entry the entry
	 * @param attrs the attrs
	 * @return the presence entry
	 */
	public abstract PresenceEntry newPresenceEntry(String entry, Catalog attrs);
    
	/**
	 * New marker.
	 *
	 * @param type the type
	 * @param revision the revision
	 * @param uuid the uuid
	 * @param entries the entries
	 * @return the marker
	 */
	public abstract Marker newMarker(byte type, String revision, String uuid, Vector entries);
    
	/**
	 * New presence list.
	 *
	 * @return the presence list
	 */
	public abstract PresenceList newPresenceList();
    
	/**
	 * New subscriber.
	 *
	 * @param fileName the file name
	 * @param guid the guid
	 * @param uri the uri
	 * @return the subscriber
	 */
	public abstract Subscriber newSubscriber(String fileName, String guid, String uri);
    
	/**
	 * New item list.
	 *
	 * @return the item list
	 */
	public abstract ItemList newItemList();
    
	/**
	 * New attribute.
	 *
	 * @return the attribute
	 */
	public abstract Attribute newAttribute();
    
	/**
	 * New attribute.
	 *
	 * @param name the name
	 * @return the attribute
	 */
	public abstract Attribute newAttribute(String name);
    
	/**
	 * New catalog.
	 *
	 * @return the catalog
	 */
	public abstract Catalog newCatalog();
    
	/**
	 * New string map.
	 *
	 * @return the string map
	 */
	public abstract StringMap newStringMap();
    
	/**
	 * New room.
	 *
	 * @param value the room value
	 * @param url the url
	 * @param skypeIn the skype-in address
	 * @return the room
	 */
	public abstract Room newRoom(String value, String url, String skypeIn);
    
	/**
	 * New recording.
	 *
	 * @param id the id
	 * @param duration the duration
	 * @param containerVersion the container version
	 * @param startTime the start time
	 * @param expiryTime the expiry time
	 * @param replayUrl the replay url
	 * @param viewable the viewable flag
	 * @param description the description
	 * @param viewPassword the view password
	 * @param timezone the timezone
	 * @param name the name
	 * @return the recording
	 */
	public abstract Object newRecording(String id, float duration, String containerVersion, String startTime, String expiryTime, String replayUrl, boolean viewable, String description, String viewPassword, String timezone, String name);
    
	/**
	 * New meeting.
	 *
	 * @param id the meeting id
	 * @param roomId the room id
	 * @param start the start time
	 * @param end the end time
	 * @param subject the subject
	 * @param url the url
	 * @param invitation the invitation
	 * @return the meeting
	 */
	public abstract CallInfo newMeeting(String id, String roomId, String start, String end, String subject, String url, String invitation);
    
	/**
	 * New invitation.
	 *
	 * @param id the id
	 * @param name the name
	 * @param address the address
	 * @return the invitation
	 */
	public abstract Invitation newInvitation(String id, String name, String address);
    
	/**
	 * New room address.
	 *
	 * @param number the number
	 * @param roomId the room id
	 * @param pin the pin
	 * @param tollFree the toll-free flag
	 * @param access the access
	 * @param engine the engine
	 * @return the room address
	 */
	public abstract RoomAddress newRoomAddress(String number, String roomId, String pin, String tollFree, String access, String engine);
    
	/**
	 * New media.
	 *
	 * @param id the id
	 * @param tabOrder the tab order
	 * @param tabName the tab name
	 * @param name the name
	 * @param pages the page count
	 * @param size the size
	 * @return the media
	 */
	public abstract Media newMedia(String id, int tabOrder, String tabName, String name, int pages, long size);
    
	/**
	 * New media file.
	 *
	 * @param id the id
	 * @param name the name
	 * @param pages the page count
	 * @param size the size
	 * @param time the time
	 * @param ids the ids
	 * @return the media
	 */
	public abstract Media newMediaFile(String id, String name, int pages, long size, String time, Vector ids);
    
	/**
	 * New markup.
	 *
	 * @param id the markup id
	 * @return the markup
	 */
	protected abstract PhoneNumber newMarkup(String id);
    
	/**
	 * New format.
	 *
	 * @param id the id
	 * @param audioCodec the audio codec
	 * @param videoCodec the video codec
	 * @param extension the file extension
	 * @param resolution the resolution
	 * @param size the size
	 * @return the format
	 */
	public abstract Object newFormat(String id, String audioCodec, String videoCodec, String extension, String resolution, long size);
    
	/**
	 * New address-book contact.
	 *
	 * @param id the id
	 * @param name the name
	 * @return the contact
	 */
	public abstract AddressBookContact newContact(String id, String name);

	/**
	 * New chat room.
	 *
	 * @param id the room id
	 * @return the room
	 */
	public abstract Owner newOwner(String id);

	/**
	 * New chat endpoint.
	 *
	 * @param name the name
	 * @param address the address
	 * @param owner the room
	 * @return the endpoint
	 */
	public abstract Endpoint newEndpoint(String name, String address, Owner owner);

	/**
	 * New foreign domain.
	 *
	 * @param name the domain
	 * @param value whether the domain is connected
	 * @return the domain
	 */
	public abstract Identifiable newFlag(String name, boolean value);

}

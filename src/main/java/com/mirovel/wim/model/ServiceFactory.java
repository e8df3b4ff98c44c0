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
	    instance = (ServiceFactory)Class.forName("com.mirovel.fuze.android.a.j").newInstance();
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
	 * Creates the empty catalog.
	 *
	 * @return the catalog
	 */
	public static final Catalog createEmptyCatalog()
	{
	    if (instance != null)
		return instance.newCatalog();
	    return null;
	}
	
	/**
	 * Creates the session.
	 *
	 * @param endpoint the endpoint
	 * @param participants the participants
	 * @return the session
	 */
	public static final Session createSession(String endpoint, boolean participants)
	{
	    // The two session overloads differ only by the participants flag.
	    if (instance != null)
		return instance.newSession(endpoint, participants);
	    return null;
	}
	
	/**
	 * Creates the session.
	 *
	 * @param endpoint the endpoint
	 * @return the session
	 */
	public static final Session createSession(String endpoint)
	{
	    if (instance != null)
		return instance.newSession(endpoint);
	    return null;
	}
	
	/**
	 * Creates the record.
	 *
	 * @return the record
	 */
	public static final Record createRecord()
	{
	    if (instance != null)
		return instance.newRecord();
	    return null;
	}
	
	/**
	 * Creates the entry.
	 *
	 * @param name the name
	 * @return the entry
	 */
	public static final Entry createEntry(String name)
	{
	    if (instance != null)
		return instance.newEntry(name);
	    return null;
	}
	
	/**
	 * Creates the endpoint.
	 *
	 * @param path the path
	 * @param uuid the uuid
	 * @param entry the entry
	 * @return the endpoint
	 */
	public static final Endpoint createEndpoint(String path, String uuid, Entry entry)
	{
	    if (instance != null)
		return instance.newEndpoint(path, uuid, entry);
	    return null;
	}
	
	/**
	 * Creates the link.
	 *
	 * @param ttl the ttl
	 * @param name the name
	 * @param entry the entry
	 * @return the link
	 */
	public static final Link createLink(int ttl, String name, Entry entry)
	{
	    // The int goes first; the argument types choose this newLink overload rather than the
	    // entry-first one.
	    if (instance != null)
		return instance.newLink(ttl, name, entry);
	    return null;
	}
	
	/**
	 * Creates the link.
	 *
	 * @param entry the entry
	 * @param name the name
	 * @param value the value
	 * @return the link
	 */
	public static final Link createLink(Entry entry, String name, String value)
	{
	    // The entry comes first here, and that is how this overload is selected.
	    if (instance != null)
		return instance.newLink(entry, name, value);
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
	 * Creates the resource.
	 *
	 * @param name the name
	 * @param title the title
	 * @param type the type
	 * @return the resource
	 */
	public static final Resource createResource(String name, String title, String type)
	{
	    if (instance != null)
		return instance.newResource(name, title, type);
	    return null;
	}
	
	/**
	 * Creates the result.
	 *
	 * @param name the name
	 * @param accuracy the accuracy
	 * @param nameCred the name cred
	 * @param url the url
	 * @param addr the addr
	 * @param title the title
	 * @param allergy the allergy
	 * @param phone the phone
	 * @param pager the pager
	 * @param fax the fax
	 * @param email the email
	 * @return the result
	 */
	public static final Result createResult(String name, float accuracy, String nameCred, String url, String addr, String title, boolean allergy, String phone, String pager, String fax, String email)
	{
	    // The eleven arguments map by position. Swapping two of the String arguments still
	    // compiles, so the order must match newResult.
	    if (instance != null)
		return instance.newResult(name, accuracy, nameCred, url, addr, title, allergy, phone, pager, fax, email);
	    return null;
	}
	
	/**
	 * Creates the call info.
	 *
	 * @param callerId the caller id
	 * @param localId the local id
	 * @param remoteId the remote id
	 * @param direction the direction
	 * @param associate the associate
	 * @param phoneNumber the phone number
	 * @param extension the extension
	 * @return the call info
	 */
	 public static final CallInfo createCallInfo(String callerId, String localId, String remoteId, String direction, String associate, String phoneNumber, String extension)
	{
	    // The seven strings map by position onto newCallInfo, whose parameter names differ from
	    // these. Keep the order in step.
	    if (instance != null)
		return instance.newCallInfo(callerId, localId, remoteId, direction, associate, phoneNumber, extension);
	    return null;
	}
	
	/**
	 * Creates the ticket.
	 *
	 * @param originator the originator
	 * @param message the message
	 * @param level the level
	 * @return the ticket
	 */
	public static final Ticket createTicket(String originator, String message, String level)
	{
		if (instance != null)
			return instance.newTicket(originator, message, level);
		return null;
	}
	
	/**
	 * Creates the notice.
	 *
	 * @param originator the originator
	 * @param notice the notice
	 * @param recipient the recipient
	 * @param pattern the pattern
	 * @param value the value
	 * @param timeValue the time value
	 * @return the notice
	 */
	public static final Notice createNotice(String originator, String notice, String recipient, String pattern, String value, String timeValue)
	{
	    if (instance != null)
		return instance.newNotice(originator, notice, recipient, pattern, value, timeValue);
	    return null;
	}
	
	/**
	 * Creates the roster.
	 *
	 * @param id the id
	 * @param op the op
	 * @param code the code
	 * @param error the error
	 * @param flags the flags
	 * @param timeout the timeout
	 * @return the roster
	 */
	public static final Roster createRoster(String id, int op, String code, String error, int flags, long timeout)
	{
	    // The roster overloads are told apart by their parameter types: int second here, String
	    // second in the other.
	    if (instance != null)
		return instance.newRoster(id, op, code, error, flags, timeout);
	    return null;
	}
	
	/**
	 * Creates the roster.
	 *
	 * @param address the address
	 * @param id the id
	 * @param selection the selection
	 * @param count the count
	 * @param name the name
	 * @param nicknames the nicknames
	 * @return the roster
	 */
	public static final Roster createRoster(String address, String id, int selection, long count, String name, Vector nicknames)
	{
	    if (instance != null)
		return instance.newRoster(address, id, selection, count, name, nicknames);
	    return null;
	}
	
	/**
	 * Creates the shared object result.
	 *
	 * @param limit the limit
	 * @param code the code
	 * @param error the error
	 * @param documentKey the document key
	 * @param object the data
	 * @param foldersInfo the folders info
	 * @param os the os
	 * @param listener the listener
	 * @return the shared object result
	 */
	public static final SharedObjectResult createSharedObjectResult(int limit, String code, String error, String documentKey, String object, Hashtable foldersInfo, Vector os, boolean listener)
	{
	    // This object is built directly, not through the implementation, yet it still returns null
	    // when loading failed.
	    if (instance != null)
		return new SharedObjectResult(limit, code, error, documentKey, object, foldersInfo, os, listener);
	    return null;
	}

	/**
	 * Creates the phone number.
	 *
	 * @param number the number
	 * @return the phone number
	 */
	public static PhoneNumber createPhoneNumber(String number)
	{
	    // newPhoneNumber is protected, so this static method is the public way to reach it.
	    if (instance != null)
		return instance.newPhoneNumber(number);
	    return null;
	}

	/**
	 * Creates the event.
	 *
	 * @param id the id
	 * @param creator the creator
	 * @param owner the owner
	 * @param id1 the id1
	 * @param id2 the id2
	 * @param timeStamp the time stamp
	 * @return the event
	 */
	public static Event createEvent(String id, String creator, String owner, String id1, String id2, long timeStamp)
	{
		if (instance != null)
			return instance.newEvent(id, creator, owner, id1, id2, timeStamp);
		return null;
	}
	
	/**
	 * Creates the pair.
	 *
	 * @param keyword the keyword
	 * @param value the value
	 * @return the pair
	 */
	public static Pair createPair(String keyword, String value)
	{
		if (instance != null)
			return instance.newPair(keyword, value);
		return null;
	}
	
	/**
	 * Creates the conference.
	 *
	 * @param callee the callee
	 * @param callType the call type
	 * @param calleeId the callee id
	 * @param ticket the ticket
	 * @param resource the resource
	 * @param time the time
	 * @return the conference
	 */
	public static Conference createConference(String callee, int callType, String calleeId, int ticket, String resource, String time)
	{
		// This is built directly, but it still depends on the implementation having loaded.
		if (instance != null)
			return new Conference(callee, callType, calleeId, ticket, resource, time);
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
	 * New session.
	 *
	 * @param endpoint the endpoint
	 * @param participants the participants
	 * @return the session
	 */
	public abstract Session newSession(String endpoint, boolean participants);
    
	/**
	 * New session.
	 *
	 * @param endpoint the endpoint
	 * @return the session
	 */
	public abstract Session newSession(String endpoint);
    
	/**
	 * New record.
	 *
	 * @return the record
	 */
	public abstract Record newRecord();
    
	/**
	 * New entry.
	 *
	 * @param address the address
	 * @return the entry
	 */
	public abstract Entry newEntry(String address);
    
	/**
	 * New endpoint.
	 *
	 * @param mediaType the media type
	 * @param callId the call id
	 * @param entry the entry
	 * @return the endpoint
	 */
	public abstract Endpoint newEndpoint(String mediaType, String callId, Entry entry);
    
	/**
	 * New link.
	 *
	 * @param transmitRate the transmit rate
	 * @param address the address
	 * @param entry the entry
	 * @return the link
	 */
	public abstract Link newLink(int transmitRate, String address, Entry entry);
    
	/**
	 * New link.
	 *
	 * @param entry the entry
	 * @param direction the direction
	 * @param attrs the attrs
	 * @return the link
	 */
	public abstract Link newLink(Entry entry, String direction, String attrs);
    
	/**
	 * New string map.
	 *
	 * @return the string map
	 */
	public abstract StringMap newStringMap();
    
	/**
	 * New resource.
	 *
	 * @param path the path
	 * @param content the content
	 * @param icon the icon
	 * @return the resource
	 */
	public abstract Resource newResource(String path, String content, String icon);
    
	/**
	 * New result.
	 *
	 * @param id the id
	 * @param score the score
	 * @param s1 the s1
	 * @param url the url
	 * @param bcc the bcc
	 * @param s2 the s2
	 * @param multipart the multipart
	 * @param s3 the s3
	 * @param s4 the s4
	 * @param s5 the s5
	 * @param s6 the s6
	 * @return the result
	 */
	public abstract Result newResult(String id, float score, String s1, String url, String bcc, String s2, boolean multipart, String s3, String s4, String s5, String s6);
    
	/**
	 * New call info.
	 *
	 * @param callId the call id
	 * @param direction the direction
	 * @param call_id the call_id
	 * @param data the data
	 * @param addr the addr
	 * @param callType the call type
	 * @param callSubject the call subject
	 * @return the call info
	 */
	public abstract CallInfo newCallInfo(String callId, String direction, String call_id, String data, String addr, String callType, String callSubject);
    
	/**
	 * New ticket.
	 *
	 * @param originator the originator
	 * @param message the message
	 * @param level the level
	 * @return the ticket
	 */
	public abstract Ticket newTicket(String originator, String message, String level);
    
	/**
	 * New notice.
	 *
	 * @param originator the originator
	 * @param notice the notice
	 * @param recipient the recipient
	 * @param pattern the pattern
	 * @param value the value
	 * @param timeValue the time value
	 * @return the notice
	 */
	public abstract Notice newNotice(String originator, String notice, String recipient, String pattern, String value, String timeValue);
    
	/**
	 * New roster.
	 *
	 * @param type the type
	 * @param directory the directory
	 * @param address the address
	 * @param address2 the address2
	 * @param id the id
	 * @param keyId the key id
	 * @return the roster
	 */
	public abstract Roster newRoster(String type, int directory, String address, String address2, int id, long keyId);
    
	/**
	 * New roster.
	 *
	 * @param userName the user name
	 * @param address the address
	 * @param hopLimit the hop limit
	 * @param serviceAccess the service access
	 * @param packetType the packet type
	 * @param subscribers the subscribers
	 * @return the roster
	 */
	public abstract Roster newRoster(String userName, String address, int hopLimit, long serviceAccess, String packetType, Vector subscribers);
    
	/**
	 * New phone number.
	 *
	 * @param number the number
	 * @return the phone number
	 */
	protected abstract PhoneNumber newPhoneNumber(String number);
    
	/**
	 * New event.
	 *
	 * @param address the address
	 * @param id1 the id1
	 * @param id2 the id2
	 * @param dest the dest
	 * @param src the src
	 * @param id3 the id3
	 * @return the event
	 */
	public abstract Event newEvent(String address, String id1, String id2, String dest, String src, long id3);
    
	/**
	 * New pair.
	 *
	 * @param name the name
	 * @param type the type
	 * @return the pair
	 */
	public abstract Pair newPair(String name, String type);

}

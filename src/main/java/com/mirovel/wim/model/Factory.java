/*
 * Static facade that loads a platform-specific Factory subclass by name when this class is first
 * initialised, then routes each create call to a matching abstract hook on that object. The loaded
 * object sits in one static field shared by all callers. If loading fails, the field stays null
 * and every create method returns null instead of throwing. Presence, Contact, Settings and Group
 * are built directly with new, but only when the platform object loaded, so callers must
 * null-check every result.
 */
package com.mirovel.wim.model;

import java.util.Hashtable;
import java.util.Vector;

public abstract class Factory
{
    /**
     * Set once by the static initialiser and never reassigned; null means the platform class could
     * not be loaded or instantiated.
     */
    private static Factory instance;

    // The platform implementation is loaded reflectively
    static
    {
        try
        {
            String proto = "com.mirovel.fuze.android.a.j";
            // Class.forName followed by newInstance needs the named class on the classpath with an
            // accessible no-argument constructor, and the cast needs it to extend Factory.
            instance = (Factory) Class.forName(proto).newInstance();
        }
        catch (Exception e)
        {
            // Any Exception (class not found, instantiation or access failure, bad cast) is only
            // printed to standard error and leaves instance null; Errors are not caught here and
            // abort class initialisation.
            System.err.println(e);
        }        
    }

    public static Dispatcher createDispatcher(String host)
    {
        // Every static creator below follows this pattern: it delegates when the platform instance
        // exists and otherwise returns null, so a missing platform shows up as null results, not
        // exceptions.
        return instance != null ? instance.newDispatcher(host) : null;
    }

    public static Dispatcher createDispatcherFor(String host, ItemList items)
    {
        return instance != null ? instance.newDispatcherFor(host, items) : null;
    }

    public static Visitor createVisitor()
    {
        return instance != null ? instance.newVisitor() : null;
    }

    public static Peer createPeer(String address, String nickname, String status)
    {
        return instance != null ? instance.newPeer(address, nickname, status) : null;
    }

    public static Roster createRoster()
    {
        return instance != null ? instance.newRoster() : null;
    }

    public static Item createItem()
    {
        return instance != null ? instance.newItem() : null;
    }

    public static Item createNamedItem(String name)
    {
        return instance != null ? instance.newNamedItem(name) : null;
    }

    public static ItemList createItemList()
    {
        return instance != null ? instance.newItemList() : null;
    }

    public static Identifiable createIdentifiable(String id, boolean membership)
    {
        return instance != null ? instance.newIdentifiable(id, membership) : null;
    }

    public static Identifiable createNamedIdentifiable(String id)
    {
        return instance != null ? instance.newNamedIdentifiable(id) : null;
    }

    public static Sized createSized()
    {
        return instance != null ? instance.newSized() : null;
    }

    public static Token createToken(String host)
    {
        return instance != null ? instance.newToken(host) : null;
    }

    public static Channel createChannel(String owner, String address, Token token)
    {
        return instance != null ? instance.newChannel(owner, address, token) : null;
    }

    public static ExtendedChannel createExtendedChannel(int id, String name, Token token)
    {
        // Arguments reach the hook by position: id fills its kind parameter and name fills its
        // productId parameter.
        return instance != null ? instance.newExtendedChannel(id, name, token) : null;
    }

    public static ExtendedChannel createExtendedChannelFor(Token token, String scope, String sender)
    {
        // The hook receives the token first, then scope and sender, in this method's own order.
        return instance != null ? instance.newExtendedChannelFor(token, scope, sender) : null;
    }

    public static ParamMap createParamMap()
    {
        return instance != null ? instance.newParamMap() : null;
    }

    public static Response createResponse(byte type, String code, String address, Vector extensions)
    {
        // Passed by position: code reaches the hook's value parameter and address reaches its
        // productId parameter.
        return instance != null ? instance.newResponse(type, code, address, extensions) : null;
    }

    public static Addressed createAddressed(String address, String productId, String userId)
    {
        return instance != null ? instance.newAddressed(address, productId, userId) : null;
    }

    public static Request2 createRequest(String kind, String title, String url, String sender, String product, String version, String owner)
    {
        // All seven strings are forwarded in the same order, and nothing here checks them for
        // null.
        return instance != null ? instance.newRequest(kind, title, url, sender, product, version, owner) : null;
    }

    public static Listener createListener(String productId, String tag, String value)
    {
        return instance != null ? instance.newListener(productId, tag, value) : null;
    }

    public static Result createResult(String productId, String combo, String select, String stamp, String sender, String body)
    {
        return instance != null ? instance.newResult(productId, combo, select, stamp, sender, body) : null;
    }

    public static Handler2 createHandler(String productId, int combo, String link, String serial, int level, long stamp)
    {
        // combo is an int here, while createResult takes combo as a String; stamp is a long and is
        // forwarded unchanged.
        return instance != null ? instance.newHandler(productId, combo, link, serial, level, stamp) : null;
    }

    public static Handler2 createHandlerFor(String productId, String serial, int level, long stamp, String attachment, Vector attachments)
    {
        // serial lands in the hook's scope parameter; attachment and the attachments Vector follow
        // in the same order.
        return instance != null ? instance.newHandlerFor(productId, serial, level, stamp, attachment, attachments) : null;
    }

    public static Presence createMessage(int focus, String serial, String subject, String body, String settings, Hashtable lexicon, Vector attachments, boolean active)
    {
        // Built directly through the Presence constructor instead of a hook, but still only when
        // the platform instance exists, so the null-on-failure rule holds.
        return instance != null ? new Presence(focus, serial, subject, body, settings, lexicon, attachments, active) : null;
    }

    public static Counter createCounter(String productId)
    {
        // newCounter is protected, so this static method is the public way to get a Counter.
        return instance != null ? instance.newCounter(productId) : null;
    }

    public static Event createEvent(String productId, String productCode, String serial, String version, String family, long timeout)
    {
        return instance != null ? instance.newEvent(productId, productCode, serial, version, family, timeout) : null;
    }

    public static Editor createEditor(String organizer, String tagset)
    {
        return instance != null ? instance.newEditor(organizer, tagset) : null;
    }

    public static Contact createTemplate(String owner, int form, String organizer, int visibility, String meetingCode, String productId)
    {
        // Contact is constructed directly from the six arguments; the int form and visibility
        // values are forwarded without checks.
        return instance != null ? new Contact(owner, form, organizer, visibility, meetingCode, productId) : null;
    }

    public static Settings createSettings()
    {
        return instance != null ? new Settings() : null;
    }

    public static Group createGroup(String version, Vector attachments)
    {
        // The attachments Vector goes to the Group constructor as given.
        return instance != null ? new Group(version, attachments) : null;
    }

    /**
     * Hooks that a platform subclass must implement; each static creator above calls exactly one
     * of them, except the four that construct Presence, Contact, Settings and Group directly.
     */
    public abstract Dispatcher newDispatcher(String host);

    public abstract Dispatcher newDispatcherFor(String host, ItemList items);

    public abstract Response newResponse(byte type, String value, String productId, Vector extensions);
    
    public abstract Visitor newVisitor();

    public abstract Channel newChannel(String owner, String address, Token token);

    public abstract ExtendedChannel newExtendedChannel(int kind, String productId, Token token);

    public abstract ExtendedChannel newExtendedChannelFor(Token token, String scope, String sender);

    public abstract Request2 newRequest(String kind, String title, String url, String sender, String product, String version, String owner);

    public abstract Handler2 newHandler(String productId, int combo, String link, String serial, int level, long stamp);

    public abstract Handler2 newHandlerFor(String productId, String scope, int level, long stamp, String attachment, Vector attachments);

    public abstract Result newResult(String productId, String combo, String op, String stamp, String sender, String body);

    public abstract Identifiable newIdentifiable(String address, boolean membership);

    public abstract Editor newEditor(String organizer, String tagset);

    public abstract Event newEvent(String productId, String productCode, String serial, String version, String family, long timeout);

    public abstract Peer newPeer(String address, String nickname, String status);

    public abstract Item newNamedItem(String modelId);

    public abstract Addressed newAddressed(String address, String productId, String userId);

    public abstract Roster newRoster();

    public abstract Item newItem();

    public abstract Listener newListener(String productId, String tag, String value);

    public abstract Identifiable newNamedIdentifiable(String id);

    public abstract ItemList newItemList();

    public abstract Token newToken(String host);

    public abstract Sized newSized();

    protected abstract Counter newCounter(String productId);

    /**
     * ParamMap is a concrete final class, yet createParamMap obtains it through this hook, so the
     * platform decides how it is built.
     */
    public abstract ParamMap newParamMap();
    
}

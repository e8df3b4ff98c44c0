/*
 * Supplies the concrete classes of this package for each abstract product the model factory asks
 * for. Each method passes its arguments straight to one constructor, so changing which class backs
 * a product means changing only that method.
 */
package com.mirovel.fuze.android.meeting;

import java.util.Vector;

public class ProtocolFactory extends com.mirovel.wim.model.Factory
{

    @Override
    public final com.mirovel.wim.model.Channel newChannel(String first, String second, com.mirovel.wim.model.Token token)
    {
        return (new Message2(first, second, token));
    }

    @Override
    public final com.mirovel.wim.model.ExtendedChannel newExtendedChannel(int i, String string, 
            com.mirovel.wim.model.Token token)
    {
        return new Separator(i, string, token);
    }

    @Override
    public final com.mirovel.wim.model.ExtendedChannel newExtendedChannelFor(com.mirovel.wim.model.Token token, 
            String first,
            String second)
    {
        // Passes the token last, reordering the arguments to suit the Separator constructor that
        // takes two strings.
        return new Separator(first, second, token);
    }

    @Override
    public final com.mirovel.wim.model.Dispatcher newDispatcher(String string)
    {
        return (new Group(string));
    }

    @Override
    public final com.mirovel.wim.model.Dispatcher newDispatcherFor(String string, com.mirovel.wim.model.ItemList sized)
    {
        // The second Group constructor also receives the item list.
        return (new Group(string, sized));
    }

    @Override
    public final com.mirovel.wim.model.Visitor newVisitor()
    {
        return (new SelectionTracker());
    }

    @Override
    public final com.mirovel.wim.model.Peer newPeer(String first, String second, String third)
    {
        return (new ResourceEntry(first, second, third));
    }

    @Override
    public final com.mirovel.wim.model.Roster newRoster()
    {
        return (new EntryList());
    }

    @Override
    public final com.mirovel.wim.model.Item newItem()
    {
        return (new ItemInfo());
    }

    @Override
    public final com.mirovel.wim.model.Item newNamedItem(String string)
    {
        return (new ItemInfo(string));
    }

    @Override
    public final com.mirovel.wim.model.ItemList newItemList()
    {
        return (new ItemCollection());
    }

    @Override
    public final com.mirovel.wim.model.Identifiable newIdentifiable(String string, boolean bool)
    {
        return (new ImService(string, bool));
    }

    @Override
    public final com.mirovel.wim.model.Identifiable newNamedIdentifiable(String string)
    {
        return (new ImService(string));
    }

    @Override
    public final com.mirovel.wim.model.Sized newSized()
    {
        return (new ItemVector());
    }

    @Override
    public final com.mirovel.wim.model.Token newToken(String string)
    {
        return (new Folder(string));
    }

    @Override
    public final com.mirovel.wim.model.ParamMap newParamMap()
    {
        // Returns the model's own ParamMap type, since no subclass is provided here.
        return (new com.mirovel.wim.model.ParamMap());
    }

    @Override
    public final com.mirovel.wim.model.Response newResponse(byte b, String first, String second, 
            Vector vector)
    {
        return (new SummaryRecord(b, first, second, vector));
    }

    @Override
    public final com.mirovel.wim.model.Addressed newAddressed(String owner, String address, 
            String domain)
    {
        // Uses the three-argument constructor, so the name stays null and equals then compares
        // address and domain only.
        return (new EmailAddress(owner, address, domain));
    }

    @Override
    public final com.mirovel.wim.model.Request2 newRequest(String first, String second, String third, 
            String fourth, String fifth, String sixth, String seventh)
    {
        return new Meeting(first, second, third, fourth, fifth, sixth, seventh);
    }

    @Override
    public final com.mirovel.wim.model.Listener newListener(String first, String second, String third)
    {
        return (new ConferenceInfo(first, second, third));
    }

    @Override
    public final com.mirovel.wim.model.Result newResult(String first, String second, String third, 
            String fourth, String fifth, String sixth)
    {
        return (new AttendeeRecord(first, second, third, fourth, fifth, sixth));
    }

    @Override
    public final com.mirovel.wim.model.Handler2 newHandler(String first, int i, String second, String third, 
            int j, long l)
    {
        return new Session(first, i, second, third, j, l);
    }

    @Override
    public final com.mirovel.wim.model.Handler2 newHandlerFor(String first, String second, int i, long l, String third, 
            Vector vector)
    {
        return new Session(first, second, i, l, third, vector);
    }

    @Override
    protected final com.mirovel.wim.model.Counter newCounter(String string)
    {
        // The string becomes the markupId, which is all that annotation equality compares.
        return (new Annotation(string));
    }

    @Override
    public final com.mirovel.wim.model.Event newEvent(String id, String mimeType, String name, 
            String url, String sizeSpec, long l)
    {
        // The size string is parsed into width and height at construction.
        return (new MediaItem(id, mimeType, name, url, sizeSpec, l));
    }

    @Override
    public final com.mirovel.wim.model.Editor newEditor(String userId, String username)
    {
        // Only userId and username are set here; the remaining fields are filled through the
        // Editor setters.
        return new Contact(userId, username);
    }
}

/*
 * Checks how Attendee2 maps a role name to its privilege flags, and how server flags set the hand,
 * video and restriction state.
 */
package com.mirovel.fuze.android.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Web attendee roles and flags. */
public class Attendee2Test
{
    @Test
    public void newAttendeeIsAnAttendingAttendeeWithoutPrivileges()
    {
        Attendee2 a = new Attendee2("ann");
        // With no role given, the new attendee's role is "Attendee" and its status "Attending".
        assertEquals("Attendee", a.getRole());
        assertEquals("Attending", a.getStatus());
        assertFalse(a.isPresenter() || a.isAnnotator() || a.isModerator() || a.isPromoted());
    }

    @Test
    public void roleSetsThePrivileges()
    {
        // The role given to the constructor sets the flags just as setRole does. Moderator holds
        // presenter and annotator rights without being promoted.
        Attendee2 a = new Attendee2("ann", "Moderator");
        assertTrue(a.isModerator() && a.isPresenter() && a.isAnnotator());
        assertFalse(a.isPromoted());

        a.setRole("Operator");
        assertTrue(!a.isModerator() && a.isPresenter() && a.isAnnotator() && a.isPromoted());
        // Operator also counts as presenting and as able to take control.
        assertTrue(a.isPresenting() && a.canControl());

        a.setRole("Presenter");
        assertTrue(!a.isModerator() && a.isPresenter() && a.isAnnotator() && a.isPromoted());

        a.setRole("Annotator");
        // Annotator keeps only the annotate right, while still counting as promoted.
        assertTrue(!a.isModerator() && !a.isPresenter() && a.isAnnotator() && a.isPromoted());

        // Matching is case-sensitive, and a new role clears the old privileges.
        a.setRole("moderator");
        assertFalse(a.isModerator() || a.isPresenter() || a.isAnnotator() || a.isPromoted());
        // An unknown role is stored exactly as given, even though it grants nothing.
        assertEquals("moderator", a.getRole());
    }

    @Test
    public void serverFlagsSetHandVideoAndRestriction()
    {
        Attendee2 a = new Attendee2("ann");
        a.setFlagRaised(true);
        assertTrue(a.isHandRaised());
        // Video is not allowed until the video status "1" is set.
        assertFalse(a.isVideoAllowed());
        a.setVideoStatus("1");
        assertTrue(a.isVideoAllowed());
        // Marking the attendee as telepresence makes it restricted.
        a.setTelepresence();
        assertTrue(a.isRestricted());
    }
}

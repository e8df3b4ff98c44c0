package com.mirovel.fuze.android.markup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The type of a chat line follows its recipient. */
public class ChatMessage2Test
{
    @Test
    public void recipientMakesTheLinePrivateAndNoneMakesItMass()
    {
        ChatMessage2 message = new ChatMessage2();
        assertEquals("massMessage", message.getType());

        message.setRecipient("bob");
        assertEquals("privateMessage", message.getType());
        assertEquals("bob", message.getReceiver());

        message.setReceiver(null);
        assertEquals("massMessage", message.getType());

        // A type set after the recipient stands, as the chat shared object parses it.
        message.setReceiver("To Everyone");
        message.setType("massMessage");
        assertEquals("massMessage", message.getType());
    }
}

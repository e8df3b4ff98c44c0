/*
 * Checks ContentItem through its public methods. The markup table is one Hashtable reached through
 * three getters and replaced through setPlaneMap. Its layers are Vectors that find Markups by id.
 * setType keeps each type once, getLayer reads sizes from ImageLayer entries, and copyStateFrom
 * carries markups and the URL to a new item. Each test builds its own items, so no state passes
 * between tests.
 */
package com.mirovel.fuze.android.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The media item's types, formats and markup table. */
public class ContentItemTest
{
    /**
     * Builds an item with the meeting-media constructor, and only the id varies. Two items built
     * from the same id compare equal, as the copy test relies on.
     */
    private static ContentItem meetingMedia(String id)
    {
        return new ContentItem(id, 1, "Slides", "slides.jpg", 3, 2048L);
    }

    @Test
    public void markupTableIsOneTableByLayerUnderAllItsNames()
    {
        ContentItem item = meetingMedia("7");
        Markup first = new Markup("m1");
        Vector layer0 = new Vector();
        layer0.addElement(first);
        // The layer is stored through getMarkupTable and read back through getPlaneMap and
        // getMarkups, so all three must return the same Hashtable.
        item.getMarkupTable().put(Integer.valueOf(0), layer0);

        assertSame(layer0, item.getPlaneMap().get(Integer.valueOf(0)));
        assertSame(layer0, item.getMarkups().get(Integer.valueOf(0)));

        // Markups are found and removed by id, through Markup.equals.
        assertEquals(0, ((Vector) item.getMarkups().get(Integer.valueOf(0))).indexOf(new Markup("m1")));
        ((Vector) item.getPlaneMap().get(Integer.valueOf(0))).removeElement(new Markup("m1"));
        assertTrue(((Vector) item.getMarkupTable().get(Integer.valueOf(0))).isEmpty());

        Hashtable fresh = new Hashtable();
        // setPlaneMap replaces the table object itself, so later reads return the very Hashtable
        // passed in.
        item.setPlaneMap(fresh);
        assertSame(fresh, item.getMarkupTable());
    }

    @Test
    public void setTypeKeepsEveryListedTypeOnceAndTheLastAsCurrent()
    {
        ContentItem item = meetingMedia("7");
        item.setType("IMAGE");
        item.setType("IPHONE_IMAGE");
        // Setting IMAGE a second time makes it current again without adding an entry, so the list
        // stays IMAGE, IPHONE_IMAGE in first-seen order.
        item.setType("IMAGE");

        assertEquals("IMAGE", item.getType());
        assertEquals(2, item.getTypes().size());
        assertEquals("IPHONE_IMAGE", item.getTypes().elementAt(1));
        // getFeatures also reports a type that is listed but not current.
        assertTrue(item.getFeatures().contains("IPHONE_IMAGE"));
    }

    @Test
    public void formatsAreLookedUpById()
    {
        ContentItem item = meetingMedia("7");
        Vector formats = new Vector();
        formats.addElement(new ImageLayer("IMAGE", null, null, "jpg", "640x480", 1000L));
        // The size text "x480" has nothing before the x.
        formats.addElement(new ImageLayer("THUMB", null, null, "jpg", "x480", 100L));
        item.setPages(formats);

        // The text 640x480 is split at the x into width 640 and height 480.
        assertEquals(640, item.getLayer("IMAGE").getWidth());
        assertEquals(480, item.getLayer("IMAGE").getHeight());
        // Because "x480" has nothing before the x, the width comes back as 0 instead of an error.
        assertEquals(0, item.getLayer("THUMB").getWidth());
        assertNull(item.getLayer("MOVIE"));

        // With no pages set, every lookup returns null.
        item.setPages(null);
        assertNull(item.getLayer("IMAGE"));
    }

    @Test
    public void copyStateFromKeepsMarkupsAndUrlOfTheReplacedItem()
    {
        ContentItem old = meetingMedia("7");
        old.setMarkupUser("http://media.example/7.jpg");
        Vector layer0 = new Vector();
        layer0.addElement(new Markup("m1"));
        old.getMarkups().put(Integer.valueOf(0), layer0);
        Vector formats = new Vector();
        formats.addElement(new ImageLayer("IMAGE", null, null, "jpg", "640x480", 1000L));
        old.setPages(formats);

        // As the meeting update reuses an item: type and pages, then the rest of the state.
        ContentItem fresh = meetingMedia("7");
        assertEquals(old, fresh);
        // Pages are handed over first, then copyStateFrom brings across the markup table and the
        // URL that setMarkupUser set.
        fresh.setPages(old.getPages());
        fresh.copyStateFrom(old);

        // The layer Vector is the same object, not a rebuilt one.
        assertSame(layer0, fresh.getMarkupTable().get(Integer.valueOf(0)));
        assertEquals("http://media.example/7.jpg", fresh.getUrl());
        assertEquals(640, fresh.getLayer("IMAGE").getWidth());
    }

    @Test
    public void libraryMediaTakesItsTimestampFromTheUploadTime()
    {
        ContentItem item = new ContentItem("9", "notes.pdf", 2, 10L, "2012-06-04T12:00:00", new Vector());
        ContentItem bad = new ContentItem("10", "b.pdf", 2, 10L, "yesterday", new Vector());

        // The upload text is read in the default zone, and month index 5 is the sixth month
        // because Calendar months count from 0.
        assertEquals(new java.util.GregorianCalendar(2012, 5, 4, 12, 0, 0).getTimeInMillis(), item.getTimestamp());
        // Text that does not parse leaves the timestamp at 0 and throws nothing.
        assertEquals(0L, bad.getTimestamp());
        // Without a tab name the file name is the title.
        assertEquals("notes.pdf", item.getTitle());
    }
}

/*
 * Holds one shared drawing mark, with its id, kind, corner coordinates, position, layer, author
 * name, modification time and a parsed markup body. The mark is filled in one of two ways. parse2
 * builds a whole instance from an XML string. Otherwise the interface setters fill it field by
 * field, and setText parses the markup last. The body object is created with a back reference to
 * its owning instance, and setText reads the type field to choose between storing raw HTML and
 * parsing XML. So the type must be set before the text. Equality and hashing depend on markupId
 * alone.
 */
package com.mirovel.fuze.android.meeting;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class Annotation implements com.mirovel.wim.model.Counter, Serializable
{
    private String markupId;
    private long dateModified;
    private String type;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int position;
    private int layer;
    private String attendeeName;
    private Annotation2 markupBody;

    /**
     * Each parse gets its own factory with external general and parameter entities turned off. A
     * parser that rejects a feature throws ParserConfigurationException, which is swallowed, so it
     * keeps its default settings and parsing still goes on.
     */
    private static DocumentBuilderFactory newDocumentBuilderFactory()
    {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // refuse external entities; parsers that lack these features still parse as before
        try
        {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException pce) { }
        return documentBuilderFactory;
    }
    
    /**
     * Builds an instance from an XML document, taking the first element of each known tag name
     * anywhere in the tree. Every parse error is printed and then swallowed. The caller therefore
     * always gets an instance back, holding whatever fields were filled before the failure, with
     * the rest left at "", null or 0.
     */
    public static Annotation parse2(String value)
    {
        DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
        // The id starts as "" and is replaced only when a markupId element or the markup body
        // supplies one.
        Annotation instance = new Annotation("");
        // The body is created before parsing so that the readFrom call below and the id fallback
        // can use it.
        instance.markupBody = new Annotation2(instance);

        try
        {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // The string is encoded as UTF-8 bytes so the parser decodes the same characters the
            // caller passed in.
            Document document = documentBuilder.parse(new ByteArrayInputStream(value.getBytes("UTF-8")));
            // normalize merges adjacent text nodes, so item(0) of an element's children holds the
            // whole text value rather than a fragment.
            document.getDocumentElement().normalize();
            instance.markupBody.readFrom(document);
            // An explicit markupId element wins. Only when no such element exists is the id taken
            // from the parsed body. An element that is present but empty leaves the id as "".
            NodeList nodeList = document.getElementsByTagName("markupId");
            if (nodeList.getLength() > 0)
            {
                if (nodeList.item(0).getChildNodes().getLength() > 0)
                    instance.markupId = nodeList.item(0).getChildNodes().item(0).getNodeValue();
            }
            else if (instance.markupBody != null)
            {
                instance.markupId = instance.markupBody.getAnnotationId();
            }
            nodeList = document.getElementsByTagName("attendeeName");
            if (nodeList.getLength() > 0)
            {
                if (nodeList.item(0).getChildNodes().getLength() > 0)
                {
                    instance.attendeeName = nodeList.item(0).getChildNodes().item(0).getNodeValue();
                }
            }
            nodeList = document.getElementsByTagName("dateModified");
            if (nodeList.getLength() > 0)
            {
                try
                {
                    instance.dateModified = Long.parseLong(nodeList.item(0).getChildNodes().item(0).getNodeValue());
                }
                catch (NumberFormatException nfe) { }
            }
            // The type read here is stored but plays no part in how parse2 handles the body, which
            // is always read as XML above.
            nodeList = document.getElementsByTagName("type");
            if (nodeList.getLength() > 0)
            {
                if (nodeList.item(0).getChildNodes().getLength() > 0)
                    instance.type = nodeList.item(0).getChildNodes().item(0).getNodeValue();
            }
            // Coordinates are parsed as doubles and then cast, so fractions are dropped toward
            // zero: "12.7" becomes 12 and "-3.9" becomes -3.
            nodeList = document.getElementsByTagName("startX");
            if (nodeList.getLength() > 0 && nodeList.item(0).getChildNodes().getLength() > 0)
            {
                instance.startX = (int) Double.parseDouble(nodeList.item(0).getChildNodes().item(0).getNodeValue());
            }
            nodeList = document.getElementsByTagName("startY");
            if (nodeList.getLength() > 0 && nodeList.item(0).getChildNodes().getLength() > 0)
            {
                instance.startY = (int) Double.parseDouble(nodeList.item(0).getChildNodes().item(0).getNodeValue());
            }
            nodeList = document.getElementsByTagName("endX");
            if (nodeList.getLength() > 0 && nodeList.item(0).getChildNodes().getLength() > 0)
            {
                instance.endX = (int) Double.parseDouble(nodeList.item(0).getChildNodes().item(0).getNodeValue());
            }
            nodeList = document.getElementsByTagName("endY");
            if (nodeList.getLength() > 0 && nodeList.item(0).getChildNodes().getLength() > 0)
            {
                instance.endY = (int) Double.parseDouble(nodeList.item(0).getChildNodes().item(0).getNodeValue());
            }
            // A non-numeric position is printed and stored as 0, which overwrites any earlier
            // value instead of keeping it.
            nodeList = document.getElementsByTagName("position");
            if (nodeList.getLength() > 0)
            {
                int pos = 0;
                try
                {
                    pos = Integer.parseInt(nodeList.item(0).getChildNodes().item(0).getNodeValue());
                }
                catch (NumberFormatException nfe) { nfe.printStackTrace(); }
                instance.position = pos;
            }
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }
        catch (UnsupportedEncodingException uee)
        {
            uee.printStackTrace();
        }
        catch (SAXException se)
        {
            se.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        catch (NumberFormatException nfe)
        {
            nfe.printStackTrace();
        }

        return instance;
    }

	/**
	 * Matching runs against a lower-cased copy of the text, so each pattern must itself be lower
	 * case to match anything. For example, the pattern "&AMP;" never matches, while "&amp;"
	 * matches "&Amp;" and "&AMP;". Returns null when input is null or when the two arrays differ
	 * in length. Patterns are applied in array order, so a later pattern sees the output of
	 * earlier ones.
	 */
	public static String replaceIgnoreCase(String input, String[] argStrings, String[] replaceStrings) {
		String retval = input;
		if (input != null && argStrings.length == replaceStrings.length) {
			String temp = input.toLowerCase();
			for (int i = 0, count=argStrings.length; i < count; i++) {
				int pos = temp.indexOf(argStrings[i]);
				while (pos != -1) {
					retval = retval.substring(0, pos) + replaceStrings[i] + retval.substring(pos + argStrings[i].length());
					temp = retval.toLowerCase();
					// Resuming after the inserted text keeps a replacement that contains its own
					// pattern from being replaced again. For example, "A&AMP;b" with "&amp;"
					// replaced by "&" gives "A&b".
					pos = temp.indexOf(argStrings[i], pos + replaceStrings[i].length());
				}
			}
		}
		else retval = null;

		return retval;
	}
   
    /**
     * The given string becomes markupId, which is the only field that equals and hashCode compare.
     */
    public Annotation(String aString)
    {
        markupId = aString;
    }

    /**
     * Two instances are equal when their ids match exactly. An instance with a null id is equal to
     * nothing, not even itself.
     */
    @Override
    public final boolean equals(Object object)
    {
        if (object instanceof Annotation)
        {
            Annotation other = (Annotation)object;
            if (markupId != null && markupId.equals(other.markupId))
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // A null id hashes to 0, which stays consistent with equals because a null-id instance
        // never equals another.
        return markupId == null ? 0 : markupId.hashCode();
    }

    public final String getMarkupId()
    {
        return markupId;
    }

    public final long getDateModified()
    {
        return dateModified;
    }

    public final String getType()
    {
        return type;
    }

    /**
     * The interface setters each write one field here: setLabel sets type, setCount startX,
     * setOffset startY, setSize endX, setDepth endY, setHeight position, setMargin layer,
     * setCaption attendeeName.
     */
    @Override
    public final void setLabel(String aString)
    {
        type = aString;
    }

    public final int getStartX()
    {
        return startX;
    }

    @Override
    public final void setCount(int i)
    {
        startX = i;
    }

    public final int getStartY()
    {
        return startY;
    }

    @Override
    public final void setOffset(int i)
    {
        startY = i;
    }

    public final int getEndX()
    {
        return endX;
    }

    @Override
    public final void setSize(int i)
    {
        endX = i;
    }

    public final int getEndY()
    {
        return endY;
    }

    @Override
    public final void setDepth(int i)
    {
        endY = i;
    }

    @Override
    public final void setText(String aString)
    {
        // Unescaping runs only when the text starts with "&lt;", and it converts only that one
        // entity. For example, "&lt;a&gt;" becomes "<a&gt;".
        String xml = aString;
        // markup that arrives escaped gets its "&lt;" turned back into "<"
        if (xml.startsWith("&lt;"))
        {
    	    int inx = xml.indexOf( "&lt;" );
            while( inx >= 0) {
            	final String beg = xml.substring(0, inx );
            	final String rb = xml.substring(inx + 4);
               xml = beg + "<" + rb; 
               // After a replacement the "<" sits at inx, so the search resumes one character
               // later to reach the next escape.
               inx = xml.indexOf( "&lt;", inx+1 );
            }
        }

        // Each call discards the previous body. When type is "htmlText" (in any case) the text is
        // stored as is; otherwise it is parsed as XML. A parse failure is printed and leaves an
        // empty body.
        markupBody = new Annotation2(this);
        if ("htmlText".equalsIgnoreCase(type))
            markupBody.setText(xml);
        else
        {
            DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
            try
            {
                Document document = documentBuilderFactory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
                document.getDocumentElement().normalize();
                markupBody.readFrom(document);
            }
            catch (ParserConfigurationException pce)
            {
                pce.printStackTrace();
            }
            catch (UnsupportedEncodingException uee)
            {
                uee.printStackTrace();
            }
            catch (SAXException se)
            {
                se.printStackTrace();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
    }

    public final Annotation2 getMarkupBody()
    {
        return markupBody;
    }

    @Override
    public final void setName(String aString)
    {
        // The timestamp is read with a fixed pattern in the default time zone and stored as epoch
        // milliseconds. Text that does not match is printed and leaves dateModified unchanged.
        java.text.SimpleDateFormat simpledateformat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try
        {
            java.util.Date date = simpledateformat.parse(aString);
            dateModified = date.getTime();
        }
        catch (java.text.ParseException parseexception)
        {
            parseexception.printStackTrace();
        }
    }

    public final int getPosition()
    {
        return position;
    }

    @Override
    public final void setHeight(int i)
    {
        position = i;
    }

    @Override
    public final void setMargin(int i)
    {
        layer = i;
    }

    public final String getAttendeeName()
    {
        return attendeeName;
    }

    @Override
    public final void setCaption(String aString)
    {
        attendeeName = aString;
    }
}

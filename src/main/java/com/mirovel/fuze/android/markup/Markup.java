/*
 * Holds one markup record (id, owner name, modification time, type, start and end coordinates,
 * position and layer) plus a MarkupData object with the drawing details. Two routes fill it from
 * XML. parse2 builds a whole Markup from one document: it reads the data fields through
 * MarkupData.parseXml and the record fields itself. setDataXml replaces only the MarkupData, from
 * a payload string. Both parse with a factory that refuses DOCTYPE declarations, and both print
 * and swallow parser errors. getDataXml goes the other way through MarkupData.toXml, and
 * replaceEntities supplies the escaping that toXml applies to text.
 */
package com.mirovel.fuze.android.markup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.mirovel.wim.model.PhoneNumber;

public final class Markup implements PhoneNumber, Serializable {

	/**
	 * markupId alone decides equals and hashCode, so changing it while the object sits in a
	 * hash-based collection leaves it filed under the old hash.
	 */
	private String markupId, attendeeName;
	/**
	 * Milliseconds since the epoch: setDateModifiedText stores Date.getTime(), and parse2 stores
	 * the raw number from the document.
	 */
	private long dateModified;
	private String type, alias;
	private int startX, startY, endX, endY, position, layer;

	/**
	 * Replaced by a fresh instance on every setDataXml call, so a reference taken earlier from
	 * getData no longer reflects this Markup.
	 */
	private MarkupData data;

	public Markup(String theMarkupId) {
		markupId = theMarkupId;
		data = new MarkupData(this);
	}

	@Override
	public final boolean equals(Object rhs) {
		boolean rc = false;
		if (rhs instanceof Markup) {
			Markup cn = (Markup) rhs;
			// Equal non-null ids match whatever the other fields hold, e.g. two Markups with id
			// "m1" but different coordinates are equal.
			if (markupId != null && cn != null && markupId.equals(cn.markupId)) {
				rc = true;
			} else {
				// With both ids null only the same instance matches, and a null id against a set
				// one stays false, which keeps hashCode's 0-for-null consistent.
				if (markupId == null && cn.markupId == null) {
					rc = this == rhs;
				}
			}
		}
		return rc;
	}

	@Override
	public final int hashCode() {
		return markupId == null ? 0 : markupId.hashCode();
	}

	@Override
	public final String getMarkupId() {
		return markupId;
	}

	public final void setMarkupId(String theMarkupId) {
		markupId = theMarkupId;
	}

	public final long getDateModified() {
		return dateModified;
	}

	public final void setDateModified(long newDateModified) {
		dateModified = newDateModified;
	}
 
	@Override
	public final String getType() {
		return type;
	}
 
	@Override
	public final void setType(String newType) {
		type = newType;
	}

	@Override
	public final int getStartX() {
		return startX;
	}

	@Override
	public final void setStartX(int newStartX) {
		startX = newStartX;
	}
 
	@Override
	public final int getStartY() {
		return startY;
	}
 
	@Override
	public final void setStartY(int newStartY) {
		startY = newStartY;
	}
 
	@Override
	public final int getEndX() {
		return endX;
	}
 
	@Override
	public final void setEndX(int newEndX) {
		endX = newEndX;
	}
 
	@Override
	public final int getEndY() {
		return endY;
	}
 
	@Override
	public final void setEndY(int newEndY) {
		endY = newEndY;
	}

	@Override
	public final void setDataXml(String markupDataXml) {
		// payloads that arrive escaped start with "&lt;"; turn those back into '<'
		if (markupDataXml.startsWith("&lt;")) {
			int pos = markupDataXml.indexOf("&lt;");
			while (pos >= 0) {
				markupDataXml = markupDataXml.substring(0, pos) + "<"
						+ markupDataXml.substring(pos + 4);
				// The search resumes one past the inserted '<', which cannot begin a new match,
				// e.g. "&lt;&lt;x" becomes "<&lt;x" and then "<<x".
				pos = markupDataXml.indexOf("&lt;", ++pos);
			}
		}

		// The old data is dropped before parsing, so a failed parse below leaves an empty
		// MarkupData with id "-1" and page -1, not the previous content.
		data = new MarkupData(this);

		// The type field picks the branch, so setType must run before setDataXml; a null type
		// fails equalsIgnoreCase and takes the XML path.
		if (MarkupData.MARKUP_TYPE_HTML.equalsIgnoreCase(type)) {
			data.setText(markupDataXml);
		} else {
			MarkupData target = data;
			DocumentBuilderFactory factory = newDocumentBuilderFactory();
			try {
				Document doc = factory.newDocumentBuilder().parse(
						new ByteArrayInputStream(markupDataXml.getBytes("UTF-8")));
				// normalize merges adjacent text nodes, which parseXml relies on because it reads
				// only the first child of each element.
				doc.getDocumentElement().normalize();
				target.parseXml(doc);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
 
	@Override
	public final String getDataXml() {
		return data.toXml();
	}

	public final MarkupData getData() {
		return data;
	}

	// Refuses DOCTYPE declarations so no external entities get resolved.
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// With this feature set, a document containing a DOCTYPE makes parse throw
			// SAXException, which the callers catch and print.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parsers that do not know this feature keep their defaults
		}
		return factory;
	}

	public final static Markup parse2(String flag) {
	    String replaceEntities = flag;
	    DocumentBuilderFactory factory;
	    factory = newDocumentBuilderFactory();
	    // The id starts empty and stays empty if a markupId element exists but has no text.
	    Markup markup = new Markup("");
	    
	    markup.data = new MarkupData(markup);
	    
	    try {
	    	DocumentBuilder builder = factory.newDocumentBuilder();
	    	InputStream abyte0 = new ByteArrayInputStream(replaceEntities.getBytes("UTF-8"));
	    	
	    	Document doc = builder.parse(abyte0);
			doc.getDocumentElement().normalize();
			// Data fields are read from the same document, so an ID element anywhere in it also
			// feeds the fallback id below.
			markup.data.parseXml(doc);
            
	    	// getElementsByTagName searches the whole document, so the first element with each
	    	// name counts wherever it is nested.
	    	NodeList nl = doc.getElementsByTagName("markupId");
	        if (nl.getLength() > 0) {
	            Node node = nl.item(0);
	            if (node.getChildNodes().getLength() > 0) {
	                markup.markupId = node.getChildNodes().item(0).getNodeValue();
	            }
	        } else {
	            if (markup.data != null) {
	               // Without a markupId element the data's ID is used, and that is "-1" when the
	               // document has no ID element either.
	               markup.markupId = markup.data.getId();
	            }
	        }
	        nl = doc.getElementsByTagName("attendeeName");
	        if (nl.getLength() > 0 && nl.item(0).getChildNodes().getLength() > 0)
	        {
	        	markup.attendeeName = nl.item(0).getChildNodes().item(0).getNodeValue();
	        }
            nl = doc.getElementsByTagName("dateModified");
            if (nl.getLength() > 0) {
               try {
            	   // A non-numeric value is ignored and dateModified stays 0.
            	   markup.dateModified = Long.parseLong(nl.item(0).getChildNodes().item(0).getNodeValue());
               } catch (NumberFormatException numberformatexception) {}
            }
            
            nl = doc.getElementsByTagName("type");
            if (nl.getLength() > 0 && nl.item(0).getChildNodes().getLength() > 0) {
             markup.type = nl.item(0).getChildNodes().item(0).getNodeValue();
            }
            
            nl = doc.getElementsByTagName("startX");
            if (nl.getLength() > 0) {
            	// Coordinates are parsed as doubles and truncated toward zero, e.g. "12.7" gives
            	// 12 and "-3.9" gives -3. A non-numeric value throws NumberFormatException out of
            	// parse2, because nothing here catches it.
            	markup.startX = (int)Double.parseDouble(nl.item(0).getChildNodes().item(0).getNodeValue());
            }
            
            nl = doc.getElementsByTagName("startY");
            if (nl.getLength() > 0) {
            	markup.startY = (int)Double.parseDouble(nl.item(0).getChildNodes().item(0).getNodeValue());
            }
            
            nl = doc.getElementsByTagName("endX");
            if (nl.getLength() > 0) {
            	markup.endX = (int)Double.parseDouble(nl.item(0).getChildNodes().item(0).getNodeValue());
            }
            
            nl = doc.getElementsByTagName("endY");
            if (nl.getLength() > 0) {
            	markup.endY = (int)Double.parseDouble(nl.item(0).getChildNodes().item(0).getNodeValue());
            }
            
            nl = doc.getElementsByTagName("position");
            if (nl.getLength() > 0) {
                try {
                	// Integer.parseInt rejects decimals, so "3.0" is printed as an error and
                	// position stays 0.
                	markup.position = Integer.parseInt(nl.item(0).getChildNodes().item(0).getNodeValue());
                } catch (NumberFormatException numberformatexception1) {
                    numberformatexception1.printStackTrace();
                }
            }
            
	    } catch (ParserConfigurationException parserconfigurationexception) {
	        parserconfigurationexception.printStackTrace();
	    } catch(UnsupportedEncodingException e){
			e.printStackTrace();
	    } catch (SAXException saxexception) {
	        saxexception.printStackTrace();
	    } catch (IOException ioexception) {
	        ioexception.printStackTrace();
	    }
	    // After a parser failure the Markup is still returned, with whatever fields were set
	    // before the failure.
	    return markup;
	  }

	// Replaces each oldSubstrings[i] (matched case-insensitively) with newSubstrings[i].
	public final static String replaceEntities(final String inputText,
			String[] oldSubstrings, String[] newSubstrings) {
		String modifiedText = null;
		// A null input or arrays of different lengths return null rather than the input.
		if ((inputText != null) && (oldSubstrings.length == newSubstrings.length)) {
			modifiedText = inputText;
			// Only the text is lowercased, so matching ignores case for lowercase patterns such as
			// the entity strings toXml passes.
			String lowerCaseText = inputText.toLowerCase();
			// Pairs run in array order, each over the result of the ones before, so order matters
			// when a replacement contains a later pattern.
			for (int i = 0, s = oldSubstrings.length; i < s; i++) {
				// Searching resumes after the inserted replacement, so it cannot match itself.
				// Example: "a&b" with "&" to "&amp;" gives "a&amp;b", and the next search starts
				// at 6.
				for (int ix = lowerCaseText.indexOf(oldSubstrings[i]); ix != -1; ix = lowerCaseText
						.indexOf(oldSubstrings[i], ix + newSubstrings[i].length())) {
					modifiedText = modifiedText.substring(0, ix) + newSubstrings[i]
							+ modifiedText.substring(ix + oldSubstrings[i].length());
					lowerCaseText = modifiedText.toLowerCase();
				}
			}
		}

		return modifiedText;
	}

	@Override
	public final void setDateModifiedText(String newDateModified) {
		// Parsed in the default time zone because the pattern has no zone field; text that does
		// not match leaves dateModified unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			dateModified = sdf.parse(newDateModified).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public final String getDateModifiedText() {
		TimeStamp stamp = new TimeStamp(dateModified);
		// Formats with the same pattern that setDateModifiedText parses.
		return stamp.formatLocal("yyyy-MM-dd'T'HH:mm:ss");
	}

	@Override
	public final int getPosition() {
		return position;
	}

	@Override
	public final void setPosition(int newPosition) {
		position = newPosition;	
	}

	@Override
	public final int getLayer() {
		return layer;
	}

	@Override
	public final void setLayer(int newLayer) {
		layer = newLayer;
	}

	@Override
	public final String getAttendeeName() {
		return attendeeName;
	}

	@Override
	public final void setAttendeeName(String newData) {
		attendeeName = newData;
	}
	
	public final String getAlias() {
		// Without an alias the id stands in, so getAlias and getName return markupId until
		// setAlias gets a non-null value.
		if (alias == null) {
			return markupId;
		}

		return alias;
	}

	public final void setAlias(String newAlias) {
		alias = newAlias;
	}

	public final String getName() {
		return getAlias();
	}

	public final void setOwner(String owner) {
		setAttendeeName(owner);
	}

	public final String getShapeType() {
		return getType();
	}
}

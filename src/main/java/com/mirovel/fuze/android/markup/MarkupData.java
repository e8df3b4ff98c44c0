/*
 * Holds the drawing details of one markup (colour, page, line thickness, text with font settings,
 * flags, a list of points and a media width) and converts them to and from a fixed XML fragment.
 * toXml writes a <data> element with one child per field. parseXml reads the same element names
 * back from a DOM Document, taking the first match of each name anywhere in it. Markup creates a
 * fresh instance for each payload it parses, so parseXml starts from the constructor's defaults.
 * Any element it skips or cannot parse keeps that default.
 */
package com.mirovel.fuze.android.markup;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MarkupData
  implements Serializable
{
  final Markup owner;
  /**
   * Set only by parseXml; toXml writes the size of points as the count instead.
   */
  private int  count;
  private int  color;
  private int  lineThickness;
  private int  fontSize;
  private boolean bold;
  private boolean italic;
  private boolean minimized;
  /**
   * Each element is a double[2] holding {x, y}; toXml casts each one and reads indexes 0 and 1.
   */
  private Vector  points;
  private String  text;
  private String  font;
  private int pageNumber;
  private String id;
  /**
   * Zero means unset, and toXml then omits docWidth and mediaWidth.
   */
  private double width;
  public final static String MARKUP_TYPE_HTML = "htmlText"; 

  public MarkupData(final Markup identifier) {
    owner = identifier;
    // The "-1" id and -1 page are what a missing ID or pageNumber element leaves in place;
    // Markup.parse2 falls back to this id when the document has no markupId.
    id = "-1";
    pageNumber = -1;
    points = new Vector();
  }

  public final String getId() {
    return id;
  }

  public final int getColor() {
    return color;
  }

  public final void setColor(final int newColor) {
    color = newColor;
  }

  public final int getPageNumber() {
    return pageNumber;
  }

  public final void setPageNumber(final int newPage) {
    pageNumber = newPage;
  }

  public final void setPage(final int newPage) {
    setPageNumber(newPage);
  }

  public final int getLineThickness() {
    return lineThickness;
  }

  public final void setLineThickness(final int newWidth) {
    lineThickness = newWidth;
  }

  public final void setStrokeWidth(final int newWidth) {
    setLineThickness(newWidth);
  }

  public final String getText() {
    return text;
  }

  public final void setText(final String newText) {
    text = newText;
    }

  public final String getFont() {
    return font;
  }

  public final int getFontSize() {
    return fontSize;
  }

  public final void setFontSize(final int newSize) {
    fontSize = newSize;
  }

  public final boolean isBold() {
    return bold;
  }

  public final boolean isItalic() {
    return italic;
  }

  public final boolean isMinimized() {
    return minimized;
    }

  public final boolean isCollapsed() {
    return isMinimized();
  }

  public final Vector getPoints() {
    return points;
  }

  public final double getWidth() {
    return width;
  }

  public final void setWidth(double newWidth) {
    width = newWidth;
  }

  /**
   * The width of the media the markup was drawn on (docWidth, mediaWidth).
   */
  public final double getOriginalWidth() {
    return getWidth();
  }

  public final void setScale(double newWidth) {
    setWidth(newWidth);
  }

  public final String toXml() {
      StringBuffer xml = new StringBuffer();

      // Fields are written in a fixed order, but parseXml finds them by element name, so the order
      // does not matter when reading back.
      xml.append("<data><ID>" + id + "</ID>");
      xml.append("<color>" + color + "</color>");
      xml.append("<pageNumber>" + pageNumber + "</pageNumber>");
      xml.append("<lineThickness>" + lineThickness + "</lineThickness>");

      if (text != null) {
        // "&" must be escaped first, or the "&" in "&lt;" and "&gt;" would be escaped again.
        xml.append("<text>" + Markup.replaceEntities(text, new String[]{"&","<",">"}, new String[]{"&amp;","&lt;","&gt;"}) + "</text>");
        // Font, size, bold and italic sit inside the text block, so they are written only when
        // text is non-null; booleans become 1 or 0.
        if (font != null) xml.append("<font>" + font + "</font>");
          xml.append("<size>" + fontSize + "</size>");
          xml.append("<bold>" + (bold ? 1 : 0) + "</bold>");
          xml.append("<italic>" + (italic ? 1 : 0) + "</italic>");
        }
      xml.append("<isMinimized>" + (minimized ? 1 : 0) + "</isMinimized>");

      if (points != null) {
              // Example: points {1.0,2.0} and {3.5,4.0} give
              // <count>2</count><points>1.0,2.0,3.5,4.0</points>, a flat list that parseXml reads
              // back in pairs.
              xml.append("<count>" + points.size() + "</count>");
              xml.append("<points>");
              int i = 0, s = points.size();
              for (; i < s; i++) {
                      final double[] ds = (double[])points.elementAt(i);
                      if (i > 0) xml.append(',');
                      xml.append(Double.toString(ds[0]) + "," + Double.toString(ds[1]));
              }
              xml.append("</points>");
      }
      // The same value goes under both names, and parseXml accepts either.
      if(width != 0){
          xml.append("<docWidth>" +width+"</docWidth>");
          xml.append("<mediaWidth>" +width+"</mediaWidth>");
      }
      xml.append("</data>");

      return xml.toString();
  }
  public final void parseXml(Document msg){
    NodeList nl;
    String tmp;
    Node node;
    nl = msg.getElementsByTagName("ID");
    // Each block reads only the first child node, which holds the whole value once the caller has
    // normalized the document.
    if (nl.getLength() > 0){
        node = nl.item(0);
        id = node.getChildNodes().item(0).getNodeValue();
    }
    
    nl = msg.getElementsByTagName("color");
    if (nl.getLength() > 0){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();
        try {
                // A non-numeric value is ignored and the field keeps its previous value; the same
                // holds for the other numeric fields below.
                color = Integer.parseInt(tmp);
        } catch (NumberFormatException ex) {}
    }
    
    nl = msg.getElementsByTagName("pageNumber");
    if (nl.getLength() > 0){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();
        try {
                pageNumber = Integer.parseInt(tmp);
        } catch (NumberFormatException ex) {}
    }
    
    nl = msg.getElementsByTagName("lineThickness");
    if (nl.getLength() > 0){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();
        try {
                lineThickness = Integer.parseInt(tmp);
        } catch (NumberFormatException ex) {}
    }
    
    nl = msg.getElementsByTagName("text");
    // The DOM parser has already decoded &amp;, &lt; and &gt; in the node value, which undoes
    // toXml's escaping.
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();
        String[] input = new String[] {"&amp;", "&lt;", "&gt;" };
        String[] output = new String[] {"&", "<", ">"};
                // An empty <text/> has no child and leaves text as it was, which is null on a
                // fresh instance.
                text = tmp;
    }
    
    nl = msg.getElementsByTagName("font");
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        font = node.getChildNodes().item(0).getNodeValue();
    }
    
    nl = msg.getElementsByTagName("size");
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();
        try {
                fontSize = Integer.parseInt(tmp);
        } catch (NumberFormatException ex) {}
    }
    
    nl = msg.getElementsByTagName("bold");
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();
        // Anything other than "0" counts as true, so "1", "yes" and even "false" all set bold; the
        // same rule applies to italic and isMinimized.
        bold = !tmp.equalsIgnoreCase("0");
    }
    
    nl = msg.getElementsByTagName("italic");
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();
        italic = !tmp.equalsIgnoreCase("0");
    }
    
    nl = msg.getElementsByTagName("isMinimized");
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();
        minimized = !tmp.equalsIgnoreCase("0");
    }
    
    nl = msg.getElementsByTagName("count");
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();

        try {
                count = Integer.parseInt(tmp);
        } catch (NumberFormatException ex) {}
    }
    
    nl = msg.getElementsByTagName("points");
    // An empty <points/> element fails this check and leaves the current point list in place.
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        NodeList nl2 = node.getChildNodes();
        if (nl2.getLength() > 0){
        	tmp = nl2.item(0).getNodeValue();
        	
            String str = tmp;
            if (str != null) {
                    // comma separated coordinates, read as x,y pairs
                    Vector temp = new Vector();
                    String line = str.trim();
                    // Splits on commas and trims each token, e.g. " 1.0, 2.0 ,3.5" gives
                    // ["1.0","2.0","3.5"].
                    int index = line.indexOf(",");

                    while (index != -1) {
                            temp.addElement(line.substring(0, index).trim());
                            line = line.substring(index + ",".length()).trim();
                            index = line.indexOf(",");
                    }

                    line = line.substring(0).trim();

                    // A trailing comma leaves an empty remainder, which is dropped, so "1,2,"
                    // still gives two tokens.
                    if (!"".equals(line)) {
                            temp.addElement(line);
                    }

                    Vector result = new Vector();
                    final int sz = temp.size();

                    // Tokens are taken in pairs; an odd last token is parsed as x and then
                    // discarded by the break, e.g. "1,2,3" yields one point {1.0, 2.0}.
                    for (int i = 0; i < sz; i++) {
                            final double x = Double.parseDouble((String)temp.elementAt(i));
                            i++;

                            if (i >= sz) break;

                            final double y = Double.parseDouble((String)temp.elementAt(i));

                            result.addElement(new double[]{x, y});
                    }

                    // The count element is not consulted; the number of points comes from the list
                    // itself.
                    points = result;
            } else {
                    points = new Vector();
            }

        } else {
            points = new Vector();
        }
    }
    nl = msg.getElementsByTagName("docWidth");
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();

        try {
          width = Double.parseDouble(tmp);
        } catch (NumberFormatException ex) {}
    }
    // Read after docWidth, so mediaWidth wins when both are present with different values.
    nl = msg.getElementsByTagName("mediaWidth");
    if (nl.getLength() > 0 && nl.item(0) != null && nl.item(0).getChildNodes().item(0) != null){
        node = nl.item(0);
        tmp = node.getChildNodes().item(0).getNodeValue();

        try {
          width = Double.parseDouble(tmp);
        } catch (NumberFormatException ex) {}
    }
  } 
}

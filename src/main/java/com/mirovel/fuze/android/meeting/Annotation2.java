package com.mirovel.fuze.android.meeting;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * An annotation on a page of a meeting document. The annotation has color,
 * line thickness, optional text with font settings and a sequence of points.
 */
public final class Annotation2 implements Serializable {

    /**
     * Taken from the first ID element and written back by toXml without escaping.
     */
    private String annotationId;

    /**
     * Stays 0 when the color element is missing or its value is not an integer.
     */
    private int color = 0;

    private int lineThickness;

    private String text;

    private String font;

    private int size;

    private boolean bold;

    private boolean italic;

    private boolean minimized;

    /**
     * Read from the count element and written back as stored. It is not derived from the size of
     * points.
     */
    private int count;

    /**
     * Holds double[2] entries {x, y}. It is null until a points element is read and empty when
     * that element has no child.
     */
    private Vector points;

    /**
     * 0 means unset, and toXml then writes no width element.
     */
    private double mediaWidth;

    /** Page number for this annotation. */
    private int pageNumber = -1;

    /**
     * Set once at construction.
     */
    final Annotation owner;

    public Annotation2(Annotation owner) {
        this.owner = owner;
    }

    /**
     * Gets the identifier of this annotation.
     * 
     * @return the annotation ID
     */
    public final String getAnnotationId() {
        return annotationId;
    }

    /**
     * Gets the color of this annotation.
     * 
     * @return the line and text color
     */
    public final int getColor() {
        return color;
    }

    /**
     * Gets the page number of the page that contains this annotation.
     * 
     * @return the page number, or -1 if none was read
     */
    public final int getPageNumber() {
        return pageNumber;
    }

    /**
     * Gets the line thickness for an annotation.
     * 
     * @return the line thickness
     */
    public final int getLineThickness() {
        return lineThickness;
    }

    /**
     * Sets the text for this annotation.
     */
    public final void setText(String text) {
        this.text = text;
    }

    /**
     * Gets the text for this annotation if the annotation represents text.
     * 
     * @return the text, or null if none was set
     */
    public final String getText() {
        return text;
    }

    /**
     * Gets the font name of the text in this annotation.
     * 
     * @return the font name
     */
    public final String getFont() {
        return font;
    }

    /**
     * Gets the size of the text in this annotation.
     * 
     * @return the font size
     */
    public final int getSize() {
        return size;
    }

    /**
     * Indicates if the text in this annotation is bold.
     * 
     * @return true if the text is bold
     */
    public final boolean isBold() {
        return bold;
    }

    /**
     * Indicates if the text in this annotation is italic.
     * 
     * @return true if the text is italic
     */
    public final boolean isItalic() {
        return italic;
    }

    /**
     * Reports if this annotation is minimized.
     * 
     * @return true if this annotation is minimized
     */
    public final boolean isMinimized() {
        return minimized;
    }

    /**
     * Gets the sequence of points that comprise this annotation. The format is
     * {@code {new double[]{x1,y1}, new double[]{x2,y2}, ...}}.
     */
    public final Vector getPoints() {
        return points;
    }

    /**
     * Gets the media width of the underlying page.
     */
    public final double getMediaWidth() {
        return mediaWidth;
    }

    /**
     * Reads the annotation from an XML document. Each known element is read
     * from its first occurrence; missing elements leave the field unchanged.
     * 
     * @param xml a DOM document generated from XML.
     */
    final public void readFrom(Document xml) {
        // Every element read here except text and points must have a child node. An empty element
        // makes item(0) null, and getNodeValue then throws NullPointerException.
        NodeList list;
        String s;

        list = xml.getElementsByTagName("ID");
        if (0 < list.getLength()) {
            annotationId = list.item(0).getChildNodes().item(0).getNodeValue();
        }

        list = xml.getElementsByTagName("color");
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            // A non-numeric value is ignored and the field keeps its previous value. The same
            // holds for every parse below.
            try {
                color = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        list = xml.getElementsByTagName("pageNumber");
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            try {
                pageNumber = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        list = xml.getElementsByTagName("lineThickness");
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            try {
                lineThickness = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        list = xml.getElementsByTagName("text");
        if (0 < list.getLength()) {
            // An empty text element yields "" rather than leaving the text null.
            if (list.item(0) == null || list.item(0).getChildNodes() == null
                    || list.item(0).getChildNodes().item(0) == null)
                text = "";
            else {
                text = list.item(0).getChildNodes().item(0).getNodeValue();
            }
        }

        list = xml.getElementsByTagName("font");
        if (0 < list.getLength()) {
            font = list.item(0).getChildNodes().item(0).getNodeValue();
        }

        list = xml.getElementsByTagName("size");
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            try {
                size = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        list = xml.getElementsByTagName("bold");
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            // Only "0" gives false. "1", "true" and even "false" give true.
            bold = !s.equalsIgnoreCase("0");
        }

        list = xml.getElementsByTagName("italic");
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            italic = !s.equalsIgnoreCase("0");
        }

        list = xml.getElementsByTagName("isMinimized");
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            minimized = !s.equalsIgnoreCase("0");
        }

        list = xml.getElementsByTagName("count");
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            try {
                count = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        list = xml.getElementsByTagName("points");
        if (0 < list.getLength()) {
            // From here on, list holds the children of the points element.
            list = list.item(0).getChildNodes();
            if (0 < list.getLength()) {
                s = list.item(0).getNodeValue();

                // Split the comma separated coordinate list
                Vector segments;
                // getNodeValue is null for a child that is not text, which gives an empty point
                // list.
                if (s == null) {
                    segments = new Vector();
                } else {
                    String r = s.trim();
                    segments = new Vector();
                    // For example, " 1.5, 2 ,3,4 " splits into "1.5", "2", "3" and "4".
                    int num = r.indexOf(",");
                    while (num != -1) {
                        String segment = r.substring(0, num).trim();

                        segments.addElement(segment);
                        r = r.substring(num + ",".length()).trim();

                        num = r.indexOf(",");
                    }

                    // This is the text after the last comma. A trailing comma leaves "", which is
                    // skipped. An empty middle segment, as in "1,,2", is kept and makes
                    // parseDouble throw NumberFormatException, which is not caught.
                    s = r.substring(0).trim();
                    if (!"".equals(s)) {
                        segments.addElement(s);
                    }
                }

                // Pair up the coordinates; a trailing odd value is dropped
                Vector pts = new Vector();
                double a;
                double b;
                int n = segments.size();
                // For example, "1,2,3" gives the single point {1.0, 2.0}, and the 3 is dropped.
                for (int i = 0; i < n;) {
                    a = Double.parseDouble((String) segments.elementAt(i++));
                    if (i >= n)
                        break;
                    b = Double.parseDouble((String) segments.elementAt(i++));

                    pts.addElement(new double[] {
                            a, b
                    });
                }
                // Points are replaced only after every value has parsed.
                points = pts;
            } else {
                // A points element with no children yields an empty list, not null.
                points = new Vector();
            }
        }

        list = xml.getElementsByTagName("mediaWidth");
        if (list.getLength() == 0) {
            list = xml.getElementsByTagName("docWidth");
        }
        if (0 < list.getLength()) {
            s = list.item(0).getChildNodes().item(0).getNodeValue();
            try {
                mediaWidth = Double.parseDouble(s);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Writes this annotation as an XML data element.
     * 
     * @return an XML representation of this annotation
     */
    final public String toXml() {
        // Fields other than text are written unescaped, and a null ID or font field is written as
        // "null".
        StringBuffer buf = new StringBuffer();

        buf.append("<data>");
        buf.append("<ID>" + annotationId + "</ID>");
        buf.append("<color>" + color + "</color>");
        buf.append("<pageNumber>" + pageNumber + "</pageNumber>");
        buf.append("<lineThickness>" + lineThickness + "</lineThickness>");

        // Font, size, bold and italic are written only when text is set, so an annotation without
        // text carries none of them.
        if (text != null) {
            String x[] = new String[3];
            x[0] = "&";
            x[1] = "<";
            x[2] = ">";
            String y[] = new String[3];
            y[0] = "&amp;";
            y[1] = "&lt;";
            y[2] = "&gt;";
            // This local shadows the field and holds the escaped copy.
            String text = Annotation.replaceIgnoreCase(this.text, x, y);

            buf.append("<text>" + text + "</text>");

            if (font != null) {
                buf.append("<font>" + font + "</font>");
            }

            buf.append("<size>" + size + "</size>");
            buf.append("<bold>" + (bold ? 1 : 0) + "</bold>");
            buf.append("<italic>" + (italic ? 1 : 0) + "</italic>");
        }

        // boolean field is encoded directly
        buf.append("<isMinimized>" + (minimized ? 1 : 0) + "</isMinimized>");

        // point array is encoded directly
        if (points != null) {
            buf.append("<count>" + count + "</count>");

            buf.append("<points>");
            double pt[];
            int n = points.size();
            for (int i = 0; i < n; i++) {

                pt = (double[]) points.elementAt(i);

                // For example, {1,2} and {3,4} give "1.0,2.0,3.0,4.0", the flat form that readFrom
                // pairs back up.
                if (i > 0) {
                    buf.append(',');
                }
                buf.append(Double.toString(pt[0]) + "," + Double.toString(pt[1]));
            }
            buf.append("</points>");
        }

        // the media width is written as docWidth
        if (mediaWidth != 0) {
            buf.append("<docWidth>" + mediaWidth + "</docWidth>");
        }

        buf.append("</data>");

        return buf.toString();
    }

}

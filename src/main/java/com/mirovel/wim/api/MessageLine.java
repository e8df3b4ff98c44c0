package com.mirovel.wim.api;

import java.util.Hashtable;

/**
 * The MessageLine class represents a line of text from the Wim service.
 * A line looks like this:
 *
 *     [prefix.]name[;attribute=value...]:value
 *
 * The name is whatever appears before the first ";" or ":". Attribute values
 * and the line value may be surrounded by quotes, and backslash escapes
 * in them are translated.
 */
public final class MessageLine {
    private String prefix;
    private Hashtable attributes;
    private String name;
    private String value;

    /**
     * Given a string (which is an in bound command from the wim service),
     * this class will parse the contents into a MessageLine.
     *
     * @param data is a payload string read from the wim service.
     * @return the parsed line, or null if data is null or its attributes
     * could not be parsed.
     */
    public static MessageLine parse(String data) {
        MessageLine out = null;

        if (data != null) {
            String outPrefix;
            String outValue;
            Hashtable atts;

            // get the prefix & name
            // the attribute information is cut off first, so a ":" inside
            // an attribute value doesn't end the name.
            int charPos = -1;
            StringBuffer sb = new StringBuffer();
            // In "attr;name=a:1" the ";" at index 4 comes before the ":" at 11. The name is
            // "attr", and attributes are parsed from index 5.
            charPos = data.indexOf(";");
            int scPos = data.indexOf(":");

            if (charPos > 0 && charPos < scPos) {
                sb.append(data.substring(0, charPos));
                scPos = -1;
            } else if (scPos > 0) {
                sb.append(data.substring(0, scPos));
            }

            outPrefix = sb.toString();

            // now get the value (scPos < 0 means attributes come first).
            atts = new Hashtable();

            if (scPos < 0) {
                // parse the attributes, if any
                charPos = parseAttributeList(data, outPrefix.length() + 1, atts);

                // A position past the end of the line would make substring throw, so such a line
                // yields null.
                if (charPos == -1 || data.length() < charPos) {
                    // either malformed or local data was truncated.
                    return null;
                }
            } else {
                charPos = scPos + 1;
            }

            // The value is everything after the attributes, or after the first colon. Later colons
            // stay in the value.
            outValue = data.substring(charPos);

            // translate the string, if necessary, via escape characters
            outValue = unquote(outValue);

            out = new MessageLine();

            // break out the prefix and name, if present
            charPos = outPrefix.indexOf('.');

            if (charPos > 0) {
                out.prefix = outPrefix.substring(0, charPos).trim();
                outPrefix = outPrefix.substring(charPos + 1);
            }

            out.attributes = atts;
            out.name = outPrefix.trim();
            // Trimming happens after unquoting, so escaped whitespace at either end of the value
            // is lost.
            out.value = outValue.trim();
        }

        return out;
    }

    /**
     * Translates the escape character sequences in a string
     * ('\r','\"','\\') to proper values.
     */
    private static String unquote(String in) {
        int len = in.length();
        String val = in;
        boolean verify = false;

        // check for surrounding quotes of the string.
        if (in.length() > 0 &&
                in.charAt(0) == '\"') {
            val = in.substring(1);
            verify = true;
            len = val.length();
        }

        StringBuffer out = new StringBuffer();
        char ch;

        for (int i = 0; i < len; i++) {
            ch = val.charAt(i);

            switch (ch) {
                case '\\' : // escape character
                    if (!verify) {
                        out.append(ch);
                        break;
                    }
                    if (i < len - 1) {
                        switch (val.charAt(i + 1)) {
                            case 'r' :
                                if (verify) {
                                    out.append('\r');
                                    i++;
                                }

                                break;
                            case '\"' :
                                if (verify) {
                                    out.append('\"');
                                    i++;
                                }

                                break;
                            case '\\' :
                                if (verify) {
                                    out.append('\\');
                                    i++;
                                }

                                break;
                            case 'n' :
                                if (verify) {
                                    out.append('\n');
                                    i++;
                                }

                                break;
                            case '0' :
                                if (verify) {
                                    out.append('\0');
                                    i++;
                                }

                                break;
                            default :
                                break;
                        }
                    }

                    break;
                // Inside quotes every unescaped quote is dropped, not only the closing one.
                // Outside quotes it is kept.
                case '\"' : // separator character
                    if (verify)
                        break;
                default:
                    // fall through default case!
                    out.append(ch);
                    break;
            }
        }

        return out.toString();
    }

    /**
     * This parses the attribute list values for a given line, starting at pos.
     *
     * @param line is the string.
     * @param pos is the starting position.
     * @param table is the results. The supplied hashtable IS MODIFIED with the
     * attribute.value mappings.
     * @return the position after the attributes, where the line value starts.
     */
    private static int parseAttributeList(String line, int pos, Hashtable table) {
        int colonPos;
        boolean colonFlag = false;
        int bracketPos = line.indexOf('=', pos);
        String key, val;

        int len = 0;

        while (bracketPos >= 0) {
            // The attribute section ends at the first ":" from pos, or at the next ";" when there
            // is no colon. An "=" beyond that point belongs to the value.
            colonPos = line.indexOf(':', pos);
            if (colonPos == -1) colonPos = line.indexOf(';', pos);

            // stop if the "=" is outside of the attribute portion.
            if (colonPos <= bracketPos) break;

            key = line.substring(pos, bracketPos);

            // the value starts after the "=", or after its opening quote
            int valStart = bracketPos + 1;
            int curr;// set below > index boundaries are exceeded
            int maxIndex = line.length();
            boolean quoted = false;

            if ((bracketPos + 1 < maxIndex) && (line.charAt(bracketPos + 1) == '\"')) {
                valStart = bracketPos + 2;
                quoted = true;
            }

            StringBuffer buffer = new StringBuffer();
            val = null;

            for (curr = valStart; curr < maxIndex; curr++) {
                char c = line.charAt(curr);

                switch (c) {
                    case '\\' :
                        if (curr < maxIndex - 1) {
                            char next = line.charAt(curr + 1);
                            
                            // These five escapes apply with or without quotes. \r, \n and \0 are
                            // only translated inside quotes. Otherwise the backslash is dropped.
                            if ((next == ':') || (next == '\"') || (next == ';') || (next == ',') || (next == '\\')) {
                                // then escape had no real effect
                                buffer.append(next);
                                curr++;
                            } else {
                                if (quoted) {
                                    switch (next) {
                                        case 'r' :
                                            buffer.append('\r');
                                            curr++;
                                            break;
                                        case 'n' :
                                            buffer.append('\n');
                                            curr++;
                                            break;
                                        case '0' :
                                            buffer.append('\0');
                                            curr++;
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                    case '\"' :
                        // A closing quote ends the value. A ":" right after it also ends the
                        // attributes.
                        if (quoted) {
                            val = buffer.toString();
                            if ((curr + 1 < maxIndex) && (line.charAt(curr + 1) == ':')) {
                                colonFlag = true;
                            }
                            break;
                        }
                        buffer.append(c);
                        break;
                    case ':' :
                    case ';' :
                        if (!quoted) {
                            val = buffer.toString();

                            if (c == ':') {
                                colonFlag = true;
                            }
                            break;
                        }
                        // inside quotes the separators are part of the value
                    default :
                        buffer.append(c);
                        break;
                }

                if (val != null) {
                    break;
                }
            }
            // The value ran to the end of the line, so the returned position leaves an empty line
            // value.
            if (curr >= maxIndex) {
                // a terminating character was not reached before the end of the line.
                val = buffer.toString();
                len = maxIndex;
            } else {
                // In "attr;name=a:1" the value "a" stops at the colon at 11, so 12 is returned.
                // For name="a b" the closing quote is at 14 and the colon is skipped too, giving
                // 16.
                len = curr + 1;
                if (quoted) {
                    // also skip the character after the closing quote
                    len++;
                }
            }

            // A repeated key replaces the earlier value.
            table.put(key.trim(), val.trim());

            if (colonFlag) {
                return len;
            }
            pos = len;
            bracketPos = line.indexOf('=', pos);
        }

        // A len of 0 means no attribute was read, so pos is returned unchanged.
        if (len > 0) {
            return len;
        } else {
            return pos;
        }
    }

    /**
     * Translates the text by using escape character sequences if any of the
     * listed characters are used.
     *
     * @param text is the string that needs to be adjusted.
     * @return the string with the applied changes, null if the text was null.
     */
    public static String escape(String text) {
        if (text == null) {
            return null;
        }

        // the backslash goes first so the escapes added later aren't escaped again
        char ch[] = {'\\', '\r', '\n', '\"', '\0'};
        // Each escape pairs with the character at the same index in ch.
        String esc[] = {"\\\\", "\\r", "\\n", "\\\"", "\\0"};
        int len = ch.length;
        String val = text;
        int charPos;

        for (int i = 0; i < len; i++) {
            charPos = val.indexOf(ch[i]);

            while (charPos != -1) {
                val = val.substring(0, charPos) + esc[i] + val.substring(charPos + 1);
                // The search resumes after the inserted escape, so an inserted backslash is not
                // escaped again.
                charPos = val.indexOf(ch[i], charPos + esc[i].length());
            }
        }

        return val;
    }

    /**
     * Returns the value of the line.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Returns the name of the line, without any prefix.
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the name=value mappings for each of the attributes passed in
     * the line. To get all of the attribute names: hashtable.keys();
     *
     * @return the hashtable of names to values that were found. Can be empty if
     * no attributes were found.
     */
    public final Hashtable getAttributes() {
        return attributes;
    }
}

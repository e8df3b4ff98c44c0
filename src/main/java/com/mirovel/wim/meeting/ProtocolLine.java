package com.mirovel.wim.meeting;

import java.util.Hashtable;

/**
 * A single parsed line of the protocol: a node name, its parameters
 * and its value.
 */
public final class ProtocolLine {

    /** identifies the namespace (or null if not specified) */
    private String namespace;

    /** identifies the node name (not null) */
    private String name;

    /** identifies the parameters */
    private Hashtable params;

    /**
     * identifies the contents of the line (never null, may be empty)
     */
    private String value;

    /**
     * Parse a protocol line. Any of the following formats
     * are accepted:
     * <ul>
     * <li><code>NAME:VALUE</code>
     * <li><code>NAME;P1=V1:VALUE</code>
     * <li><code>NAME;P1=V1;P2=V2:VALUE</code>
     * </ul>
     * The name may be prefixed with a namespace identifier followed
     * by a '.' character. If the parameters cannot be parsed, then
     * <code>null</code> is returned.
     * @param data the source data
     * @return an instance of this object or null
     * @see #getName
     * @see #getValue
     * @see #getParams
     */
    public static ProtocolLine parse(final String data) {
        ProtocolLine result;
        if (data == null) {
            result = null;
        }
        else {
            final StringBuffer sb = new StringBuffer();
            int n, o;

            /*
             * The node name ends at the first semi-colon (followed by
             * parameters) or at the first colon (followed by the value).
             */
            n = data.indexOf(";");
            o = data.indexOf(":");
            // The name ends at the semicolon only if it comes before the first colon, so a
            // semicolon inside the value never starts parameters. Setting o to -1 selects
            // parameter parsing.
            if (n > 0 && n < o) {
                sb.append(data.substring(0, n));
                o = -1;
            }
            else if (o > 0) {
                sb.append(data.substring(0, o));
            }

            /*
             * Now that we've stored the node name, we'll continue on either with
             * the parameters (o=-1) or after the colon
             */
            final String key = sb.toString();

            final Hashtable hashtable = new Hashtable();
            if (o < 0) {
                // Parameters start just after the ';'. An offset past the end of the line rejects
                // the whole line.
                n = ProtocolLine.parseParams(data, key.length() + 1, hashtable);
                if (n == -1 || data.length() < n) {
                    return null;
                }
            }
            else {
                n = o + 1;
            }

            // The value is whatever follows the parameters or the colon, with quotes and escapes
            // removed.
            final String thevalue = ProtocolLine.unquote(data.substring(n));
            result = new ProtocolLine();

            /*
             * Now break up the key in namespace and name. The namespace is
             * optional
             */
            final String c = key;
            // Only the first dot separates the namespace, and a dot at offset 0 does not count.
            // "ns.name" gives namespace "ns" and name "name".
            int i = c.indexOf('.');
            if (i > 0) {
                result.namespace = c.substring(0, i).trim();
                i++;
            }
            else {
                i = 0;
            }
            result.params = hashtable;

            /* account for namespace, if any */
            result.name = c.substring(i).trim();
            result.value = thevalue.trim();
        }
        return result;
    }

    /**
     * Strip quotes and escapes from the given string.
     */
    private static String unquote(String data) {
        // Escapes are decoded only when the value starts with a quote. The quoted value "a\"b"
        // yields a"b.
        boolean lock = true;
        int len = data.length();

        // check for a opening quotation
        if (data.length() > 0 && data.charAt(0) == '"') {
            // skip over opening quote
            data = data.substring(1);
            len = data.length();
        }
        else {
            lock = false;
        }
        final StringBuffer sb = new StringBuffer();
        for (int n = 0; n < len; n++) {
            final char ch = data.charAt(n);
            switch (ch) {
                case '\\' : // escape character?
                    /*
                     * Escapes are only processed between quotes;
                     * otherwise the backslash is kept.
                     */
                    if (!lock) {
                        sb.append(ch);
                    }
                    else if (n < (len - 1)) {
                        switch (data.charAt(n + 1)) {
                            case 'n' : // newline
                                sb.append((char) 10);
                                n++;
                                break;
                            case 'r' : // carriage return
                                sb.append((char) 13);
                                n++;
                                break;
                            case '0' : // null character
                                sb.append((char) 0);
                                n++;
                                break;
                            case '"' :
                                /* double-quote */
                            case '\\' :
                                sb.append(data.charAt(++n));
                                break;
                            // An unknown escape drops the backslash, and the next character is
                            // then kept as ordinary text.
                            default :
                                break;
                        }
                    }
                    break;
                case '\"' : // quotes are dropped inside a quoted value
                    if (!lock) {
                        sb.append(ch);
                    }
                    break;
                default :
                    // normal character
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }

    /**
    * Parse a string looking for a list of parameters.
    * @param data the source data (must not be null)
    * @param start the start position within the data
    * @param params where the parameters are stored
    * @return the offset within data to continue searching for the value
    */
    private static int parseParams(final String data, final int start, final Hashtable params) {
        final int length = data.length();
        boolean isDone = false;
        int n, m;

        n = start;
        m = data.indexOf('=', n);

        int nn;
        while (m >= 0) {
            // make sure we're not past the terminator
            nn = data.indexOf(':', n);
            if (nn == -1) {
                nn = data.indexOf(';', n);
            }
            if (nn <= m) {
                break;
            }

            // extract the parameter name
            final String key = data.substring(n, m);
            String value = null;        // used as an indicator
            // check for any value (quoted or otherwise)
            boolean quoted = false;
            // The opening quote is skipped, so the value starts at the next character.
            if (m + 1 < length && data.charAt(m + 1) == '\"') {
                m++;
                quoted = true;
            }

            // extract the parameter value
            boolean terminated = false;
            final StringBuffer sb = new StringBuffer();
            for (n = m + 1; n < length; n++) {
                final char ch = data.charAt(n);
                int ra;

                switch (ch) {
                    case '\\' : // escape character
                        if (n < (length - 1)) {
                            ra = data.charAt(n + 1);
                            // These five characters are taken literally after a backslash in any
                            // value. \n, \r and \0 are decoded only inside quotes, and other
                            // escapes drop the backslash.
                            if (ra == ':' || ra == '\"' || ra == ';' || ra == ',' || ra == '\\') {
                                sb.append(data.charAt(++n));
                            }
                            else {
                                if (quoted) {
                                    switch (ra) {
                                        case 'n' :
                                            // newline
                                            sb.append((char) 10);
                                            n++;
                                            break;
                                        case 'r' :
                                            // carriage return
                                            sb.append((char) 13);
                                            n++;
                                            break;
                                        case '0' :
                                            // null character
                                            sb.append((char) 0);
                                            n++;
                                            break;
                                        default :
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                    case '\"' : // end-quote
                        if (quoted) {
                            value = sb.toString();
                            // A colon right after the closing quote ends the parameter list.
                            terminated = n + 1 < length && data.charAt(n + 1) == ':';
                            break;
                        }
                        sb.append(ch);
                        break;
                    case ':' : // line-terminator
                        if (quoted) {
                            sb.append(ch);
                        }
                        else {
                            // An unquoted colon ends both the value and the whole parameter list.
                            value = sb.toString();
                            terminated = true;
                        }
                        break;
                    case ';' : // param-terminator
                        if (quoted) {
                            sb.append(ch);
                        }
                        else {
                            value = sb.toString();
                        }
                        break;
                    default :
                        // all other characters
                        sb.append(ch);
                        break;
                }

                // see if we've found the end of this value
                if (value != null) {
                    // skip the terminator (and the closing quote)
                    n++;
                    // In a quoted value this also steps over the separator after the closing
                    // quote. For a="x";b=y, parsing resumes at "b".
                    if (quoted) {
                        n++;
                    }
                    break;
                }
            }

            // With no terminator, the rest of the line becomes the value and the full length is
            // returned, so the line's own value is empty.
            if (value == null) {
                // someone terminated without the colon/semicolon
                value = sb.toString();
                n = length;
                isDone = true;
            }
            // Keys and values are trimmed, and a repeated key keeps its last value.
            params.put(key.trim(), value.trim());
            if (terminated) {
                break;
            }

            // find the next occurance of the '=' character
            m = data.indexOf('=', n);
        }

        return isDone ? length : n;
    }

    /**
    * Converts the input data into protocol format
    * @param data the string without protocol escapes
    * @return the input data with escapes inserted
    */
    public static String escape(final String data) {
        String result;
        if (data == null) {
            result = null;
        }
        else {
            // Each character here pairs with the two-character escape at the same index, matching
            // the escapes that unquote decodes.
            final char[] ch = { '\\', '\r', '\n', '\"', '\000' };
            final String[] rs = { "\\\\", "\\r", "\\n", "\\\"", "\\0" };
            int n, m;

            result = data;
            for (n = 0; n < ch.length; n++) {
                m = result.indexOf(ch[n]);
                // The search resumes after the inserted escape, so its own backslash is not
                // matched again. For example, a\b becomes a\\b, not a\\\\b.
                for (; m != -1; m = result.indexOf(ch[n], m + rs[n].length())) {
                    result = result.substring(0, m) + rs[n] + result.substring(m + 1);
                }
            }
        }
        return result;
    }

    /**
    * Get the value of the node.
    * @return the data value (never null)
    */
    public final String getValue() {
        return value;
    }

    /**
    * Get the name of the node, without the namespace.
    * @return the node name
    */
    public final String getName() {
        return name;
    }

    /**
    * Get the parameter list. This list is empty if there are none.
    * @return the list of parameters
    */
    public final Hashtable getParams() {
        return params;
    }
}

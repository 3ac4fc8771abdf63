/*
 * Collects the distinct href targets of anchor tags in a text, matched case-insensitively; only
 * double-quoted values directly after "<a " are found.
 */
package com.torvetix.io;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class LinkParser implements Parser<String> {

    private static final String PATTERN = "<a href=\"(.+?)\"";
    private static final String PREFIX = "href=\"";

    public Set<String> parse(String text) {
        Pattern pattern = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(text);

        Set<String> result = new HashSet<String>();
        while (matcher.find()) {
            String link = trim(matcher.group());
            result.add(link);
        }

        return result;
    }

    private String trim(String link) {
        link = link.trim();
        // Cuts everything up to and including href=", searched in lowercase to match the
        // case-insensitive pattern; for example <A HREF="x.html" becomes x.html" and the chop
        // below leaves x.html.
        link = link.substring(link.toLowerCase().indexOf(PREFIX) + PREFIX.length(), link.length());

        if (link.lastIndexOf("\"") == link.length() - 1) {
            link = StringUtils.chop(link);
        }

        link = link.trim();
        return link;
    }

}

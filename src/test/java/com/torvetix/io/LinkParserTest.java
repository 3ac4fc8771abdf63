/*
 * Checks that LinkParser finds href values whatever the case of the tag and the attribute, and
 * that a repeated link counts once.
 */
package com.torvetix.io;

import static org.junit.Assert.assertEquals;

import java.util.Set;
import org.junit.Test;

public class LinkParserTest {

    @Test
    public void parseReturnsEachLinkOnce() {
        Parser<String> parser = new LinkParser();
        Set<String> links = parser.parse("<a href=\"x.html\">x</a> <A HREF=\"y.html\">y</A>"
            + " <a href=\"x.html\" class=\"c\">again</a>");
        assertEquals(Set.of("x.html", "y.html"), links);
    }
}

/*
 * Unit tests of Version.doesMatch, which compares a server-listed version pattern against an app
 * version string. A trailing wildcard matches any later parts, while a pattern without one must
 * match all three parts. Every case leaves the second constructor argument empty.
 */
package com.prinelio.client.data.model.api.version;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The version gate's pattern rule: the server lists unsupported / end-of-life app versions. */
public class VersionTest {

    @Test
    public void majorWildcardMatchesEveryMinor() {
        assertTrue(new Version("5.*", "").doesMatch("5.1.0"));
        assertFalse(new Version("5.*", "").doesMatch("6.1.0"));
    }

    @Test
    public void minorWildcardNeedsSameMajorAndMinor() {
        assertTrue(new Version("5.1.*", "").doesMatch("5.1.9"));
        assertFalse(new Version("5.1.*", "").doesMatch("5.2.0"));
    }

    @Test
    public void exactVersionNeedsThreeParts() {
        assertTrue(new Version("5.1.0", "").doesMatch("5.1.0"));
        // A two-part pattern without a wildcard does not match the three-part version 5.1.0, so it
        // is not a prefix match.
        assertFalse(new Version("5.1", "").doesMatch("5.1.0"));
        assertFalse(new Version("5.1.1", "").doesMatch("5.1.0"));
    }
}

/*
 * Tests WebUtil's host check and its query-parameter building. For URLs on a listed host or a
 * wildcard subdomain, applicationShouldHandleUrlWithAllowedHosts returns false. It returns true
 * for other hosts and for a null list.
 */
package com.brivitra.patientengagement.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Which URLs stay in the app (allowed hosts and their subdomains) and how query parameters are added. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class WebUtilTest {

    @Test
    public void allowedHostsAndSubdomainsStayInTheApp() {
        // The wildcard entry covers m.health.example, while evilportal.example.org only ends with
        // the listed name and is not matched.
        List<String> hosts = Arrays.asList("portal.example.org", "*.health.example");
        assertFalse(WebUtil.applicationShouldHandleUrlWithAllowedHosts("https://portal.example.org/a", hosts));
        assertFalse(WebUtil.applicationShouldHandleUrlWithAllowedHosts("https://m.health.example/b", hosts));
        assertTrue(WebUtil.applicationShouldHandleUrlWithAllowedHosts("https://evilportal.example.org/", hosts));
        assertTrue(WebUtil.applicationShouldHandleUrlWithAllowedHosts("https://portal.example.org/", null));
    }

    @Test
    public void queryParameterGoesBeforeTheFragment() {
        // The new pair follows the existing query after & and goes before the fragment, and with
        // true here the space is encoded as %20. With no query, the pair starts with ?.
        assertEquals("https://h/p?a=1&b=x%20y#top", WebUtil.addQueryParamToUrl("https://h/p?a=1#top", "b", "x y", true));
        assertEquals("https://h/p?b=1", WebUtil.addQueryParamToUrl("https://h/p", "b", "1", false));
    }
}

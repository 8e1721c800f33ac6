/*
 * Builds a stub-backed patient session for component tests. The constructor starts the portal
 * stub, points the Interconnect URL at it, posts the credentials to the stub's authenticate
 * service for a ticket, and builds proxy organization, user and patient objects that share one
 * token. They are registered with ContextProvider, and the patient context it returns is kept.
 * await drains the main looper while polling a condition. Every proxy answers through handler,
 * which dispatches on the method name.
 */
package com.brivitra.patientengagement.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.portal.PortalServer;

/**
 * For the component tests: the portal stub, a login at it, and the patient context of that login (the session
 * objects the epic library makes after a login, here plain stand-ins with the login's token), so that the
 * components' web services go to the stub.
 */
public final class PortalStubSession {
    public final PortalServer portal;
    /**
     * The context ContextProvider returned for the three proxies.
     */
    public final PatientContext patientContext;

    public PortalStubSession(String username, String password, String accountId) throws Exception {
        portal = PortalServer.start(0, Paths.get("stubs/data-files/portal"));
        // Sends the components' Interconnect web services to this stub; login() does not use this
        // and builds its own URL from the portal.
        UrlProvider.getInstance().setUrl(UrlType.Interconnect, portal.getWebServicesUrl());
        // The token joins the username, the stub's ticket and a trailing 1; for username "demo"
        // and ticket "abc" it is "demo:abc:1".
        String token = username + ":" + login(username, password) + ":1";
        IPEOrganization org = fake(IPEOrganization.class, "STUBORG", token);
        IPEUser user = fake(IPEUser.class, username, token);
        // The patient proxy implements IPEPatientIndex as well, so code that casts it gets index 0
        // from the handler; accountId becomes its identifier.
        IPEPatient patient = (IPEPatient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPEPatient.class, IPEPatientIndex.class}, handler(accountId, token));
        // Organization, then user, then patients: each later call names the objects registered by
        // the earlier ones.
        ContextProvider.get().updateOrganization(org);
        ContextProvider.get().updateUser(org, Collections.singletonList(user));
        ContextProvider.get().updatePatients(org, user, Collections.singletonList(patient));
        patientContext = ContextProvider.get().getContext(org, user, patient);
    }

    public void stop() {
        portal.stop();
    }

    /** Lets the web service threads and the main looper run until the condition holds (at most 30 s). */
    public static void await(BooleanSupplier condition) {
        // The condition is checked before each sleep, so one that already holds returns at once;
        // 3000 rounds of 10 ms give the 30 s limit.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling rather than ending the wait early.
                Thread.currentThread().interrupt();
            }
            // Runs callbacks the web service threads posted to the main looper, which is how their
            // results reach the condition.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** Logs in at the stub's authenticate service and returns the ticket. */
    private String login(String username, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(portal.getWebServicesUrl() + "/authenticate").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("<AuthenticateRequest><Username>" + username + "</Username><Password>" + password
                    + "</Password></AuthenticateRequest>").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole response and takes the text of the first Ticket element; the
            // assertion fails the test when there is none.
            Matcher matcher = Pattern.compile("<Ticket>([^<]+)</Ticket>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(matcher.find());
            return matcher.group(1);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, String id, String token) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler(id, token));
    }

    /** A session object: its identifier, the user's token, locale and device, the website name; patient index 0. */
    private static InvocationHandler handler(String id, String token) {
        return (proxy, method, args) -> {
            switch (method.getName()) {
                case "getIdentifier":
                    return id;
                case "getToken":
                    return token;
                case "getLocaleString":
                    return "en-US";
                case "getDeviceID":
                    return "device-1";
                case "getWebsiteName":
                    return "examplehealth";
                case "getPatientIndex":
                    return 0;
                case "hasSecurityPoint":
                case "isFeatureAvailable":
                    return true;
                case "equals":
                    // Identity-based equals and hashCode keep each proxy distinct and usable as a
                    // map key.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return id;
                default:
                    // Any method not listed answers false for boolean, 0 for int, and null for
                    // every other return type.
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
            }
        };
    }
}

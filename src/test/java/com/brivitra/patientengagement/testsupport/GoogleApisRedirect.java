package com.brivitra.patientengagement.testsupport;

import java.io.IOException;
import java.io.FilterOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test-only: the app calls Google's REST services (Google Fit) at the fixed host www.googleapis.com through
 * HttpsURLConnection. While {@link #redirect} is in force, connections to that host go to a plain-http stand-in
 * (stubs/googlefit/GoogleFitServer) with the same path; every other https URL opens with the JDK's own handler.
 * The JVM takes one URLStreamHandlerFactory and the Robolectric sandboxes share java.net, so the factory is installed
 * on first use and kept, and the target lives in a system property; {@link #clear} ends the redirect.
 */
public final class GoogleApisRedirect {
    private static final String TARGET = "testsupport.googleapis.redirect";
    private static final String INSTALLED = "testsupport.googleapis.installed";

    private GoogleApisRedirect() {
    }

    /** Sends https://www.googleapis.com/... to baseUrl + the same path and query. */
    public static synchronized void redirect(String baseUrl) throws MalformedURLException {
        if (System.getProperty(INSTALLED) == null) {
            // Made before the factory exists, so it carries the JDK's https handler.
            URL jdkHttps = new URL("https://www.googleapis.com/");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler(jdkHttps) : null);
            System.setProperty(INSTALLED, "true");
        }
        System.setProperty(TARGET, baseUrl);
    }

    public static void clear() {
        System.clearProperty(TARGET);
    }

    private static final class Handler extends URLStreamHandler {
        private final URL jdkHttps;

        Handler(URL jdkHttps) {
            this.jdkHttps = jdkHttps;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String target = System.getProperty(TARGET);
            if (target != null && "www.googleapis.com".equalsIgnoreCase(url.getHost())) {
                return new Redirected(url, (HttpURLConnection) new URL(target + url.getFile()).openConnection());
            }
            return new URL(jdkHttps, url.toExternalForm()).openConnection();
        }
    }

    /** The app's HttpsURLConnection; each call goes to the plain connection to the stand-in. */
    private static final class Redirected extends HttpsURLConnection {
        private final HttpURLConnection target;
        private boolean responded;

        Redirected(URL url, HttpURLConnection target) {
            super(url);
            this.target = target;
        }

        @Override
        public void setRequestMethod(String method) throws ProtocolException {
            target.setRequestMethod(method);
        }

        @Override
        public void setRequestProperty(String key, String value) {
            target.setRequestProperty(key, value);
        }

        @Override
        public void setDoInput(boolean doInput) {
            target.setDoInput(doInput);
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            target.setDoOutput(doOutput);
        }

        @Override
        public void setChunkedStreamingMode(int chunkLength) {
            target.setChunkedStreamingMode(chunkLength);
        }

        @Override
        public void connect() throws IOException {
            target.connect();
        }

        /**
         * The JDK closes the request body once the response is read, and a later flush or close of it throws; on
         * Android (where the app's code closes its streams in that order) they do nothing, and so here.
         */
        @Override
        public OutputStream getOutputStream() throws IOException {
            return new FilterOutputStream(target.getOutputStream()) {
                @Override
                public void write(byte[] bytes, int offset, int length) throws IOException {
                    out.write(bytes, offset, length);
                }

                @Override
                public void flush() throws IOException {
                    if (!responded) {
                        out.flush();
                    }
                }

                @Override
                public void close() throws IOException {
                    if (!responded) {
                        out.close();
                    }
                }
            };
        }

        @Override
        public int getResponseCode() throws IOException {
            responded = true;
            return target.getResponseCode();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            responded = true;
            return target.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return target.getErrorStream();
        }

        @Override
        public String getHeaderField(String name) {
            return target.getHeaderField(name);
        }

        @Override
        public void disconnect() {
            target.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public String getCipherSuite() {
            return "TLS_NULL_WITH_NULL_NULL";
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return new Certificate[0];
        }
    }
}

package com.fenterio.gemeiqireshiqi.login;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Answers http://updates.example/... in-process with the text set by {@link #reply(String)}
 * (null: no answer, the connection fails); every other http address goes to the JDK handler.
 * The factory can be set once per JVM and Robolectric may load this class more than once, so the
 * reply lives in a system property and the install is guarded by one too.
 */
final class UpdateServer {

    private static final String REPLY = "test.updates.example.reply";
    private static final String INSTALLED = "test.updates.example.installed";

    private UpdateServer() {
    }

    static synchronized void reply(String text) {
        if (text == null) {
            System.clearProperty(REPLY);
        } else {
            System.setProperty(REPLY, text);
        }
        if (System.getProperty(INSTALLED) != null) {
            return;
        }
        // A URL made before the factory keeps the JDK's http handler; new URL(base, spec, null) reuses it.
        final URL base;
        try {
            base = new URL("http://localhost/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!"updates.example".equals(u.getHost())) {
                    return new URL(base, u.toString(), null).openConnection();
                }
                return new HttpURLConnection(u) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        String text = System.getProperty(REPLY);
                        if (text == null) {
                            throw new IOException("updates.example: no answer");
                        }
                        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
        System.setProperty(INSTALLED, "true");
    }
}

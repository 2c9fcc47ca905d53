/*
 * Gives every test the same backend server, started on the first call and reset on every call,
 * that one included, and keeps the app pointed at its URL. The URL is held in two places: the
 * pico.base.url system property and the PICOUrlAddressManager singleton. When the singleton holds
 * a different base URL, its static field is cleared by reflection.
 */
package pico.com.pico.exhibition.connect.testing;

import java.lang.reflect.Field;

import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import server.BackendServer;

/**
 * The backend replacement for tests: started once per JVM on a free loopback port, with the app
 * pointed at it through {@code pico.base.url}, and back at its seed state for each test.
 */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            // Port 0 lets the server take any free port; baseUrl then carries the port it got.
            server = BackendServer.start(0);
            System.setProperty("pico.base.url", server.baseUrl());
        }
        server.reset();
        if (!server.baseUrl().equals(PICOUrlAddressManager.getInstance().getBaseUrl())) {
            // Made by an earlier test before the property was set: let the next getInstance read it.
            try {
                Field instance = PICOUrlAddressManager.class.getDeclaredField("urlAddressManager");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }
}

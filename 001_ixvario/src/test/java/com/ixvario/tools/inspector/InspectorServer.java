/*
 * Starts the inspector web application once, on the first call to registry(). Every helper reaches
 * registry() first: service() directly, the HTTP helpers through uri(). All requests go through
 * one HttpClient whose CookieManager keeps the server's session cookie. Every test in the JVM
 * therefore shares one server, one session and one set of registry services, and tests see each
 * other's data.
 */
package com.ixvario.tools.inspector;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.tapestry5.http.TapestryFilter;
import org.apache.tapestry5.ioc.Registry;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as the README starts it (development mode, mock board), once per test run,
 * on a free port of this machine; tests use it over HTTP and through its Tapestry registry.
 */
public final class InspectorServer {

    /**
     * Null until registry() starts the server; it is also the flag that makes the start happen
     * only once.
     */
    private static Server server;
    private static Registry registry;
    private static String base;
    /**
     * The cookie manager sends the session set by earlier responses back with every later request.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    private InspectorServer() {
    }

    /**
     * Synchronized, so that two threads calling at once cannot start two servers.
     */
    public static synchronized Registry registry() {
        if (server == null) {
            try {
                // Set before the start, so the application is built in development mode.
                System.setProperty("tapestry.execution-mode", "development");
                // Port 0 lets the system choose a free port; the port is read back from the first
                // connector once the server has started.
                server = new Server(0);
                WebAppContext context = new WebAppContext("src/main/webapp", "/");
                // Parent-first class loading makes the web application load classes from the test
                // class path, so the services the registry returns can be used through the test's
                // own interfaces.
                context.setParentLoaderPriority(true);
                server.setHandler(context);
                server.start();
                base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
                // The registry is built on the first request.
                CLIENT.send(HttpRequest.newBuilder(URI.create(base + "/")).build(), HttpResponse.BodyHandlers.ofString());
                // Tapestry stores its registry in the servlet context under this attribute once
                // the filter has handled the first request.
                registry = (Registry) context.getServletContext().getAttribute(TapestryFilter.REGISTRY_CONTEXT_NAME);
            } catch (Exception e) {
                // Turns any start failure into an unchecked exception, so the callers need not
                // declare it.
                throw new IllegalStateException(e);
            }
        }
        return registry;
    }

    public static <T> T service(Class<T> serviceInterface) {
        return registry().getService(serviceInterface);
    }

    public static HttpResponse<String> get(String path) throws IOException, InterruptedException {
        return send(HttpRequest.newBuilder(uri(path)).GET());
    }

    /**
     * The X-Requested-With header makes Tapestry treat the call as an Ajax request and answer with
     * a partial render rather than a full page.
     */
    public static HttpResponse<String> ajax(String path) throws IOException, InterruptedException {
        return send(HttpRequest.newBuilder(uri(path)).header("X-Requested-With", "XMLHttpRequest").GET());
    }

    /**
     * Sends a body with the given content type, also marked as an Ajax request.
     */
    public static HttpResponse<String> post(String path, String contentType, String body) throws IOException, InterruptedException {
        return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", contentType)
                .header("X-Requested-With", "XMLHttpRequest").POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    private static URI uri(String path) {
        // Called for its side effect: it starts the server and sets base before the URI is built.
        registry();
        return URI.create(base + path);
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}

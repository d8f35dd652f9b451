/*
 * Starts the example web app in an embedded Jetty server once for the whole class and drives it
 * over HTTP. The tests cover the greeting and session counting, escaping of script in the name,
 * and a Big5 form post.
 */
package com.dalverix.framework.filter;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the example web app of src/test/webapp, as mvn jetty:run serves it, on a free port.
 */
public class ActionDispatcherTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new WebAppContext("src/test/webapp", "/"));
        server.start();
        // The real port is known only after start, so base is built here from the first connector.
        base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection)new URL(base + path).openConnection();
    }

    private static String body(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        try {
            // The \A delimiter makes the whole stream one token; an empty body makes next throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void greetsTheNameAndCountsTheSessionsVisits() throws Exception {
        HttpURLConnection first = open("hello.action?name=Ann");
        assertEquals("Hello, Ann! Visit 1", body(first));
        HttpURLConnection second = open("hello.action?name=Ann");
        // Only the name=value part before the first ";" of the session cookie is sent back, so the
        // second request joins the first one's session and gets Visit 2.
        second.setRequestProperty("Cookie", first.getHeaderField("Set-Cookie").split(";")[0]);
        assertEquals("Hello, Ann! Visit 2", body(second));
    }

    @Test
    public void scriptInTheNameComesBackEscaped() throws Exception {
        String name = URLEncoder.encode("<script>alert(1)</script>", "UTF-8");
        // The expected body shows the name parameter is filtered by XssFilterRequestWrapper in the
        // example app.
        assertEquals("Hello, &lt;script&gt;alert(1)&lt;/script&gt;! Visit 1",
                body(open("hello.action?name=" + name)));
    }

    @Test
    public void formInTheApplicationEncodingComesBackIntact() throws Exception {
        HttpURLConnection conn = open("hello.action");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        // The name is percent-encoded from its Big5 bytes, so the body is plain ASCII. It comes
        // back intact only if the app decodes the form as Big5. No cookie is sent, hence Visit 1.
        out.write(("name=" + URLEncoder.encode("王小明", "Big5")).getBytes("US-ASCII"));
        out.close();
        assertEquals("Hello, 王小明! Visit 1", body(conn));
    }

}

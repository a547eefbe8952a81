/*
 * Calls DownloadFileService's work handler directly against a local JDK HttpServer that serves a
 * fixed body at /splash.png and counts requests. One test expects the body to be written to the
 * service's files dir under the requested name. The other expects a file already present to be
 * left as it is, with no request made.
 */
package com.welrerel.app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** The download job stores a file the main screen asks for under its name, once. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileServiceTest {

    private static final byte[] BODY = "splash-image-bytes".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    /**
     * Incremented on the server's thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private DownloadFileService service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/splash.png", exchange -> {
            hits.incrementAndGet();
            // The declared length matches BODY, so the client reads exactly those bytes.
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
        // create() runs the service's onCreate without starting work; each test then calls
        // onHandleWork itself, on the test thread.
        service = Robolectric.buildService(DownloadFileService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Intent download(String url, String name) {
        // The work is described only by this action and the "url" and "name" extras.
        return new Intent("com.welrerel.app.service.ACTION_DOWNLOAD_FILE").putExtra("url", url).putExtra("name", name);
    }

    private String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/splash.png";
    }

    @Test
    public void storesTheFileUnderItsNameInFilesDir() throws Exception {
        service.onHandleWork(download(url(), "splash.png"));

        assertArrayEquals(BODY, Files.readAllBytes(new File(service.getFilesDir(), "splash.png").toPath()));
    }

    @Test
    public void anExistingFileIsNotFetchedAgain() throws Exception {
        File existing = new File(service.getFilesDir(), "kept.png");
        // A single marker byte, so an overwrite with BODY would show.
        Files.write(existing.toPath(), new byte[] {1});
        service.onHandleWork(download(url(), "kept.png"));
        assertEquals(0, hits.get());
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(existing.toPath()));
    }
}

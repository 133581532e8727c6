/*
 * Checks that outgoing HTTP connections are refused until JavaScript reports the user's consent.
 * Each test installs OkHttp's AndroidPlatform so sockets open through
 * AndroidPlatform.connectSocket, and starts a one-response HTTP server on a loopback port. The
 * static consent flag is reset before and after each test so no test inherits another's agreement.
 * The original platform is put back and the server closed in tearDown.
 */
package com.prilefen.youpin.aspectj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.prilefen.youpin.react.module.AppCommonModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.AndroidPlatform;
import okhttp3.internal.platform.Platform;
import reactnative.jvm.JavaScriptSide;

/** Job 3: OkHttp's AndroidPlatform.connectSocket is woven; connections wait for JS doAgreeAgreement(). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyInformationAspectTest {
    private Platform jvmPlatform;
    private ServerSocket server;

    @Before
    public void setUp() throws IOException {
        PrivacyInformationAspect.isAgreeAgreement = false;
        jvmPlatform = Platform.Companion.get();
        // Connections now go through AndroidPlatform.connectSocket, where the consent check sits;
        // the saved platform is restored in tearDown.
        Platform.Companion.resetForTests(new AndroidPlatform());
        // Port 0 lets the system pick a free port, read back later through getLocalPort; the
        // server listens on loopback only.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        // A daemon thread does not keep the test JVM alive if the loop never ends.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws IOException {
        PrivacyInformationAspect.isAgreeAgreement = false;
        Platform.Companion.resetForTests(jvmPlatform);
        server.close();
    }

    private void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                // Reading up to the blank line consumes the request head before the fixed 5-byte
                // body is written, and Connection: close ends each exchange.
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // skip the request head
                }
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello".getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException closed) {
                // Any IOException ends the loop, including the one accept throws once tearDown
                // closes the server.
                return;
            }
        }
    }

    private String get() throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().connectionSpecs(List.of(ConnectionSpec.CLEARTEXT)).build();
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getLocalPort() + "/").build();
        try (Response response = client.newCall(request).execute()) {
            // The answer is the status code and body joined by a space, "200 hello" from this
            // server.
            return response.code() + " " + response.body().string();
        }
    }

    @Test
    public void requestsFailUntilTheUserAgrees() throws IOException {
        try {
            get();
            fail("connected before consent");
        } catch (IOException e) {
            // The refusal reaches the caller as an IOException with this exact message.
            assertEquals("Network request is disabled", e.getMessage());
        }
        JavaScriptSide.module(AppCommonModule.class).doAgreeAgreement();
        assertEquals("200 hello", get());
    }
}

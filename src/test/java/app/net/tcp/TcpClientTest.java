/*
 * Tests that TcpClient's threads end in two cases: after a send whose connection times out, and
 * after the peer closes the stream. Each test waits on a listener latch, then polls the JVM's
 * threads until none is inside the named TcpClient method.
 */
package app.net.tcp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TcpClientTest {

    private static class Events implements TcpClientListener {
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch timedOut = new CountDownLatch(1);

        public void onMessageReceived(String id, String message, String connectionId) {}
        public void onMessageSent(String id, String message, String connectionId) {}
        public void onConnected(String id, String host, int port, String connectionId) { connected.countDown(); }
        public void onConnectionRefused(String id, String host, int port, String connectionId) {}
        public void onTimeout(String id, String connectionId) { timedOut.countDown(); }
    }

    /** Waits until no thread runs the given method of TcpClient any more. */
    private static void waitUntilNoThreadIn(String method) throws InterruptedException {
        // Checks every 20 ms for up to 5 s; the class check uses startsWith, so nested and
        // anonymous classes of TcpClient count too.
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            boolean running = Thread.getAllStackTraces().values().stream().anyMatch(stack -> {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().startsWith(TcpClient.class.getName()) && frame.getMethodName().equals(method)) return true;
                }
                return false;
            });
            if (!running) return;
            // Fails only once the deadline has passed with a thread still found in the method.
            assertTrue("a thread is still in " + method, System.currentTimeMillis() < end);
        }
    }

    @Test
    public void sendBeforeTheConnectionTimesOutAndStops() throws Exception {
        Events events = new Events();
        // The test expects no listener on port 1 of localhost, so the send cannot connect and the
        // timeout must come within 1 s.
        new TcpClient(events, "1", "0", "localhost", 1, 0).sendMessage("vote", 100);
        assertTrue(events.timedOut.await(1, TimeUnit.SECONDS));
        waitUntilNoThreadIn("run");
    }

    @Test
    public void peerClosingTheStreamEndsTheClient() throws Exception {
        Events events = new Events();
        // Port 0 picks a free loopback port, and the 5 s accept timeout keeps the test from
        // hanging if the client never connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            new TcpClient(events, "1", "0", "localhost", server.getLocalPort(), 0).start();
            Socket peer = server.accept();
            assertTrue(events.connected.await(5, TimeUnit.SECONDS));
            peer.close();
            waitUntilNoThreadIn("listen");
        }
    }
}

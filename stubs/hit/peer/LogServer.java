/*
 * Stand-in for the log server (DLS) that app.hit.sender.server.ServerHitSender posts hits to: a
 * plain HTTP server on this machine's loopback. It appends the body of each request as one line
 * to the file named by the system property "dls.file" and answers 200.
 */
package hit.peer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LogServer implements Runnable {
    public static final String FILE = "dls.file";

    private final ServerSocket socket;

    /** Listens on a free loopback port until closed. */
    public LogServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this, "LogServer").start();
    }

    /** The address to set as the sender's server setting. */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader request = new BufferedReader(
                        new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                int length = 0;
                for (String header = request.readLine(); header != null && !header.isEmpty(); header = request.readLine()) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                // The body is a URL-encoded form: one character a byte.
                char[] body = new char[length];
                for (int read = 0; read < length; ) {
                    int n = request.read(body, read, length - read);
                    if (n < 0) break;
                    read += n;
                }
                LogCollector.append(FILE, new String(body));
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // closed, or a request broken off: wait for the next one
            }
        }
    }
}

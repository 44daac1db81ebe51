/*
 * Runs one line-based UTF-8 TCP connection on its own thread and reports events to a
 * TcpClientListener. start sets running and launches run, which connects, builds the writer and
 * reader, sets state to 1, calls onConnected and then blocks in listen. listen reads lines until
 * the stream ends, a read fails or stop is called. sendMessage writes one line through a SendTask
 * on a short-lived executor, so the caller waits at most its timeout. stop closes the socket,
 * clears the shared fields and returns state to 0.
 */
package app.net.tcp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.net.log.Logger;

public class TcpClient implements Runnable {

    /**
     * Writes one line once the writer it captured is usable, then reports it. It holds its own
     * listener reference, so stop clearing the client's listener does not affect it.
     */
    private static class SendTask implements Runnable {

        private PrintWriter writer;
        private String message, connectionId, id;
        private TcpClientListener listener;

        SendTask(PrintWriter writer, String id, String message, String connectionId, TcpClientListener listener) {
            this.writer = writer;
            this.message = message;
            this.listener = listener;
            this.connectionId = connectionId;
            this.id = id;
        }

        @Override
        public void run() {
            boolean sendMessage = true;
            // The pool interrupts the task when sendMessage times out, which ends the wait.
            while (sendMessage && !Thread.currentThread().isInterrupted()) {
                // Retries while the writer is missing or reports an error; only an interrupt ends
                // these retries.
                if (writer == null)
                    continue;
                if (writer.checkError())
                    continue;
                writer.println(message);
                writer.flush();
                listener.onMessageSent(id, message, connectionId);
                sendMessage = false;
            }
        }

    }

    public String id;
    public String host = "";
    public int port = 0;
    public int timeout = 0;

    private Thread thread;
    private Socket socket;
    private TcpClientListener listener;
    /**
     * Volatile so that the connection thread sees a stop made from another thread.
     */
    private volatile boolean running;
    private PrintWriter writer;
    private BufferedReader reader;
    private String lastMessage;
    /**
     * 0 while not connected and 1 once run has built the streams; TcpEngine.closeConnection closes
     * only clients in state 1.
     */
    private int state;
    private String connectionId;

    TcpClient(TcpClientListener listener, String id, String connectionId, String host, int port, int timeout) {
        this.socket = null;
        this.lastMessage = null;
        this.listener = null;
        this.running = false;
        this.writer = null;
        this.reader = null;
        this.connectionId = null;
        this.thread = null;
        this.state = 0;
        this.listener = listener;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.state = 0;
        this.connectionId = connectionId;
        this.id = id;
    }

    /**
     * Starts at most one thread until stop clears the reference.
     */
    private void startThread() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public int getState() {
        return this.state;
    }

    /**
     * Loops until stop clears running, the peer ends the stream or a read fails. A nonzero socket
     * timeout makes readLine throw SocketTimeoutException, after which the loop just reads again.
     * The null line at end of stream is not forwarded.
     */
    public void listen() {
        Logger.debug("TCPClient", "Listening");
        while (this.running) {
            try {
                if (this.reader != null) {
                    this.reader.ready();
                    this.lastMessage = this.reader.readLine();
                    // A null line means the peer closed its side; leaving the loop lets run's
                    // finally block call stop.
                    if (this.lastMessage == null)
                        break;
                    if (this.lastMessage != null && this.listener != null) {
                        Logger.debug("TCPClient", "Received message: '" + this.lastMessage + "'");
                        this.listener.onMessageReceived(this.id, this.lastMessage, this.connectionId);
                    }
                } else {
                    Logger.debug("TCPClient", "listen() - The BufferedReader is null");
                }
            } catch (SocketTimeoutException timeoutException) {
            } catch (IOException ioException) {
                break;
            }
        }
    }

    public void sendMessage(String message, int timeout) {
        // A fresh single-thread pool per call lets future.get bound the caller's wait; shutdownNow
        // in the finally block discards the pool.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<?> future = pool.submit(new SendTask(writer, id, message, connectionId, listener));
        try {
            future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        } catch (TimeoutException e1) {
            Logger.debug("TCPClient", "sendMessage() - Sending message timeout!");
            // Cancelling with interruption ends the task's retry loop before the listener hears
            // onTimeout.
            future.cancel(true);
            this.listener.onTimeout(id, connectionId);
        } finally {
            pool.shutdownNow();
        }
    }

    public void start() {
        this.running = true;
        startThread();
    }

    public void stop() {
        Logger.debug("TCPClient", "stopping connection, id: " + connectionId);
        // Clearing running first keeps listen from reading again and keeps run's finally block
        // from calling stop a second time.
        this.running = false;
        if (this.writer != null) {
            this.writer.flush();
            this.writer.close();
        }
        try {
            // Closing the socket unblocks a readLine waiting in listen.
            if (this.socket != null)
                this.socket.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        this.state = 0;
        this.listener = null;
        this.reader = null;
        this.writer = null;
        this.lastMessage = null;
        // With thread cleared, a later start opens a new connection to the same host and port.
        this.thread = null;
    }

    @Override
    public void run() {
        // A missing host or port 0 ends the thread quietly, with no listener call and state left
        // at 0.
        if (this.host == null) {
            Logger.debug("TCPClient", "Server ip is null!");
            return;
        }
        if (this.port == 0) {
            Logger.debug("TCPClient", "Connection's port is unset!");
            return;
        }
        try {
            Logger.debug("TCPClient", "Connecting...");
            this.socket = new Socket();
            // connect gets no timeout here; the timeout field only limits reads through
            // setSoTimeout, and a value of 0 leaves reads waiting indefinitely.
            this.socket.connect(new InetSocketAddress(this.host, this.port));
            if (this.timeout != 0)
                this.socket.setSoTimeout(this.timeout);
            try {
                this.writer = new PrintWriter(
                        new OutputStreamWriter(this.socket.getOutputStream(), Charset.forName("UTF-8")), true);
                this.reader = new BufferedReader(
                        new InputStreamReader(this.socket.getInputStream(), Charset.forName("UTF-8")));
                this.state = 1;
                Logger.debug("TCPClient", "Connected!");
                // listen blocks here for the life of the connection.
                this.listener.onConnected(this.id, this.host, this.port, this.connectionId);
                listen();
            } catch (Exception ioException) {
                Logger.debug("TCPClient", "Error trying to get buffer!");
            } finally {
                if (this.running)
                    stop();
            }
        } catch (Exception exception) {
            Logger.debug("TCPClient", "Error trying to make a connection!");
            if (this.listener != null)
                this.listener.onConnectionRefused(this.id, this.host, this.port, this.connectionId);
            stop();
            exception.printStackTrace();
        }
    }

}

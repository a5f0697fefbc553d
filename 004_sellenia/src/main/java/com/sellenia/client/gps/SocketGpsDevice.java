package com.sellenia.client.gps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads NMEA sentences from a TCP socket, such as the NMEA server of GpsGate. The host and port
 * come from the system properties gpsGateSocket.host (default localhost) and gpsGateSocket.port
 * (default 20175, GpsGate's TCP/IP server port). The text is handed to the receivers as it arrives,
 * on a thread of its own, until stopped or until the other end closes the connection.
 */
public class SocketGpsDevice implements GpsDevice {

    public static final String HOST_PROPERTY = "gpsGateSocket.host"; //$NON-NLS-1$
    public static final String PORT_PROPERTY = "gpsGateSocket.port"; //$NON-NLS-1$
    public static final int DEFAULT_PORT = 20175;

    private static final int CONNECT_TIMEOUT_MILLIS = 5000;
    private static final Logger LOGGER = Logger.getLogger(SocketGpsDevice.class);

    private final List<GpsReceiver> receivers = new ArrayList<GpsReceiver>();
    private final String host;
    private final int port;

    private volatile boolean running;
    private Socket socket;
    private Thread readerThread;

    public SocketGpsDevice() {
        this(System.getProperty(HOST_PROPERTY, "localhost"), Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT)); //$NON-NLS-1$
    }

    public SocketGpsDevice(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public synchronized void addReceiver(GpsReceiver gpsReceiver) {
        receivers.add(gpsReceiver);
    }

    /**
     * Connects and starts reading. A refused or failed connection gives CONNECTION_FAILED.
     */
    public synchronized GpsStatus start(String email, String licenseKey) {
        if (running) {
            return GpsStatus.OK;
        }
        final Socket connected = new Socket();
        try {
            connected.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
        } catch (IOException e) {
            LOGGER.warn("Could not connect to the GPS socket " + host + ":" + port, e); //$NON-NLS-1$ //$NON-NLS-2$
            closeQuietly(connected);
            return GpsStatus.CONNECTION_FAILED;
        }
        socket = connected;
        running = true;
        readerThread = new Thread(new Runnable() {
            public void run() {
                readUntilStopped(connected);
            }
        }, "GPS socket reader"); //$NON-NLS-1$
        readerThread.setDaemon(true);
        readerThread.start();
        return GpsStatus.OK;
    }

    private void readUntilStopped(Socket connected) {
        char[] buffer = new char[1024];
        try {
            InputStream in = connected.getInputStream();
            Reader reader = new InputStreamReader(in, StandardCharsets.US_ASCII);
            int count;
            while (running && (count = reader.read(buffer)) != -1) {
                deliver(new String(buffer, 0, count));
            }
        } catch (IOException e) {
            // Closing the socket in stop() ends a blocked read with an exception.
            if (running) {
                LOGGER.warn("Reading from the GPS socket failed", e); //$NON-NLS-1$
            }
        } finally {
            synchronized (this) {
                if (socket == connected) {
                    running = false;
                }
            }
            closeQuietly(connected);
        }
    }

    private void deliver(String data) {
        List<GpsReceiver> current;
        synchronized (this) {
            current = new ArrayList<GpsReceiver>(receivers);
        }
        for (GpsReceiver each : current) {
            each.dataReceived(data);
        }
    }

    public synchronized void stop() {
        running = false;
        if (socket != null) {
            closeQuietly(socket);
            socket = null;
        }
        readerThread = null;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            LOGGER.debug("Closing the GPS socket failed", e); //$NON-NLS-1$
        }
    }
}

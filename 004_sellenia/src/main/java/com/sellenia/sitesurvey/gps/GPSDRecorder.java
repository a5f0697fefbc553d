package com.sellenia.sitesurvey.gps;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads raw data from a fixed network GPS source through one socket opened in the constructor.
 */
public class GPSDRecorder implements GpsRecorder {

    private Socket socket;

    public GPSDRecorder() {
        try {
            socket = new Socket("192.168.2.99", 2947);
            // Sends a command right after connecting. If connecting or writing fails, the socket
            // is closed and left null.
            socket.getOutputStream().write("r2".getBytes());
        } catch (IOException e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
        }
    }

    public int scan(byte[] buffer) {
        // connection failed in the constructor
        if (socket == null) {
            // With no connection, every scan returns 0 instead of throwing.
            return 0;
        }
        try {
            InputStream in = socket.getInputStream();
            // Returns the number of bytes read, or -1 at end of stream as InputStream.read does;
            // an IOException yields 0.
            return in.read(buffer);
        } catch (IOException e) {
        }
        return 0;
    }

}

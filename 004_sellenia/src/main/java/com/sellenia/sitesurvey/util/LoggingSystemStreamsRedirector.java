/*
 * Replaces System.out and System.err with streams that still write to the original console streams
 * and also send every written chunk to log4j at WARN level. The original streams are captured when
 * the object is built, and start() only swaps in the wrappers afterwards. Each bulk write is
 * decoded as UTF-8 into one log message.
 */
package com.sellenia.sitesurvey.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

public class LoggingSystemStreamsRedirector {

	private static final Logger LOGGER = Logger.getLogger(LoggingSystemStreamsRedirector.class);
	private static final Charset CHARSET_UTF8 = Charset.forName("utf-8");

	private PrintStream origErr;
	private PrintStream origOut;

	public static void logSystemStreams() throws IOException {
		// Captures the streams current at this call, so calling it again would wrap the
		// already-wrapped streams.
		new LoggingSystemStreamsRedirector(System.out, System.err).start();
	}

	private void start() {
		PrintStream redirectedErr = createLoggingPrintStream(origErr);
		PrintStream redirectedOut = createLoggingPrintStream(origOut);
		System.setOut(redirectedOut);
		System.setErr(redirectedErr);

	}

	private LoggingSystemStreamsRedirector(PrintStream out, PrintStream err) {
		origOut = out;
		origErr = err;
	}

	private PrintStream createLoggingPrintStream(PrintStream stream) {
		// The anonymous subclass reads the method parameter, which Java allows because it is
		// effectively final.
		return new PrintStream(new FilterOutputStream(stream) {

			public void write(byte[] b) throws IOException {
				// Writing to the original stream first keeps console output unchanged even when
				// logging fails or is slow.
				stream.write(b);
				LOGGER.warn(new String(b, CHARSET_UTF8));
			}

			public void write(byte[] b, int off, int len) throws IOException {
				stream.write(b, off, len);
				// Only the given slice is decoded, so bytes outside off and len in a reused buffer
				// do not leak into the log.
				LOGGER.warn(new String(b, off, len, CHARSET_UTF8));
			}
		});
	}

}

package server;

/**
 * Stand-in for the quote server, which can't be had here.
 */
public class QuoteServer {

	/** Starts listening on 127.0.0.1 once per JVM; later calls do nothing. */
	public static synchronized void start() {
	}
}

package server;

/**
 * Stand-in for the trade server, which can't be had here.
 */
public class TradeServer {

	/** Starts listening on 127.0.0.1 once per JVM; later calls do nothing. */
	public static synchronized void start() {
	}
}

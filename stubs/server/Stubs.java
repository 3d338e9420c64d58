package server;

/**
 * Starts every stand-in server on this machine, each on the port that src/main/res/raw/conn names.
 */
public class Stubs {

	public static void start() {
		QuoteServer.start();
		InfoServer.start();
		TradeServer.start();
	}
}

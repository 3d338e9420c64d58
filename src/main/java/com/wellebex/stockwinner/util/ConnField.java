package com.wellebex.stockwinner.util;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * One server of a connection: address, timeouts, quote login user and password, and for a TLS
 * server the raw resource of its BKS keystore (whose password is the password here).
 */
public class ConnField {

	private String user;
	private String password;
	/** read timeout in ms (Socket.setSoTimeout) */
	private int timeout;
	/** connect timeout in ms */
	private int connTimeOut;
	private String host;
	private int port;
	private String name;
	private int keystore_file;
	private boolean sslServer = false;

	/**
	 * The name starts as the host, until setName gives the server's display name.
	 */
	public ConnField(String user, String password, int timeout, int connTimeOut, String host, int port) {
		this.user = user;
		this.password = password;
		this.timeout = timeout;
		this.connTimeOut = connTimeOut;
		this.host = host;
		this.port = port;
		this.name = host;
	}

	/**
	 * A new address on every call, so the host name is resolved when connecting, on the
	 * connecting thread.
	 */
	public SocketAddress getAddress() {
		return new InetSocketAddress(host, port);
	}

	public int getTimeout() {
		return timeout;
	}

	public int getConnTimeOut() {
		return connTimeOut;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getKeystore_file() {
		return keystore_file;
	}

	public void setKeystore_file(int keystore_file) {
		this.keystore_file = keystore_file;
	}

	public boolean isSslServer() {
		return sslServer;
	}

	public void setSslServer(boolean sslServer) {
		this.sslServer = sslServer;
	}
}

/*
 * Holds one socket to one server from a configured list, using a plain or TLS connection depending
 * on the server's settings. connect tries the last working server first and then the rest.
 * reconnect wraps connect with status reports, counter resets, login and release of the pause
 * lock, and clears the broken flag only on success. Send and receive threads run the m_send and
 * m_recv runnables, which must be assigned before startThread or shutdown is called.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.util.ConnField;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * 网络连接的基类，完成socket的连接，获取数据输入输出流。
 */
public class Connection {

	/**
	 * 收发数据线程
	 */
	public Thread mRecvThread, mSendThread;
	/**
	 * 是否汇报服务器进度
	 */
	private boolean reportStatus = false;
	
	/**
	 * socket对应的服务器列表
	 */
	private List<ConnField> servers = null;

	/**
	 * Replaced on every connection attempt; null after close or a failed reconnect.
	 */
	private Socket socket = null;
	
	/**
	 *  保存当前连接的地址
	 */
	protected ConnField curField = null;

	/**
	 * 发送线程
	 */
	SendThread m_send = null;

	/**
	 * 接收线程
	 */
	ReceiveThread m_recv = null;
	/**
	 * Starts as true so the first reconnect call actually connects.
	 */
	private boolean isBroken = true;

	/**
	 * 暂停锁
	 */
	public Object lock = new Object();

	/**
	 * 线程是否暂停
	 */
	public boolean pause = false;
	/**
	 * 当前的Connection用于哪一个
	 */
	protected String mConnName = "";

	/**
	 * 当前数据包数
	 */
	public int mDataCount = 0;
	/**
	 * Default limit of 10, exposed by getMaxDataCount; mDataCount is reset to 0 on each successful
	 * reconnect.
	 */
	private int mMaxSendCount = 10;
	public long mLastTime = System.currentTimeMillis();

	public List<ConnField> getServers() {
		return servers;
	}

	public void setServers(List<ConnField> fieldSet) {
		this.servers = fieldSet;
	}

	/**
	 * Returns null when there is no connected socket or the stream cannot be obtained, so callers
	 * must check the result.
	 */
	public InputStream getInputStream() {
		InputStream is = null;
		if (socket != null && socket.isConnected()) {
			try {
				is = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return is;
	}

	public OutputStream getOutputStream() {
		OutputStream os = null;
		if (socket != null && socket.isConnected()) {
			try {
				os = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return os;
	}

	/**
	 * 发送心跳包.
	 */

	public void sendHeartJump() {
		return;
	}

	/**
	 * Tries curField first, then every other server in list order; the first server that connects
	 * becomes curField. An empty list returns false.
	 */
	public synchronized boolean connect() {
		if (servers == null)
			return false;
		// 首先连接当前field
		if (curField != null) {
			// A fresh Socket is used for each attempt, because a Socket whose connect failed
			// cannot be connected again.
			socket = new Socket();
			try {
				if (implconnect(curField))
					return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (ConnField field : servers) {
			if (field == curField)
				continue;
			try {
				socket = new Socket();
				if (implconnect(field)) {
					curField = field;
					return true;
				}

			} catch (Exception e) {
				socket = null;
				e.printStackTrace();
			}
		}
		return false;
	}

	private boolean implconnect(ConnField field) throws IOException,
			NoSuchAlgorithmException, CertificateException, KeyStoreException,
			UnrecoverableKeyException, KeyManagementException {
		// When reporting is on, posts a message with what=3 carrying the server name to the
		// receive side's handler.
		if (reportStatus && m_recv != null && m_recv.recvReg != null
				&& m_recv.recvReg.mHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = "连接服务器：" + field.getName();
			m_recv.recvReg.mHandler.sendMessage(msg);
		}
		Log.i("Connection" + this, "start to connect " + field.getAddress());
		try {
			if (field.isSslServer()) {
				// 连接安全服务器
				SSLContext sslContext = SSLContext.getInstance("TLS");

				KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
				// The client keystore is a BKS raw resource opened with the server's password. Its
				// key managers feed the TLS context, and the null trust manager argument selects
				// the platform's default trust.
				KeyStore ks = KeyStore.getInstance("BKS");
				InputStream is = NetManager.getContext().getResources().openRawResource(field.getKeystore_file());
				ks.load(is, field.getPassword().toCharArray());// 密码
				is.reset();
				is.close();
				kmf.init(ks, field.getPassword().toCharArray());


				sslContext.init(kmf.getKeyManagers(), null, null);

				// For SSL servers, the plain socket created by connect is replaced by one from the
				// TLS factory.
				socket = sslContext.getSocketFactory().createSocket();

				socket.connect(field.getAddress(), field.getConnTimeOut());


				// The handshake is started explicitly, so TLS failures are raised here and not on
				// the first read or write.
				if (!socket.isConnected())
					return false;
				((SSLSocket) socket).startHandshake();
			} else
				socket.connect(field.getAddress(), field.getConnTimeOut());

			if (socket.isConnected()) {
				//设置socket参数
				socket.setTcpNoDelay(true);
				socket.setKeepAlive(true);
				// Blocking reads on this socket throw SocketTimeoutException after the server's
				// configured timeout.
				socket.setSoTimeout(field.getTimeout());
				Log.i("Connection" + this, "after connect "
						+ field.getAddress() + " connected");
				return true;
			} else
				Log.i("Connection" + this, "after connect "
						+ field.getAddress() + " not connected");
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 关闭socket连接.
	 * 
	 */
	public void close() {
		if (this.socket != null) {
			try {
				if (socket.isInputShutdown())
					socket.getInputStream().close();

				if (socket.isOutputShutdown())
					socket.getOutputStream().close();

				if (socket.isConnected())
					socket.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

	/**
	 * 停止收发线程并关闭连接.
	 */
	public void shutdown() {
		// Both thread objects must be assigned before this is called.
		m_recv.stop();
		m_send.stop();
		close();
		mRecvThread = null;
		mSendThread = null;
	}

	/**
	 * Threads are named after mConnName so each connection's threads can be told apart.
	 */
	public void startThread() {
		mRecvThread = new Thread(m_recv);
		mRecvThread.setName(mConnName + " RecvThread");
		mRecvThread.start();

		mSendThread = new Thread(m_send);
		mSendThread.setName(mConnName + " SendThread");
		mSendThread.start();
	}

	/**
	 * 登陆.
	 */
	protected boolean login() {
		return true;
	}

	/**
	 * 重连.
	 * 
	 */
	public synchronized boolean reconnect() {
		// Returns at once unless broken() was called or no connection has been made yet.
		if (!isBroken)
			return true;
		boolean result = true;
		try {
			close();
			// 只尝试连接一次，失败时i为1
			int i = 0;
			// Runs connect exactly once; i ends at 1 only when that attempt fails.
			do {
				if (connect())
					break;
				i++;
			} while (i != 1);
			if (reportStatus && m_recv != null && m_recv.recvReg != null
					&& m_recv.recvReg.mHandler != null) {
				Message message = new Message();
				message.what = 3;
				if (socket != null && socket.isConnected())
					message.obj = "连接成功,行情登录！";
				else
					message.obj = mConnName + "连接失败!";
				m_recv.recvReg.mHandler.sendMessage(message);
			}
			if (i == 1) {
				socket = null;
				return false;
			}
			// After a successful connect, the counters restart, login runs (subclasses may
			// override it), and threads waiting on the pause lock are woken before the connection
			// is marked usable.
			mDataCount = 0;
			mLastTime = System.currentTimeMillis();
			login();
			releaseConnLock();
			isBroken = false;
		} catch (Exception e) {
			Log.e("Connection", e.getMessage(), e);
			return result;
		}
		return result;
	}

	/**
	 * 标记连接已断开.
	 */
	public void broken() {
		isBroken = true;
	}

	public void setReportStatus(boolean status) {
		reportStatus = status;
	}

	public boolean isReportStatus() {
		return reportStatus;
	}

	public void setConnName(String name) {
		mConnName = name;
	}

	/**
	 * 取消暂停并唤醒等待暂停锁的线程.
	 */
	public void releaseConnLock() {
		// The flag is cleared before notifyAll, so woken threads find pause already false.
		pause = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public int getMaxDataCount() {
		return mMaxSendCount;
	}

	public void setMaxDataCount(int count) {
		mMaxSendCount = count;
	}
}

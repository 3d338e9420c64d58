/*
 * One writer thread sends queued packets in order: send queues a packet and wakes the thread, and
 * the thread waits while the queue is empty. Before each write it reconnects if too many sends
 * went unanswered or nothing was received for over ten minutes. If there is no stream and
 * reconnecting fails, all queued packets are discarded.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.util.Log;

import com.wellebex.stockwinner.util.CommStaticContents;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 所有向服务器请求线程
 */
public class SendThread implements Runnable {
	
	private Connection m_conn;
	
	private ConcurrentLinkedQueue<byte[]> sendQueue = new ConcurrentLinkedQueue<byte[]>();
	
	private boolean stop = false;
	
	public SendThread(Connection conn) {
		m_conn = conn;
	}

	// 请求线程处理
	public void run() {
		try {
			runImpl();
		} catch (Throwable tw) {
			Log.e("SendThread", tw.getMessage(), tw);
		}
	}
	
	private void runImpl() {
		while (!stop) {
			byte[] sendData = sendQueue.poll();

			if (sendData == null) {
				try {
					synchronized (this) {
						// The queue is checked again under the lock, so a packet added after poll
						// does not sit waiting.
						if (!stop && sendQueue.isEmpty()) {
							wait();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			}
			try {
				try {
					//交易量流量统计
					CommStaticContents.trafficStatistics+=sendData.length;
					if (getOutputStream() != null) {
						write(sendData);
					} else {
						// 二次尝试建立连接
						boolean ret = m_conn.reconnect();
						if (ret) {
							write(sendData);
						} else {
							// 有断开没有连上 递交到后台重新连接
							sendQueue.clear();
							m_conn.releaseConnLock(); 
						}
					}
				} catch (NullPointerException e) {

				}
			} catch (IOException e) {
				Log.e("SendThread", e.getMessage(), e);
				// 广播的状态
				m_conn.broken();
				// 二次尝试建立连接
				boolean ret = m_conn.reconnect();
				if (ret) {
					try {
						write(sendData);
					} catch (IOException e1) {
						m_conn.broken();
						e1.printStackTrace();
					} catch(Exception e2){
						e2.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 发送包的具体处理，对断开进行处理
	 * 
	 * @param sendData
	 * @throws IOException
	 */
	private void write(byte[] sendData)
			throws IOException {

		//未收到应答的已发送包过多时重连
		if (m_conn.mDataCount < -m_conn.getMaxDataCount()) {
			m_conn.mDataCount = 0;
			m_conn.broken();
			m_conn.reconnect();
		}

		// 超过十分钟无响应服务端，则重连
		int tq = (int) (System.currentTimeMillis() - m_conn.mLastTime);
		// Converts milliseconds to units of ten minutes: 660000 ms gives 1.1 and reconnects, while
		// exactly 600000 ms gives 1.0 and does not.
		float m = tq / 10f / 1000.0f / 60.0f;
		if (m > 1f) {
			m_conn.broken();
			m_conn.reconnect();
		}

		OutputStream out = getOutputStream();

		if (out == null)
			throw new IOException("OutputStream is null");

		out.write(sendData);
		out.flush();
		m_conn.mDataCount--;
	}
	
	public void send(byte[] sendData) {
		if (sendData != null) {
			sendQueue.add(sendData);
			try {
				synchronized (this) {
					notify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stop() {
		stop = true;
		try {
			synchronized (this) {
				notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public OutputStream getOutputStream() {
		return m_conn.getOutputStream();
	}
}

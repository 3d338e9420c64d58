/*
 * Runs the receive loop for a connection. It blocks while the connection is paused, reads one
 * packet through the subclass's readData, counts its bytes and hands it to executeIncepter. Each
 * packet resets the connection's unanswered-send counter and last-receive time, which SendThread
 * checks before writing. On an I/O error it marks the connection broken and reconnects; if
 * reconnecting fails it pauses and posts what -1 with error -101.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.util.CommStaticContents;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * msg.what == 0 表示不可解密 else 表示请求编号=msg.what msg.obj==数据包描述
 */

public abstract class ReceiveThread implements Runnable {
	protected boolean m_stop;
	
	protected RecvRegiest recvReg = new RecvRegiest();;
	protected boolean hasRReg = false; //检测是否在请求过程注册成功

	
	protected Connection m_conn;
	
	public ReceiveThread(Connection conn) {
		m_conn = conn;
	}
	
	/**
	 * Any Throwable ends the thread after being printed; stop() is the normal way out.
	 */
	public final void run() {
		try {
			runImpl();
		} catch (Throwable tw) {
			tw.printStackTrace();
		}
	}
	
	protected void runImpl() throws IOException {
		while (!m_stop) {
			// 线程暂停
			if (m_conn.pause) {
				try {
					synchronized (m_conn.lock) {
						// Pause and m_stop are re-checked under the lock, so a notifyAll from
						// stop() just before this point cannot leave the thread waiting.
						if (m_conn.pause && !m_stop)
							m_conn.lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			try {
				byte[] content = readMessage();
				if (content == null || content.length <= 0) {
					continue;
				}
				//交易量流量统计
				CommStaticContents.trafficStatistics+=content.length;

				// 返回的objects暂时不用处理
				executeIncepter(content);
				m_conn.mDataCount = 0;
				m_conn.mLastTime = System.currentTimeMillis();
			} catch (SocketTimeoutException e) {
				// A read timeout just loops again, which lets m_stop be checked regularly.
				if (m_stop)// 退出线程
					break;
			} catch (IOException e) {
				if (m_stop)// 退出线程
					break;
				// 抛出广播状态
				m_conn.broken();
				
				// A missing stream is expected while disconnected, so that message is not logged.
				if (!"m_in is null".equals(e.getMessage())) {
					Log.e("ReceiveThread", e.getMessage(), e);
				}
				// 重新连接
				boolean ret = m_conn.reconnect();
				if (!ret) {
					m_conn.pause = true;
					// 抛出连接不可用
					if (recvReg.mHandler != null) {
						Message msg = new Message();
						ResultDataStruct result = new ResultDataStruct();
						result.m_error = -101;
						result.m_errorMsg = m_conn.mConnName + "服务器连接失败";
						msg.what = -1;
						msg.obj = result;
						recvReg.mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				if (m_stop)// 退出线程
					break;
				Log.e("ReceiveThread", e.getMessage(), e);
			}
		}
	}
	
	// 读信息
	private byte[] readMessage() throws IOException {
		byte[] content = readData(getInputStream());
		return content;
	}
	
	protected abstract Object executeIncepter(byte[] content);

	private InputStream getInputStream() {
		return m_conn.getInputStream();
	}
	
	protected abstract byte[] readData(InputStream in) throws IOException;
	
	public final void stop() {
		m_stop = true;
		try {
			synchronized (m_conn.lock) {
				m_conn.lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads and discards whatever available() reports until it reports nothing, so the next read
	 * starts on fresh input.
	 */
	public final void clear() throws IOException {

		InputStream in = getInputStream();
		if (in == null)
			throw new IOException("Null InputStream Excetption");

		int count = in.available();
		while (count > 0) {
			byte[] content = new byte[count];
			in.read(content);
			count = in.available();
		}

	}
	
	protected void setTransTool(RequestBase request) {
		// hasRReg is only ever set to true here, never back to false.
		if(recvReg.setRequest(request)){
			this.hasRReg = true;
		}
	}
	
	/**
	 * Fills bytes up to len, fetching the stream again on each pass. End of stream throws, and a
	 * timeout retries unless the thread is stopping, in which case it returns with the buffer
	 * partly filled.
	 */
	protected final void readData(byte bytes[], int off, int len)
			throws IOException {

		int n = off;
		do {

			InputStream in = getInputStream();

			if (in == null) {
				throw new IOException("m_in is null");
			}
			try {
				int ret = in.read(bytes, n, len - n);
				if (ret >= 0) {
					n += ret;
				} else {

					throw new IOException("Connection is closed!");
				}

			} catch (SocketTimeoutException e) {
				if (m_stop) {
					return;
				}
			}
		} while (n < len);
		
	}

}

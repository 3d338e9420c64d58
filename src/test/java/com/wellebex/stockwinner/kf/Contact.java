/*
 * Acts as a second IM client on a raw socket to the first Info connection NetManager lists. A
 * daemon thread reads frames and appends each body to got, while send writes frames. A frame is
 * "TZ01", a 4-byte little-endian body length, then the body. The body holds a 2-byte function id,
 * a byte of 1 and a 4-byte pair count, then each string as a 4-byte length followed by its UTF-8
 * bytes.
 */
package com.wellebex.stockwinner.kf;

import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** A second client of the info server, signed in (-25453) as another IM account. */
class Contact implements Closeable {
	final String account;
	/** Every frame received, as text. */
	final StringBuffer got = new StringBuffer();
	private final Socket socket = new Socket();

	Contact(String account) throws IOException {
		this.account = account;
		// NetManager's connection list must already be loaded, as KfTest.setUp makes sure.
		socket.connect(NetManager.getConnList(NetManager.ConnType.Info).get(0).getAddress());
		Thread t = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[8];
				while (true) {
					in.readFully(head);
					// The body length is the last four header bytes, read little-endian. For
					// example, 10 0 0 0 gives a 10-byte body. The first four bytes are not
					// checked.
					byte[] body = new byte[ByteBuffer.wrap(head, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()];
					in.readFully(body);
					// The whole body, length fields included, is decoded as text, so got is only
					// good for substring searches.
					got.append(new String(body, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				// closed
			}
		});
		// A daemon thread blocked in readFully does not keep the JVM running.
		t.setDaemon(true);
		t.start();
		// Signing in comes after the reader starts, so its reply is captured too.
		send(-25453, "vc_im_account", account);
	}

	/** A message to an account, as sendIMMsg sends it. */
	void say(String to, String text) throws IOException {
		send(-13128, "vc_pFrom", account, "vc_pTo", to, "vc_content", text, "vc_creationDate",
				String.valueOf(System.currentTimeMillis()));
	}

	void send(int funcId, String... kv) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// 7 bytes: a 2-byte id, 1 byte and a 4-byte count. For example, three pairs in kv give a
		// count of 3.
		ByteBuffer n = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN);
		b.write(n.putShort((short) funcId).put((byte) 1).putInt(kv.length / 2).array());
		for (String s : kv) {
			byte[] v = s.getBytes(StandardCharsets.UTF_8);
			b.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v.length).array());
			b.write(v);
		}
		// The frame is the 8-byte header plus the body. For example, a 30-byte body makes a
		// 38-byte frame with 30 stored in bytes 4 to 7.
		ByteBuffer f = ByteBuffer.allocate(8 + b.size()).order(ByteOrder.LITTLE_ENDIAN);
		f.put("TZ01".getBytes(StandardCharsets.US_ASCII)).putInt(b.size()).put(b.toByteArray());
		socket.getOutputStream().write(f.array());
	}

	@Override
	public void close() throws IOException {
		// Closing makes the reader's readFully fail, which stops its thread.
		socket.close();
	}
}

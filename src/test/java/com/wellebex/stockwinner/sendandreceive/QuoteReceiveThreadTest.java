/*
 * Starts QuoteServer and drives quote requests through BusinessAPI or NetManager.GetIns,
 * collecting every message the main-looper handler receives into got. answer scans got for the
 * first message with a given what and answer type, and await polls until such a message exists.
 * The tests check that answers reach their request by its request number or come out as what 0,
 * that realtime records are read at the size of each kind, that the init push fills QuoteConfig,
 * and that trend points match the realtime time.
 */
package com.wellebex.stockwinner.sendandreceive;

import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.SendDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsSimpleInitInfo;
import com.wellebex.stockwinner.protocol.quote.CompAskData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager.ConnType;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.widget.FenshiDataPack;
import com.wellebex.stockwinner.widget.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.QuoteServer;

/** Quote answers from the stand-in server through NetManager, QuoteReceiveThread and the decoders. */
@RunWith(RobolectricTestRunner.class)
public class QuoteReceiveThreadTest {

	private static final CodeInfo STOCK = new CodeInfo("600000", 0x1101);

	private final Context app = RuntimeEnvironment.getApplication();

	private final List<Message> got = new ArrayList<Message>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message after handleMessage returns, so a copy is kept;
			// storing msg itself would later show cleared fields.
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		QuoteServer.start();
		NetManager.setContext(app);
		QuoteConfig.getInstance().setContext(app);
	}

	/** The first answer of type in got with the given what. */
	private ResultDataStruct answer(int what, int type) {
		// Every message in got must carry a ResultDataStruct, since obj is cast without a check;
		// the first match in arrival order wins.
		for (Message m : got)
			if (m.what == what && ((ResultDataStruct) m.obj).m_dataHead.m_nType == type)
				return (ResultDataStruct) m.obj;
		return null;
	}

	private ResultDataStruct await(final int what, final int type) {
		assertTrue(waitFor(() -> answer(what, type) != null, 30000));
		// got only grows, so this second scan returns the same first match that ended the wait.
		return answer(what, type);
	}

	@Test
	public void plainAndCompressedAnswersReachTheirRequestAsReqNo() throws Exception {
		int id = BusinessAPI.requestStockData(new CodeInfo[] { STOCK }, handler, ConnType.Quote);
		ResultDataStruct r = await(11, 0x0201);
		assertEquals(id, r.m_dataHead.m_nIndex);
		// One stock gives a 20-byte part plus one 144-byte record, 164 bytes in all.
		assertEquals(20 + 144, r.m_DataModel.length);

		// 180 day bars make a 5780-byte body, which the stand-in sends compressed (over 1024 bytes).
		BusinessAPI.requestKline(STOCK, (short) 5, (short) 0, (short) 180, handler);
		r = await(17, 0x0402);
		assertNotEquals(0, r.m_dataHead.m_nIndex);
		assertEquals("600000", r.m_dataHead.m_nPrivateKey.getCode());
		// 16 + 4 + 180 * 32 = 5780, the size the comment above gives, one 32-byte bar for each of
		// the 180 requested.
		assertEquals(16 + 4 + 180 * 32, r.m_DataModel.length);
	}

	@Test
	public void laterAnswerWithAConsumedSenderIdGoesOutAsWhatZero() {
		// Two asks, types 513 (0x0201) and 1035 (0x040B), go out in one compound request under one
		// sender id with request number 11.
		CompAskData comp = new CompAskData();
		AskData realtime = new AskData();
		realtime.m_nType = 513;
		realtime.m_pCode = new CodeInfo[] { STOCK };
		comp.addAskData(realtime);
		AskData base = new AskData();
		base.m_nType = 1035;
		base.m_pCode = new CodeInfo[] { STOCK };
		comp.addAskData(base);
		SendDataStruct data = new SendDataStruct();
		data.m_reqNo = 11;
		data.mAskData = comp;
		int id = NetManager.GetIns(ConnType.Quote, new PackageFactory(data, handler));

		// The second answer arrives after the first has used up the sender id, so it comes out as
		// what 0 yet still carries the id in m_nIndex.
		ResultDataStruct second = await(0, 0x040B);
		assertEquals(id, second.m_dataHead.m_nIndex);
		// The first answer of the same request still arrived as what 11.
		assertNotNull(answer(11, 0x0201));
	}

	@Test
	public void simpleInitPushUpdatesQuoteConfig() {
		// The wait compares array identity, so it ends only once the decoder stores a new
		// lastbytes array.
		final byte[] before = AnsSimpleInitInfo.lastbytes;
		BusinessAPI.initStockQuoteData(handler);
		assertTrue(waitFor(() -> AnsSimpleInitInfo.lastbytes != before, 30000));

		QuoteConfig config = QuoteConfig.getInstance();
		assertTrue(config.isStockInit());
		assertEquals(0x1100, config.getStockInitData().getMarketList().get(0).m_nType);
		assertEquals(0x1200, config.getStockInitData().getMarketList().get(1).m_nType);
		// The decoded init data is the very object held in SplashActivity.ansii, not a copy.
		assertSame(SplashActivity.ansii, config.getStockInitData());
		CodeInfo ci = QuoteConfig.getCodeInfo(app, "600000");
		assertEquals("浦发银行", ci.getCodeName());
		// Prices are integers scaled by 1000, so 10250 is the 10.25 passed to buildReceiveData in
		// the trend test.
		assertEquals(10250, ci.getPrevClosePirce());
		assertEquals((int) SplashActivity.ansii.getTypeSizeMap().get((short) 0x1101),
				config.getCodeSizeByType((short) 0x1101));
	}

	@Test
	public void realtimeRecordOfEachKindIsReadAtTheSizeOfItsReaders() {
		CodeInfo[] codes = { STOCK, new CodeInfo("1A0001", 0x1100), new CodeInfo("IF0001", 0x4501),
				new CodeInfo("00700", 0x2103) };
		BusinessAPI.requestStockData(codes, handler, ConnType.Quote);
		byte[] body = await(11, 0x0201).m_DataModel;
		// Four kinds of code give records of 144, 112, 128 and 120 bytes after the 20-byte part,
		// 524 bytes in all.
		assertEquals(20 + 144 + 112 + 128 + 120, body.length);

		AnsRealTime ans = new AnsRealTime(body, 0);
		List<Stock> stocks = Public.parseStockData(app, body, null);
		assertEquals(4, ans.getSize());
		// AnsRealTime and Public.parseStockData read the same body; equal codes and price text for
		// all four show both step through it at the same record sizes, since one wrong size would
		// shift every later record.
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i].getCode(), stocks.get(i).getCodeInfo().getCode());
			assertEquals(ans.getRealTimeData(codes[i]).getPriceStr(), stocks.get(i).m_lNewPrice);
		}
	}

	@Test
	public void trendPointsFollowTheRealtimeTime() {
		BusinessAPI.getTrendAutoData(new CodeInfo[] { STOCK }, handler, (short) 769, ConnType.Quote);
		// Both the trend answer (0x0301) and the realtime push (0x0A01) come out as what 0.
		byte[] trend = await(0, 0x0301).m_DataModel;
		byte[] push = await(0, 0x0A01).m_DataModel;

		FenshiDataPack pack = new FenshiDataPack();
		pack.buildReceiveData(trend, (short) 0x1101, 10.25);
		AnsRealTime real = new AnsRealTime(push, 0);
		// The point count is the realtime m_nTime plus one, so an m_nTime of 30 must give 31
		// points.
		assertEquals(real.getRealTimeData(STOCK).getOtherData().m_nTime + 1, pack.getDataSize());
		// The integer price divided by 1000 must equal newPrice exactly, as the delta is 0.
		assertEquals(real.getRealTimeData(STOCK).getData().getNewPrice() / 1000.0, pack.newPrice, 0);
	}
}

/*
 * Holds the app's quote initialisation state in a lazily created singleton and keeps a local
 * SQLite code table in step with it. getInstance(Context) loads three private cache files once
 * (market CRCs, stock init data, futures init data) into in-memory maps keyed by code and by code
 * type. Callers then query those maps for CodeInfo, StockType, per-type sizes and CRCs. The
 * initPy, initHKMarket and initAH methods start background threads that either diff fresh server
 * init data against the cached copy or seed from bundled raw resources, and they write code rows
 * with pinyin inside a transaction. Static helpers format tick times and classify tick direction.
 */
package com.wellebex.stockwinner.sendandreceive.quote;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.protocol.quote.AnsSimpleInitInfo;
import com.wellebex.stockwinner.protocol.quote.StockTick;
import com.wellebex.stockwinner.protocol.quote.TypeTime;
import com.wellebex.stockwinner.protocol.quote.init.AnsInitialData;
import com.wellebex.stockwinner.protocol.quote.init.OneMarketData;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.MarketCRC;
import com.wellebex.stockwinner.util.AHDBUtils;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.PinyinUtils;
import com.wellebex.stockwinner.util.Tool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteConfig {
	private Context mContext;
	/**
	 * Set by setInitMarket, and for futures also by saveInitData(AnsInitialData), from the high
	 * nibble of market types: 0x1000 for stock, 0x4000 for futures, 0x2000 for HK.
	 */
	boolean mStockInit = false;
	boolean mFuturesInit = false;
	boolean mHKInit = false;
	/**
	 * Guards loadCacheData so getInstance(Context) reads the cache files only once;
	 * setInitStatus(false) makes the next such call load them again.
	 */
	private boolean hasInit = false;

	/**
	 * Market CRC list read back from initcrc.cfg by loadCrc; it stays null until loadCrc finds the
	 * file.
	 */
	private List<MarketCRC> mclist;
	/**
	 * Maps a code type to its number of codes. It is filled from both the stock init data and the
	 * futures StockType totals, and getCodeSizeByType reads it.
	 */
	private Map<Short, Integer> typeSizeMap = null;
	/**
	 * Maps a code type to the codes of that type; only saveInitData(AnsInitialData) fills it, from
	 * futures data.
	 */
	private Map<Short, List<CodeInfo>> typeCodesMap = null;

	/**
	 * market type -> crc
	 */
	private Map<Short, Integer> marketCrcMap;
	/**
	 * Allocates the maps but has no context, so no cache file can be read until one is supplied.
	 */
	private QuoteConfig() {
      	init();
	}
	private QuoteConfig(Context context) {
		init();
		mContext=context;
	}
	/**
	 * Creates every map before any loader runs, because the load methods put into them without
	 * null checks.
	 */
	private void init() {
		codeInits = new HashMap<String, CodeInfo>();
		mStockTypes = new HashMap<Short, StockType>();
      marketCrcMap = new HashMap<Short, Integer>();
      typeSizeMap = new HashMap<Short, Integer>();
      typeCodesMap = new HashMap<Short, List<CodeInfo>>();
	}
	private static QuoteConfig instance = null;
	/**
	 * 获取QuoteConfig单例
	 */
	public synchronized static QuoteConfig getInstance() {
		// If this call creates the instance, mContext stays null and no cache is loaded;
		// getInstance(Context) or setContext must supply a context before any file or database
		// work.
		if (instance==null) {
			instance = new QuoteConfig();
		}
		return instance;
	}
	public synchronized static QuoteConfig getInstance(Context context) {
		if (instance==null) {
			instance = new QuoteConfig(context);
		}
		// The context is replaced on every call, even for an existing instance; setContext ignores
		// null.
		instance.setContext(context);
		// Loads the caches on the first call that has a context, or again after
		// setInitStatus(false).
		if (!instance.hasInit) instance.loadCacheData();
		return instance;
	}
	/**
	 * hasInit is set only after all three loads return. If an exception escapes one of them,
	 * hasInit stays false and the next getInstance(Context) tries again.
	 */
	private void loadCacheData() {
	   loadCrc();
	   loadData();
	   loadFuturesInitData();
	   hasInit = true;
	}
	public void setContext(Context context) {
		if (context!=null) mContext=context;
	}

	/**
	 * Stock init data, set by loadData, saveInitData(AnsSimpleInitInfo) or saveSimpleInitData and
	 * returned by getStockInitData.
	 */
	private AnsSimpleInitInfo ansinfo;
	/**
	 * Maps a code to its CodeInfo for both stock and futures codes; a later put for the same code
	 * replaces the earlier entry.
	 */
	Map<String,CodeInfo> codeInits;


	/**
	 * Turns a 1-based minute count into HH:MM:SS by walking the type's trading periods, whose open
	 * and close times are minutes since midnight. The count is reduced by one, then each period's
	 * length is subtracted until the remainder fits inside a period. Example: with periods 570 to
	 * 690 and 780 to 900, count 122 becomes 121; 570+121 exceeds 690, so 120 is subtracted,
	 * leaving 1, and 780+1 gives 13:01 plus the seconds. Returns null when the count runs past the
	 * last available period.
	 */
	public static String formatStockTime(short count,byte second,StockType stockType) {
		// For types whose high nibble is 0x1000, a count of 0 becomes -1 and is returned as the
		// fixed opening time 9:25:00 instead of being mapped onto a period.
		if((stockType.getStockType()&0xF000)==4096){
			count = (short)(count - 1);
			//股票市场的第一笔数据显示为9：25
			if(count==-1){
				return "9:25:00";
			}
		}else{
	         count = (short)(count - 1);
	      }
		short val = count;

		String result = null;
		if (stockType == null) {
			throw new NullPointerException("Null StockType");
		}
		for (TypeTime typeTime : stockType.getTimes()) {
			// Stops at the first unavailable period, so later entries are ignored even if they are
			// marked available.
			if (!typeTime.isAvailable()) break;
			// The test uses <=, so an offset equal to the period length maps to the close time
			// itself rather than to the next period's open.
			if (typeTime.getOpenTime()+val<=typeTime.getCloseTime()) {
				int hour = (int) ((typeTime.getOpenTime()+val) / 60);
				int minute = (int) ((typeTime.getOpenTime()+val) % 60);
				StringBuffer sb = new StringBuffer();
			    // Hours, minutes and seconds are each padded to two digits.
			    if (hour >= 10) {
			    	sb.append(hour);
			    } else {
			    	sb.append("0" + hour);
			    }
			    sb.append(":");
			    if (minute >= 10) {
			    	sb.append(minute);
			    } else {
			    	sb.append("0" + minute);
			    }
			    sb.append(":");
			    if (second > 9) {
			    	sb.append(second);
			    } else {
			    	sb.append(0);
			    	sb.append(second);
			    }

				result = sb.toString();
				break;
			}
			// Moves the offset past this period so that it counts from the next period's open.
			val -= typeTime.getCloseTime()-typeTime.getOpenTime();
		}
		return result;
	}

	/**
	 * 判断这条tick的买卖方向
	 * @param stock 要判断的tick
	 * @param lastStock 上一条tick
	 * @return "0"为“卖”，"1"为“买”
	 */
	public static String crtBuyOrSell(StockTick stock,StockTick lastStock) {
		// Example: previous buy 100 and previous sell 102. A price of 101 lies strictly between
		// them, so the current sell price decides: 101 is below a current sell of 103, which gives
		// 0. A price of 100 or less gives 0, and 102 or more gives 1.
		long lastBuyPrice = lastStock.getBuyPrice();
		long lastSellPrice = lastStock.getSellPrice();
		long currentPrice = stock.getPrice();
		long currentSellPrice = stock.getSellPrice();

		String retVal;
		if (currentPrice < lastSellPrice && currentPrice > lastBuyPrice) {
			//如果小于卖价，大于买价
			if (currentPrice < currentSellPrice) {    //如果此价格小于此时的卖价，认为是卖主动
				retVal = "0";
			} else {
				retVal = "1";
			}
		} else if (currentPrice < lastSellPrice) {
			retVal = "0";
		} else {
			retVal = "1";
		}
		return retVal;
	}

	/**
	 * Goes through getInstance(Context), so the first call also loads the cache files. Returns
	 * null for a code that neither init data source has registered yet.
	 */
	public static CodeInfo getCodeInfo(Context context,String code) {
		QuoteConfig config = QuoteConfig.getInstance(context);
		CodeInfo info = config.codeInits.get(code);
		return info;
	}


	/**
	 * Adds to the in-memory code map only; the database is untouched.
	 */
	public void saveInitInfo(CodeInfo codeInfo) {
		codeInits.put(codeInfo.getCode(), codeInfo);
	}

	/**
	 * Maps a code type to its StockType; only saveInitData(AnsInitialData) fills it, and
	 * getStockType reads it.
	 */
	Map<Short,StockType> mStockTypes;

	/**
	 * Depends only on the static SplashActivity.isStated flag. The insert loops break when it is
	 * true and then still commit the rows already written.
	 */
	private boolean stopContinueInsert(CodeDBUtils codeDBUtils){
		if(SplashActivity.isStated){
			return true;
		}
		else{
			return false;
		}
	}


	/**
	 * Runs on a new thread. It diffs the fresh stock init list against the copy cached in
	 * initdata.cfg, inserts added codes with their pinyin, deletes vanished ones, refreshes pinyin
	 * for the rows returned by selectXDN, then starts initHKMarket. A null initData skips straight
	 * to initHKMarket.
	 */
	public void initPy(final AnsSimpleInitInfo initData) {
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();

				Log.e("", "初始化拼音");

				if(initData!=null)
				{
					List<CodeInfo> al = new ArrayList<CodeInfo>();
					List<CodeInfo> dl = new ArrayList<CodeInfo>();
					FileInputStream fis=null;
					try { // 读取本地缓存的初始化数据
						fis = mContext.openFileInput("initdata.cfg");
					} catch (FileNotFoundException e) {
					}
					// With no cache yet, saveAll inserts every code and starts initHKMarket
					// itself, which is why this returns instead of falling through.
					if (fis==null) {
						saveAll(initData);
						return;
					}
					try {
						byte[] data=new byte[fis.available()];
						fis.read(data);
						AnsSimpleInitInfo anssii = null;
						anssii = new AnsSimpleInitInfo(data, 0);
						List<CodeInfo> nl = initData.getCodeInfos();
						List<CodeInfo> ol = anssii.getCodeInfos();
						int asize = initData.getCodeInfos().size();
						int bsize = anssii.getCodeInfos().size();
						int newIndex = 0;
						int oldIndex = 0;
						// Both lists must be in the same order. Equal heads advance together.
						// Otherwise the old entries at oldIndex to oldIndex+2 are searched for the
						// new head: if it is found, the old head was removed; if not, the new head
						// was added. Example: new A,B,D and old A,C,D give additions [B] and
						// deletions [C].
						while (newIndex < asize && oldIndex < bsize) {// 合并
							CodeInfo c1 = nl.get(newIndex);
							CodeInfo c2 = ol.get(oldIndex);
							if (c1.equals(c2)) {
								newIndex++;
								oldIndex++;
							} else {
								boolean isDel = false;
								for (int j = 0; j < 3; j++) {
									if (oldIndex + j < ol.size()) {
										if (ol.get(oldIndex + j).equals(c1)) {
											isDel = true;
											break;
										}
									}
								}
								if (isDel) {
									dl.add(c2);
									oldIndex++;
								} else {
									al.add(c1);
									newIndex++;
								}
							}
						}
						// New entries left over after the merge are all additions.
						while (newIndex < asize) {
							CodeInfo ci = nl.get(newIndex);
							al.add(ci);
							newIndex++;
						}
						// Old leftovers count as deletions, and the cache file is rewritten from
						// AnsSimpleInitInfo.lastbytes, only when the classify size exceeds 30.
						if(initData.getClassifySize()>30){
							while (oldIndex < bsize) {
								CodeInfo ci = ol.get(oldIndex);
								dl.add(ci);
								oldIndex++;
							}
							saveInitData(AnsSimpleInitInfo.lastbytes);  //保存本地缓存
						}
					} catch (Exception e) {
						// Any parse or merge failure falls back to a full insert through saveAll,
						// which also starts initHKMarket.
						Log.e(QuoteConfig.class.toString(), e.getMessage(), e);
						saveAll(initData);
						return;
					}
					CodeDBUtils codeDBUtils = CodeDBUtils
							.getInstance(mContext);
					// If there are more than 200 deletions, all of them are dropped, so a cache
					// that diverges widely deletes nothing.
					if(dl.size()>200){
						dl.clear();
					}
					try {
						// Insertions and deletions share one transaction. An exception ends it
						// without setTransactionSuccessful, so SQLite rolls all of it back.
						if (al.size() != 0 || dl.size() != 0) {

							codeDBUtils.getSQLiteDataBase().beginTransaction();

							for (CodeInfo c : al) {
								if(stopContinueInsert(codeDBUtils)){
									break;
								}
								// A null pinyin result skips the code. A String fills one pinyin
								// column, a list of two fills two, and other lists fill three.
								Object obj = PinyinUtils.getStockPinyin(
										mContext, c.getCodeName());
								if (obj == null)
									continue;
								if (obj instanceof String)
									codeDBUtils.insertData(c.getCode(),
											c.getCodeName(),
											(String) obj, null, null,
											c.getCodeType());
								else {
									@SuppressWarnings("unchecked")
									List<String> list = (List<String>) obj;
									if (list.size() == 2)
										codeDBUtils.insertData(c
												.getCode(), c
												.getCodeName(), list
												.get(0), list.get(1),
												null, c.getCodeType());
									else
										codeDBUtils.insertData(c
												.getCode(), c
												.getCodeName(), list
												.get(0), list.get(1),
												list.get(2), c
														.getCodeType());
								}
							}
							// 在数据库中删除已经退市的代码
							for (CodeInfo c : dl) {
								if(stopContinueInsert(codeDBUtils)){
									break;
								}
								codeDBUtils.deleteData(c
										.getCode());
							}
							codeDBUtils.getSQLiteDataBase().setTransactionSuccessful();
							codeDBUtils.getSQLiteDataBase().endTransaction();
						}
					} catch (Exception e) {
						codeDBUtils.getSQLiteDataBase().endTransaction();
					}
					try {
						// Each row from selectXDN has its name, type and pinyin rewritten from the
						// in-memory CodeInfo, outside any transaction, and codes missing from
						// codeInits are left alone. Unlike the insert loop, a null pinyin still
						// updates the row, with null pinyin columns.
						Cursor cursor = codeDBUtils.selectXDN();
						if (cursor != null) {
							do{
								if(stopContinueInsert(codeDBUtils)){
									break;
								}
								String code = cursor.getString(0);
								CodeInfo codeInfo = getCodeInfo(mContext,code);
								if (codeInfo!=null) {
									Object obj = PinyinUtils.getStockPinyin(
											mContext, codeInfo.getCodeName());
									if (obj==null) {
										codeDBUtils.updateData(code,codeInfo.getCodeName(),null,null,null,codeInfo.getCodeType());
									}else if (obj instanceof String){
										codeDBUtils.updateData(code,codeInfo.getCodeName(),(String) obj,null,null,codeInfo.getCodeType());
									}else if(obj instanceof List<?>){
										@SuppressWarnings("unchecked")
										List<String> list = (List<String>) obj;
										codeDBUtils.updateData(code,codeInfo.getCodeName(),list.get(0),list.size()>1?list.get(1):null,list.size()>2?list.get(2):null,codeInfo.getCodeType());
									}
								}
							}while(cursor.moveToNext());
						}
					} catch (Exception e) {
						Log.e(QuoteConfig.class.toString(), e.getMessage(), e);
					}
				}
				//初始化本地的港股
				initHKMarket();
			}
			// Full load used when there is no usable cache. It rewrites initdata.cfg when the
			// classify size exceeds 30, inserts every code in one transaction, then starts
			// initHKMarket.
			private void saveAll(final AnsSimpleInitInfo initData) {
				if (initData.getClassifySize()>30)
				saveInitData(AnsSimpleInitInfo.lastbytes);
				CodeDBUtils codeDBUtils = CodeDBUtils.getInstance(mContext);
				try{
					codeDBUtils.getSQLiteDataBase().beginTransaction();
					for (CodeInfo c : initData.getCodeInfos()) {
						if(stopContinueInsert(codeDBUtils))break;
						Object obj = PinyinUtils.getStockPinyin(mContext,
								c.getCodeName());
						if (obj == null)
							continue;
						if (obj instanceof String)
							codeDBUtils.insertData(c.getCode(),
									c.getCodeName(), (String) obj, null,
									null, c.getCodeType());
						else {
							@SuppressWarnings("unchecked")
							List<String> l = (List<String>) obj;
							if (l.size() == 2)
								codeDBUtils.insertData(c.getCode(),
										c.getCodeName(), l.get(0),
										l.get(1), null, c.getCodeType());
							else
								codeDBUtils.insertData(c.getCode(),
										c.getCodeName(), l.get(0),
										l.get(1), l.get(2),
										c.getCodeType());
						}
					}
					codeDBUtils.getSQLiteDataBase().setTransactionSuccessful();
					codeDBUtils.getSQLiteDataBase().endTransaction();
				}catch(Exception e){
					codeDBUtils.getSQLiteDataBase().endTransaction();
				}
				initHKMarket(); //初始化本地的港股
			}
		};
		t.start();
	}

	/**
	 * On a new thread, seeds the code table from the bundled gginfo resource, but only when no row
	 * of code type 0x2103 comes back. It then always calls BusinessAPI.updateHKCodes for the
	 * incremental update.
	 */
	public void initHKMarket() {
		// 初始化港股市场，
		Thread thread = new Thread(new Runnable() {
			public void run() {
				InputStream inputStream = null;
				CodeDBUtils dbUtils = CodeDBUtils
						.getInstance(mContext);

				CodeInfo[] codeInfos = dbUtils.fetchDataByCodeType((short) 0x2103,0,1);

				if (codeInfos == null) {
					// The resource starts with an update-date line, stored under lastupdatedate.
					// Groups follow, each a header whose outer characters are stripped, leaving
					// type:count with a hex code type and a decimal count, then that many
					// code,name lines.
					inputStream = mContext.getResources()
							.openRawResource(R.raw.gginfo);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line;
					CodeDBUtils c = CodeDBUtils.getInstance(mContext);
					try {
						c.getSQLiteDataBase().beginTransaction();
						line = reader.readLine(); // 读第一行，为更新日期
						DBUtils.getInstance(mContext).insertData("lastupdatedate", line, null);

						while ((line = reader.readLine()) != null) {
							// The stop flag is checked once per group header, not once per code
							// line.
							if(stopContinueInsert(c)){
								break;
							}
							line = line.substring(1, line.length() - 1);
							String[] temp = line.split(":");

							// Example: a header whose inner text is 2103:2 gives code type 0x2103
							// and reads the next two lines.
							short codeType = Short.parseShort(temp[0], 16);
							int total = Short.parseShort(temp[1]);
							int i = 0;
							while (i++ < total) {
								line = reader.readLine();


							String codes[] = line.split(",");
							// Lines without exactly two fields are skipped but still count toward
							// the group's total.
							if (codes.length != 2)
								continue;
							String code = codes[0];
							String name = codes[1];
							Object obj = PinyinUtils.getStockPinyin(mContext, codes[1]);
							String p1 = null, p2 = null, p3 = null;
							if (obj != null) {
								if (obj instanceof String) {
									p1 = (String) obj;
								} else if (obj instanceof List) {
									@SuppressWarnings("unchecked")
									List<String> outlist = (List<String>) obj;
									if (outlist.size() == 2) {
										p1 = outlist.get(0);
										p2 = outlist.get(1);
									} else if (outlist.size() == 3) {
										p1 = outlist.get(0);
										p2 = outlist.get(1);
										p3 = outlist.get(2);
									}
								}
							}
							c.insertData(code, name, p1, p2, p3,
									codeType);
							}

						}
						// One transaction covers the code inserts; on an exception it ends without
						// success and is rolled back.
						c.getSQLiteDataBase().setTransactionSuccessful();
						c.getSQLiteDataBase().endTransaction();
					} catch (Exception e) {
						c.getSQLiteDataBase().endTransaction();
						e.printStackTrace();
					}
					Log.e("", "港股初始化完");
				}
				BusinessAPI.updateHKCodes(mContext);
			}
		});
		thread.start();
	}

	/**
	 * On a new thread, seeds the AH table from the bundled ahinfo resource, but only when the type
	 * 0x2100 lookup returns nothing. The layout matches gginfo except that each line has six
	 * fields: A code, A name, A hex type, then the same three for the paired code.
	 */
	public void initAH() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				InputStream inputStream = null;
				AHDBUtils dbUtils = AHDBUtils
						.getInstance(mContext);
				CodeInfo[] codeInfos = dbUtils.fetchHKDataByCodeType((short) 0x2100,0,1);

				if (codeInfos == null) {
					inputStream = mContext.getResources()
							.openRawResource(R.raw.ahinfo);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line;
					AHDBUtils c = AHDBUtils.getInstance(mContext);
					c.open();
					try {
						c.getSQLiteDataBase().beginTransaction();
						line = reader.readLine(); // 读第一行，为更新日期
						// The update-date line is stored as an ordinary row of this table, with
						// code lastupdatedate.
						c.insertData("lastupdatedate", line, 0, null, null, 0);
						while ((line = reader.readLine()) != null) {
							line = line.substring(1, line.length() - 1);
							String[] temp = line.split(":");

							int total = Short.parseShort(temp[1]);
							int i = 0;
							while (i++ < total) {
								// The stop flag only ends the current group; the outer loop keeps
								// reading.
								if(SplashActivity.isStated){
									break;
								}
								line = reader.readLine();
							String codes[] = line.split(",");
							if (codes.length != 6){
								System.out.println();
							}
							String code_a = codes[0];
							String name_a = codes[1];
							String code_b = codes[3];
							String name_b = codes[4];

							short codeType_a = 0;
							short codeType_b = 0;

							// If either hex type fails to parse, the types already parsed are
							// kept, the rest stay 0, and the row is still inserted.
							try {
								codeType_a = Short.parseShort(codes[2], 16);
								codeType_b = Short.parseShort(codes[5], 16);
							} catch (Exception e) {
								e.printStackTrace();
							}
							c.insertData(code_a, name_a, codeType_a,code_b, name_b, codeType_b);


							}

						}
						c.getSQLiteDataBase().setTransactionSuccessful();
						c.getSQLiteDataBase().endTransaction();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						c.getSQLiteDataBase().endTransaction();
						e.printStackTrace();
					}
				}
			}

		});
		thread.start();

	}


   /**
    * Futures counterpart of the stock initPy. On a new thread, it merges each market of the fresh
    * data with the cached market of the same type in futuresinit.cfg, using the same three-entry
    * look-ahead. Afterwards it rewrites the cache when the data size exceeds 3. Deletions are
    * collected only when the size exceeds 3, and old codes left over after the merge are not
    * deleted.
    */
   public void initPy(final AnsInitialData initData) {
      Thread t = new Thread() {
         public void run() {
            List<CodeInfo> al = new ArrayList<CodeInfo>();
            List<CodeInfo> dl = null;
            if (initData.getSize() > 3) {
               dl = new ArrayList<CodeInfo>();
            }
            FileInputStream fis = null;
            CodeDBUtils codeDBUtils = null;
            try { // 读取本地缓存的初始化数据
               fis = mContext.openFileInput("futuresinit.cfg");
            } catch (FileNotFoundException e) {
            }

            // With no cache, saveAll writes the cache and inserts every code.
            if (fis == null) {
               saveAll(initData);
               return;
            }

            try {
               byte[] data = new byte[fis.available()];
               fis.read(data);
               AnsInitialData yd = new AnsInitialData(data);
               for (OneMarketData om : initData.getMarketData()) {
                  OneMarketData ymd = null;
                  for (OneMarketData omd : yd.getMarketData()) {
                     if (omd.getInfo().getMarketType() == om.getInfo()
                           .getMarketType()) {
                        ymd = omd;
                        break;
                     }
                  }

                  // A market missing from the cache has all its codes added.
                  if (ymd == null) {
                     for (CodeInfo ci : om.getCodeInfos()) {
                        al.add(ci);
                     }
                     continue;
                  }

                  List<CodeInfo> nl = om.getCodeInfos();
                  List<CodeInfo> ol = ymd.getCodeInfos();
                  int asize = nl.size();
                  int bsize = ol.size();
                  int newIndex = 0;
                  int oldIndex = 0;
                  while (newIndex < asize && oldIndex < bsize) {// 合并
                     CodeInfo c1 = nl.get(newIndex);
                     CodeInfo c2 = ol.get(oldIndex);
                     if (c1.equals(c2)) {
                        newIndex++;
                        oldIndex++;
                     } else {
                        boolean isDel = false;
                        for (int j = 0; j < 3; j++) {
                           if (oldIndex + j < ol.size()) {
                              if (ol.get(oldIndex + j).equals(c1)) {
                                 isDel = true;
                                 break;
                              }
                           }
                        }
                        if (isDel) {
                           if (dl != null) dl.add(c2);
                           oldIndex++;
                        } else {
                           al.add(c1);
                           newIndex++;
                        }
                     }
                  }
                  while (newIndex < asize) {
                     al.add(nl.get(newIndex));
                     newIndex++;
                  }
               }

               // Inserts and deletions share one transaction. codeDBUtils is fetched only here, so
               // the catch ends a transaction only when one was begun.
               if (al.size() != 0 || (dl != null && dl.size() != 0)) {
                  codeDBUtils = CodeDBUtils
                        .getInstance(mContext);
                  codeDBUtils.getSQLiteDataBase().beginTransaction();
                  for (CodeInfo c : al) {
                     if(stopContinueInsert(codeDBUtils)){
                        break;
                     }
                     Object obj = PinyinUtils.getStockPinyin(mContext,
                           c.getCodeName());
                     if (obj == null)
                        continue;
                     if (obj instanceof String)
                        codeDBUtils.insertData(c.getCode(), c.getCodeName(),
                              (String) obj, null, null, c.getCodeType());
                     else {
                        @SuppressWarnings("unchecked")
                        List<String> l = (List<String>) obj;
                        if (l.size() == 2)
                           codeDBUtils.insertData(c.getCode(), c.getCodeName(),
                                 l.get(0), l.get(1), null, c.getCodeType());
                        else
                           codeDBUtils.insertData(c.getCode(), c.getCodeName(),
                                 l.get(0), l.get(1), l.get(2), c.getCodeType());
                     }
                  }
                  // 在数据库中删除已经退市的代码
                  if (dl != null) {
                     // Deletions here do not check the stop flag.
                     for (CodeInfo c : dl) {
                        codeDBUtils.deleteData(c.getCode());
                     }
                  }
                  codeDBUtils.getSQLiteDataBase().setTransactionSuccessful();
                  codeDBUtils.getSQLiteDataBase().endTransaction();

               }

            } catch (Exception e) {
               if (codeDBUtils != null) {
                  codeDBUtils.getSQLiteDataBase().endTransaction();
               }
               e.printStackTrace();
            }
            if (initData.getSize() > 3) {
               saveFuturesInitData(initData.getStream());
            }

         }

         // Writes the cache first when the size exceeds 3, then inserts every code of every market
         // in one transaction. The stop flag only breaks the current market's loop.
         private void saveAll(final AnsInitialData initData) {
            if (initData.getSize() > 3)
               saveFuturesInitData(initData.getStream());
            CodeDBUtils codeDBUtils = null;
            try {
               codeDBUtils = CodeDBUtils.getInstance(mContext);
               codeDBUtils.getSQLiteDataBase().beginTransaction();
               for (OneMarketData md : initData.getMarketData()) {
                  for (CodeInfo c : md.getCodeInfos()) {
                     if(stopContinueInsert(codeDBUtils)){
                        break;
                     }
                     Object obj = PinyinUtils.getStockPinyin(mContext,
                           c.getCodeName());
                     if (obj == null)
                        continue;
                     if (obj instanceof String)
                        codeDBUtils.insertData(c.getCode(), c.getCodeName(),
                              (String) obj, null, null, c.getCodeType());
                     else {
                        @SuppressWarnings("unchecked")
                        List<String> l = (List<String>) obj;
                        if (l.size() == 2)
                           codeDBUtils.insertData(c.getCode(),
                                 c.getCodeName(), l.get(0), l.get(1), null,
                                 c.getCodeType());
                        else
                           codeDBUtils.insertData(c.getCode(),
                                 c.getCodeName(), l.get(0), l.get(1),
                                 l.get(2), c.getCodeType());
                     }
                  }
               }
               codeDBUtils.getSQLiteDataBase().setTransactionSuccessful();
               codeDBUtils.getSQLiteDataBase().endTransaction();
            } catch (Exception e) {
               if (codeDBUtils != null) {
                  codeDBUtils.getSQLiteDataBase().endTransaction();
               }
               e.printStackTrace();
            }
         }
      };
      t.start();
   }

	/**
	 * Null until stock init data has been loaded or set.
	 */
	public AnsSimpleInitInfo getStockInitData() {
		return ansinfo;
	}

	/**
	 * A null or empty list leaves the flags as they are; this method only ever turns flags on.
	 */
	public void setInitMarket(List<MarketCRC> list) {
		if(list==null||list.size()==0)
			return;
		for (MarketCRC m : list) {
			// Example: type 0x1203 masks to 0x1000 (4096), which sets the stock flag.
			if ((m.m_nType & 0xF000) == 4096) {
				mStockInit = true;
			} else if ((m.m_nType & 0xF000) == 16384) {
				mFuturesInit = true;
			} else if((m.m_nType & 0xF000) == 8192)
		   {
		       mHKInit = true;
		   }
		}
	}
	/**
	 * 是否股票市场已经初始化
	 */
	public boolean isStockInit() {
		 return mStockInit;
	}



	/**
	 * Overwrites initdata.cfg with the given bytes, which loadData and initPy later parse as
	 * AnsSimpleInitInfo. Returns false only when the file can't be opened; a write error is logged
	 * and the method still returns true.
	 */
	public boolean saveInitData(byte[] crc) {

		FileOutputStream ffos = null;
		try {
			ffos = mContext.openFileOutput("initdata.cfg", Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			return false;
		}
		try {
			ffos.write(crc);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Only replaces ansinfo; unlike saveSimpleInitData, it does not fill codeInits or typeSizeMap.
	 */
	public void saveInitData(AnsSimpleInitInfo data) {
		ansinfo = data;
	}

	/**
	 * Reads initdata.cfg whole and keeps the raw bytes in AnsSimpleInitInfo.lastbytes, so initPy
	 * can write them back later. It then registers the file's codes and type sizes. A missing file
	 * leaves everything unchanged, and only IOException is caught.
	 */
	public void loadData() {
		FileInputStream fis = null;
		try {
			fis = mContext.openFileInput("initdata.cfg");
		} catch (FileNotFoundException e) {
		}

		if (fis!=null) {
			try {
				byte[] data=new byte[fis.available()];
				fis.read(data);
				AnsSimpleInitInfo anssii = new AnsSimpleInitInfo(data, 0);
				this.ansinfo=anssii;
				AnsSimpleInitInfo.lastbytes = data;
				saveSimpleInitData(anssii);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Layout: a 4-byte count, then for each market a 2-byte type and a 4-byte CRC, in the byte
	 * order of Tool's converters. Example: two markets give 4 + 2 x 6 = 16 bytes. Returns true
	 * even when the file can't be opened.
	 */
	public boolean saveCrc(List<MarketCRC> list) {

		FileOutputStream ffos = null;
		try {
			ffos = mContext.openFileOutput("initcrc.cfg", Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			return true;
		}
		try {
         // 格式：市场个数(4字节)，每个市场：类型(2字节) + CRC(4字节)
		   byte[] temp = new byte[list.size() * (2 + 4) + 4];
		   int index = 0;
		   byte[] data = Tool.intToByte(list.size());
		   System.arraycopy(data, 0, temp, index, data.length);
		   index += 4;
		   for (int i = 0; i < list.size(); ++i) {
		      MarketCRC mc = list.get(i);
		      data = Tool.shortToByte(mc.m_nType);
            System.arraycopy(data, 0, temp, index, data.length);
            index += 2;
		      data = Tool.intToByte(mc.m_lCRC);
            System.arraycopy(data, 0, temp, index, data.length);
            index += 4;
		   }
			ffos.write(temp);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
   /**
    * Reads the layout written by saveCrc back into a new mclist. Returns false only when the file
    * is missing; a parse exception empties the list but the method still returns true.
    */
   public boolean loadCrc() {
      boolean bRet = true;
      FileInputStream fis = null;
      try {
         fis = mContext.openFileInput("initcrc.cfg");
         try {
            mclist = new ArrayList<MarketCRC>();
            byte[] data = new byte[fis.available()];
            fis.read(data);
            int index = 0;
            int len = Tool.byteToInt(data, index, true);
            index += 4;
            for (int i = 0; i < len; ++i) {
               short nType = Tool.byteToShort(data, index);
               index += 2;
               int crc = Tool.byteToInt(data, index, true);
               index += 4;
               MarketCRC mc = new MarketCRC(nType, crc);
               mclist.add(mc);
            }
         } catch (IOException e) {
            e.printStackTrace();
         } catch(Exception e) {
            mclist.clear();
            e.printStackTrace();
         } 
      } catch (FileNotFoundException e) {
         bRet = false;
      }
      return bRet;
   }

	public boolean isFuturesInit() {
		return mFuturesInit;
	}
   public boolean isHKInit() {
      return mHKInit;
   }

   /**
    * Registers futures init data in memory. It sets the futures flag for markets whose type masks
    * to 0x4000, records each StockType and its total, and indexes codes both by code and by code
    * type.
    */
   public void saveInitData(AnsInitialData initdata) {
      List<OneMarketData> list = initdata.getMarketData();
      for (OneMarketData omd : list) {
         if ((omd.getInfo().getMarketType() & 0xF000) == 16384) {
            mFuturesInit = true;
         }
         for (StockType st : omd.getInfo().getTypes()) {
         	mStockTypes.put(st.getStockType(), st);
         	typeSizeMap.put(st.getStockType(), st.getTotal());
         }
         List<CodeInfo> codeInfos = omd.getCodeInfos();
         List<CodeInfo> tempList = null;
         short tempType = 0;
         // Codes are grouped by runs of equal code type, so codes of one type must be contiguous.
         // A type that reappears after another starts a new list, which replaces the earlier one
         // in typeCodesMap. Example: types X,X,Y,X leave X mapped to the last code alone.
         for (CodeInfo ci : codeInfos) {
         	if (ci.getCodeType() != tempType){
         		tempList = new ArrayList<CodeInfo>();
         		typeCodesMap.put(ci.getCodeType(), tempList);
         		tempType = ci.getCodeType();
         	}
         	tempList.add(ci);
         	codeInits.put(ci.getCode(), ci);
         }
      }
   }

   /**
    * Overwrites futuresinit.cfg. A failure to open the file is ignored silently, and a write
    * failure is only logged.
    */
   private void saveFuturesInitData(byte[] data) {
      FileOutputStream ffos = null;
      try {
         ffos = mContext.openFileOutput("futuresinit.cfg",
               Context.MODE_PRIVATE);
         try {
            ffos.write(data);
            ffos.flush();
            ffos.close();
         } catch (IOException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (FileNotFoundException e) {
      }
   }
   /**
    * 加载本地缓存的期货初始化数据
    */
   public boolean loadFuturesInitData() {
      // Returns true once the file opens, even if reading it throws IOException. Any other
      // exception, such as a parse failure, returns false with nothing logged.
      boolean bRet = false;
      FileInputStream fis = null;
      try {
         fis = mContext.openFileInput("futuresinit.cfg");
         try {
            byte[] data = new byte[fis.available()];
            fis.read(data);
            AnsInitialData aiData = new AnsInitialData(data);
            saveInitData(aiData);
            for (OneMarketData md : aiData.getMarketData()) {
               // getInitDataCrc returns 0 for markets not loaded here.
               marketCrcMap.put(md.getInfo().getMarketType(), md.getInfo().getCrc());
            }

         } catch (IOException e) {
            e.printStackTrace();
         }
         bRet = true;
      } catch (FileNotFoundException e) {
      }catch(Exception e){

      }
      return bRet;
   }

   /**
    * 获得市场类型的crc信息
    * @param marketType 市场类型
    * @return crc的值
    */
   public int getInitDataCrc(short marketType) {
      Integer crc = marketCrcMap.get(marketType);
      return crc == null ? 0 : crc;
   }

	public void initData() {
	}
	public StockType getStockType(short type){
		return mStockTypes.get(type);
	}
	/**
	 * Setting false makes the next getInstance(Context) reload all three cache files into the
	 * existing maps, which are added to rather than cleared.
	 */
	public void setInitStatus(boolean status){
		hasInit=status;
	}

	public List<MarketCRC> getMCList(){
		return mclist;
	}

	/**
	 * Replaces ansinfo and merges its type sizes and codes into the shared maps; existing entries
	 * for other codes stay.
	 */
	public void saveSimpleInitData(AnsSimpleInitInfo data) {
		ansinfo = data;
		List<CodeInfo> list = ansinfo.getCodeInfos();
		typeSizeMap.putAll(ansinfo.getTypeSizeMap());
		for (CodeInfo codeInfo : list) {
         codeInits.put(codeInfo.getCode(), codeInfo);
      }
	}

	/**
	 * Returns 0 for an unknown type.
	 */
	public int getCodeSizeByType(Short type){
		Integer size = typeSizeMap.get(type);
		return size == null ? 0 : size;
	}

	/**
	 * Returns null when no futures codes of that type have been registered.
	 */
	public List<CodeInfo> getCodeInfosByCodeType(short codeType){
		return typeCodesMap != null ? typeCodesMap.get(Short.valueOf(codeType)) : null;
	}

	/**
	 * Applies an incremental code update. A record whose l_action_in is 3 deletes the code, 1
	 * inserts it and 2 updates it, in both cases with fresh pinyin; any other action writes
	 * nothing. Returns at once on a nonzero error number or zero rows.
	 */
	public void updateHKCodes(final JDataSet ds) {
		if (ds.getError_no() != 0 || ds.getRow() == 0)
			return;
		CodeDBUtils codeDBUtils = CodeDBUtils.getInstance(mContext);

		// Column positions are looked up once by name, so the column order of the data set does
		// not matter.
		final int dxCode = ds.getIndexByName("vc_code");
		final int dxName = ds.getIndexByName("vc_name");
		final int dxCodeType = ds.getIndexByName("vc_market");
		final int dxAction = ds.getIndexByName("l_action_in");
		final int dxUpdate = ds.getIndexByName("l_updatetime");
		codeDBUtils.getSQLiteDataBase().beginTransaction();
		try {
			for (String[] strings : ds.getRecords()) {
				if(stopContinueInsert(codeDBUtils)){
					break;
				}
				String action = strings[dxAction];

				if ("3".equals(action)) { // 删除
					codeDBUtils.deleteData(strings[dxCode]);
					continue;
				}
				Object obj = PinyinUtils.getStockPinyin(mContext,
						strings[dxName]);

				String p1 = null, p2 = null, p3 = null;
				if (obj != null) {
					if (obj instanceof String) {
						p1 = (String) obj;
					} else if (obj instanceof List<?>) {
						@SuppressWarnings("unchecked")
						List<String> outlist = (List<String>) obj;
						if (outlist.size() == 2) {
							p1 = outlist.get(0);
							p2 = outlist.get(1);
						} else if (outlist.size() == 3) {
							p1 = outlist.get(0);
							p2 = outlist.get(1);
							p3 = outlist.get(2);
						}
					}
				}
				// vc_market is parsed as a decimal short.
				if ("1".equals(action)) {
					codeDBUtils.insertData(strings[dxCode], strings[dxName],
							p1, p2, p3, Short.parseShort(strings[dxCodeType]));
				} else if ("2".equals(action)) {
					// 修改
					codeDBUtils.updateData(strings[dxCode], strings[dxName], p1,
							p2, p3, Short.parseShort(strings[dxCodeType]));
				}
			}
			// The last record's l_updatetime is stored as lastupdatedate only after the commit.
			// The records are therefore taken to be in time order, and a failed batch keeps the
			// old date.
			codeDBUtils.getSQLiteDataBase().setTransactionSuccessful();
			codeDBUtils.getSQLiteDataBase().endTransaction();

			// 更新数据库更新时间
			DBUtils.getInstance(mContext).updateData("lastupdatedate", ds.getRecord(ds.getRow() - 1)[dxUpdate], null);

		} catch (Exception e) {
			// Any exception ends the transaction without success, which rolls back every change in
			// this batch.
			e.printStackTrace();
			codeDBUtils.getSQLiteDataBase().endTransaction();
		}

	}

   /**
    * Returns the live map, not a copy.
    */
   public Map<Short, StockType> getStockTypes() {
      return mStockTypes;
   }
}

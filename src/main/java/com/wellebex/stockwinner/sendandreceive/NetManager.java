/*
 * Keeps one shared connection per server kind in static fields and creates each one on first use,
 * pairing it with a send thread and a receive thread chosen for its protocol. Server lists come
 * from the properties config or the local database. Each entry is a "_"-separated string: the
 * first segment is returned to the caller, and the rest are host:port addresses that are shuffled
 * before use. GetIns points a connection's receive thread at the request and then sends the
 * request's packed bytes. comfirmConfig runs at the start of most entry points: it asks GMethod to
 * load the config while none is loaded and a context is set, and it restarts the 30-second
 * heartbeat task if that thread is not running.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.TzyjConnection;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.info.InfoReceiveThread;
import com.wellebex.stockwinner.sendandreceive.info.InfoRequest;
import com.wellebex.stockwinner.sendandreceive.info.InfoSendData;
import com.wellebex.stockwinner.sendandreceive.jr.JrReceiveThread;
import com.wellebex.stockwinner.sendandreceive.jr.JrRequest;
import com.wellebex.stockwinner.sendandreceive.jr.JrSendData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConnection;
import com.wellebex.stockwinner.util.ConnField;
import com.wellebex.stockwinner.util.DBUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 说明: 网络管理类
 * 
 */
public class NetManager {

    /**
     * Stock quote connection. switchConnection replaces it with a new one, and GetIns and getConn
     * create it when it is null.
     */
    private static Connection hqConn = null;
    /** 期货行情建立的长连接对象，全局唯一 */
    private static Connection futuresConn = null;
    /** 交易连接 */
    private static Connection jyConn = null;
    /**
     * Info connection. The Info and Customer types share it.
     */
    private static Connection zxConn = null;
    /** 期货交易连接 */
    private static Connection futuresTrade = null;
    /** 融资融券交易连接 */
    private static Connection marginTrade = null;
    /** 港股通行情建立的长连接对象，全局唯一 */
    private static Connection hkStock = null;
    /**
     * Set by setContext. While it is null, comfirmConfig cannot trigger config loading.
     */
    private static Context mContext;
    /** 区别是否已经加载地址配置 */
    private static boolean hasLoadConnConfig = false;

    /**
     * Info and Customer map to the same connection and the same server list everywhere in this
     * class.
     */
    public static enum ConnType {
        Quote,
        Trade,
        Info,
        Customer,
        /** 期货行情 */
        Futures,
        /** 期货交易 */
        FuturesTrade,
        /** 融资融券 */
        MarginTrade,
        /** 港股通行情 */
        HKSTOCK;
    };

    /**
     * These list objects are created once and then cleared or appended to in place by the loaders.
     * getConnList returns these same objects, not copies.
     */
    private static List<ConnField> m_infoConn, m_quoteConn, m_futuresConn, m_tradeConn;
    /** 融资融券交易服务器 */
    private static List<ConnField> mMarginTradeCl;
    /**
     * Futures trade servers. They are filled by loadConnConfig, loadConnConfigFromDB and
     * updateTradeAddress.
     */
    private static List<ConnField> mFuturesTradeCl;
    /** 港股通服务器 */
    private static List<ConnField> mHKStockCl;

    /** 发送心跳包, 每30秒发送一次  */
    private static Thread heartJumpThread = null;
    /**
     * Kept so that restartHeartJump can start a new thread with the same task after the old thread
     * ends.
     */
    private static Runnable heartJumpTask = null;

    static {
        // This thread is first started from the static initializer. Once stopAllConnection
        // interrupts it, the next connection request starts a new thread with the same task.
        heartJumpTask = new Runnable() {
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(30 * 1000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (jyConn != null) {
                        // Trade and info heartbeats are ordinary requests with function code -5535
                        // and no handler, sent through GetIns. The quote connections use their own
                        // sendHeartJump instead.
                        JrRequest jrRequest = new JrRequest(new JrSendData((short) -5535, null),
                                null);
                        // GetIns sets this request as the receive thread's callback target, in
                        // place of whatever request was there before.
                        GetIns(ConnType.Trade, jrRequest);
                    }

                    if (futuresConn != null) {
                        futuresConn.sendHeartJump();
                    }

                    if (hqConn != null) {
                        hqConn.sendHeartJump();
                    }

                    if (zxConn != null) {
                        InfoRequest infoRequest = new InfoRequest(new InfoSendData((short) -5535, null),
                                null);
                        GetIns(ConnType.Customer, infoRequest);
                    }
                }
            };
        };
        // Starts at class load. The first 30-second sleep means the lists below are created before
        // the loop first runs.
        heartJumpThread = new Thread(heartJumpTask);
        heartJumpThread.start();

        m_infoConn = new ArrayList<ConnField>();
        m_quoteConn = new ArrayList<ConnField>();
        m_futuresConn = new ArrayList<ConnField>();
        m_tradeConn = new ArrayList<ConnField>();
        mMarginTradeCl = new ArrayList<ConnField>();
        mFuturesTradeCl = new ArrayList<ConnField>();
        mHKStockCl = new ArrayList<ConnField>();
    }

    /**
     * Unlike GetIns, this always closes the current quote connection and rebuilds it with the
     * servers the caller passes, not with m_quoteConn. No callback target is set here, so the next
     * GetIns or getConn call supplies one.
     */
    public static void switchConnection(List<ConnField> servers) {
        comfirmConfig();
        if (hqConn != null) {
            hqConn.shutdown();
            hqConn = null;
        }

        hqConn = new QuoteConnection();
        hqConn.setServers(servers);
        hqConn.m_send = new SendThread(hqConn);
        hqConn.m_recv = new QuoteReceiveThread(hqConn);
        hqConn.startThread();
        // Quote connections use a limit of 5 and stock trade uses 3. The other trade and info
        // connections built in GetIns leave it unset.
        hqConn.setMaxDataCount(5);
    }

    public static void switchFuturesConnection(List<ConnField> servers) {
        comfirmConfig();
        if (futuresConn != null) {
            futuresConn.shutdown();
            futuresConn = null;
        }

        futuresConn = new QuoteConnection();
        futuresConn.setServers(servers);
        futuresConn.m_send = new SendThread(futuresConn);
        futuresConn.m_recv = new QuoteReceiveThread(futuresConn);
        futuresConn.startThread();
        futuresConn.setMaxDataCount(5);

    }

    /**
     * Closes every open connection. The server lists stay loaded, so the next request rebuilds a
     * connection from the same addresses.
     */
    public static void stopAllConnection() {
        if (hqConn != null)
            hqConn.shutdown();

        if (futuresConn != null) {
            futuresConn.shutdown();
        }

        if (jyConn != null)
            jyConn.shutdown();

        if (zxConn != null)
            zxConn.shutdown();

        //融资融券
        if (marginTrade != null)
            marginTrade.shutdown();

        //期货
        if (futuresTrade != null)
            futuresTrade.shutdown();

        //港股通
        if (hkStock != null)
            hkStock.shutdown();

        // The fields are cleared after shutdown so that GetIns and getConn see null and build
        // fresh connections.
        hqConn = null;
        futuresConn = null;
        jyConn = null;
        zxConn = null;
        marginTrade = null;
        futuresTrade = null;
        hkStock = null;

        // This ends the current heartbeat loop; the next connection request starts a new one.
        if (heartJumpThread != null) {
            heartJumpThread.interrupt();
        }
    }

    /**
     * 说明:根据连接类型返回对应的服务器列表，没有对应列表时返回null
     * 
     * @param connType
     * @return
     */
    public static List<ConnField> getConnList(ConnType connType) {
        // FuturesTrade and MarginTrade have no branch here, so they return null even though their
        // lists exist.
        List<ConnField> connList = null;
        if (connType == ConnType.Quote) {
            connList = m_quoteConn;
        } else if (connType == ConnType.Trade) {
            connList = m_tradeConn;
        } else if (connType == ConnType.Info || connType == ConnType.Customer) {
            connList = m_infoConn;
        } else if (connType == ConnType.Futures) {
            connList = m_futuresConn;
        } else if (connType == ConnType.HKSTOCK) {
            connList = mHKStockCl;
        }
        return connList;
    }

    /**
     * 
     * <建立一个连接并发送请求>
     * 
     * @param connType
     *            建立的连接的类型
     * @param request
     *            包含有发送数据和回调参数
     */
    public static int GetIns(ConnType connType, RequestBase request) {

        // Each branch creates its connection on first use, sets the request as the receive
        // thread's callback target, and then queues the packed bytes on the send thread.
        comfirmConfig();
        if (connType == ConnType.Quote) {
            if (hqConn == null) {
                hqConn = new QuoteConnection();
                hqConn.setServers(m_quoteConn);
                hqConn.m_send = new SendThread(hqConn);
                hqConn.m_recv = new QuoteReceiveThread(hqConn);
                // The quote and HK branches set the callback target before startThread, so the
                // receive thread has a target from its first read. The other branches set it after
                // startThread.
                hqConn.m_recv.setTransTool(request);
                hqConn.startThread();
                hqConn.setMaxDataCount(5);
            } else
                hqConn.m_recv.setTransTool(request);

            hqConn.m_send.send(request.OnPackage());

        } else if (connType == ConnType.Trade) {
            if (jyConn == null) {
                jyConn = new Connection();
                // Only GetIns names the connections. A trade connection first built by getConn has
                // no name.
                jyConn.setConnName("股票交易");
                jyConn.setServers(m_tradeConn);
                jyConn.m_send = new SendThread(jyConn);
                jyConn.m_recv = new JrReceiveThread(jyConn);
                jyConn.startThread();
                jyConn.setMaxDataCount(3);
            }
            jyConn.m_recv.setTransTool(request);
            jyConn.m_send.send(request.OnPackage());
        } else if (connType == ConnType.Info || connType == ConnType.Customer) {
            if (zxConn == null) {
                // Info uses the TzyjConnection protocol and sets no max data count.
                zxConn = new TzyjConnection();
                zxConn.setConnName("资讯");
                zxConn.setServers(m_infoConn);
                zxConn.m_send = new SendThread(zxConn);
                zxConn.m_recv = new InfoReceiveThread(zxConn);
                zxConn.startThread();
            }
            zxConn.m_recv.setTransTool(request);
            zxConn.m_send.send(request.OnPackage());
        } else if (connType == ConnType.Futures) {
            if (futuresConn == null) {
                // Futures quote and HK quote pass a login type to QuoteConnection, while the stock
                // quote uses the default constructor.
                futuresConn = new QuoteConnection(Public.RT_LOGIN_FUTURES);
                futuresConn.setServers(m_futuresConn);
                futuresConn.m_send = new SendThread(futuresConn);
                futuresConn.m_recv = new QuoteReceiveThread(futuresConn);
                futuresConn.startThread();
                futuresConn.setMaxDataCount(5);
            }
            futuresConn.m_recv.setTransTool(request);
            futuresConn.m_send.send(request.OnPackage());
        } else if (connType == ConnType.FuturesTrade) {
            if (futuresTrade == null) {
                futuresTrade = new Connection();
                futuresTrade.setConnName("期货交易");
                futuresTrade.setServers(mFuturesTradeCl);
                futuresTrade.m_send = new SendThread(futuresTrade);
                futuresTrade.m_recv = new JrReceiveThread(futuresTrade);
                futuresTrade.startThread();
            }
            futuresTrade.m_recv.setTransTool(request);
            futuresTrade.m_send.send(request.OnPackage());
        } else if (connType == ConnType.MarginTrade) {
            if (marginTrade == null) {
                marginTrade = new Connection();
                marginTrade.setConnName("融资融券");
                marginTrade.setServers(mMarginTradeCl);
                marginTrade.m_send = new SendThread(marginTrade);
                marginTrade.m_recv = new JrReceiveThread(marginTrade);
                marginTrade.startThread();
            }
            marginTrade.m_recv.setTransTool(request);
            marginTrade.m_send.send(request.OnPackage());
        } else if (connType == ConnType.HKSTOCK) {
            if (hkStock == null) {
                hkStock = new QuoteConnection(Public.RT_LOGIN_HK);
                hkStock.setServers(mHKStockCl);
                hkStock.m_send = new SendThread(hkStock);
                hkStock.m_recv = new QuoteReceiveThread(hkStock);
                hkStock.m_recv.setTransTool(request);
                hkStock.startThread();
                hkStock.setMaxDataCount(5);
            } else {
                hkStock.m_recv.setTransTool(request);
            }
            hkStock.m_send.send(request.OnPackage());
        }

        // The id is returned even if connType matched no branch and nothing was sent.
        // PackageFactory stamps this same id on its packet.
        return request.senderId;
    }

    /**
     * Runs before every connection use, so a heartbeat thread stopped by stopAllConnection comes
     * back on the next request.
     */
    private static void comfirmConfig() {
        if (!hasLoadConnConfig && mContext != null) {
            GMethod.loadConfig(mContext);
        }
        restartHeartJump();
    }

    /**
     * Synchronized so that two callers racing here start only one new thread.
     */
    private static synchronized void restartHeartJump() {
        if (heartJumpThread == null || !heartJumpThread.isAlive() || heartJumpThread.isInterrupted()) {
            heartJumpThread = new Thread(heartJumpTask);
            heartJumpThread.start();
        }
    }

    /**
     * The branches differ. Quote creates the connection and attaches h. Info attaches h only to an
     * existing connection and otherwise returns null. Trade and FuturesTrade create the connection
     * without attaching h. All other types return null.
     */
    public static Connection getConn(ConnType type, Handler h) {
        Connection conn = null;
        comfirmConfig();
        if (type == ConnType.Quote) {
            if (hqConn == null) {
                hqConn = new QuoteConnection();
                hqConn.setServers(m_quoteConn);
                hqConn.m_send = new SendThread(hqConn);
                hqConn.m_recv = new QuoteReceiveThread(hqConn);
                hqConn.startThread();
                hqConn.setMaxDataCount(5);
            }
            // The handler is wrapped in a bare RequestBase so that incoming data is delivered to
            // h.
            hqConn.m_recv.setTransTool(new RequestBase(h));
            return hqConn;
        } else if (type == ConnType.Info) {
            if (zxConn != null) {
                zxConn.m_recv.setTransTool(new RequestBase(h));
            }
            return zxConn;
        } else if (type == ConnType.Trade) {
            if (jyConn == null) {
                jyConn = new Connection();
                jyConn.setServers(m_tradeConn);
                jyConn.m_send = new SendThread(jyConn);
                jyConn.m_recv = new JrReceiveThread(jyConn);
                jyConn.startThread();
                jyConn.setMaxDataCount(3);
            }
            return jyConn;
        } else if (type == ConnType.FuturesTrade) {
            if (futuresTrade == null) {
                futuresTrade = new Connection();
                futuresTrade.setServers(mFuturesTradeCl);
                futuresTrade.m_send = new SendThread(futuresTrade);
                futuresTrade.m_recv = new JrReceiveThread(futuresTrade);
                futuresTrade.startThread();
                futuresTrade.setMaxDataCount(3);
            }
            conn = futuresTrade;
        }

        return conn;
    }

    /**
     * 获取行情连接，不存在时按指定的状态上报设置新建
     * 
     * @param type
     * @param h
     * @param report
     * @return Connection
     */
    public static Connection getConn(ConnType type, Handler h, boolean report) {
        // Only the Quote type is handled. The report flag and the handler apply only when the
        // connection is newly created; an existing one is returned unchanged.
        Connection conn = null;
        comfirmConfig();
        if (type == ConnType.Quote) {
            if (hqConn == null) {
                hqConn = new QuoteConnection();
                hqConn.setReportStatus(report);
                hqConn.setServers(m_quoteConn);
                hqConn.m_send = new SendThread(hqConn);
                hqConn.m_recv = new QuoteReceiveThread(hqConn);
                hqConn.m_recv.setTransTool(new RequestBase(h));
                hqConn.startThread();
                hqConn.setMaxDataCount(5);
            }
            return hqConn;

        }
        return conn;
    }

    /**
     * 说明: 判断连接对象是否存在，并未建立成功
     * @param type
     * @return
     */
    public static boolean isContainConn(ConnType type) {
        // Only Quote and Futures are actually checked. Every other type returns true.
        if (type == ConnType.Quote)
            return hqConn != null;

        if (type == ConnType.Futures) {
            return futuresConn != null;
        }

        return true;
    }

    /**
     * 说明: 加载地址配置
     * @param context
     * @return 各类型配置的首段值
     */
    public static synchronized Map<String, String> loadConnConfig(Context context) {
        // The flag is set first, so comfirmConfig will not ask for another load after this call.
        hasLoadConnConfig = true;
        // Maps each config key to the first "_" segment of its value.
        Map<String, String> retmap = new HashMap<String, String>();
        doLoad(context, m_quoteConn, "stockquote", retmap);
        doLoad(context, m_infoConn, "info", retmap);
        doLoad(context, m_futuresConn, "futuresquote", retmap);
        doLoad(context, m_tradeConn, "stocktrade", retmap);
        doLoad(context, mFuturesTradeCl, "futurestrade", retmap);
        doLoad(context, mMarginTradeCl, "margintrade", retmap);
        doLoad(context, mHKStockCl, "hkquote", retmap);
        return retmap;
    }

    /**
     * The list is not cleared here, so loading twice appends the same addresses a second time.
     */
    private static void doLoad(Context context, List<ConnField> list, String key, Map<String, String> retmap) {
        String s = null;
        try {
            s = TzyjConfig.getPropField(context, key);
            // The properties value is read as ISO-8859-1. Re-decoding those bytes with the
            // platform default charset recovers text stored in that charset.
            s = new String(s.getBytes("ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (s != null) {
            String[] vs = s.split("_");
            // There must be at least one address after the first segment. For example,
            // "v_h1:80_h2:81" puts "v" in retmap and adds two servers.
            if (vs.length > 1) {
                retmap.put(key, vs[0]);
                for (int i = 1; i < vs.length; i++) {
                    saveToList(vs[i], list, false);
                }
                randomList(list);
                // The raw string replaces the saved row, so loadConnConfigFromDB can later parse
                // the same format.
                DBUtils.getInstance(context).deleteData(key);
                DBUtils.getInstance(context).insertData(key, s, null);
            }
        }
    }

    /**
     * Draws a random element from a copy until the copy is empty. For three servers, d falls in
     * [0,3), then [0,2), then is 0. Lists with fewer than two servers are left as they are.
     */
    private static void randomList(List<ConnField> list) {
        if (list.size() >= 2) {
            List<ConnField> temp = new ArrayList<ConnField>();
            temp.addAll(list);
            int size = temp.size();
            list.clear();
            for (int i = 0; i < size; i++) {
                int d = (int) (Math.random() * temp.size());
                list.add(temp.remove(d));
            }
        }
    }

    /**
     * Every call shown here passes encode as false, so the ISO-8859-1 branch is not reached from
     * this class.
     */
    private static void saveToList(String vs, List<ConnField> list, boolean encode) {
        try {
            String[] ipport = null;
            if (encode) {
                ipport = new String(vs.getBytes("ISO-8859-1")).split(":");
            } else {
                // The address format is host:port[:name[:ssl]]. A missing port throws
                // ArrayIndexOutOfBoundsException, and a port that is not a number throws
                // NumberFormatException. Neither is caught here.
                ipport = vs.split(":");
            }
            // Both timeouts are fixed at 5000. The host and port come from the first two segments.
            ConnField field = new ConnField("test", "test", 5000, 5000, ipport[0], Integer.parseInt(ipport[1]));
            if (ipport.length > 2) {
                field.setName(ipport[2]);
                // A non-empty fourth segment, as in "h:443:main:1", turns on SSL with the bundled
                // keystore resource.
                if (ipport.length > 3 && !TextUtils.isEmpty(ipport[3])) {
                    field.setPassword("<keystore-password>");
                    field.setKeystore_file(R.raw.tt);
                    field.setSslServer(true);
                }
            }
            list.add(field);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 加载本地服务器地址
    public static synchronized Map<String, String> loadConnConfigFromDB(Context context) {
        // Works like loadConnConfig, but reads the strings that doLoad and doInitConnList saved to
        // the database.
        hasLoadConnConfig = true;
        Map<String, String> retmap = new HashMap<String, String>();
        doLoadDB(context, m_quoteConn, "stockquote", retmap);
        doLoadDB(context, m_infoConn, "info", retmap);
        doLoadDB(context, m_futuresConn, "futuresquote", retmap);
        doLoadDB(context, m_tradeConn, "stocktrade", retmap);
        doLoadDB(context, mFuturesTradeCl, "futurestrade", retmap);
        doLoadDB(context, mMarginTradeCl, "margintrade", retmap);
        doLoadDB(context, mHKStockCl, "hkquote", retmap);
        return retmap;
    }

    private static void doLoadDB(Context context, List<ConnField> list, String key, Map<String, String> retmap) {
        String s = null;

        // The stored string is split directly, in the same format doLoad writes.
        s = DBUtils.getInstance(context).getContent(key);

        String[] vs = s.split("_");
        if (vs.length > 1) {
            retmap.put(key, vs[0]);
            for (int i = 1; i < vs.length; i++) {
                saveToList(vs[i], list, false);

            }
            randomList(list);
        }
    }

    public static boolean isTradeConnNull() {
        return jyConn == null;
    }

    /**
     * 说明: 停止某种类型连接
     * @param connType
     * @return
     */
    public static boolean shutdownConn(ConnType connType) {

        // The field is cleared before shutdown, so a caller that runs during shutdown already sees
        // null and creates a new connection. The method always returns true.
        Connection temp = null;
        if (connType == ConnType.Trade) {
            temp = jyConn;
            jyConn = null;

        } else if (connType == ConnType.Quote) {
            temp = hqConn;
            hqConn = null;
        } else if (connType == ConnType.Futures) {
            temp = futuresConn;
            futuresConn = null;
        } else if (connType == ConnType.FuturesTrade) {
            temp = futuresTrade;
            futuresTrade = null;
        } else if (connType == ConnType.Customer) {
            temp = zxConn;
            zxConn = null;
        } else if (connType == ConnType.Info) {
            temp = zxConn;
            zxConn = null;
        } else if (connType == ConnType.HKSTOCK) {
            temp = hkStock;
            hkStock = null;
        } else if (connType == ConnType.MarginTrade) {
            temp = marginTrade;
            marginTrade = null;
        }

        if (temp != null) {
            temp.shutdown();
        }

        return true;
    }

    /**
     * 说明: 更新证券、期货交易地址
     * @param context
     * @param value
     * @param connType
     */
    public static void updateTradeAddress(Context context, String value, ConnType connType) {
        // Unlike the other loaders, this value has no leading segment: every "_" segment is an
        // address. Types other than Trade and FuturesTrade add nothing.
        if (connType == ConnType.Trade) {
            m_tradeConn.clear();
        } else if (connType == ConnType.FuturesTrade) {
            mFuturesTradeCl.clear();
        }

        String[] vs = value.split("_");
        if (vs.length > 0) {

            for (int i = 0; i < vs.length; i++) {
                if (connType == ConnType.Trade) {
                    saveToList(vs[i], m_tradeConn, false);
                } else if (connType == ConnType.FuturesTrade) {
                    saveToList(vs[i], mFuturesTradeCl, false);
                }
            }

            // Both lists are reshuffled whichever type was updated.
            randomList(m_tradeConn);
            randomList(mFuturesTradeCl);
        }
    }

    /**
     * Only these five keys are handled. Keys for futures trade and margin trade are ignored.
     */
    public static void updateConnField(Context context, String configKey, String value) {
        if ("stockquote".equals(configKey)) {
            doInitConnList(hqConn, context, m_quoteConn, configKey, value);
        } else if ("futuresquote".equals(configKey)) {
            doInitConnList(futuresConn, context, m_futuresConn, configKey, value);
        } else if ("info".equals(configKey)) {
            doInitConnList(zxConn, context, m_infoConn, configKey, value);
        } else if ("stocktrade".equals(configKey)) {
            doInitConnList(jyConn, context, m_tradeConn, configKey, value);
        } else if ("hkquote".equals(configKey)) {
            doInitConnList(hkStock, context, mHKStockCl, configKey, value);
        }
    }

    /**
     * 说明: 初始化连接的服务器列表
     * @param context
     * @param value 以"_"分隔的地址配置
     */
    private static void doInitConnList(Connection connection, Context context, List<ConnField> list, String key, String value) {
        // Clears the connection's current server field and rebuilds the list in place. The list is
        // cleared even when the value has no addresses, and the database is updated only when at
        // least one address follows the first segment. A malformed address stops parsing at that
        // point and is only printed, so the list keeps the entries added before it.
        try {
            if (connection != null) {
                connection.curField = null;
            }
            list.clear();
            String[] vs = value.split("_");
            if (vs.length > 1) {
                for (int i = 1; i < vs.length; i++) {
                    saveToList(vs[i], list, false);
                }
                randomList(list);
                DBUtils.getInstance(context).updateData(key, value, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the first request so that comfirmConfig can load the config.
     */
    public static void setContext(Context c) {
        mContext = c;
    }

    public static Context getContext() {
        return mContext;
    }
}

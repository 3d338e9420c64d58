/*
 * Holds one 24-byte record of extra quote data decoded in order from a byte array. It has a time
 * field and a seconds field, then five four-byte values for turnover, outer and inner volume,
 * previous close and a closing line.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.util.Tool;

public class StockOtherData {
    
    public static final int LENGTH = 24;
    
    public short  m_nTime;                    //时间
    public short  m_nSecond;                  //秒数
    public long   m_lCurrent;                 //当前成交额  四字节
    public long   m_lOutside;                 //外盘   四字节
    public long   m_lInside;                  //内盘 四字节
    public long   m_lPreClose;                //昨收4字节
    public long   m_lPingCang;                //平仓线  4字节

 
    public StockOtherData() {
    }
    
    /**
     * Fields are read back to back from offset: shorts at +0 and +2, then four-byte values at +4,
     * +8, +12, +16 and +20. bytes must therefore hold at least offset+24 entries, and byte order
     * is decided by Tool.
     */
    public StockOtherData(byte[] bytes, int offset) {
        int start = offset;
        offset += 2;
        m_nTime = Tool.byteToShort(bytes, start);
        start = offset;
        offset += 2;
        m_nSecond = Tool.byteToShort(bytes, start);
        
        start = offset;
        offset += 4;
        m_lCurrent = Tool.byteToLong(bytes, start);

        start = offset;
        offset += 4;
        m_lOutside = Tool.byteToLong(bytes, start);
        
        start = offset;
        offset += 4;
        m_lInside = Tool.byteToLong(bytes, start);
        
        start = offset;
        offset += 4;
        m_lPreClose = Tool.byteToLong(bytes, start);
        
        start = offset;
        offset += 4;
        m_lPingCang = Tool.byteToLong(bytes, start);
    }
    
    public String getCurrentStr(){
    	return String.valueOf(m_lCurrent);
    }

}

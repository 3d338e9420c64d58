/*
 * Reads fields from the first record of an IM JDataSet. Each getter finds a column by name and
 * returns null or 0 when that column is absent. Sender and body are cut out of the raw stanza text
 * by plain string search rather than XML parsing.
 */
package com.wellebex.stockwinner.kf;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IMMessage {
    public static String getFromUser(JDataSet ds) {
        int dx = ds.getIndexByName("vc_stanza");
        String s = null;

        if (dx == -1)
            return s;
        String msg = ds.getRecord(0)[dx];
        // Takes the text between from=" and the next '@': from="u1@srv" gives "u1", and a missing
        // '@' gives null.
        int ld = msg.indexOf("from=\"");
        if (ld != -1) {
            int rd = msg.indexOf("@", ld);
            if (rd != -1)
                s = msg.subSequence(ld + 6, rd).toString();
        }
        return s;
    }

    public static String getBody(JDataSet ds) {
        int dx = ds.getIndexByName("vc_stanza");
        String s = null;

        if (dx == -1)
            return s;
        String msg = ds.getRecord(0)[dx];
        // 6 is the length of "<body>", so the body starts right after the tag; a missing closing
        // tag gives null.
        int ld = msg.indexOf("<body>");
        if (ld != -1) {
            int rd = msg.indexOf("</body>", ld);
            if (rd != -1)
                s = msg.subSequence(ld + 6, rd).toString();
        }
        return s;
    }

    public static String getUserName(JDataSet ds) {
        String username = null;
        int undx = ds.getIndexByName("vc_username");
        if (undx != -1)
            username = ds.getRecord(0)[undx];
        return username;
    }

    /**
     * Parses the column as epoch milliseconds; a missing column, a bad number or any other error
     * returns null.
     */
    public static Date getMessageDate(JDataSet ds) {
        Date ret = null;
        try {
            int dx = ds.getIndexByName("vc_creationdate");
            ret = new Date(Long.parseLong(ds.getValue(0, dx)));
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getTimeStamp() {
        java.util.Date date = new java.util.Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddhhmmss");
        return f.format(date);
    }

    /**
     * Returns 0 both when the column is missing and when its value is not an integer.
     */
    public static Integer getMessageId(JDataSet ds) {
        int dx = ds.getIndexByName("l_message_id");
        if (dx != -1) {
            try {
                String v = ds.getValue(0, dx);
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}

package com.wellebex.stockwinner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.widget.DataSetTableView;

import org.junit.Assert;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the program waits on the stand-in servers. */
public class TestUtil {

	public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// The program's clock moves with the real one, so its delayed tasks run on time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** Waits for a dialog other than before (may be null) that is not the program's ProgressDialog. */
	public static AlertDialog resultDialog(AlertDialog before) {
		Assert.assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 30000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A local address, "127.0.0.1:port", that nothing listens at: a server gone away. */
	public static String deadAddress() throws IOException {
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		gone.close();
		return "127.0.0.1:" + gone.getLocalPort();
	}

	/** Waits for a failed request's toast; then whether the last ProgressDialog shown is closed. */
	public static boolean failedWithProgressClosed(String toast) {
		Assert.assertTrue(waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 30000));
		ProgressDialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				progress = (ProgressDialog) d;
		return !progress.isShowing();
	}

	/** The texts of a view and of all the views in it, in order, joined. */
	public static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Waits for a list screen's rows and returns their data set. */
	public static JDataSet rows(AbstractListActivity list) {
		Assert.assertTrue(waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() > 0, 30000));
		return ((DataSetTableView) list.getListAdapter().getView(0, null, list.getListView())).getJDataSet();
	}

	/** The first row whose column holds value, or -1. */
	public static int row(JDataSet ds, String column, String value) {
		for (int i = 0; i < ds.m_rows; i++)
			if (value.equals(ds.m_records[i][ds.getIndexByName(column)]))
				return i;
		return -1;
	}
}

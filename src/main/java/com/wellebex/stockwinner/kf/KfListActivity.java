/*
 * Shows a list of service contacts as cards and makes a card blink while messages from that
 * contact are pending. On resume it asks the server for the contact list through loadKf, unless
 * cards already exist in the static views list. mHandler handles the reply: layoutList builds the
 * cards, then setContactStatus requests each contact's presence, and the presence reply reorders
 * the cards online-first. A background thread posts to refreshThread every 500 ms, and each tick
 * runs shakeUser, which blinks cards whose jid appears as a sender in msglist and adds temporary
 * cards for unknown senders. onPause stops that thread and detaches the cards so onResume can
 * reattach them.
 */
package com.wellebex.stockwinner.kf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.Base64;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MLinkedList;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KfListActivity extends AbstractActivity {

	/** 最新数据 */
	private static JDataSet mDs = null;
	
	/**
	 * Shared list of message data sets; shakeUser reads the sender of each entry under the list's
	 * own lock, so a card blinks for as long as its sender has an entry there.
	 */
	public static MLinkedList<JDataSet> msglist=new MLinkedList<JDataSet>();
	/** 头像列表 */
	static List<UserCardView> views = null;
	/**
	 * Cards for senders not found in views, created lazily by shakeUser; like views it is static,
	 * so both lists outlive one activity instance and are reattached in onResume.
	 */
	static List<UserCardView> temporary = null;
	/**
	 * Keeps the refresh thread looping; set in onResume and cleared in onPause.
	 */
	private boolean doRefresh = true;
	private TextView typenameTV = null;
	private LinearLayout fLayout = null/* 好友布局 */, tLayout = null/* 临时对话用户 */;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.kf_list_activity);
		
		tLayout = (LinearLayout) this.findViewById(R.id.temporarylayout);
		fLayout = (LinearLayout) this.findViewById(R.id.friendslayout);
		typenameTV = (TextView) this.findViewById(R.id.text2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManager.getConn(NetManager.ConnType.Info, mHandler);
		doRefresh = true;
		// Timer thread: every 500 ms it posts a plain Object message to refreshThread, which runs
		// shakeUser on the thread that created that Handler. Rechecking doRefresh after the sleep
		// means a pause during the sleep sends no extra tick.
		new Thread(new Runnable() {
			public void run() {
				while (doRefresh) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(!doRefresh)
						break;
					Message msg = new Message();
					msg.obj = new Object();

					refreshThread.sendMessage(msg);
				}
			}
		}).start();

		// The first visit fetches the contact list and later visits reuse the static cards. A view
		// can have only one parent, so any old parent is emptied before addView, which would
		// otherwise throw IllegalStateException.
		if (views == null)
			loadKf();
		else
		{
			Iterator<UserCardView> iter = views.iterator();

			while (iter.hasNext()) {
				UserCardView item = iter.next();
				if (item.getParent() != null)
					((LinearLayout) LinearLayout.class.cast(item.getParent()))
							.removeAllViews();
				fLayout.addView(item);
			} 
			if (temporary != null) {
				iter = temporary.iterator();

				while (iter.hasNext()) {
					UserCardView item = iter.next();
					if (item.getParent() != null)
						((LinearLayout) LinearLayout.class.cast(item
								.getParent())).removeAllViews();
					tLayout.addView(item);
				}

			}
		}
		// Forces every card's photo back on, so a card blanked mid-blink when the screen paused is
		// shown again.
		if (views != null) {
			Iterator<UserCardView> iter = views.iterator();
			while (iter.hasNext()) {
				iter.next().shake(true);

			}
		}
		// When cards already exist, mDs still holds the last list, so presence is refreshed on
		// each resume; on a first visit mDs may be null and this does nothing until the list reply
		// arrives.
		setContactStatus();
	}

	private void setContactStatus() {
		if (mDs != null) {
			// Builds a comma list of jids with a trailing comma, e.g. rows a@x and b@x give
			// "a@x,b@x,"; the reply is handled as action -13127 in mHandler.
			StringBuffer sb = new StringBuffer();
			int dx = mDs.getIndexByName("vc_jid");
			Iterator<String[]> iter = Arrays.asList(mDs.getRecords()).iterator();
			while (iter.hasNext()) {
				sb.append((iter.next())[dx]);
				sb.append(",");
			}

			BusinessAPI.getContactStatus(mHandler, sb.toString());
		}
	}

	/**
	 * Reorders views so cards with status 1 to 3 come first, in their original order. count is
	 * the next insert slot for them. Users missing from ds are marked 5.
	 */
	private void setContactStatus(JDataSet ds) {
		if (ds != null) {
			// Maps each username to its state string; a later duplicate username overwrites the
			// earlier one.
			Map<String, String> tm = new HashMap<String, String>();
			String[] recs = null;
			int dx = ds.getIndexByName("vc_username");
			int dx2 = ds.getIndexByName("l_state");
			// Without both columns the reply cannot be matched, so the cards are left untouched.
			if (dx == -1 || dx2 == -1)
				return;
			Iterator iter = Arrays.asList(ds.getRecords()).iterator();
			while (iter.hasNext()) {
				recs = (String[]) iter.next();
				tm.put(recs[dx], recs[dx2]);
			}
			int count = 0;
			List<UserCardView> onlinelist = new ArrayList<UserCardView>();
			synchronized (views) {
				iter = views.iterator();
				while (iter.hasNext()) {
					UserCardView view = (UserCardView) iter.next();
					VCardInfo card = view.getVCardInfo();
					String status = tm.get(card.getJid());
					if (status != null) {
						if (view.setStatus(status)) {
							// Online cards go in at count, which keeps their relative order ahead
							// of the rest. Example: A offline, B online, C online gives [A], then
							// [B,A], then [B,C,A].
							onlinelist.add(count, view);
							count++;
						} else
							onlinelist.add(view);
					} else {
						view.setStatus("5");
						onlinelist.add(view);
					}
				}
			}
			// The reordered list replaces views, and the friends layout is rebuilt in that order.
			views = onlinelist;
			fLayout.removeAllViews();
			iter = views.iterator();
			while (iter.hasNext()) {
				fLayout.addView((UserCardView) iter.next());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer thread and detaches all cards; onResume reattaches the static lists.
		doRefresh = false;
		fLayout.removeAllViews();
		if (tLayout != null)
			tLayout.removeAllViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void loadKf() {
		showProgressDialog();

		// The IM account is read from local storage. If it is empty the dialog is closed and no
		// request is sent, so views stays null and the next resume tries again.
		String im = DBUtils.getInstance(getApplicationContext()).getContent(
				"vc_im_account");
		if (TextUtils.isEmpty(im)) {
			dismissProgressDialog();
			showToast("IM帐号为空！");
			return;
		}
		BusinessAPI.qetKeFuList(im, mHandler);

	}

	/**
	 * Opens AskActivity for the tapped card and shows the card's photo first, so blinking does not
	 * leave it blank.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			UserCardView view = (UserCardView) v;
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AskActivity.class);
			intent.putExtra("cardinfo", view.getVCardInfo());
			view.shake(true);
			startActivity(intent);
		}
	};

	private void shakeUser() {
		// There is nothing to blink when no cards exist or no messages are queued.
		if (views == null || msglist.size() == 0)
			return;
		Set<String> sets = new HashSet<String>();
		synchronized(msglist)
		{
			// Walks msglist from its first entry until next() returns null, collecting distinct
			// senders; the lock is held only for this walk.
			if(msglist.beginTraversal())
			{
				JDataSet ds=msglist.getValue();
				do{
					String from = IMMessage.getFromUser(ds);
					sets.add(from);
					ds=msglist.next();
				}while(ds!=null);
			}
			
			
		}
		Iterator<UserCardView> iterator = views.iterator();
		String jid = null;
		UserCardView ucv = null;
		while (iterator.hasNext()) {
			ucv = iterator.next();
			jid = ucv.getVCardInfo().getJid();
			// A matched sender is removed from the set, so it is neither blinked twice nor given a
			// temporary card; shake() toggles the photo, so repeated ticks make the card blink.
			if (sets.contains(jid)) {
				sets.remove(jid);
				ucv.shake();
			}

		}
		if (temporary != null) {
			iterator = temporary.iterator();
			while (iterator.hasNext()) {
				ucv = iterator.next();
				jid = ucv.getVCardInfo().getJid();
				if (sets.contains(jid)) {
					sets.remove(jid);
					ucv.shake();
				}
			}
		}
		// Senders left over match no card, and each gets a temporary card with status 1 and job
		// 客服; when the list is first created, the section label is shown.
		if (sets.size() != 0) {
			if (temporary == null) {
				temporary = new ArrayList<UserCardView>();
				typenameTV.setVisibility(View.VISIBLE);
			}
			Iterator<String> setIter = sets.iterator();
			while (setIter.hasNext()) {
				jid = setIter.next();
				UserCardView view = new UserCardView(getApplicationContext(),
						mOnClickListener);
				VCardInfo vcard = new VCardInfo();
				vcard.setJid(jid);
				vcard.setJob("客服");
				vcard.setUserType(0);
				vcard.setNickName(jid);
				vcard.setStatus(1);
				view.setVCardInfo(vcard);
				temporary.add(view);
			}
			// The temporary layout is rebuilt from the whole list, so earlier and new cards keep
			// their order.
			tLayout.removeAllViews();
			iterator = temporary.iterator();
			while (iterator.hasNext()) {
				tLayout.addView(iterator.next());
			}
		}

	}

	/** 消息处理 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply is read as a ResultDataStruct, and only what 2 is handled. With error_no
			// 0, action -13132 is treated as the contact list: it is saved in mDs, laid out, and
			// followed by a presence request. Action -13127 is the presence reply. Any nonzero
			// error_no shows the error text in a warning dialog unless the activity is finishing.
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			switch (msg.what) {
			case 2://服务端返回消息
			{
				JDataSet ds = ret.ds;
				if (ds.getError_no() == 0)// 成功
				{
					switch (ds.getAction()) {
					case -13132: {
						dismissProgressDialog();
						mDs = ds;
						layoutList();
						setContactStatus();
						break;
					}
					case -13127: {
						setContactStatus(ds);
						break;
					}
					}
				} else // 错误
				{
					WaringDialogMessage = ds.getErrorInfo();
					if (!isFinishing())
						showDialog(DIALOG_WARNING);
				}

				break;
			}
				
			}
		}
	};

	protected void layoutList() {
		// Rebuilds views from mDs: the three vc_cards columns of each row are joined into one
		// vCard-style text and parsed by tag search. Any exception stops the loop and skips the
		// layout update below, leaving views with only the rows done so far.
		views = new ArrayList<UserCardView>();

		try{
		for (int pos = 0; pos < mDs.getRow(); pos++) {//生成联系人
			int card1 = mDs.getIndexByName("vc_cards1");
			int card2 = mDs.getIndexByName("vc_cards2");
			int card3 = mDs.getIndexByName("vc_cards3");
			String card = mDs.getValue(pos, card1) + mDs.getValue(pos, card2)
					+ mDs.getValue(pos, card3);
			VCardInfo c = new VCardInfo();
			int jiddx = mDs.getIndexByName("vc_jid");
			String jid = mDs.getValue(pos, jiddx);
			c.setJid(jid);
			// Only a PNG photo is decoded. The TYPE text is trimmed and compared ignoring case, so
			// " png " qualifies; BINVAL is Base64-decoded into a Bitmap, and a decoding failure
			// just leaves the card without a picture.
			int phdx = card.indexOf("<PHOTO>");
			int imagetypedx = -1, imagetypeedx = -1, binvaldx = -1, binvaledx = -1;
			if (phdx != -1) {
				imagetypedx = card.indexOf("<TYPE>", phdx);
				imagetypeedx = card.indexOf("</TYPE>", phdx);

				if (imagetypedx != -1 && imagetypeedx != -1) {
					CharSequence type = card.subSequence(imagetypedx
							+ "<TYPE>".length(), imagetypeedx);
					String suffix = type.toString().trim();
					if ("PNG".equalsIgnoreCase(suffix)) {
						binvaldx = card.indexOf("<BINVAL>",
								imagetypeedx);
						binvaledx = card.indexOf("</BINVAL>",
								imagetypeedx);

						if (binvaldx != -1 && binvaledx != -1) {
							CharSequence binval = card.subSequence(binvaldx
									+ "<BINVAL>".length(),
									binvaledx);
							String s = binval.toString().trim();
							try {
								byte[] bin = Base64.decode(s);
								Bitmap bitmap = BitmapFactory.decodeByteArray(
										bin, 0, bin.length);
								c.setPicture(bitmap);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// Each text field is the text between its opening tag and the first matching closing
			// tag; a missing opening tag leaves that field unset.
			int nkdx = card.indexOf("<NICKNAME>");
			int enkdx = -1;
			String nickName = null;
			if (nkdx != -1) {
				enkdx = card.indexOf("</NICKNAME>");
				nickName = card.substring(nkdx + "<NICKNAME>".length(), enkdx);
				c.setNickName(nickName);
			}
			int dmdx = card.indexOf("<DEPARTMENT>");
			String department = null;
			if (dmdx != -1) {
				int edmdx = card.indexOf("</DEPARTMENT>");
				department = card.substring(dmdx + "<DEPARTMENT>".length(),
						edmdx);
				c.setDepartment(department);
			}
			int jobdx = card.indexOf("<TITLE>");
			String job = null;
			if (jobdx != -1) {
				int ejobdx = card.indexOf("</TITLE>");
				job = card.substring(jobdx + "<TITLE>".length(), ejobdx);
				c.setJob(job);
			}

			UserCardView view = new UserCardView(getApplicationContext(),
					mOnClickListener);
			view.setOnClickListener(mOnClickListener);
			view.setVCardInfo(c);
			views.add(view);
		}
		
		//生成头像		
		VCardInfo pro = new VCardInfo();
		// An extra card with userType 2, an empty jid and the label 提问客服 is appended after the
		// contact cards.
		pro.setDepartment("");
		pro.setUserType(2);
		pro.setNickName("提问客服");
		pro.setJid("");		
		UserCardView view = new UserCardView(getApplicationContext(), mOnClickListener);
		view.setOnClickListener(mOnClickListener);
		view.setVCardInfo(pro);
		views.add(view);
		fLayout.removeAllViews();
		Iterator iter = views.iterator();
		while (iter.hasNext()) {
			fLayout.addView((UserCardView) iter.next());
		}
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private Handler refreshThread = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Timer messages carry a plain Object, so each tick runs shakeUser; ResultDataStruct
			// messages are ignored.
			if (!(msg.obj instanceof ResultDataStruct)) {
				shakeUser();
			}
		}
	};
}

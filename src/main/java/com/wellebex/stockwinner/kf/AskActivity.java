/*
 * Chat screen for one customer-service contact: it shows the conversation as a list, sends typed
 * text and tracks each sent message's delivery state. History is kept per contact id in static
 * maps, so it outlives the activity. Pending incoming messages are pulled from
 * KfListActivity.msglist when the screen loads. onWellebexCreate must build the views before
 * loadData, because loadData hides the spinner and fills the adapter. Network results arrive on
 * mHandler, which updates the same Question objects that the adapter draws; other code can reach
 * that handler through getStaticHandler only while the screen is resumed.
 */
package com.wellebex.stockwinner.kf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.Base64;
import com.wellebex.stockwinner.util.DBUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskActivity extends AbstractListActivity {
    public static final int HIS_GRAY = 0xFF969696;
    public static final int HIS_BLACK = 0xFF525252;

    public static final int HIS_RECORD_COUNT = 20;
    public static final int GREEN = 0xFF00FF00;
    public static final int BLUE = 0xFF0000FF;

    //发送中的颜色
    public static final int COLOR_SENDING = 0xFF888888;
    //发送完毕的颜色
    public static final int COLOR_SENDED = 0xFF000000;
    /**
     * The contact being chatted with, read from the intent's "cardinfo" extra; its jid is the key
     * for both static maps.
     */
    private VCardInfo talker;
    private TextView userTalkTV;
    private QuestionListAdapter mListAdapter = null;
    /**
     * True when the contact's user type is 2. In that case messages go out through sendIMProbleam
     * together with the chosen question type.
     */
    private boolean isProblem = false;
    /**
     * The same list object as this contact's entry in map and as the adapter's list, so an
     * addition shows up in all three.
     */
    private List<Question> curList = null;
    private String mIMAccount = null;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Only messages with what == 2 that carry a ResultDataStruct are handled; all others are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof ResultDataStruct) {
                ResultDataStruct ret = (ResultDataStruct) msg.obj;
                switch (msg.what) {
                    case 2: {
                        JDataSet ds = ret.ds;
                        switch (ds.getAction()) {
                            // For these three actions, the result's sender id is matched against
                            // the questions still waiting. Error 0 clears SenderId to 0 (sent),
                            // and any other error marks the question failed. The loop stops at the
                            // first match, and the list is redrawn so the status suffix updates.
                            case -13135:
                            case -13134:
                            case -13128:
                                if (curList != null) {
                                    for (Question q : curList) {
                                        if (q.SenderId == ds.getSenderId()) {
                                            if (ds.getError_no() == 0)
                                                q.SenderId = 0;
                                            else
                                                q.success = false;
                                            mListAdapter.relist();
                                            break;
                                        }
                                    }
                                }
                                break;
                            // Incoming message. It is shown only if it comes from the current
                            // contact, and then it is removed from the shared pending list under
                            // that list's lock. Messages from other users stay in the list.
                            case -13131: {
                                if (ds.getError_no() == 0) {
                                    String from = IMMessage.getFromUser(ds);
                                    if (talker != null && talker.getJid().equals(from)) {
                                        synchronized (KfListActivity.msglist) {
                                            KfListActivity.msglist.remove(ds);
                                        }
                                        Question question = new Question();
                                        question.name = talker.getNickName();
                                        question.content = IMMessage.getBody(ds);
                                        question.isAsker = false;
                                        question.date = IMMessage.getMessageDate(ds);
                                        mListAdapter.addQuestion(question);
                                        // Scrolls to the newest entry.
                                        getListView().setSelection(getListAdapter().getCount() - 1);
                                    }
                                } else
                                    showToast(ds.getErrorInfo());
                            }
                        }
                        break;

                    }
                }
            }
        }

        ;
    };

    private Date mNowTime;

    /**
     * History per contact jid, shared by all instances of this screen.
     */
    public static Map<String, List<Question>> map = new HashMap<String, List<Question>>();
    /**
     * Highest message id seen per contact jid; getQuestions uses it to drop messages that were
     * already added.
     */
    public static Map<String, Integer> msgIdMap = new HashMap<String, Integer>();
    private static Handler staticHandler = null;
    private static boolean isShow = false;

    /**
     * Returns the handler only between onResume and onPause, so callers get null while the screen
     * is not in front.
     */
    public static Handler getStaticHandler() {
        return isShow ? staticHandler : null;
    }
    ;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ask_activity);
        loadViews();
        loadData();
        // Published after loadData, so the adapter exists before any outside code can post to this
        // handler.
        staticHandler = mHandler;
    }

    private void loadData() {
        // The "cardinfo" extra must be present, because talker is used below without a null check.
        talker = (VCardInfo) getIntent().getSerializableExtra("cardinfo");
        mIMAccount = DBUtils.getInstance(getApplicationContext()).getContent("vc_im_account");
        // Contacts of other types get no question-type choice, so the spinner is hidden for them.
        if (talker.getUserType() == 2) {
            isProblem = true;
        } else
            mQuestionTypeSpinner.setVisibility(View.GONE);

        userTalkTV.setText(talker.getNickName() + " " + talker.getWorkName());
        mListAdapter = new QuestionListAdapter(getApplicationContext());
        mListAdapter.setQuestions(getQuestions());
        setListAdapter(mListAdapter);
        getListView().setSelection(getListAdapter().getCount() - 1);
        NetManager.getConn(NetManager.ConnType.Info, mHandler);
        mNowTime = new Date(System.currentTimeMillis());
    }

    ;

    Button mSubmitBtn;
    EditText mQuestionET;
    Spinner mQuestionTypeSpinner;

    private void loadViews() {
        userTalkTV = (TextView) findViewById(R.id.usertalk_tv);
        mQuestionTypeSpinner = (Spinner) findViewById(R.id.question_tyle_spinner);
        // Spinner positions 0 to 2 follow the order of getQuestionType; the selected position is
        // what gets sent as the question type.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, getQuestionType());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mQuestionTypeSpinner.setAdapter(adapter);
        mQuestionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mQuestionET = (EditText) findViewById(R.id.question_et);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSubmitQuestion();

            }
        });
    }

    ;

    /**
     * Returns this contact's history, creating an empty list on the first visit, after merging in
     * pending messages from KfListActivity.msglist. A pending message from this contact is
     * appended only if its id is above the stored highest id. Example: with 5 stored, ids 7 and
     * then 6 arrive; 7 is added and stored, 6 is skipped. Both are removed from the pending list
     * either way.
     */
    private List<Question> getQuestions() {

        curList = map.get(talker.getJid());
        if (curList == null) {
            curList = new ArrayList<Question>();
            map.put(talker.getJid(), curList);
        }

        // Traversal and removal run under the list's lock, the same lock the handler takes before
        // it removes a message.
        synchronized (KfListActivity.msglist) {
            if (KfListActivity.msglist.beginTraversal()) {
                JDataSet ds = KfListActivity.msglist.getValue();
                do {
                    String name = IMMessage.getFromUser(ds);
                    if (talker.getJid().equals(name)) {

                        Integer msgid = msgIdMap.get(talker.getJid());
                        // On the first message from this contact the stored id starts at 0, so a
                        // message whose id is 0 or fails to parse is never added.
                        if (msgid == null) {
                            msgid = 0;
                            msgIdMap.put(talker.getJid(), 0);
                        }

                        Question question = new Question();
                        question.name = talker.getNickName();
                        question.content = IMMessage.getBody(ds);
                        question.date = IMMessage.getMessageDate(ds);
                        question.isAsker = false;

                        Integer tid = IMMessage.getMessageId(ds);
                        if (msgid < tid) {
                            msgid = tid;
                            curList.add(question);
                            msgIdMap.put(talker.getJid(), msgid);
                        }
                        KfListActivity.msglist.remove(ds);
                    }
                    ds = KfListActivity.msglist.next();
                } while (ds != null);
            }
        }

        return curList;
    }

    ;

    /**
     * setQuestions keeps the given list rather than a copy, so addQuestion also appends to the
     * static history in map.
     */
    class QuestionListAdapter extends BaseAdapter {
        List<Question> mQuestions = new ArrayList<Question>();
        Context mContext;

        public QuestionListAdapter(Context ctx) {
            mContext = ctx;
        }

        public void setQuestions(List<Question> q) {
            mQuestions = q;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mQuestions.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused, so setQuestion has to set every view property each time it is called.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionItemView view;
            if (convertView == null)
                view = new QuestionItemView(mContext);
            else
                view = (QuestionItemView) convertView;

            view.setQuestion(mQuestions.get(position));
            return view;
        }

        public void addQuestion(Question question) {
            mQuestions.add(question);
            notifyDataSetChanged();
        }

        public void relist() {
            notifyDataSetChanged();
        }
    }

    ;

    /**
     * One chat line. SenderId holds the id returned by the send call while the message is pending,
     * and it is cleared to 0 once the handler sees a result with error 0. success turns false on
     * an error result. Received lines have SenderId 0.
     */
    class Question implements Serializable, Comparable<Question> {
        private static final long serialVersionUID = -8462761136915582365L;
        public boolean success = true;
        public boolean isAsker;
        public int SenderId;
        public String name;
        public Date date;
        public String content;

        /**
         * Gives the name alone when there is no date, and otherwise "name: yyyy/MM/dd HH:mm:ss"
         * using the activity's formatter.
         */
        public String getPersionInfo() {
            if (date == null)
                return name;
            else
                return name + ": " + format.format(date);
        }

        /**
         * Orders by date; both questions need a non-null date.
         */
        @Override
        public int compareTo(Question another) {
            return date.compareTo(another.date);
        }
    }

    ;

    class QuestionItemView extends LinearLayout {
        TextView mPersionTV;
        TextView mContentTV;
        ImageView mContentIV;

        public QuestionItemView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.question_item, this, true);
            mPersionTV = (TextView) findViewById(R.id.persion);
            mContentTV = (TextView) findViewById(R.id.content);
            mContentIV = (ImageView) findViewById(R.id.imagecontent);
        }

        public void setPersionInfo(String info, int color) {
            mPersionTV.setText(info);
            mPersionTV.setTextColor(color);
        }

        public void setContent(String text) {
            mContentTV.setText(text);
        }

        /**
         * The content is run through Html.fromHtml first and then checked for a <pic>...</pic>
         * pair. The text between the tags, starting 5 characters after "<pic>", is Base64-decoded
         * into a bitmap that replaces the text view. Decoding errors are caught and printed.
         */
        public void setQuestion(Question q) {
            mPersionTV.setText(q.getPersionInfo());
            String temp = Html.fromHtml(q.content).toString();
            if (temp.indexOf("<pic>") != -1) {
                int imagetypedx = temp.indexOf("<pic>");
                int imagetypeedx = temp.indexOf("</pic>");
                if (imagetypedx != -1 && imagetypeedx != -1) {
                    String binval = temp.subSequence(imagetypedx + 5, imagetypeedx).toString();
                    try {
                        byte bin[] = Base64.decode(binval);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bin, 0, bin.length);
                        mContentIV.setImageBitmap(bitmap);
                        mContentIV.setVisibility(View.VISIBLE);
                        mContentTV.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Plain text is shown as stored, not as the HTML-converted copy.
                mContentTV.setText(q.content);
                mContentTV.setVisibility(View.VISIBLE);
                mContentIV.setVisibility(View.GONE);
            }

            if (q.isAsker)
                mPersionTV.setTextColor(GREEN);
            else
                mPersionTV.setTextColor(BLUE);

            // Status styling: a sent or received line (SenderId 0) is black. A pending line is
            // grey with "（发送中）" (sending) appended. A failed line is black with "（发送失败）" (send
            // failed) appended.
            if (q.success) {
                if (q.SenderId == 0) {
                    mContentTV.setTextColor(COLOR_SENDED);
                } else {
                    mContentTV.setTextColor(COLOR_SENDING);
                    mContentTV.setText(mContentTV.getText() + "（发送中）");
                }
            } else {
                mContentTV.setTextColor(COLOR_SENDED);
                mContentTV.setText(mContentTV.getText() + "（发送失败）");
            }
        }
    }

    ;

    /**
     * Labels for connection, account-opening and trading problems; a label's index is the type
     * value that gets sent.
     */
    private String[] getQuestionType() {
        String[] s = {"联网问题", "开户问题", "交易问题"};
        return s;
    }

    ;

    /**
     * Empty input only shows a toast. Otherwise the field is cleared, and the text goes through
     * the problem API or the plain message API depending on isProblem. A local "我" (me) entry is
     * added at once with the returned sender id, so the handler can later match the result to it
     * and update its status.
     */
    protected void checkAndSubmitQuestion() {
        String ques = mQuestionET.getText().toString();
        int senderId;
        if (TextUtils.isEmpty(ques)) {
            showToast("不能发送空消息！");
        } else {
            mQuestionET.setText("");
            if (isProblem) {
                senderId = BusinessAPI.sendIMProbleam(mHandler, ques, talker.getJid(), String.valueOf(mQuestionTypeSpinner.getSelectedItemPosition()), mIMAccount);
            } else {
                senderId = BusinessAPI.sendIMMsg(mHandler, ques, talker.getJid(), mIMAccount);
            }
            Question question = new Question();
            question.date = new Date();
            question.isAsker = true;
            question.content = ques;
            question.name = "我";
            question.SenderId = senderId;
            mListAdapter.addQuestion(question);
            getListView().setSelection(getListAdapter().getCount() - 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isShow decides whether getStaticHandler hands out the handler.
        isShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

}

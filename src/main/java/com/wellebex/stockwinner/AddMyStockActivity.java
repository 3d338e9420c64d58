/*
 * Edits the user's list of saved stocks, which is kept as codes in the "pre_my_stock_key"
 * preferences through Tools helpers. Each list row is text of the form name, four spaces, code,
 * and the code is later read back from the text after the last space. onResume rebuilds the list
 * from the preferences. The add button checks the typed input, which may hold several codes
 * separated by ".". Select-all, delete after a confirmation dialog, drag to reorder, which saves
 * the new order, and remove from the draggable list all change both the adapter and the
 * preferences, so the two stay in the same order and content.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.DraggableListView;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 添加自选股
 */
public class AddMyStockActivity extends AbstractListActivity {

    private static final String tag = "AddMyStockActivity";

    private Button mAddBtn, mDeleteBtn, mSelectAllBtn;

    private EditText mCodeET;

    /**
     * This is the same preferences file as AbstractStockActivity.getMyStockPreferences; every read
     * and write of the saved list goes through Tools with it.
     */
    private SharedPreferences mPreferences;

    /**
     * 列表实例
     */
    private DraggableListView mListView = null;

    /**
     * 适配器实例
     */
    private ArrayAdapter<String> mAdapter = null;

    /**
     * 全选、取消全选按钮每点击一次取反
     */
    private boolean mCleanAll;

    /**
     * 按拖动前Index求拖动后code
     */
    private StringBuilder afterDragCode;
    /**
     * Holds the split pieces of whichever row the drop listener handled last; it is only used
     * inside that loop.
     */
    private String[] code;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wellebex.stockwinner.AbstractListActivity#onWellebexCreate(android.
     * os.Bundle)
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // The add button starts disabled, and the watcher's listener below enables it only while
        // the edit text is not empty.
        setContentView(R.layout.add_my_stock_activity);

        mPreferences = getSharedPreferences("pre_my_stock_key",
                                            MODE_PRIVATE);

        mCodeET = (EditText) findViewById(R.id.stock_edit_text);

        mAddBtn = (Button) findViewById(R.id.add_stock_btn);
        mAddBtn.setEnabled(false); // 初始设置见不可用
        mAddBtn.setOnClickListener(mBtnListener);

        mDeleteBtn = (Button) findViewById(R.id.delete_stock_btn);
        mDeleteBtn.setOnClickListener(mBtnListener);

        mSelectAllBtn = (Button) findViewById(R.id.select_all_btn);
        mSelectAllBtn.setOnClickListener(mBtnListener);

        mListView = (DraggableListView) getListView();
        mListView.setItemsCanFocus(false);
        // Multiple-choice mode is what fills getCheckedItemPositions, which both the delete
        // message and deleteSelectedStock read.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        afterDragCode = new StringBuilder();

        setSoftInputListener();

        TextViewWatcher watcher = new TextViewWatcher(10, 100);
        watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                if (s.length() == 0) {
                    mAddBtn.setEnabled(false);
                }
                else {
                    mAddBtn.setEnabled(true);
                }
            }
        });

        mCodeET.addTextChangedListener(watcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt from the preferences each time the screen comes back, so the list
        // always reflects the stored codes.
        loadMyStock();
    }

    /**
     * 设置软键盘监听
     */
    private void setSoftInputListener() {
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.init();

        mSoftKeyBoardForEditText.addEditViewListener(mCodeET);
    }

    /**
     * 展示所有自选股
     */
    public void loadMyStock() {
        String[] code = Tools.getMyStock(mPreferences);

        // Only the non-null branch attaches the drop and remove listeners to the list view.
        if (code == null) { // 第一次装载时,本地code为null,需先装载空adapter
            mAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice,
                                                new ArrayList<String>());
            setListAdapter(mAdapter);
        }
        else {
            ArrayList<String> listCodes = getCodeAndName(code);
            mAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice,
                                                listCodes);
            setListAdapter(mAdapter);

            mListView.setDropListener(onDrop);
            mListView.setRemoveListener(onRemove);
            mListView.getAdapter();
        }
    }

    /**
     * Each code gets its name from QuoteConfig first and then from the code database. If neither
     * knows it, the row becomes ten spaces plus the code. The result has the same length and order
     * as the stored codes, for example "Abc    600000".
     */
    private ArrayList<String> getCodeAndName(String[] codes) {
        int cl = codes.length;
        String[] codeAndName = new String[cl];
        for (int i = 0; i < cl; i++) {
            CodeInfo ci = QuoteConfig.getCodeInfo(this, codes[i]);
            if (ci != null) {
                codeAndName[i] = ci.getCodeName() + "    " + codes[i];
            }
            else {
                ci = CodeDBUtils.getInstance(this).fetchDataByCodeType(codes[i]);
                if (ci != null) {
                    codeAndName[i] = ci.getCodeName() + "    " + codes[i];
                }
                else {
                    codeAndName[i] = "          " + codes[i];
                }
            }
        }
        return new ArrayList<String>(Arrays.asList(codeAndName));
    }

    private static final int DIALOG_INPUT_INVALID = 11;

    @Override
    public int getWarningDialogTitle() {
        return R.string.dialog_title_delete_stock;
    }

    @Override
    public String getWaringDialogMessage() {
        // Checked rows are scanned from last to first, so the names appear in reverse list order,
        // each wrapped in parentheses, e.g. "(Abc) (Xyz) ".
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) getListAdapter();
        int size = adapter.getCount();

        StringBuilder result = new StringBuilder("确定删除如下自选股?\n");
        for (int i = size - 1; i >= 0; i--) {
            if (checked.get(i)) {
                String code = adapter.getItem(i);
                result.append("(");
                result.append(getStockName(code)).append(")").append(" ");
            }
        }

        return result.toString();
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return mPositiveListener;
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return mNegativeListener;
    }

    DialogInterface.OnClickListener mPositiveListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteSelectedStock();
        }
    };

    DialogInterface.OnClickListener mNegativeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Delete only opens the inherited warning dialog; the actual deletion runs from
     * mPositiveListener after the user confirms.
     */
    private View.OnClickListener mBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_stock_btn:

                    checkUserInputCodeAndAddStock();
                    break;
                case R.id.select_all_btn: {
                    // mCleanAll starts false, so the first press checks every row and changes the
                    // label to clean-all; the next press clears them all again.
                    mCleanAll = !mCleanAll; // 取反操作

                    int size = mListView.getCount();

                    for (int i = size - 1; i >= 0; i--) {
                        mListView.setItemChecked(i, mCleanAll);
                    }

                    if (mCleanAll) {
                        mSelectAllBtn.setText(R.string.clean_all_btn);
                    }
                    else {
                        mSelectAllBtn.setText(R.string.select_all_btn);
                    }
                    break;
                }
                case R.id.delete_stock_btn:
                    showDialog(DIALOG_WARNING);
                    break;
            }
        }
    };

    private DraggableListView.DropListener onDrop = new DraggableListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop on the same row acts as a tap and flips that row's check. For a real move,
            // the check states shift along with the rows. For example, from=1 and to=3 copies rows
            // 2 and 3 into 1 and 2, then gives row 3 the dragged row's checked state.
            if (from == to) {
                mListView.setItemChecked(to, !mListView.isItemChecked(from));
            }
            else if (to > from) {
                for (int i = from + 1; i <= to; i++) {
                    boolean j = mListView.isItemChecked(i);
                    mListView.setItemChecked(i - 1, j);
                }
                mListView.setItemChecked(to, mListView.dragItemChecked);
            }
            else {// from > to
                for (int i = from - 1; i >= to; i--) {
                    boolean j = mListView.isItemChecked(i);
                    mListView.setItemChecked(i + 1, j);
                }
                mListView.setItemChecked(to, mListView.dragItemChecked);
            }
            String item = mAdapter.getItem(from);
            mAdapter.remove(item);
            mAdapter.insert(item, to);
            // 得到所有数据拖动重新保存到SharePrefence里
            int size = mListView.getCount();
            // The whole order is rebuilt from the row texts. Splitting on three spaces and
            // trimming the last piece gives the code for both row forms, for example "Abc
            // 600000" and "          000001" become "600000,000001" once the trailing comma is cut
            // off.
            afterDragCode.delete(0, afterDragCode.length());
            for (int i = 0; i <= (size - 1); i++) {
                code = mAdapter.getItem(i).split("   ");
                afterDragCode.append(code[code.length - 1].trim() + ",");
            }
            String mAfterDragCode = afterDragCode.toString();
            mAfterDragCode = mAfterDragCode.substring(0, afterDragCode.length() - 1);
            Tools.saveAfterDragMyStock(mAfterDragCode, mPreferences);
        }
    };

    private DraggableListView.RemoveListener onRemove = new DraggableListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // The adapter row is removed and its code is deleted from the saved preferences.
            String item = mAdapter.getItem(which);
            mAdapter.remove(item);
            // The code is the text after the last space of the removed row.
            Tools.deleteMyStock(getStockCode(item), mPreferences);
        }
    };

    /**
     * Reset at the start of each multi-code add, then filled with the codes that are already in
     * the list, joined by commas.
     */
    String hasExistCodes = null;

    /**
     * 判断用户输入的股票代码,执行相应操作
     */
    private void checkUserInputCodeAndAddStock() {
        // Only the branch without "." upper-cases the input. With ".", String.split drops trailing
        // empty pieces, so "600000." gives one code, "600000.000001" gives two, and "." alone
        // gives none, which shows the invalid-input dialog.
        String input = mCodeET.getText().toString().trim();

        if (!input.contains(".")) {// 不含有"."的情况，代表输入框只有一个代码

            input = input.toUpperCase();

            if (isExit(input)) {// 输入框一个代码存在
                if (alreadyExit(input)) {
                    showToast("股票\"" + input + "\"已经存在了");
                }
                else {
                    Tools.saveMyStock(input, mPreferences);
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>) getListAdapter();
                    CodeInfo ci = QuoteConfig.getCodeInfo(this, input);
                    if (ci == null) {
                        ci = CodeDBUtils.getInstance(this).fetchDataByCodeType(input);
                    }
                    adapter.add(ci.getCodeName() + "    " + input);
                    mCodeET.setText("");
                    showToast(R.string.dialog_message_add_stock_successful);
                }
            }
            else {// 输入框一个代码不存在
                showDialog(DIALOG_INPUT_INVALID);
            }

        }

        else if (input.contains(".")) {// 包含"."的情况，表示输入框有多个代码
            System.out.println("*****" + input);
            String[] inputCode = input.split("\\.");

            if (inputCode.length == 1) {// 股票代码以"."结尾
                if (isExit(inputCode[0])) {// 输入框一个代码存在
                    if (alreadyExit(inputCode[0])) {
                        showToast("股票\"" + inputCode[0] + "\"已经存在了");
                    }
                    else {
                        Tools.saveMyStock(inputCode[0], mPreferences);
                        ArrayAdapter<String> adapter = (ArrayAdapter<String>) getListAdapter();
                        CodeInfo ci = QuoteConfig.getCodeInfo(this, inputCode[0]);
                        if (ci == null) {
                            ci = CodeDBUtils.getInstance(this).fetchDataByCodeType(inputCode[0]);
                        }
                        adapter.add(ci.getCodeName() + "    " + inputCode[0]);
                        mCodeET.setText("");
                        showToast(R.string.dialog_message_add_stock_successful);
                    }
                }
                else {// 输入框一个代码不存在
                    showDialog(DIALOG_INPUT_INVALID);
                }

            }
            else if (inputCode.length > 1) {// 有".",且去除"."后代码个数大于1
                // In the loop each new code is saved, added to the adapter and gets its own
                // success toast. Codes already in the list and unknown codes are collected
                // separately and reported in one toast each afterwards.
                hasExistCodes = null;
                String notExistCodes = null;
                for (int i = 0; i < inputCode.length; i++) {
                    if (isExit(inputCode[i])) {// 输入的多个代码存在
                        if (alreadyExit(inputCode[i])) {// 此股票已经加入到自选股了
                            if (null == hasExistCodes) {
                                hasExistCodes = inputCode[i];
                            }
                            else {
                                hasExistCodes += "," + inputCode[i];
                            }
                        }
                        else {// 存入preferences
                            Tools.saveMyStock(inputCode[i], mPreferences);
                            ArrayAdapter<String> adapter = (ArrayAdapter<String>) getListAdapter();
                            CodeInfo ci = QuoteConfig.getCodeInfo(this, inputCode[i]);
                            if (ci == null) {
                                ci = CodeDBUtils.getInstance(this)
                                    .fetchDataByCodeType(inputCode[i]);
                            }
                            adapter.add(ci.getCodeName() + "    " + inputCode[i]);
                            mCodeET.setText("");
                            showToast(R.string.dialog_message_add_stock_successful);
                        }
                    }
                    else {// 输入的多个代码不存在
                        if (null == notExistCodes) {
                            notExistCodes = inputCode[i];
                        }
                        else {
                            notExistCodes += "," + inputCode[i];
                        }
                    }
                }
                // 输入是否存在的提示
                if (hasExistCodes != null) {
                    showToast("股票\"" + hasExistCodes + "\"已经存在了");
                }
                if (notExistCodes != null) {
                    showToast("股票\"" + notExistCodes + "\"不存在");
                }
            }
            else {// 输入框有".",但去除"."后代码个数等于0
                showDialog(DIALOG_INPUT_INVALID);
            }
        }
    }

    /**
     * 检查这次输入的代码是否已经在自选股里面了
     * 
     * @param code
     * @return
     */
    private boolean alreadyExit(String code) {
        // contains is only a quick first filter. The exact match takes the text after the last
        // space, e.g. "Abc    6000001" contains "600000", but its tail "6000001" does not equal
        // it, so no match.
        boolean exist = false;
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) getListAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            String motherStr = adapter.getItem(i);
            if(motherStr.contains(code)){
                int lastStar = motherStr.replace(" ", "*").lastIndexOf("*");
                String tempStr = motherStr.substring(lastStar, motherStr.length());
                if(tempStr!=null && !"".equals(tempStr)){
                    if(tempStr.trim().equals(code)){
                        return true;
                    }
                }
            }
        }
        return exist;
    }

    /**
     * 判断股票代码是否存在
     * 
     * @param code
     * @return
     */
    private boolean isExit(String code) {
        // An empty code is rejected before any lookup; otherwise the code counts as real if either
        // QuoteConfig or the code database knows it.
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        return QuoteConfig.getCodeInfo(this, code) != null
               || CodeDBUtils.getInstance(this).fetchDataByCodeType(code) != null;
    }

    /**
     * 删除自选股
     */

    private void deleteSelectedStock() {
        // The flag becomes true once any row is deleted, and it chooses which toast is shown.
        boolean empty = false;

        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) getListAdapter();
        int size = adapter.getCount();

        // Walking from the end means removing a row does not shift the positions of rows still to
        // be visited; each row is unchecked before it is removed.
        for (int i = size - 1; i >= 0; i--) {
            if (checked.get(i)) {
                mListView.setItemChecked(i, false);
                String code = adapter.getItem(i);
                adapter.remove(code);
                code = getStockCode(code);
                Tools.deleteMyStock(code, mPreferences);
                empty = true;
            }
        }
        if (empty) {
            showToast("删除成功 ");
        } else {
            showToast("请选择要删除的自选股票");
        }
    }

    private String getStockCode(String name) {
        // For "Abc    600000" this returns "600000"; text with no space is returned unchanged.
        int index = name.lastIndexOf(" ");
        if (index != -1) {
            name = name.substring(index + 1);
        }
        return name;
    }

    private String getStockName(String name) {
        // Returns the text before the first space, e.g. "Abc    600000" gives "Abc"; if that text
        // is only one character, the first index+4 characters are kept instead.
        int index = name.indexOf(" ");
        if (index != -1) {
            if (name.substring(0, index).length() == 1)
                name = name.substring(0, index + 4);
            else
                name = name.substring(0, index);
        }
        return name;
    }

    private static final int DIALOG_INPUT_SUCCESSFUL = 12;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 11 and 12 are built here; any other id, including the inherited warning dialog, goes
        // to the superclass.
        Dialog dialog = null;
        AlertDialog.Builder builder;
        switch (id) {
            case DIALOG_INPUT_INVALID:
                builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(true).setTitle(R.string.dialog_title_input_invalid_stock)
                    .setMessage(R.string.dialog_message_input_invalid_stock)
                    .setPositiveButton(android.R.string.ok, null);

                dialog = builder.create();
                break;
            case DIALOG_INPUT_SUCCESSFUL:
                builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(true).setTitle(R.string.dialog_title_add_stock_successful)
                    .setMessage(R.string.dialog_message_add_stock_successful)
                    .setPositiveButton(android.R.string.ok, null);

                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "编辑自选";
    }

}

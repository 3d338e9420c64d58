package com.wellebex.stockwinner;

import com.wellebex.stockwinner.qyh.QyhFangzhengKefuActivity;

/**
 * The help screen that Home, shortcut 1000 and FunctionWidget key 12 start: the same web page
 * screen as {@link QyhFangzhengKefuActivity}, under the name those callers use.
 */
public class HelpActivity extends QyhFangzhengKefuActivity {
}

/*
 * An Activity subclass with no members; it adds no layout or behaviour.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.app.Activity;

public class TMTAgreementQuoteItemActivity extends Activity{

}

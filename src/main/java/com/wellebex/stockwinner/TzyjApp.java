/*
 * Declares an Application subclass that adds no fields or behaviour of its own.
 */
package com.wellebex.stockwinner;

import android.app.Application;

public class TzyjApp extends Application {
}

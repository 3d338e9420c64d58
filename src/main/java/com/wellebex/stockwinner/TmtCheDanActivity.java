/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package com.wellebex.stockwinner;

public class TmtCheDanActivity {
}

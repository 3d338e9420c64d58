/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.wellebex.stockwinner.map;

public class MapItemizedOverlay{
}

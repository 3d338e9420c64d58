/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.wellebex.stockwinner.trade;

public interface TradeInterface {
}

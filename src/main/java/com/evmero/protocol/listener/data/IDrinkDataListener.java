/*
 * Listener with two callbacks: a byte value paired with DrinkData, and a separate no-argument
 * onReadDrinkOver.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.DrinkData;

public interface IDrinkDataListener extends IListener {
    void onDrinkDataChange(byte value, DrinkData drinkData);
    void onReadDrinkOver();
}

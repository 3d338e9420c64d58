/*
 * Wraps a SendDataStruct as a request: packing and unpacking go to a PackageMarket, which carries
 * the request's senderId as its packet index.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Handler;

import com.wellebex.stockwinner.businesslogic.SendDataStruct;

public class PackageFactory extends RequestBase {

    @Override
    public byte[] OnPackage() {
        return m_packageMarket.OnPackage();
    }

    @Override
    public byte[] UnPackage() {
        return m_packageMarket.UnPackage();

    }

    public PackageMarket m_packageMarket = new PackageMarket();

    public PackageFactory(SendDataStruct data, Handler h) {
        m_packageMarket.m_data = data;
        m_packageMarket.PacketIndex=senderId;
        mHandler=h;
    }

    /**
     * Received bytes are stored in both the base class and the PackageMarket, so that UnPackage
     * sees them.
     */
    @Override
    public void setM_data(byte[] mData) {
        super.setM_data(mData);
        m_packageMarket.m_pData = mData;

    }

}

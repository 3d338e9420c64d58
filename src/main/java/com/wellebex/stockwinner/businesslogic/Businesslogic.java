package com.wellebex.stockwinner.businesslogic;

import android.os.Handler;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.PackageFactory;

public class Businesslogic {
	public Businesslogic() {
	}

	// 业务执行接口
	public void ToDo(SendDataStruct sendData, Handler handle) {
		// 创建对象
		PackageFactory request = new PackageFactory(sendData, handle); 
		// 发送
		NetManager.GetIns(NetManager.ConnType.Quote, request); 
	}
	
	//自动推送
	public void setAutoPush(CodeInfo[] mPCode, Handler handler){
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = Public.AutoPushNo;
		sendData.m_pCode = mPCode;
		PackageFactory request = new PackageFactory(sendData, handler);			
		NetManager.GetIns(NetManager.ConnType.Quote, request); 
	}
}

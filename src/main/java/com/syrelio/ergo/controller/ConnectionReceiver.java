/*
 * Turns broadcasts into Message objects for an INotifyReceiver set through setParent. A supplicant
 * connection change becomes code 800 when connected and 801 otherwise, and the app's all_exception
 * action becomes 802. Other actions leave msg null, so nothing is forwarded.
 */
package com.syrelio.ergo.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.view.INotifyReceiver;
import com.syrelio.ergo.view.Message;

public class ConnectionReceiver extends BroadcastReceiver implements CommonDefine {
	private INotifyReceiver parent;
	private Message msg = null;
	
	public void setParent(INotifyReceiver parent) {
		this.parent = parent;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Reset on each broadcast so that a message from an earlier call is not sent again.
		msg = null;
		if(action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)){
			// When the extra is missing it defaults to false, so the broadcast is reported as a
			// disconnect (801).
			boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
            if(connected){
            	msg = new Message(800, -1, "");
            }else{
            	msg = new Message(801, -1, "");
            }
		}
		
		if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
		}
		
		if(action.equals(5000)){
		}
		
		if(action.equals("com.syrelio.ergo.all_exception")) {
			msg = new Message(802, -1, "");
		}
		
		// A message is delivered only when a parent has been registered and the action produced a
		// message.
		if(this.parent != null && msg != null) {
			parent.receiveNotify(msg);
		}
	}

}

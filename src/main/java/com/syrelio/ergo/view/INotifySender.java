/*
 * Lets a view post messages to the one receiver it holds.
 */
package com.syrelio.ergo.view;

public interface INotifySender { 
	public void sendNofity(IMessage message);
	public void setReceiver(INotifyReceiver receiver);	
}

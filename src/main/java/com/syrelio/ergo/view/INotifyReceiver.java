/*
 * Callback that takes each message a sender posts to it.
 */
package com.syrelio.ergo.view;

public interface INotifyReceiver {
	public void receiveNotify(IMessage message); 
}

/*
 * Declares the calls for showing a confirmation or a message, each tagged.
 */
package com.syrelio.ergo.view;

public interface IBaseActivity {
	public void showConfirm(int nameLayout, final String tag);
	public void showMessage(int message, String tag);
}

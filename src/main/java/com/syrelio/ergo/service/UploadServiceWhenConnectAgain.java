/*
 * Runs HandlerNetworkConnect's upload calls for user, profile, history, profile pain, picture data
 * and evaluation records, in that order, on the IntentService worker thread. Each call gets the
 * application context and the same DataSource instance.
 */
package com.syrelio.ergo.service;

import android.app.IntentService;
import android.content.Intent;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.HandlerNetworkConnect;

public class UploadServiceWhenConnectAgain extends IntentService {

	@Override
	protected void onHandleIntent(Intent intent) {
		DataSource db = DataSource.getInstanceOfDataSource();
		HandlerNetworkConnect.uploadUserWhenConnectAgain(
				getApplicationContext(), db);
		HandlerNetworkConnect.uploadProfileWhenConnectAgain(
				getApplicationContext(), db);
		HandlerNetworkConnect.uploadHistoryWhenConnectAgain(
				getApplicationContext(), db);
		HandlerNetworkConnect.uploadprofilePainWhenConnect(
				getApplicationContext(), db);
		HandlerNetworkConnect.uploadPicDataWhenConnect(
				getApplicationContext(), db);

		HandlerNetworkConnect.uploadEvalutionWhenConnect(
				getApplicationContext(), db);

	}

	public UploadServiceWhenConnectAgain() {
		super("UploadServiceWhenConnectAgain");
	}

}

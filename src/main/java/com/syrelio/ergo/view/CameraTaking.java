/*
 * An Activity that only runs the default creation step and sets no content view.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.os.Bundle;

public class CameraTaking extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

}

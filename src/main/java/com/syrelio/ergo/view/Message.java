/*
 * Carries an action code and optional data between views and their INotifyReceiver. Each
 * constructor fills its own subset of fields and leaves the rest at defaults: param2 starts as "",
 * while param3 is null and param4 is 0 unless a constructor sets them. Receivers read these fields
 * through getters keyed on the action.
 */
package com.syrelio.ergo.view;

import android.os.Bundle;
import android.util.Log;

public class Message implements IMessage
{
	private int action;
	private String param2 = "";
	private String param3;
	private int param1;
	private int param4;
	private Bundle mBundle;
	private Object myObject;
	private boolean flag;

	/**
	 * Leaves param4 at 0; only the constructors taking a String param2 set it to -1.
	 */
	public Message(int action, int param1, Bundle mBundle)
	{
		this.action = action;
		this.param1 = param1;
		this.param2 = "";
		this.param3 = "";
		this.mBundle = mBundle;
	}

	public Message(int action, int param1, Object obj)
	{
		this.action = action;
		this.param1 = param1;
		this.param2 = "";
		this.param3 = "";
		this.myObject = obj;
	}
	
	public Message(int _action, int _param1, String _param2)
	{
		this.action = _action;
		this.param1 = _param1;
		this.param2 = _param2;
		this.param3 = "";
		this.param4 = -1;
	}

	/**
	 * Leaves param3 null, unlike the other constructors that take a String param2.
	 */
	public Message(int action, int param1, String param2, Object obj)
	{
		this.action = action;
		this.param1 = param1;
		this.param2 = param2;
		this.myObject = obj;
		this.param4 = -1;
	}

	public Message(int action, int param1, String param2, String param3)
	{
		this.action = action;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
		this.param4 = -1;
	}
	
	/**
	 * Keeps the field initializer's "" for param2 and leaves param3 null and param4 0.
	 */
	public Message(int action, int param1,boolean flag, Object obj)
	{
		this.action = action;
		this.param1 = param1;
		this.flag = flag;
		this.myObject = obj;
	}
	
	/**
	 * Logs action and param1 to param3; param4, the flag, the bundle and the object are not
	 * printed.
	 */
	public void printMsg()
	{
		Log.i("message action ", String.valueOf(this.action));
		Log.i("message param 1 ", String.valueOf(this.param1));
		Log.i("message param 2 ", String.valueOf(this.param2));
		Log.i("message param 3 ", String.valueOf(this.param3));

	}

	public int getAction()
	{
		return action;
	}

	public void setAction(int action)
	{
		this.action = action;
	}

	public String getParam2()
	{
		return param2;
	}

	public void setParam2(String param2)
	{
		this.param2 = param2;
	}

	public String getParam3()
	{
		return param3;
	}

	public void setParam3(String param3)
	{
		this.param3 = param3;
	}

	public int getParam1()
	{
		return param1;
	}

	public void setParam1(int param1)
	{
		this.param1 = param1;
	}

	public Bundle getBundle()
	{
		return mBundle;
	}

	public void setBundle(Bundle mBundle)
	{
		this.mBundle = mBundle;
	}

	public Object getObject()
	{
		return myObject;
	}

	public void setObject(Object myObject)
	{
		this.myObject = myObject;
	}

	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	public int getParam4()
	{
		return param4;
	}

	public void setParam4(int param4)
	{
		this.param4 = param4;
	}

	/**
	 * Reads and writes the same field as getObject and setObject.
	 */
	public Object getMyObject()
	{
		return myObject;
	}

	public void setMyObject(Object myObject)
	{
		this.myObject = myObject;
	}
	
	
}

/*
 * Holds the data for one list or grid row. Each constructor fills a different subset of fields,
 * and the rest keep their defaults of 0 or null.
 */
package com.syrelio.ergo.model;

import android.graphics.Bitmap;

/**
 * A row of ListAdapter (type 0: drawable rid, 1: bitmap, 113: text only), of HistoryAdapter and
 * of GridViewAdapter. msg is the row's Message.
 */
public class ItemListModel {
	private int id;
	private int type;
	private String text;
	private Object msg;
	private Bitmap bitmap;
	private int rid;
	private String path;

	/**
	 * Leaves type at 0 and every reference null; bitmap and path are filled later through their
	 * setters.
	 */
	public ItemListModel() {
	}

	public ItemListModel(int type, String text, Object msg) {
		this.type = type;
		this.text = text;
		this.msg = msg;
	}

	/**
	 * Sets only id and text, so type stays 0 and msg stays null.
	 */
	public ItemListModel(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getMsg() {
		return msg;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getRid() {
		return rid;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

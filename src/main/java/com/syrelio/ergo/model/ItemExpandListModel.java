/*
 * Holds an id, a title and left and right image paths for one row, and can decode an image file
 * into a Bitmap.
 */
package com.syrelio.ergo.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ItemExpandListModel {
	private int id;
	private String PathImgLeft;
	private String tvTitle;
	private String pathImgRight;

	public ItemExpandListModel(String pathImgLeft, int id, String title,
			String imgRight) {
		PathImgLeft = pathImgLeft;
		tvTitle = title;
		this.id = id;
		this.pathImgRight = imgRight;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPathImgLeft() {
		return PathImgLeft;
	}

	public void setPathImgLeft(String pathImgLeft) {
		PathImgLeft = pathImgLeft;
	}

	public String getTvTitle() {
		return tvTitle;
	}

	public void setTvTitle(String tvTitle) {
		this.tvTitle = tvTitle;
	}

	public String getPathImgRight() {
		return pathImgRight;
	}

	public void setPathImgRight(String pathImgRight) {
		this.pathImgRight = pathImgRight;
	}

	/**
	 * Decodes the file named by the argument, not either stored path, afresh on each call;
	 * BitmapFactory.decodeFile returns null when the file can't be decoded.
	 */
	public Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}

/*
 * Holds the id, display name, file path and checked state of one item; the four-argument
 * constructor sets them all, and setItemCheck changes the state later.
 */
package com.syrelio.ergo.model;

public class ChildItemModel {
	private int id;
	private String itemName;
	private boolean itemCheck;
	private String path;

	public ChildItemModel(int id, String item, String path, boolean check) {
		itemCheck = check;
		this.id = id;
		itemName = item;
		this.path = path;
	}

	/**
	 * Name-only form: id stays 0, path stays null and the item starts unchecked.
	 */
	public ChildItemModel(String item) {
		itemCheck = false;
		itemName = item;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public boolean getItemCheck() {
		return itemCheck;
	}

	public void setItemCheck(boolean itemCheck) {
		this.itemCheck = itemCheck;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

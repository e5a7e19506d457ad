/*
 * Immutable child entry of a profile list: an id and its text, both fixed at construction.
 */
package com.syrelio.ergo.model;

public class ModelItemProfile {
	private int id;
	private String string;

	public ModelItemProfile(int id, String string) {
		this.id = id;
		this.string = string;
	}

	public int getId() {
		return id;
	}

	public String getString() {
		return string;
	}
}

/*
 * Immutable header entry of a two-level profile list: an id, the header text and the child list
 * given at construction, held as the same object rather than a copy.
 */
package com.syrelio.ergo.model;

import java.util.ArrayList;

/**
 * A header row of ExpandListInScroll; content null means the header itself is the choice.
 */
public class ListProfileModel {
	private int id;
	private String header;
	private ArrayList<ModelItemProfile> content;

	public ListProfileModel(int id, String header, ArrayList<ModelItemProfile> content) {
		this.id = id;
		this.header = header;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public String getHeader() {
		return header;
	}

	public ArrayList<ModelItemProfile> getContent() {
		return content;
	}
}

/*
 * Mutable holder for one user row, filled and read field by field. isUpdate can be set but has no
 * getter, so it is never read back through this class.
 */
package com.syrelio.ergo.model;

/**
 * A row of the user table: id is the server's, id_local the row's; isUpdate 1 once sent.
 */
public class UserModel {
	private int id;
	private int id_local;
	private String name;
	private String mail;
	private int isUpdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_local() {
		return id_local;
	}

	public void setId_local(int id_local) {
		this.id_local = id_local;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
}

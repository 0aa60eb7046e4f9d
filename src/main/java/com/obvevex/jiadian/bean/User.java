/*
 * Holds one user's fields. CommonParser places a User, built by UserParser, in ResultInfo's object
 * when an answer's data is the user. The getters and setters do no checks, so any value, null
 * included, is kept exactly as given.
 */
package com.obvevex.jiadian.bean;

public class User {
	private int id;
	private int type;
	private String account;
	private String phone;
	private String username;
	private String pass;
	private String avatar;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}

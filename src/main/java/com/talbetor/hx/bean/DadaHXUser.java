package com.talbetor.hx.bean;

/**
 * A chat user: the chat user name (the dada_no), the nick and the index letter of the name.
 */
public class DadaHXUser {

	private String username;
	private String nick;
	private String initialLetter;

	public DadaHXUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
}

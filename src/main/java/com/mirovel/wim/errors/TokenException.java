package com.mirovel.wim.errors;

/**
 * WimException carrying a token string that stays null until setToken is called.
 */
public final class TokenException extends WimException {
		
	String token;

	public TokenException(String message) {
		super(message);
	}

	public TokenException(){
		super();
	}
	public final String getToken() {
		return token;
	}

	public final void setToken(String tokenID) {
		this.token = tokenID;
	}

}

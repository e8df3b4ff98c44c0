/*
 * WimException subtype offering only message and no-message constructors.
 */
package com.mirovel.wim.errors;

public final class ParseException2 extends WimException{

	public ParseException2(String message) {
		super(message);
	}
	
	public ParseException2(){}
	
}

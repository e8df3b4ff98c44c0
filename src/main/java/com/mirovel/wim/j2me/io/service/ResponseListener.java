/*
 * Receives the outcome of a request: either a parsed Catalog or an error message.
 */
package com.mirovel.wim.j2me.io.service;

import com.mirovel.wim.model.Catalog;

public interface ResponseListener {

	public void onResult(Catalog result);

	public void onError(String errorMessage);
	
}

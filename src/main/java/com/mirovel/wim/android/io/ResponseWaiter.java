package com.mirovel.wim.android.io;

import com.mirovel.wim.api.Response;

/**
 * Single response cache / deliver a response - internal class
 */
public final class ResponseWaiter {

  /* waiter id, r/ guid */
  private String key;
  /* received response */
  private Response response;

  public ResponseWaiter() {
  }

  public ResponseWaiter(String key) {
    this.key = key;
  }

  public final Response getResponse() {
    return response;
  }

  /**
   * This is set under the waiter's lock before notify, so the woken thread sees it.
   */
  public final void setResponse(Response response) {
    this.response = response;
  }
}

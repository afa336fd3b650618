package com.peldelix.sdk.communication;

/**
 * A plain HTTP exchange with any absolute URL: not signed, not retried.
 */
public class BasicCommunication extends Communication {

  /**
   * The URL is used exactly as given.
   */
  public BasicCommunication(String url) {
    super(url);
  }

  @Override
  public void setMethod(Method method) {
    super.setMethod(method);
  }
}

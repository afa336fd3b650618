package com.peldelix.sdk.communication;

import com.peldelix.sdk.Peldelix;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.util.Log;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Peldelix API, where a request only succeeds when both the HTTP status and the JSON
 * responseCode are 200 or 201.
 */
public class PeldelixCommunication extends Communication {

  public static enum Operation {
    CREATE, READ, UPDATE, DELETE
  };

  private static final int MAXIMUM_RETRIES = 3;
  private static Session session;

  private Operation operation;
  private int apiResponseCode;

  public String getOperation() {
    return operation.toString().toLowerCase(Locale.ENGLISH);
  }

  public int getApiResponseCode() {
    return apiResponseCode;
  }

  /**
   * READ maps to GET and every other operation to POST; the operation name is also sent as a
   * lowercase header.
   */
  public void setOperation(Operation operation) {
    this.operation = operation;
    setMethod(operation == Operation.READ ? Communication.Method.GET : Communication.Method.POST);
    setHeader("Operation", operation.toString().toLowerCase(Locale.ENGLISH));
  }

  public PeldelixCommunication(String uri) {
    super(Peldelix.API + uri);

    // Use only one Session for all communications.
    if (session == null) {
      session = Session.getInstance();
    }

    setHeader("CLIENT", "Android 2.3.0");
    setOperation(Operation.READ);
  }

  @Override
  public boolean communicate() {

    // Each request is signed before the first try and re-signed after every API-level rejection so
    // retries carry current credentials.
    session.signCommunication(this);

    // Retry Maximum 3 Times
    for (int i = 0; i < MAXIMUM_RETRIES; i++) {
      if (super.communicate()) {
        try {

          if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            JSONObject jsonResponse = getResponseBodyAsJSONObject();
            Log.v(tag, jsonResponse.toString(4));
            apiResponseCode = jsonResponse.getInt("responseCode");

            if (apiResponseCode == HttpURLConnection.HTTP_OK || apiResponseCode == HttpURLConnection.HTTP_CREATED) {
              return true;
            }
            else {
              // Error Code
              JSONObject jsonData = getResponseBodyAsJSONObject();
              int errorCode = jsonData.getJSONObject("data").getInt("errorCode");

              Session session = Session.getInstance();
              // Error codes 1000 to 1999 mean the session was refused, so it is cleared before
              // re-signing and the next attempt uses a new session.
              if (errorCode >= 1000 && errorCode < 2000) {
                // Session issue
                Log.w(tag, "Peldelix API did not accept our session, creating a new session");
                session.clear();
              }
              session.signCommunication(this);

              Log.w(tag, "Peldelix API api response code was not OK, retry " + (i + 1));
            }
          }
          else {
            // A transport failure or a non-200/201 status simply counts as one of the three
            // attempts.
            Log.w(tag, "Peldelix API server response code was not OK, retry " + (i + 1));
          }
        } catch (JSONException e) {
          Log.w(tag, e.getClass().getSimpleName(), e);
        }
      }
    }

    return false;
  }

  @Override
  protected boolean shouldCache() {
    // Caches only when both the HTTP status and the API code are 200; a 201 is never cached. The
    // API code is read from this reply, as communicate() parses it only after the cache is asked.
    try {
      return super.shouldCache() && getResponseBodyAsJSONObject().getInt("responseCode") == HttpURLConnection.HTTP_OK;
    } catch (JSONException e) {
      return false;
    }
  }
}

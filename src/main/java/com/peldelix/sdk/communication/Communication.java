/*
 * Wraps one HTTP request as a Runnable and keeps its reply. run() tries the cache first or the
 * network first, depending on preferCache, and falls back to the other; it then reports success or
 * failure to the observer. communicate() returns false without sending anything while
 * OperationHandler.connectivity is false. Otherwise it sends the method, headers and body over
 * HttpURLConnection and stores the code, message and body. When cache writes are on and
 * shouldCache() agrees, it hands itself to Cache. Subclasses adjust the method, the caching flags
 * and shouldCache().
 */
package com.peldelix.sdk.communication;

import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Communication implements Runnable {
  /**
   * HttpURLConnection takes timeouts in milliseconds, so each timeout is 8192 ms; BUFFER_SIZE is
   * passed to Utilities.writeStream.
   */
  protected static final int BUFFER_SIZE = 8192, CONNECTION_TIMEOUT = 8192, READ_TIMEOUT = 8192;
  /**
   * One counter is shared by all instances and only numbers the log tag, so the third instance
   * logs as "Communication 3".
   */
  private static int count = 0;

  public enum Method {
    GET, POST, PUT, DELETE
  }

  private Method method = Method.GET;
  private String url;
  private Map<String, String> headers = new HashMap<String, String>();
  private CommunicationObserver observer;
  private String requestBody;
  protected boolean preferCache = false;
  /**
   * useCacheRead gates tryCache(); useCacheWrite gates cache() after a network reply.
   */
  private boolean useCacheRead = true;
  private boolean useCacheWrite = true;
  protected String tag;

  protected int responseCode;
  private String responseMessage;
  private byte[] responseBody;

  public Communication(String url) {
    this.tag = "Communication " + ++count;
    this.url = url;
    Log.i(tag, url);
  }

  public Method getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  public String getRequestBody() {
    return requestBody;
  }

  protected void setMethod(Method method) {
    this.method = method;
  }

  public void setHeader(String header, String value) {
    headers.put(header, value);
  }

  public void setRequestBody(String data) {
    requestBody = data;
  }

  public void setObserver(CommunicationObserver observer) {
    this.observer = observer;
  }

  public void setPreferCache(boolean preferCache) {
    this.preferCache = preferCache;
  }

  public void setUseCacheRead(boolean useCacheRead) {
    this.useCacheRead = useCacheRead;
  }
  
  protected void setUseCacheWrite(boolean useCache) {
    this.useCacheWrite = useCache;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public byte[] getResponseBody() {
    return responseBody;
  }

  public String getResponseBodyAsString() {
    return new String(responseBody);
  }

  public JSONObject getResponseBodyAsJSONObject() throws JSONException {
    return new JSONObject(new String(responseBody));
  }

  /**
   * A hit sets the body from Cache and a 200 code, so callers treat it like a network success. A
   * miss, or a request that is not a GET, leaves the earlier response fields as they were and
   * returns false.
   */
  public boolean tryCache() {
    if (method == Method.GET && useCacheRead) {
      try {
        Log.i(tag, "Checking cache for " + url);
        responseBody = Cache.getInstance().retrieve(this);
        responseCode = HttpURLConnection.HTTP_OK;
        Log.d(tag, "Hit");
        return true;
      } catch (Cache.NoSuchEntryException e) {
        Log.d(tag, "Miss");
      }
    }
    return false;
  }

  public boolean communicate() {
    boolean success = false;

    // Returning here leaves the response fields untouched, so run() can still fall back to
    // tryCache().
    if (!OperationHandler.connectivity) {
      Log.v(tag, "Refusing to communicate, no connectivity");
      return success;
    }

    Log.i(tag, method + " " + url);

    try {
      URL requestUrl = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
      connection.setRequestMethod(method.toString());
      connection.setConnectTimeout(CONNECTION_TIMEOUT);
      connection.setReadTimeout(READ_TIMEOUT);
      connection.setDoInput(true);

      // Add headers
      Iterator<String> headerIterator = headers.keySet().iterator();
      while (headerIterator.hasNext()) {
        String name = headerIterator.next();
        connection.addRequestProperty(name, headers.get(name));
      }

      Log.d(tag, connection.getRequestProperties().toString());

      // Add body
      if (requestBody != null && requestBody.length() > 0) {
        Log.d(tag, "Writing " + Integer.toString(requestBody.getBytes().length) + " bytes to stream.");
        Log.v(tag, requestBody);

        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(requestBody.getBytes().length);

        Utilities.writeStream(connection.getOutputStream(), requestBody, BUFFER_SIZE);
      }

      // getResponseCode() sends the request if it has not been sent yet.
      responseCode = connection.getResponseCode();
      responseMessage = connection.getResponseMessage();
      Log.i(tag, responseCode + " " + responseMessage);

      // HttpURLConnection throws here for error statuses. The body then keeps its previous value,
      // and the call still counts as a success. InterruptedIOException, which includes read
      // timeouts, is rethrown, so the outer catch turns it into false.
      try {
        responseBody = Utilities.readStream(connection.getInputStream());
        Log.d(tag, "Read " + responseBody.length + " bytes");
      } catch (IOException exc) {
        if (exc instanceof InterruptedIOException) {
          throw exc;
        }
        Log.d(tag, "Nothing to read");
      }
      connection.disconnect();

      // Success means only that an exchange completed, whatever the status; subclasses and
      // shouldCache() judge the status.
      success = true;
      if (useCacheWrite && shouldCache()) {
        cache();
      }
    } catch (Exception e) {
      Log.w(tag, e.getClass().getSimpleName(), e);
    }

    return success;
  }

  protected boolean shouldCache() {
    return (responseCode == HttpURLConnection.HTTP_OK);
  }

  /**
   * The write runs on its own thread, so communicate() returns without waiting. Cache receives
   * this object and reads whatever the fields hold when that thread runs.
   */
  protected void cache() {
    new Thread(new Runnable() {
      public void run() {
        Cache.getInstance().cache(Communication.this);
      }
    }).start();
  }

  /**
   * With preferCache set, a cache hit means no network call is made. Without it, a failed network
   * call falls back to the cache. When an observer is set, each run gets exactly one callback.
   */
  public void run() {
    boolean success = false;
    if (preferCache) {
      success = tryCache() || communicate();
    }
    else {
      success = communicate() || tryCache();
    }
    
    if (observer != null) {
      if (success) {
        observer.callOnComplete(this);
      }
      else {
        observer.callOnFailure(this);
      }
    }
  }
}

/*
 * Keeps analytics events in an in-memory batch, each tagged with a distinct id stored in shared
 * preferences. The id is created as a random UUID on the first start and can be replaced through
 * identify. track and the People counters build JSON events into the same synchronized batch.
 * flush writes the batch to the log and empties it.
 */
package com.peldelix.sdk.communication;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldelix.sdk.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects usage events and per-user counters under a distinct id kept across starts. The analytics
 * service is not reachable from here, so flush hands the batch to the log and clears it.
 */
public class Analytics {

  private static final String PREFERENCES = "PeldelixAnalytics", DISTINCT_ID = "distinct_id";
  private static Analytics singleton;

  private SharedPreferences sharedPreferences;
  private String distinctId;
  private List<JSONObject> batch = new ArrayList<JSONObject>();
  private People people = new People();

  public class People {
    /**
     * Builds an increment event for this user. If JSON building fails, the partly built event is
     * still added.
     */
    public void increment(String property, double by) {
      JSONObject event = new JSONObject();
      try {
        event.put("$distinct_id", distinctId);
        event.put("$add", new JSONObject().put(property, by));
      } catch (JSONException exc) {
        Log.w("Peldelix Analytics", exc.getMessage(), exc);
      }
      add(event);
    }
  }

  /**
   * The context is used only on the first call. Later calls return the existing instance.
   */
  public static Analytics getInstance(Context context) {
    if (singleton == null) {
      singleton = new Analytics(context);
    }
    return singleton;
  }

  /**
   * Returns null until the context overload has run once.
   */
  public static Analytics getInstance() {
    return singleton;
  }

  private Analytics(Context context) {
    sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    distinctId = sharedPreferences.getString(DISTINCT_ID, null);
    // Runs only when no id was stored. The generated id is saved, so later starts read it back.
    if (distinctId == null) {
      identify(UUID.randomUUID().toString());
    }
  }

  public String getDistinctId() {
    return distinctId;
  }

  public void identify(String distinctId) {
    this.distinctId = distinctId;
    // commit writes the id synchronously before returning.
    sharedPreferences.edit().putString(DISTINCT_ID, distinctId).commit();
  }

  public People getPeople() {
    return people;
  }

  public void track(String event, JSONObject properties) {
    JSONObject tracked = new JSONObject();
    try {
      tracked.put("event", event);
      // Copies the caller's properties through a string round trip, so adding distinct_id does not
      // change the caller's object. A null argument becomes an empty object.
      tracked.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
      tracked.getJSONObject("properties").put("distinct_id", distinctId);
    } catch (JSONException exc) {
      Log.w("Peldelix Analytics", exc.getMessage(), exc);
    }
    add(tracked);
  }

  /**
   * Shares the lock with flush, so an event added during a flush waits and is kept.
   */
  private synchronized void add(JSONObject event) {
    batch.add(event);
  }

  public synchronized void flush() {
    for (JSONObject event : batch) {
      Log.i("Peldelix Analytics", event.toString());
    }
    batch.clear();
  }
}

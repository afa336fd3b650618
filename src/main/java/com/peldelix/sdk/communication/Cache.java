/*
 * Stores response bodies as files under the app cache directory. Each file is named by the SHA-1
 * of the request URL and body, so one request maps to one file. retrieve turns any read error into
 * a NoSuchEntryException. Write errors are only logged. purge deletes the entry for a URL sent
 * without a body.
 */
package com.peldelix.sdk.communication;

import android.content.Context;

import com.peldelix.sdk.Peldelix;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The application's persistent store of replies, one file per request, keyed by the URL (relative
 * to the API for API requests) and the request body.
 */
public class Cache {

  private static final String DIRECTORY = "PeldelixCache";
  private static Cache singleton;

  private File directory;

  public static class NoSuchEntryException extends Exception {
    private static final long serialVersionUID = 1L;

    NoSuchEntryException(String key) {
      super(key);
    }
  }

  /**
   * The context is used only on the first call. The no-argument overload returns null before that.
   */
  public static Cache getInstance(Context context) {
    if (singleton == null) {
      singleton = new Cache(context);
    }
    return singleton;
  }

  public static Cache getInstance() {
    return singleton;
  }

  private Cache(Context context) {
    directory = new File(context.getCacheDir(), DIRECTORY);
    directory.mkdirs();
  }

  /**
   * API URLs and their relative paths name the same entry.
   */
  private File entry(String url, String body) {
    // Strips the API prefix so absolute and relative forms share an entry. For example,
    // Peldelix.API + "users" and "users" both become "users".
    if (url.startsWith(Peldelix.API)) {
      url = url.substring(Peldelix.API.length());
    }
    // A null body is hashed as an empty body. For example, url "users" with no body hashes "users
    // " (with a trailing space).
    return new File(directory, Utilities.sha1(url + " " + (body == null ? "" : body)));
  }

  /**
   * A missing file and a failed read both end as NoSuchEntryException, carrying only the URL.
   */
  synchronized byte[] retrieve(Communication communication) throws NoSuchEntryException {
    File file = entry(communication.getUrl(), communication.getRequestBody());
    try {
      FileInputStream input = new FileInputStream(file);
      try {
        return Utilities.readStream(input);
      } finally {
        input.close();
      }
    } catch (IOException exc) {
      throw new NoSuchEntryException(communication.getUrl());
    }
  }

  synchronized void cache(Communication communication) {
    cache(communication.getUrl(), communication.getRequestBody(), communication.getResponseBody());
  }

  /**
   * Any existing file for the same key is overwritten. On an IOException the failure is only
   * logged.
   */
  public synchronized void cache(String url, String body, byte[] responseBody) {
    try {
      FileOutputStream output = new FileOutputStream(entry(url, body));
      try {
        output.write(responseBody);
      } finally {
        output.close();
      }
    } catch (IOException exc) {
      Log.w("Peldelix Cache", exc.getMessage(), exc);
    }
  }

  /**
   * Removes only the entry keyed with no body. Entries cached with a request body remain.
   */
  public synchronized void purge(String url) {
    entry(url, null).delete();
  }
}

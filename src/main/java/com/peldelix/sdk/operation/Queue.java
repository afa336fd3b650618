/*
 * Keeps operations that are waiting to be sent in a single SQLite table, where each row holds an
 * operation type code and that operation's serialized data. The constructor opens the database
 * file. It creates the file if it is missing, and when the stored version is older it deletes the
 * file and recreates it, which drops any queued rows. queue() inserts a row and query() returns
 * the data rows for one type. flush() rebuilds every row into an operation and posts it to
 * OperationHandler, then empties the table. All three are synchronized on the singleton.
 */
package com.peldelix.sdk.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldelix.sdk.operations.AwardAchievement;
import com.peldelix.sdk.operations.CreateSession;
import com.peldelix.sdk.operations.GetAdsSummary;
import com.peldelix.sdk.operations.Save;
import com.peldelix.sdk.operations.SubmitScore;
import com.peldelix.sdk.util.Log;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;

public class Queue {

  /**
   * Raising this value discards every stored row on the next start, because any older file is
   * recreated.
   */
  private static final int DATABASE_VERSION = 14;
  private static final String DATABASE_NAME = "PeldelixQueue";
  private static Queue singleton;

  private SQLiteDatabase sqliteDatabase;

  public static Queue getInstance(Context context) {
    if (singleton == null) {
      singleton = new Queue(context);
    }
    return singleton;
  }

  public static Queue getInstance() {
    return singleton;
  }

  private Queue(Context context) {
    Log.i("Peldelix Queue", "Initializing queue");

    File databaseFile = context.getDatabasePath(DATABASE_NAME);
    // The parent directory may not exist yet, and openDatabase needs it.
    databaseFile.getParentFile().mkdirs();

    if (!databaseFile.exists()) {
      createDatabase(databaseFile);
    }
    else {
      sqliteDatabase = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
      int version = sqliteDatabase.getVersion();

      // Only an older version triggers recreation; a newer stored version is opened as it is.
      if (version < DATABASE_VERSION) {
        updateDatabase(databaseFile, version, DATABASE_VERSION);
      }
    }
  }

  private void createDatabase(File file) {
    Log.i("Peldelix Queue", "Creating " + "\"" + DATABASE_NAME + "\" database, version " + DATABASE_VERSION + ".");
    sqliteDatabase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
    sqliteDatabase.execSQL("CREATE TABLE `queue` ( `operation` INTEGER, `data` TEXT )");
    // The stored version is what the next start compares against DATABASE_VERSION.
    sqliteDatabase.setVersion(DATABASE_VERSION);
  }

  private void updateDatabase(File file, int oldVersion, int newVersion) {
    Log.i("Peldelix Queue", "Updating " + "\"" + DATABASE_NAME + "\" database, oldVersion: " + oldVersion + ", newVersion: " + newVersion + ".");
    // The database is closed before its file is deleted and then opened again by createDatabase().
    sqliteDatabase.close();
    file.delete();
    createDatabase(file);
  }

  public synchronized void queue(QueueableOperation queueable) {
    try {
      Log.v(
          "Peldelix Queue",
          "INSERT INTO `queue` (`operation`, `data`) VALUES ("
              + Arrays.toString(new String[] { Integer.toString(queueable.getOperationType()),
                  queueable.serialize() }) + ")");
      // Bound arguments carry the serialized data, so quotes inside it need no escaping.
      sqliteDatabase.execSQL("INSERT INTO `queue` (`operation`, `data`) VALUES (?, ?)",
          new String[] { Integer.toString(queueable.getOperationType()), queueable.serialize() });
    } catch (JSONException exc) {
      Log.e("Peldelix", exc.getMessage(), exc);
    }
  }

  /**
   * The caller owns the returned cursor and must close it.
   */
  public synchronized Cursor query(int operationType) {
    return sqliteDatabase.rawQuery("SELECT `data` FROM `queue` WHERE `operation` = ?",
        new String[] { Integer.toString(operationType) });
  }

  public synchronized void flush() {
    Cursor cursor = sqliteDatabase.rawQuery("SELECT `operation`, `data` FROM `queue`", null);

    while (cursor.moveToNext()) {
      Class<? extends QueueableOperation> type;
      QueueableOperation operation;

      // A code with no case here, such as AUTHENTICATE_GAME, is logged and skipped, and its row is
      // still deleted at the end.
      switch (cursor.getInt(cursor.getColumnIndex("operation"))) {
        case QueueableOperation.CREATE_SESSION:
          type = CreateSession.class;
          break;
        case QueueableOperation.AWARD_ACHIEVEMENT:
          type = AwardAchievement.class;
          break;
        case QueueableOperation.SUBMIT_SCORE:
          type = SubmitScore.class;
          break;
        case QueueableOperation.SAVE:
          type = Save.class;
          break;
        case QueueableOperation.ADS_SUMMARY:
          type = GetAdsSummary.class;
          break;
        default:
          Log.e("Peldelix Queue", "Unknown queued operation");
          continue;
      }
      try {
        // newInstance() needs an accessible no-argument constructor; otherwise the catches below
        // log and skip the row.
        operation = type.newInstance();
        operation.deserialize(cursor.getString(cursor.getColumnIndex("data")));
        // Replayed operations run without showing a notification again.
        operation.setNotify(false);
        // The posted operations run later on the handler's looper; flush() does not wait for them.
        OperationHandler.getInstance().sendOperation(operation);
      } catch (JSONException exc) {
        Log.e("Peldelix Queue", exc.getMessage(), exc);
      } catch (IllegalAccessException exc) {
        Log.e("Peldelix Queue", exc.getMessage(), exc);
      } catch (InstantiationException exc) {
        Log.e("Peldelix Queue", exc.getMessage(), exc);
      }
    }
    cursor.close();

    // This deletes every row, including rows that failed to rebuild.
    sqliteDatabase.execSQL("DELETE FROM `queue`");
  }
}

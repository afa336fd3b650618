/*
 * Turns an Error into user feedback. Each Error maps to a Feedback holding string-resource keys
 * and a display kind. error() resolves both strings through StringsResource, then shows a dialog,
 * a toast or nothing. It then starts the optional runnable on a new thread and logs the title and
 * message.
 */
package com.peldelix.sdk.error;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ErrorManager {

  private static final String TAG = ErrorManager.class.getCanonicalName();

  public enum Error {
    NoInternetConnection, GenericErrorOccurred,
  }

  /**
   * Filled once when the class loads, with an entry for each of the two Error constants.
   */
  private static final Map<Error, Feedback> errors = new HashMap<Error, Feedback>();
  static {
    errors.put(Error.NoInternetConnection, new Feedback("NetworkDomainNoInternetConnectionTitle",
        "NetworkDomainNoInternetConnection", Feedback.Display.Dialog));
    errors.put(Error.GenericErrorOccurred, new Feedback("ActivityDomainGenericErrorOccurredTitle",
        "ActivityDomainGenericErrorOccurred", Feedback.Display.None));
  }

  public static void error(final Context context, Error error) {
    error(context, error, null);
  }
  
  public static void error(final Context context, Error error, Runnable runnable) {
    Feedback feedback = errors.get(error);

    String title = StringsResource.getInstance().get(feedback.title);
    String message = StringsResource.getInstance().get(feedback.message);

    switch (feedback.display) {
      case None:
        break;
      case Dialog:
        showDialog(context, title, message);
        break;
      case Toast:
        showToast(context, message);
        break;
    }
    
    // The runnable runs on a new thread straight after the feedback is shown; it does not wait for
    // the dialog to be dismissed.
    if (runnable != null) {
      new Thread(runnable).start();
    }

    Log.w(TAG, "Oops an error has been received: " + title + " |" + message);
  }

  private static void showDialog(Context context, String title, String message) {
    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.setPositiveButton(StringsResource.getInstance().get("AlertViewDefaultButton"), null);
    // Because the dialog cannot be cancelled, only its button, whose null listener just dismisses
    // it, closes it.
    dialog.setCancelable(false);
    dialog.create().show();
  }

  private static void showToast(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }
}

/*
 * A singleton Handler that runs operations on the Looper it was first given. sendOperation() posts
 * a Message carrying the operation, and handleMessage() then calls execute() on the looper thread.
 * Building the handler creates the Cache and Queue singletons, sizes a shared thread pool and
 * reads the current connectivity. The static connectivity flag gates Communication.communicate().
 * handleConnectivityBroadcast() updates that flag, resizes the pool, tells Layer listeners and
 * flushes the Queue when the network returns. getInstance(looper, context) must run before the
 * no-argument form, which otherwise returns null.
 */
package com.peldelix.sdk.operation;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Cache;
import com.peldelix.sdk.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class OperationHandler extends Handler {

  private static OperationHandler singleton;
  /**
   * Written here and read from pool threads in Communication.communicate(); volatile so those
   * reads see the latest value.
   */
  public static volatile boolean connectivity = false;

  private Context applicationContext;
  private ConnectivityManager connectivityManager;
  private ThreadPoolExecutor communicator;

  /**
   * The first call wins; the looper and context given to later calls are ignored.
   */
  public static OperationHandler getInstance(Looper looper, Context context) {
    if (singleton == null) {
      singleton = new OperationHandler(looper, context);
    }
    return singleton;
  }

  public static OperationHandler getInstance() {
    return singleton;
  }

  private OperationHandler(Looper looper, Context context) {
    super(looper);

    this.applicationContext = context;

    // Queue.flush() and the queueing code reach these singletons through the no-argument
    // getInstance(), so they must exist first.
    Cache.getInstance(applicationContext);
    Queue.getInstance(applicationContext);

    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    communicator = (ThreadPoolExecutor) Executors.newFixedThreadPool(calculateCorePoolSize());

    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    connectivity = (info != null && info.isConnected());
  }

  public Context getApplicationContext() {
    return applicationContext;
  }

  /**
   * The operation is prepared with this handler, the Session and the pool before it may notify and
   * then execute.
   */
  public void execute(OperationBase operationBase) {
    operationBase.prepare(this, Session.getInstance(), communicator);

    if (operationBase.shouldNotify()) {
      operationBase.notify(NotificationManager.getInstance());
    }

    operationBase.execute();
  }

  /**
   * Queue an operation for processing on this handler
   * 
   * @param operationBase
   */
  public void sendOperation(OperationBase operationBase) {
    Message message = new Message();
    message.obj = operationBase;
    sendMessage(message);
  }

  /**
   * Process an operation front of queue
   * 
   * @param operationBase
   */
  public void sendOperationAtFrontOfQueue(OperationBase operationBase) {
    // The operation runs ahead of any operations already waiting on the looper.
    Message message = new Message();
    message.obj = operationBase;
    sendMessageAtFrontOfQueue(message);
  }

  @Override
  public void handleMessage(Message msg) {
    execute((OperationBase) msg.obj);
  }

  public void handleConnectivityBroadcast(Intent intent) {
    boolean previousConnectivity = connectivity;
    // A broadcast without the extra counts as connected.
    connectivity = !intent.getBooleanExtra("noConnectivity", false);
    // The maximum is raised before the core size grows and lowered after it shrinks, as the pool
    // requires.
    int corePoolSize = calculateCorePoolSize();
    // Example: going from Wi-Fi to mobile sets the maximum to max(2, 4) = 4, then the core to 2,
    // then the maximum to 2. Going from offline to Wi-Fi sets the maximum to 4 and then the core
    // to 4.
    communicator.setMaximumPoolSize(Math.max(corePoolSize, communicator.getCorePoolSize()));
    communicator.setCorePoolSize(corePoolSize);
    communicator.setMaximumPoolSize(corePoolSize);
    Layer.notifyOnNetworkChangeListeners(connectivity);
    // Connectivity regained: send the queued operations
    if (OperationHandler.connectivity && !previousConnectivity) {
      Queue.getInstance().flush();
    }
  }

  /**
   * Gives 2 threads on mobile, 4 on Wi-Fi, and 1 when offline or on any other network type.
   */
  private int calculateCorePoolSize() {
    int poolSize = 1;
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info != null && info.isConnected()) {
      switch (info.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
          poolSize = 2;
          break;
        case ConnectivityManager.TYPE_WIFI:
          poolSize = 4;
          break;
      }
    }
    Log.i("Peldelix OperationHandler", "Communication pool size: " + poolSize);
    return poolSize;
  }
}

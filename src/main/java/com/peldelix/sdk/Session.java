/*
 * Holds the signed-in identities (session, user, game and others) as guid and secret pairs keyed
 * by entity type, kept in private SharedPreferences and restored when the single instance is
 * built. Construction starts a dedicated thread that runs initialize. That step either restores
 * stored entities and replays them to observers or, when no session is stored, starts a
 * CreateSession operation. put and clear update memory and storage together and notify the static
 * observer list. signCommunication uses every held entity plus a persisted counter to add CAP and
 * CAP_SIG headers to outgoing requests.
 */
package com.peldelix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.CreateSession;
import com.peldelix.sdk.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
	/**
	 * An immutable identity made of its type, guid, secret and an optional extra string. toString
	 * gives only the guid, so the log lines below never print the secret.
	 */
	public static class Entity {
		public static enum Type {
			SESSION, USER, CAUSE, CHARITY, DEVELOPER, GAME
		}

		private Type type;
		private String guid;
		private String secret;
		private String terribleHackForQuickBlox;

		@SuppressWarnings({"unused"})
		private Entity(Type type, String guid, String secret) {
			this.type = type;
			this.guid = guid;
			this.secret = secret;
		}

		private Entity(Type type, String guid, String secret, String terribleHackForQuickBlox) {
			this.type = type;
			this.guid = guid;
			this.secret = secret;
			this.terribleHackForQuickBlox = terribleHackForQuickBlox;
		}

		public Type getType() {
			return type;
		}

		public String getGuid() {
			return guid;
		}

		public String getSecret() {
			return secret;
		}

		public String getTerribleHackForQuickBlox() {
			return terribleHackForQuickBlox;
		}

		@Override
		public String toString() {
			return guid;
		}

	}

	private static final String TAG = "Session";

	/**
	 * Stored keys are the type name plus a suffix; for example, a GAME entity uses GAME_guid and
	 * GAME_secret.
	 */
	private static final String TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX = "_terribleHackForQuickBlox";
	private static final String GUID_SUFFIX = "_guid";
	private static final String SECRET_SUFFIX = "_secret";
	/**
	 * Key for the request counter used in CAP headers.
	 */
	private static final String COUNTER = "counter";

	private static Session singleton;
	/**
	 * Static and copy-on-write, so observers can be added before the Session exists and can be
	 * added or removed while a notification loop is iterating.
	 */
	private static List<EntityChangedObserver> observers = new CopyOnWriteArrayList<EntityChangedObserver>();
	private volatile Context context;
	private SharedPreferences sharedPreferences;
	private int counter = 0;
	/**
	 * Indexed by Entity.Type ordinal. A slot may hold null after a restore or after a put with a
	 * null guid, and has() treats that as absent.
	 */
	private SparseArray<Entity> entities = new SparseArray<Entity>();

	private Handler handler;
	private HandlerThread handlerThread;
	private volatile boolean initialized;
	/**
	 * Set by clear and reset only when the handler thread runs a Runnable posted after it, so
	 * repeated clear calls in between do nothing.
	 */
	private volatile boolean sessionWasJustCleared;

	public synchronized static Session getInstance() {
		return getInstance(null);
	}

	/**
	 * The first call must pass a Context or NullPointerException is thrown; after that the
	 * argument is ignored and may be null.
	 */
	public synchronized static Session getInstance(Context context) {
		if (singleton == null) {
			if (context == null) {
				throw new NullPointerException();
			}
			singleton = new Session(context);
		}
		return singleton;
	}

	public static void addEntityChangedObserver(EntityChangedObserver observer) {
		observers.add(observer);
	}

	public static void removeEntityChangedObserver(EntityChangedObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Blocks the calling thread until initialize, running on the Session thread, sets initialized
	 * and notifies. The flag is checked under the same lock, so if initialize got there first the
	 * wait is skipped instead of hanging. The constructor resumes as soon as the flag is set,
	 * before stored entities are read.
	 */
	private Session(Context context) {
		this.context = context;

		handlerThread = new HandlerThread(TAG);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				initialize();
			}
		});
		synchronized (handlerThread) {
			if (!initialized) {
				try {
					handlerThread.wait();
				} catch (InterruptedException exception) {
					throw new RuntimeException(exception);
				}
			}
		}
	}

	/**
	 * Restore the session entities from persistent storage, or create a new
	 * session if none is stored
	 */
	private synchronized void initialize() {
		// Let the waiting constructor continue

		synchronized (handlerThread) {
			initialized = true;
			handlerThread.notify();
		}
		// Restoring happens only when both the SESSION guid and secret are stored; the counter is
		// restored with them so that signatures continue the same sequence.
		sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		Entity entity = getEntityFromSharedPreferences(Entity.Type.SESSION);
		if (entity != null) {
			entities.put(Entity.Type.SESSION.ordinal(), entity);
			Log.d(TAG, "Restored session from persistent storage: "
					+ entities.get(Entity.Type.SESSION.ordinal()));
			counter = sharedPreferences.getInt(COUNTER, 0);
			Log.d(TAG, "Restored session counter from persistent storage: " + counter);
			// Every other type is read and stored even when it is null, and observers hear only
			// about the types found, with null as the old entity.
			for (Entity.Type type : Entity.Type.values()) {
				if (type != Entity.Type.SESSION) {
					entity = getEntityFromSharedPreferences(type);
					entities.put(type.ordinal(), entity);
					Log.d(TAG, "Restored entity from persistent storage: " + type.name() + ", "
							+ entities.get(type.ordinal()));

					if (entity != null) {
						for (EntityChangedObserver observer : observers) {
							observer.callOnEntityChanged(type, null, entity);
						}
					}
				}
			}
		} else {
			// With no stored session, a CreateSession operation runs through the OperationHandler.
			// This also happens from clear, after storage has been emptied.
			OperationHandler.getInstance().execute(new CreateSession());
		}
	}

	/**
	 * Returns an entity only when both guid and secret are stored; the extra string may be
	 * missing, in which case it stays null.
	 */
	private Entity getEntityFromSharedPreferences(Entity.Type type) {
		Entity entity = null;
		String guid = sharedPreferences.getString(type.name() + GUID_SUFFIX, null);
		String secret = sharedPreferences.getString(type.name() + SECRET_SUFFIX, null);
		String terribleHackForQuickBlox = sharedPreferences.getString(type.name()
				+ TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX, null);
		if ((guid != null) && (secret != null)) {
			entity = new Entity(type, guid, secret, terribleHackForQuickBlox);
		}
		return entity;
	}

	/**
	 * Clear all of the session entities and start a new session
	 */
	public synchronized void clear() {
		// Clears memory, every type's keys and the counter, then reruns initialize on the calling
		// thread, which finds no session and starts CreateSession.
		if (!sessionWasJustCleared) {
			sessionWasJustCleared = true;
			entities = new SparseArray<Entity>();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(COUNTER);
			for (Entity.Type type : Entity.Type.values()) {
				editor.remove(type.name() + GUID_SUFFIX);
				editor.remove(type.name() + SECRET_SUFFIX);
				editor.remove(type.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
			}
			editor.commit();
			initialize();
			// The flag is reset through the handler, so it drops only after the Session thread has
			// run whatever was already queued.
			handler.post(new Runnable() {
				@Override
				public void run() {
					sessionWasJustCleared = false;
				}
			});
		}
	}

	public synchronized boolean has(Entity.Type type) {
		boolean hasEntity = false;
		Entity entity = entities.get(type.ordinal());
		if (entity != null) {
			hasEntity = true;
		}
		Log.d(TAG, "Checking entity presence with type " + type.name() + ": " + hasEntity);
		return hasEntity;
	}

	public synchronized Entity get(Entity.Type type) {
		Entity result = entities.get(type.ordinal());
		Log.d(TAG, "Getting entity with type " + type.name() + ": " + result);
		return result;
	}

	/**
	 * The shorter forms pass null for what they omit, so the extra string is removed from storage.
	 */
	public synchronized void put(Entity.Type type, String guid, String secret) {
		put(type, guid, secret, null);
	}

	public synchronized void put(Entity.Type type, String guid, String secret, Runnable afterSave) {
		put(type, guid, secret, null, afterSave);
	}

	/**
	 * A null guid deletes the type: its keys are removed and null is stored in memory. Storage is
	 * committed before memory changes, then afterSave runs, then observers get the old and new
	 * entity. All of this happens under the lock on the caller's thread.
	 */
	public synchronized void put(Entity.Type type, String guid, String secret,
			String terribleHackForQuickblox, Runnable afterSave) {
		Log.d(TAG, "Putting entity with type " + type.name() + ": " + guid);
		Entity oldEntity = entities.get(type.ordinal());
		Entity result = null;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (guid != null) {
			result = new Entity(type, guid, secret, terribleHackForQuickblox);
			editor.putString(type.name() + GUID_SUFFIX, guid);
			editor.putString(type.name() + SECRET_SUFFIX, secret);
			if (terribleHackForQuickblox != null) {
				editor.putString(type.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX,
						terribleHackForQuickblox);
			} else {
				editor.remove(type.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
			}
		} else {
			editor.remove(type.name() + GUID_SUFFIX);
			editor.remove(type.name() + SECRET_SUFFIX);
			editor.remove(type.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
		}
		editor.commit();
		entities.put(type.ordinal(), result);

		if (afterSave != null) {
			afterSave.run();
		}

		for (EntityChangedObserver observer : observers) {
			observer.callOnEntityChanged(type, oldEntity, result);
		}
	}

	/**
	 * Needs a held SESSION entity; it hashes that entity's secret followed by s.
	 */
	public synchronized String signString(String s) {
		return Utilities.sha1(entities.get(Entity.Type.SESSION.ordinal()).getSecret() + s);
	}

	/**
	 * Nothing is added when no entities are held. Otherwise the counter is increased first and
	 * saved after each signed request. cap lists the held types in enum order: with the counter at
	 * 4 and only SESSION s1 and GAME g1 held, it becomes "CAP 5 session:s1 game:g1", and secrets
	 * is the two secrets joined. The signed text is the operation, the URL after Peldelix.API,
	 * cap, the body or an empty string, and secrets, separated by spaces, so the URL must start
	 * with API.
	 */
	public synchronized PeldelixCommunication signCommunication(PeldelixCommunication communication) {
		if (entities.size() > 0) {
			String cap = "CAP " + ++counter;
			String secrets = "";
			for (Entity.Type type : Entity.Type.values()) {
				Entity entity = entities.get(type.ordinal());
				if (entity != null) {
					cap += " " + entity.type.name().toLowerCase(Locale.ENGLISH) + ":" + entity.guid;
					secrets += entity.secret;
				}
			}

			String capSource = String.format("%s %s %s %s %s", communication.getOperation(), communication.getUrl()
					.substring(Peldelix.API.length()), cap, communication.getRequestBody() == null ?
					"" :
					communication.getRequestBody(), secrets);

			String capSignature = Utilities.sha1(capSource);

			communication.setHeader("CAP", cap);
			communication.setHeader("CAP_SIG", capSignature);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(COUNTER, counter);
			editor.commit();
		}

		return communication;
	}
}

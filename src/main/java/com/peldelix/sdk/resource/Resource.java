/*
 * Base for objects parsed from server JSON. It keeps a null flag and a list of weakly held change
 * observers. update sets the flag, has the subclass parse the data, then notifies every observer
 * still alive. Entries whose observer has been collected are pruned during notification. All
 * mutating methods synchronize on the instance, so registration and updates do not interleave.
 */
package com.peldelix.sdk.resource;

import com.peldelix.sdk.observers.ResourceChangedObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Resource {

    /**
     * Stays true until update receives a non-null object.
     */
    private boolean isNull = true;

    /**
     * Weak references mean registering does not keep an observer alive; an entry whose referent
     * was collected remains until it is pruned.
     */
    private ArrayList<WeakReference<ResourceChangedObserver>> observers = new ArrayList<WeakReference<ResourceChangedObserver>>();

    public boolean isNull() {
        return isNull;
    }

    public synchronized void addResourceChangedObserver(ResourceChangedObserver resourceChangedObserver) {
        // Adding the same observer twice stores two entries, and it is then notified twice per
        // change.
        observers.add(new WeakReference<ResourceChangedObserver>(resourceChangedObserver));
    }

    public synchronized void removeResourceChangedObserver(ResourceChangedObserver resourceChangedObserver) {
        // observers are held by weak references, so match on the referent
        for(int i = 0; i < observers.size(); i++) {
            // Removes every entry for this observer; stepping i back keeps the element that
            // shifted into slot i from being skipped.
            if(observers.get(i).get() == resourceChangedObserver) {
                observers.remove(i);
                i--;
            }
        }
    }

    public synchronized void removeObservers() {
        observers.clear();
    }

    public synchronized void update(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null) {
            // A null object only sets the flag; fields from an earlier parse keep their values,
            // and observers are still notified.
            isNull = true;
        } else {
            isNull = false;
            // If parse throws, isNull is already false and the observers below are not notified.
            parse(jsonObject);
        }
        callOnResourceChanged();
    }

    protected abstract void parse(JSONObject jsonObject) throws JSONException;

    protected synchronized void callOnResourceChanged() {
        int size = observers.size();
        for(int i = 0; i < size; i++) {
            ResourceChangedObserver obs = observers.get(i).get();
            if(obs != null) {
                obs.callOnResourceChanged();
            } else {
                // For example, with three entries where the second is collected: index 1 is
                // removed, i goes back to 0 and then to 1, size drops to 2, and the former third
                // entry is still visited.
                observers.remove(i);
                i--;
                size--;
            }
        }
    }

}

/*
 * Builds typed lists of Resources from server JSON and keeps one shared live instance per uri
 * across all factories. The JSON constructor reads either a "data" array of items or a single
 * item. instance() looks each item's uri up in the static map, reuses the live object or creates a
 * new one, then updates it with the item's own "data" object. So parsing the same uri twice
 * returns the same object, and holders of the first copy see the new values and get change
 * notifications. The remaining methods only reorder or combine the local list.
 */
package com.peldelix.sdk.resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceFactory<X extends Resource> implements Iterable<X> {

    /**
     * Shared by every factory and keyed only by uri; an entry whose object was collected stays in
     * the map until that uri is looked up again and replaced.
     */
    private static HashMap<String, WeakReference<Resource>> resources = new HashMap<String, WeakReference<Resource>>();

    private ArrayList<X> myResources = new ArrayList<X>();

    private Class<X> type;

    public ResourceFactory(Class<X> type) {
        this.type = type;
    }

    public ResourceFactory(Class<X> type, JSONObject object) throws JSONException {
        this.type = type;

        // {"data":[{"uri":"a",...},{"uri":"b",...}]} yields two resources; an object without a
        // "data" array is treated as one item; a null object yields a single null entry.
        JSONArray array = (object == null ? null : object.optJSONArray("data"));
        if(array == null) {
            instance(object);
        } else {
            int length = array.length();
            for(int i = 0; i < length; i++) {
                instance(array.getJSONObject(i));
            }
        }
    }

    private void instance(JSONObject object) throws JSONException {
        if(object == null) {
            // Keeps the slot, so get(0) returns null rather than throwing on an empty list.
            myResources.add(null);
        } else {
            X resource;
            // getString throws JSONException when an item has no "uri".
            String uri = object.getString("uri");
            WeakReference<Resource> ref = resources.get(uri);
            // Each uri is expected to map to a single resource type, because the cached object is
            // cast to X.
            resource = ref == null ? null : (X) ref.get();
            if(resource == null) {
                try {
                    // type needs an accessible no-argument constructor; any failure to create it
                    // is rethrown unchecked.
                    resource = type.newInstance();
                    resources.put(uri, new WeakReference<Resource>(resource));
                } catch(Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            // optJSONObject gives null when "data" is missing or not an object, which update
            // records as a null resource.
            resource.update(object.optJSONObject("data"));
            myResources.add(resource);
        }
    }

    public void clear() {
        myResources.clear();
    }

    public int size() {
        return myResources.size();
    }

    public X get(int index) {
        return myResources.get(index);
    }

    public void reverse() {
        Collections.reverse(myResources);
    }

    public void put(X object) {
        myResources.add(object);
    }

    public void prepend(ResourceFactory<X> factory) {
        // Inserts the other factory's entries ahead of this one's; the resources themselves are
        // shared, not copied.
        myResources.addAll(0, factory.myResources);
    }

    public void append(ResourceFactory<X> factory) {
        myResources.addAll(factory.myResources);
    }

    /**
     * position must lie between 0 and size(), or addAll throws IndexOutOfBoundsException.
     */
    public void addAtPosition(ResourceFactory<X> factory, int position) {
        myResources.addAll(position, factory.myResources);
    }

    @Override
    public Iterator<X> iterator() {
        return myResources.iterator();
    }

}

/*
 * Turns a notification JSON payload into a basic record plus origin and subject entities. parse
 * builds the NotificationBasic from the "notification" object. Then, for both "origin" and
 * "subject" under relations.data, it uses findEntityKey to pick which nested object becomes the
 * Entity and records that key as its type. The getters return null until parse has run.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;
import com.peldelix.sdk.resource.ResourceFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends Resource {
    public static enum Type { COMMENT, LIKE, FOLLOW, ACTIVITY }
    /**
     * Keys accepted as entity type names; only membership is checked, so the order of this list
     * does not decide which key wins.
     */
    private static final List<String> entityTypes = Arrays.asList("user", "game", "developer", "charity", "cause", "activity");
    private NotificationBasic notificationBasic;
    private Entity originEntity;
    private Entity subjectEntity;
    private String originEntityType;
    private String subjectEntityType;

    public NotificationBasic getNotificationBasic() {
        return this.notificationBasic;
    }

    public Entity getOrigin() {
        return this.originEntity;
    }

    public Entity getSubject() {
        return this.subjectEntity;
    }

    protected void parse(JSONObject json) throws JSONException {
        this.notificationBasic = new ResourceFactory<NotificationBasic>(NotificationBasic.class, json.getJSONObject("notification")).get(0);
        JSONObject originObject = json.getJSONObject("relations").getJSONObject("data").getJSONObject("origin");
        this.originEntityType = this.findEntityKey(originObject.keys());
        this.originEntity = new ResourceFactory<Entity>(Entity.class, originObject.getJSONObject(this.originEntityType)).get(0);
        JSONObject subjectObject = json.getJSONObject("relations").getJSONObject("data").getJSONObject("subject");
        this.subjectEntityType = this.findEntityKey(subjectObject.keys());
        this.subjectEntity = new ResourceFactory<Entity>(Entity.class, subjectObject.getJSONObject(this.subjectEntityType)).get(0);
    }

    /**
     * Walks the keys and returns the first one found in entityTypes, or null once the iterator
     * runs out; for keys "meta" then "game" it skips "meta" and returns "game".
     */
    private String findEntityKey(Iterator<?> keys) {
        while(true) {
            String key;
            do {
                if(!keys.hasNext()) {
                    return null;
                }

                key = (String)keys.next();
            } while(!entityTypes.contains(key));

            return key;
        }
    }
}

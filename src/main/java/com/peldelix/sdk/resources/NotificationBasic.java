package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guid, type, date and read status of a notification.
 */
public class NotificationBasic extends Resource {

    private String guid;

    /**
     * One of "activity", "comment", "like" or "follow".
     */
    private String type;

    private long createdDate;

    /**
     * Held as the server's string: "1" is read, "0" unread.
     */
    private String status;

    public String getGuid() {
        return guid;
    }

    public String getType() {
        return type;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The value must stay in the server's "1"/"0" form, since isRead compares it with "1".
     * Observers are told on every call.
     */
    public void setStatus(String status) {
        this.status = status;
        callOnResourceChanged();
    }

    /**
     * Any value other than "1" counts as unread; a null status, as before parse, throws
     * NullPointerException.
     */
    public boolean isRead() {
        return status.contentEquals("1");
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        guid = jsonObject.getString("guid");
        type = jsonObject.getString("type");
        createdDate = jsonObject.getLong("created_date");
        status = jsonObject.getString("status");
    }
}

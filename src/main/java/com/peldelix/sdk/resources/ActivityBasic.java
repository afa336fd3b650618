/*
 * Reads an activity's guid, creation time, text from a nested "properties" object, and a comment
 * flag; all four keys are required.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBasic extends Resource {

    private String guid;

    private Long date;

    private String text;

    private String isComment;

    public String getGuid() {
        return guid;
    }

    public Long getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public Boolean getIsComment() {
        // Only the exact string "1" counts as a comment; any other value, such as "0", gives
        // false.
        return isComment.contentEquals("1");
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        guid = jsonObject.getString("guid");
        date = jsonObject.getLong("created_date");
        // The text sits one level down, inside "properties".
        text = jsonObject.getJSONObject("properties").getString("text");
        isComment = jsonObject.getString("is_comment");
    }
}

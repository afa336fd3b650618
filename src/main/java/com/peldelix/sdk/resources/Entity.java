/*
 * Represents a server entity of one of six kinds: user, game, developer, charity, cause or
 * activity. The kind is taken from whichever known type key appears in its JSON, and that kind
 * decides which fields parse fills. Activities get their basic data, like and comment counts, like
 * status, and owner and target entities. Other kinds get basic data plus relationship summary and
 * status. toggleFollow and toggleLike send an operation through OperationHandler and flip the
 * local state at once, flipping it back if the operation fails. When connected with no logged-in
 * user, they show a login screen instead.
 */
package com.peldelix.sdk.resources;

import android.content.Context;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.content.Authenticate;
import com.peldelix.sdk.error.ErrorManager;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.ToggleFollow;
import com.peldelix.sdk.operations.ToggleLike;
import com.peldelix.sdk.resource.Resource;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.strings.StringsResource;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Entity extends Resource {

    /**
     * Matching follows the JSON object's own key order, not the order of this list.
     */
    private static final List<String> entityTypes = Arrays.asList("user", "game", "developer", "charity", "cause", "activity");

    /**
     * Stays null when none of the JSON keys is a known type.
     */
    private String entityType;

    /**
     * Each parse fills only one group of fields. Because instances are reused per uri, the other
     * group keeps null or any earlier values.
     */
    private EntityBasic entityBasic;

    private ActivityBasic activityBasic;

    private RelationshipsSummary relationshipsSummary;

    private RelationshipStatus relationshipStatus;

    private LikesSummary likesSummary;

    private CommentsSummary commentsSummary;

    private LikeStatus likeStatus;

    private Entity owner;

    private Entity target;

    public String getEntityType() {
        return entityType;
    }

    public EntityBasic getEntityBasic() {
        return entityBasic;
    }

    public ActivityBasic getActivityBasic() {
        return activityBasic;
    }

    public RelationshipsSummary getRelationshipsSummary() {
        return relationshipsSummary;
    }

    public RelationshipStatus getRelationshipStatus() {
        return relationshipStatus;
    }

    public LikesSummary getLikesSummary() {
        return likesSummary;
    }

    public CommentsSummary getCommentsSummary() {
        return commentsSummary;
    }

    public LikeStatus getLikeStatus() {
        return likeStatus;
    }

    public Entity getOwner() {
        return owner;
    }

    public Entity getTarget() {
        return target;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        entityType = findEntityKey(jsonObject.keys());
        if(entityType.equals("activity")) {
            activityBasic = new ResourceFactory<ActivityBasic>(ActivityBasic.class, jsonObject.getJSONObject(entityType)).get(0);
            likesSummary = new ResourceFactory<LikesSummary>(LikesSummary.class, jsonObject.getJSONObject("likesCount")).get(0);
            commentsSummary = new ResourceFactory<CommentsSummary>(CommentsSummary.class, jsonObject.getJSONObject("commentsCount")).get(0);
            likeStatus = new ResourceFactory<LikeStatus>(LikeStatus.class, jsonObject.getJSONObject("likeStatus")).get(0);
            // Relations are nested under "relations" and then "data"; owner and target are parsed
            // recursively as Entities through the shared uri cache.
            JSONObject relations = jsonObject.getJSONObject("relations").getJSONObject("data");
            owner = new ResourceFactory<Entity>(Entity.class, relations.getJSONObject("owner")).get(0);
            target = new ResourceFactory<Entity>(Entity.class, relations.getJSONObject("target")).get(0);
        } else {
            entityBasic = new ResourceFactory<EntityBasic>(EntityBasic.class, jsonObject.getJSONObject(entityType)).get(0);
            relationshipsSummary = new ResourceFactory<RelationshipsSummary>(RelationshipsSummary.class, jsonObject.getJSONObject("relationshipsSummary")).get(0);
            relationshipStatus = new ResourceFactory<RelationshipStatus>(RelationshipStatus.class, jsonObject.getJSONObject("relationshipStatus")).get(0);
        }
    }

    private String findEntityKey(Iterator<?> keys) {
        while(keys.hasNext()) {
            String key;
            // The cast is needed because keys() is typed as a raw or wildcard iterator.
            if(entityTypes.contains(key = (String) keys.next())) {
                return key;
            }
        }
        return null;
    }

    public void toggleFollow(final Context context) {
        // Proceeds when offline or when a user is logged in; only the connected, logged-out case
        // shows the login screen.
        if(!OperationHandler.connectivity || Session.getInstance().has(Session.Entity.Type.USER)) {
            ToggleFollow operation = new ToggleFollow();
            // Relies on entityBasic and relationshipStatus, which only a non-activity parse fills.
            operation.entity = entityBasic.getGuid();
            // Captured before the local flip below, so the operation carries the state before the
            // change.
            operation.isFollowed = relationshipStatus.isFollowing();
            operation.setObserver(new OperationObserver(true) {
                @Override
                protected void onSuccess(OperationBase operation) {

                }

                @Override
                protected void onFailure(OperationBase operation) {
                    // Reverts the flip; the error shown depends on connectivity at the moment the
                    // failure arrives.
                    toggleFollowLocally();
                    ErrorManager.error(context, OperationHandler.connectivity ? ErrorManager.Error.GenericErrorOccurred : ErrorManager.Error.NoInternetConnection);
                }
            });
            OperationHandler.getInstance().sendOperation(operation);
            // Flips right away so counts update without waiting for the server.
            toggleFollowLocally();
        } else {
            // Shows the login prompt in a floating screen layered over the current UI.
            FloatingScreen floatingScreen = new FloatingScreen(context);
            floatingScreen.addContentView(new Authenticate(context, StringsResource.getInstance().get("LogInTitle")));
            Layer.getInstance().addFloatingScreen(floatingScreen);
        }
    }

    private void toggleFollowLocally() {
        // For example, when following with 10 followers, this gives 9 and not following; when not
        // following, 11 and following.
        if(relationshipStatus.isFollowing()) {
            relationshipsSummary.setNumberOfFollowers(relationshipsSummary.getNumberOfFollowers() - 1);
        } else {
            relationshipsSummary.setNumberOfFollowers(relationshipsSummary.getNumberOfFollowers() + 1);
        }
        relationshipStatus.setFollowing(!relationshipStatus.isFollowing());
    }

    public void toggleLike(final Context context) {
        if(!OperationHandler.connectivity || Session.getInstance().has(Session.Entity.Type.USER)) {
            ToggleLike operation = new ToggleLike();
            // Relies on activityBasic and likeStatus, which only an activity parse fills.
            operation.id = activityBasic.getGuid();
            operation.liked = likeStatus.isLiked();
            operation.setObserver(new OperationObserver(true) {
                @Override
                protected void onSuccess(OperationBase operation) {

                }

                @Override
                protected void onFailure(OperationBase operation) {
                    toggleLikeLocally();
                    ErrorManager.error(context, OperationHandler.connectivity ? ErrorManager.Error.GenericErrorOccurred : ErrorManager.Error.NoInternetConnection);
                }
            });
            OperationHandler.getInstance().sendOperation(operation);
            // Same optimistic flip as for follows; onFailure above reverses it.
            toggleLikeLocally();
        } else {
            FloatingScreen floatingScreen = new FloatingScreen(context);
            floatingScreen.addContentView(new Authenticate(context, StringsResource.getInstance().get("LogInTitle")));
            Layer.getInstance().addFloatingScreen(floatingScreen);
        }
    }

    private void toggleLikeLocally() {
        // For example, 3 likes while liked gives 2 and not liked; while not liked, 4 and liked.
        if(likeStatus.isLiked()) {
            likesSummary.setNumberOfLikes(likesSummary.getNumberOfLikes() - 1);
        } else {
            likesSummary.setNumberOfLikes(likesSummary.getNumberOfLikes() + 1);
        }
        likeStatus.setLiked(!likeStatus.isLiked());
    }
}

// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: the local Facebook service posts a
// link or photos for the device's user, unless the user declines, and returns the result to the activity's
// onActivityResult for the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.LocalFacebook;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The local service shows links and photos. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // This stub answers by content type alone, while the SDK also checks whether the Facebook
        // app or its web fallback can show it.
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
            }
        });
    }

    /**
     * No composer appears: unless the user declines, the post is made at once and its id returned,
     * where the SDK lets the user edit or cancel it first.
     */
    public void show(ShareContent content) {
        if (LocalFacebook.userDeclines) {
            LocalFacebook.deliver(activity, REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent();
        JSONObject post = new JSONObject();
        try {
            if (content instanceof ShareLinkContent && ((ShareLinkContent) content).getContentUrl() != null) {
                post.put("link", ((ShareLinkContent) content).getContentUrl().toString());
            } else if (content instanceof SharePhotoContent) {
                int photos = 0;
                for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                    if (photo.getBitmap() == null) {
                        photos = 0;
                        break;
                    }
                    photos++;
                }
                if (photos > 0) {
                    post.put("photos", photos);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (post.length() == 0) {
            data.putExtra("error", "Nothing to share: a link, or photos that each hold a bitmap, are needed");
        } else {
            AccessToken token = AccessToken.getCurrentAccessToken();
            String userId = token != null ? token.getUserId() : LocalFacebook.userId(activity);
            data.putExtra("post_id", LocalFacebook.addPost(userId, post));
        }
        LocalFacebook.deliver(activity, REQUEST_CODE, Activity.RESULT_OK, data);
    }
}

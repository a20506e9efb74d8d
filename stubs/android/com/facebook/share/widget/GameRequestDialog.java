package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog (a sign-in service that cannot be reached
 * here). show() starts the stand-in FacebookActivity for result with the GameRequest request
 * code: the user ticks friends there and the request goes to the backend replacement's
 * apprequests endpoint. The caller passes the result to its CallbackManager, which reports the
 * request's recipients to the registered callback.
 */
public class GameRequestDialog {

    public static final class Result {
        private final List<String> mRequestRecipients;

        private Result(List<String> requestRecipients) {
            mRequestRecipients = requestRecipients;
        }

        /**
         * The Facebook ids the request was sent to.
         */
        public List<String> getRequestRecipients() {
            return mRequestRecipients;
        }
    }

    private final Activity mActivity;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || data == null) {
                            callback.onCancel();
                        } else if (data.getStringExtra(FacebookActivity.EXTRA_ERROR) != null) {
                            callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                        } else {
                            callback.onSuccess(new Result(data.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS)));
                        }
                        return true;
                    }
                });
    }

    /**
     * A request needs content and a signed-in user.
     */
    public boolean canShow(GameRequestContent content) {
        return content != null && AccessToken.getCurrentAccessToken() != null;
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(mActivity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_GAME_REQUEST);
        intent.putExtra(FacebookActivity.EXTRA_MESSAGE, content.getMessage());
        mActivity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode());
    }
}

/*
 * Shows a Facebook user's first name, fetched asynchronously from the Graph API with the current
 * access token. setFacebookId starts the request, and the callback writes the name when a JSON
 * body comes back. Detaching from the window cancels the pending request.
 */
package com.mellania.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

public class FacebookNameTextView extends TextView {

  /**
   * The latest request; each setFacebookId replaces it, so cancel() reaches only that one.
   */
  private GraphRequestAsyncTask mGraphRequestAsyncTask;

  public FacebookNameTextView(Context context) {
    super(context);
  }

  public FacebookNameTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FacebookNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancel();
  }

  @TargetApi(21)
  public FacebookNameTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setFacebookId(String facebookId) {
    Bundle params = new Bundle();
    params.putString("fields", "first_name");
    mGraphRequestAsyncTask = new GraphRequest(
        AccessToken.getCurrentAccessToken(),
        "/" + facebookId,
        params,
        HttpMethod.GET,
        new GraphRequest.Callback() {
          @Override
          public void onCompleted(GraphResponse response) {
            // A failed request carries no JSON body
            JSONObject jsonObject = response.getJSONObject();
            if (jsonObject != null) {
              // optString gives an empty string when first_name is missing from the body.
              FacebookNameTextView.this.setText(jsonObject.optString("first_name"));
            }
          }
        }).executeAsync();
  }

  public void cancel() {
    // Does nothing when no request was ever started.
    if (mGraphRequestAsyncTask != null) {
      mGraphRequestAsyncTask.cancel(true);
    }
  }
}

/*
 * Starts GET, POST and PUT requests by opening a connection and handing it to an HttpAsyncTask,
 * keeping at most one such task at a time. Each request method first cancels the running task, so
 * a newer call replaces an older one. POST bodies are form-encoded here and always carry the
 * signed-in user's session and id. Errors while building a request are only printed, so nothing is
 * sent and the listener is not called.
 */
package com.mellania.app.util.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;
import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.util.UserProfile;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpClient {

  /**
   * The latest task started; cancel() and isRunning() act only on this one.
   */
  private HttpAsyncTask       mHttpAsyncTask;
  private Context             mContext;
  protected Tracker           mTracker;

  public HttpClient(Context context) {
    mContext = context;
    mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
  }

  public void cancel() {
    if (mHttpAsyncTask != null) {
      mHttpAsyncTask.cancel(true);
    }
  }


  public void get(String url) {
    get(url, null);
  }

  public void get(String url, HttpTaskListener httpTaskListener) {
    try {
      cancel();
      // A malformed URL throws here and falls to the catch, and since cancel() already ran, no
      // task is left running.
      URL requestUrl = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
      connection.setRequestMethod("GET");
      mHttpAsyncTask = new HttpAsyncTask(mContext, httpTaskListener);
      mHttpAsyncTask.execute(connection);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }


  public void post(String url, HashMap<String, String> params) {
    post(url, params, null);
  }

  public void post(String url, HashMap<String, String> params, HttpTaskListener httpTaskListener) {
    try {
      cancel();
      URL requestUrl = new URL(url);
      String body = getPostDataString(params);
      HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
      connection.setRequestMethod("POST");
      mHttpAsyncTask = new HttpAsyncTask(mContext, httpTaskListener);
      // The body string goes to the task beside the connection, and the task does the writing.
      mHttpAsyncTask.execute(connection, body);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }


  public void put(String url, HashMap<String, Object> params, HttpTaskListener httpTaskListener) {
    try {
      cancel();
      URL requestUrl = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
      connection.setRequestMethod("PUT");
      mHttpAsyncTask = new HttpAsyncTask(mContext, httpTaskListener);
      // Unlike post(), the params map goes to the task unencoded and without the user token and
      // id.
      mHttpAsyncTask.execute(connection, params);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }


  /**
   * Joins "key=value" pairs with "&", then adds user_token and user_uid. For example {q: "a b"}
   * becomes "q=a+b&user_token=…&user_uid=…". Pair order follows HashMap iteration and is not
   * fixed. If any encoding throws, such as on a null value, the result is the empty string.
   */
  private String getPostDataString(HashMap<String, String> params) {
    String result = "";
    try {
      StringBuilder stringBuilder = new StringBuilder();
      if (params != null) {
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
          if (first)
            first = false;
          else
            stringBuilder.append("&");
          stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
          stringBuilder.append("=");
          stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
      }
      // The separator is added only when caller pairs were written, so a null or empty map gives a
      // body that starts with "user_token=".
      if (!TextUtils.isEmpty(stringBuilder))
        stringBuilder.append("&");
      stringBuilder.append("user_token=");
      stringBuilder.append(URLEncoder.encode(UserProfile.getSession(mContext), "UTF-8"));
      stringBuilder.append("&user_uid=");
      stringBuilder.append(URLEncoder.encode(UserProfile.getFbId(mContext), "UTF-8"));
      result = stringBuilder.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public boolean isRunning() {
    // True only while the latest task has Status.RUNNING; PENDING and FINISHED both give false.
    return mHttpAsyncTask != null && mHttpAsyncTask.getStatus() == AsyncTask.Status.RUNNING;
  }
}

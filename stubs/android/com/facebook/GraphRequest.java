package com.facebook;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Facebook SDK's GraphRequest (a sign-in service that cannot be reached here).
 * Sends the path to the backend replacement's Graph endpoints (FacebookSdk.getGraphUrl() + path)
 * with the parameters and the token as access_token: in the query string for GET, as a form body
 * for POST. A 2xx reply is the response body; anything else is a failed response.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final int TIMEOUT_MILLIS = 15000;

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    /**
     * Starts the request in the background; the callback gets the reply on the main thread.
     */
    public GraphRequestAsyncTask executeAsync() {
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    Callback getCallback() {
        return mCallback;
    }

    /**
     * Sends the request on the calling thread, which must not be the main thread.
     */
    GraphResponse executeAndWait() {
        Uri.Builder form = new Uri.Builder();
        if (mParameters != null) {
            for (String key : mParameters.keySet()) {
                form.appendQueryParameter(key, String.valueOf(mParameters.get(key)));
            }
        }
        if (mAccessToken != null) {
            form.appendQueryParameter("access_token", mAccessToken.getToken());
        }
        String encoded = form.build().getEncodedQuery();
        String url = FacebookSdk.getGraphUrl() + (mGraphPath.startsWith("/") ? mGraphPath.substring(1) : mGraphPath);
        if (mHttpMethod != HttpMethod.POST && encoded != null) {
            url += "?" + encoded;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(mHttpMethod.name());
            if (mHttpMethod == HttpMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write((encoded == null ? "" : encoded).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code >= 200 && code < 300) {
                return GraphResponse.success(body);
            }
            return GraphResponse.failure("HTTP " + code + (body.isEmpty() ? "" : ": " + body));
        } catch (IOException e) {
            return GraphResponse.failure(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}

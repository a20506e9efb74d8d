package com.facebook;

import android.os.AsyncTask;

/**
 * Stand-in for the Facebook SDK's GraphRequestAsyncTask (a sign-in service that cannot be reached
 * here): runs one GraphRequest in the background and hands the reply to its callback on the main
 * thread, unless the task was cancelled.
 */
public class GraphRequestAsyncTask extends AsyncTask<Void, Void, GraphResponse> {

    private final GraphRequest mRequest;

    GraphRequestAsyncTask(GraphRequest request) {
        mRequest = request;
    }

    @Override
    protected GraphResponse doInBackground(Void... params) {
        return mRequest.executeAndWait();
    }

    @Override
    protected void onPostExecute(GraphResponse response) {
        if (mRequest.getCallback() != null) {
            mRequest.getCallback().onCompleted(response);
        }
    }
}

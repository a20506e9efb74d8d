package com.mellania.app.util.http;

import android.content.Context;
import android.os.AsyncTask;

import com.mellania.app.util.FileUtil;
import com.mellania.app.util.UserProfile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one request on a connection HttpClient has opened, and reports to the listener on the main
 * thread with the request URL. The arguments are the connection, plus a form body (POST) or a map
 * of String and File values (multipart PUT). Success is any 2xx status; the reply text is then
 * passed on. A cancelled task or a null listener reports nothing.
 */
public class HttpAsyncTask extends AsyncTask<Object, Void, HttpAsyncTask.Result> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    private Context mContext;
    private HttpTaskListener mListener;

    /** What the background part hands to the main thread. */
    static class Result {
        String url;
        String body;
        boolean success;
    }

    public HttpAsyncTask(Context context, HttpTaskListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Result doInBackground(Object... params) {
        HttpURLConnection connection = (HttpURLConnection) params[0];
        Result result = new Result();
        result.url = connection.getURL().toString();
        try {
            if (params.length > 1 && params[1] instanceof String) {
                writeForm(connection, (String) params[1]);
            } else if (params.length > 1 && params[1] instanceof HashMap) {
                writeMultipart(connection, (HashMap<String, Object>) params[1]);
            }

            int status = connection.getResponseCode();
            result.success = status >= 200 && status < 300;
            if (result.success) {
                result.body = readStream(connection.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.success = false;
        } finally {
            connection.disconnect();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        // A cancelled task gets onCancelled instead, so it reports nothing.
        if (mListener == null) {
            return;
        }
        if (result.success) {
            try {
                mListener.onHttpSuccess(result.url, result.body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mListener.onHttpFail(result.url);
        }
    }

    /**
     * Sends the already encoded application/x-www-form-urlencoded body.
     */
    private void writeForm(HttpURLConnection connection, String body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(body.getBytes("UTF-8"));
        writeBody(connection, "application/x-www-form-urlencoded; charset=UTF-8", bytes);
    }

    /**
     * Sends the map as multipart/form-data: a File value becomes a file part under its own file
     * name, any other value a text field. The session fields are added when the map lacks them,
     * since HttpClient.put does not add them.
     */
    private void writeMultipart(HttpURLConnection connection, HashMap<String, Object> params) throws Exception {
        HashMap<String, Object> fields = new HashMap<>(params);
        if (!fields.containsKey("user_token")) {
            fields.put("user_token", UserProfile.getSession(mContext));
        }
        if (!fields.containsKey("user_uid")) {
            fields.put("user_uid", UserProfile.getFbId(mContext));
        }

        String boundary = "----SnapmatchBoundary" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream bodyStream = new DataOutputStream(body);
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            bodyStream.writeBytes(TWO_HYPHENS + boundary + LINE_END);
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                bodyStream.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                bodyStream.writeBytes("Content-Type: "
                        + (contentType == null ? "application/octet-stream" : contentType) + LINE_END);
                bodyStream.writeBytes(LINE_END);
                FileUtil.copy(new FileInputStream(file), bodyStream);
            } else {
                bodyStream.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END).getBytes("UTF-8"));
                bodyStream.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END);
                bodyStream.writeBytes(LINE_END);
                bodyStream.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
            }
            bodyStream.writeBytes(LINE_END);
        }
        bodyStream.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        bodyStream.flush();

        writeBody(connection, "multipart/form-data; boundary=" + boundary, body);
    }

    private void writeBody(HttpURLConnection connection, String contentType, ByteArrayOutputStream body) throws Exception {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setFixedLengthStreamingMode(body.size());
        OutputStream outputStream = connection.getOutputStream();
        body.writeTo(outputStream);
        outputStream.close();
    }

    private String readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileUtil.copy(inputStream, outputStream);
        return outputStream.toString("UTF-8");
    }
}

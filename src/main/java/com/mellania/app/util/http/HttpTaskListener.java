/*
 * Receives a request's outcome by URL: success with its data string, or failure.
 */
package com.mellania.app.util.http;

public interface HttpTaskListener {
  void onHttpSuccess(String url, String data) throws Exception;
  void onHttpFail(String url);
}

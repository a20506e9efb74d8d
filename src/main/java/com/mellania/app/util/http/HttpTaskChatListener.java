/*
 * Implements HttpTaskListener with empty callbacks and ignores the chat id, so requests using it
 * end with no effect.
 */
package com.mellania.app.util.http;

public class HttpTaskChatListener implements HttpTaskListener {

  public HttpTaskChatListener(String chatId) {
  }

  @Override
  public void onHttpSuccess(String url, String data) throws Exception {
  }

  @Override
  public void onHttpFail(String url) {

  }
}

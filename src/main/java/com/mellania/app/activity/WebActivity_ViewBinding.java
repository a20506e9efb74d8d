/*
 * Binds WebActivity's title TextView and WebView fields from the source and routes clicks on the
 * back image to onBackClick through a debouncing click listener. The clicked view is kept in
 * view2131689605 so that unbind can detach its listener. unbind then nulls the fields and the
 * target, and it may run only once.
 */
package com.mellania.app.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class WebActivity_ViewBinding<T extends WebActivity>
  implements Unbinder
{
  protected T target;
  private View view2131689605;
  
  public WebActivity_ViewBinding(final T target, Finder finder, Object source)
  {
    this.target = target;
    
    target.mTextView = ((TextView)finder.findRequiredViewAsType(source, R.id.textView_title, "field 'mTextView'", TextView.class));
    target.mWebView = ((WebView)finder.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class));
    View view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    this.view2131689605 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onBackClick();
      }
    });
  }
  
  public void unbind()
  {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mTextView = null;
    target.mWebView = null;
    
    this.view2131689605.setOnClickListener(null);
    this.view2131689605 = null;
    
    this.target = null;
  }
}

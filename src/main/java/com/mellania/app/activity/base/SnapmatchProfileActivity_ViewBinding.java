/*
 * Looks up the required viewPager view, casts it into the target's mViewPager field, and attaches
 * a page change listener whose only active callback is page selection. The view and the listener
 * are kept in fields so unbind can remove exactly that listener. unbind then clears the field and
 * the target, and a second call throws.
 */
package com.mellania.app.activity.base;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

/**
 * Binds mViewPager and forwards page selection to the target's onPageSelected.
 */
public class SnapmatchProfileActivity_ViewBinding<T extends SnapmatchProfileActivity>
  implements Unbinder
{
  protected T target;
  private View view2131689635;
  private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener2131689635;
  
  public SnapmatchProfileActivity_ViewBinding(final T target, Finder finder, Object source)
  {
    this.target = target;
    
    // findRequiredView fails when the layout has no viewPager, and castView then checks that the
    // view is a ViewPager.
    View view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onPageSelected'");
    target.mViewPager = ((ViewPager)finder.castView(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class));
    this.view2131689635 = view;
    this.viewPagerOnPageChangeListener2131689635 = new ViewPager.OnPageChangeListener()
    {
      // Scroll offsets and scroll state changes are ignored.
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      public void onPageScrollStateChanged(int state) {}
      
      public void onPageSelected(int p1)
      {
        target.onPageSelected(p1);
      }
    };
    ((ViewPager)view).addOnPageChangeListener(this.viewPagerOnPageChangeListener2131689635);
  }
  
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mViewPager = null;
    
    ((ViewPager)this.view2131689635).removeOnPageChangeListener(this.viewPagerOnPageChangeListener2131689635);
    this.viewPagerOnPageChangeListener2131689635 = null;
    this.view2131689635 = null;
    
    this.target = null;
  }
}

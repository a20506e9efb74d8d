/*
 * Runs one avatar slot in a profile editor. A filled slot shows a photo loaded by URL, with a
 * delete button and long-press dragging; an empty slot shows a dashed placeholder and reports a
 * tap as an add request. The slot's avatar id lives in the view tag, which is null when empty.
 * Clicks, drag events and add or delete requests go to the listener passed to setAvatar.
 * transformToView swaps tags and images with another slot, then on the next pre-draw animates that
 * slot from this slot's place into its own.
 */
package com.mellania.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.util.ImageUtil;

public class AvatarEditView extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener,
                                                              View.OnDragListener,
                                                              ViewTreeObserver.OnPreDrawListener {

  private AvatarEditActionListener mListener;
  /**
   * The slot last swapped with in transformToView, read by onPreDraw to animate it; it is set only
   * there.
   */
  private AvatarEditView           mExitedView;

  public interface AvatarEditActionListener {
    void onAddAvatarClick(AvatarEditView avatarEditView);
    void onDeleteAvatarClick(AvatarEditView avatarEditView);
    void onDrag(View view, DragEvent dragEvent);
  }

  @Override
  public boolean onLongClick(View view) {
    // The shadow is a copy of the current photo a third of the screen wide, and the pressed view
    // is passed as local state, which drop targets read through DragEvent.getLocalState().
    startDrag(null, ImageDragShadowBuilder.newInstance(getResources().getDisplayMetrics().widthPixels, getImage()), view, 0);
    return true;
  }

  @Override
  public void onClick(View view) {
    if (mListener != null) {
      // Only the empty-slot photo (given this listener by clearView) and the delete icon (given it
      // by setAvatar) click into here, so other ids fall through.
      switch (view.getId()) {
        case R.id.imageView_profile:
          mListener.onAddAvatarClick(AvatarEditView.this);
          break;
        case R.id.imageView_delete:
          mListener.onDeleteAvatarClick(AvatarEditView.this);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public boolean onDrag(View view, DragEvent dragEvent) {
    if (mListener != null) {
      mListener.onDrag(view, dragEvent);
      // Returning true keeps this slot receiving the rest of the drag's events; with no listener
      // it declines them.
      return true;
    }
    return false;
  }

  @Override
  public boolean onPreDraw() {
    // The listener is removed first so the animation starts once per transformToView, not on every
    // frame.
    getViewTreeObserver().removeOnPreDrawListener(this);
    int duration = 100;
    int translateXBefore;
    int translateXAfter   = 0;
    int translateYBefore;
    int translateYAfter   = 0;
    int[] exitedViewLocation    = new int[2];
    mExitedView.getLocationInWindow(exitedViewLocation);
    int[] enteredViewLocation   = new int[2];
    getLocationInWindow(enteredViewLocation);
    // The offsets run from the exited slot to this one, so the exited view starts drawn where this
    // slot sits and slides home. Example: this slot at x 100 and the exited slot at x 300 give a
    // start offset of -200, which draws the exited view at 100.
    translateXBefore = enteredViewLocation[0] - exitedViewLocation[0];
    translateYBefore = enteredViewLocation[1] - exitedViewLocation[1];
    AnimationSet animationSet = new AnimationSet(false);
    TranslateAnimation translateAnimation = new TranslateAnimation(translateXBefore, translateXAfter, translateYBefore, translateYAfter);
    translateAnimation.setDuration(duration);
    animationSet.addAnimation(translateAnimation);
    // The exited slot grows from half size when it is avatar_1, or shrinks from double size when
    // this slot is avatar_1; other pairs only slide.
    if (mExitedView.getId() == R.id.relativeLayout_avatar_1) {
      ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f);
      scaleAnimation.setDuration(duration);
      animationSet.addAnimation(scaleAnimation);
    }
    if (getId() == R.id.relativeLayout_avatar_1) {
      ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f);
      scaleAnimation.setDuration(duration);
      animationSet.addAnimation(scaleAnimation);
    }
    mExitedView.startAnimation(animationSet);
    // Returning true lets the current frame go on drawing.
    return true;
  }

  public AvatarEditView(Context context) {
    this(context, null);
  }

  public AvatarEditView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public AvatarEditView(Context context, AttributeSet attributeSet, int defaultStyle) {
    super(context, attributeSet, defaultStyle);
    // Inflates the slot's children into this view; every other method finds them by id.
    inflate(context, R.layout.view_avatar_edit, this);
  }

  /**
   * size is the slot's side in px, written straight into the layout params, which must already
   * exist. A null url or a null avatarId clears the slot.
   */
  public void setAvatar(int size, String avatarId, String url, AvatarEditActionListener listener) {
    mListener = listener;
    getLayoutParams().width   = size;
    getLayoutParams().height  = size;
    if (url != null && avatarId != null) {
      ImageView imageView_profile   = ((ImageView) findViewById(R.id.imageView_profile));
      ImageView imageView_delete    = ((ImageView) findViewById(R.id.imageView_delete));
      // The avatar id is kept as the tag so transformToView can swap ids along with images.
      setTag(avatarId);
      imageView_delete.setEnabled(true);
      imageView_delete.setOnClickListener(this);
      imageView_delete.setImageResource(R.drawable.img_delete_photo);
      imageView_profile.setPadding(0, 0, 0, 0);
      // A filled slot's photo is not clickable, so tapping it does not reach onClick as an add
      // request.
      imageView_profile.setClickable(false);
      setOnLongClickListener(this);
      setOnDragListener(this);
      // Loads a 200 dp center-cropped square whatever the slot size.
      int px = ImageUtil.convertDpToPx(getContext(), 200);
      Picasso.with(getContext())
          .load(url)
          .centerCrop()
          .resize(px, px)
          .into(imageView_profile);
    } else {
      clearView();
    }
  }

  public void clearView() {
    ImageView imageView_profile   = ((ImageView) findViewById(R.id.imageView_profile));
    ImageView imageView_delete    = ((ImageView) findViewById(R.id.imageView_delete));
    int px = ImageUtil.convertDpToPx(getContext(), 10);
    // A photo still loading must not land in the emptied slot.
    Picasso.with(getContext()).cancelRequest(imageView_profile);
    imageView_profile.setImageResource(R.drawable.shape_rect_stroke_dash);
    imageView_profile.setPadding(px, px, px, px);
    imageView_profile.setOnClickListener(this);
    imageView_delete.setEnabled(false);
    imageView_delete.setClickable(false);
    imageView_delete.setImageResource(R.drawable.img_add_photo);
    // Clearing these stops an empty slot from starting a drag or reacting to one.
    setOnLongClickListener(null);
    setOnDragListener(null);
    setTag(null);
  }

  public Drawable getImage() {
    return((ImageView) findViewById(R.id.imageView_profile)).getDrawable();
  }

  public void setImage(Drawable drawable) {
    ((ImageView) findViewById(R.id.imageView_profile)).setImageDrawable(drawable);
  }

  /**
   * Swaps avatar ids and images with exitedView, then registers onPreDraw to run the move
   * animation before the next frame.
   */
  public void transformToView(AvatarEditView exitedView) {
    mExitedView                 = exitedView;
    Object exitedViewAvatarId   = exitedView.getTag();
    Object enteredViewAvatarId  = getTag();
    setTag(exitedViewAvatarId);
    exitedView.setTag(enteredViewAvatarId);
    Drawable exitedViewImage    = exitedView.getImage();
    Drawable enteredViewImage   = getImage();
    setImage(exitedViewImage);
    // This slot is made transparent and the exited slot fully opaque; only the exited slot is
    // animated.
    setAlpha(0);
    exitedView.setImage(enteredViewImage);
    exitedView.setAlpha(1);
    getViewTreeObserver().addOnPreDrawListener(this);
  }
}

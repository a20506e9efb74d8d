/*
 * Lets the user edit their own profile: avatar photos in a grid of slots, a looking-for choice, an
 * about text, education, occupation and an Instagram link. onCreate fills the screen from the
 * profile JSON cached in MyProfile.json. Photo slots are filled either from a picker activity's
 * result or from a device image uploaded to profile/add_photo, and each filled slot's view tag is
 * the value later sent as its photo id. Back or Done posts every field to profile/edit. On
 * success, profile is fetched, its response is written back to MyProfile.json, and the screen
 * finishes through onHttpFail.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.recyclerview.InstagramAdapter;
import com.mellania.app.adapter.spinner.ProfileEducationAdapter;
import com.mellania.app.adapter.spinner.ProfileOccupationAdapter;
import com.mellania.app.dialog.LookingForDialog;
import com.mellania.app.dialog.UploadProfileDialog;
import com.mellania.app.model.Profile;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.ImageUtil;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.AvatarEditView;
import com.mellania.app.view.listener.EditTextChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileMeEditActivity extends SnapmatchActivity
    implements AvatarEditView.AvatarEditActionListener,
    HttpTaskListener,
    LookingForDialog.OnLookingForDialogDismissListener, InstagramAdapter.OnIgPhotoClickListener, UploadProfileDialog.OnMethodClickListener, ImageChooserListener {

  @Override public void onImagesChosen(ChosenImages images) {

  }

  @Override public void onError(String reason) {

  }

  @BindView(R.id.editText_info) protected EditText mEditText_info;

  @BindView(R.id.spinner_education) protected Spinner mSpinner_education;

  @BindView(R.id.spinner_occupation) protected Spinner mSpinner_occupation;

  /**
   * Shown while no Instagram account is linked; mViewLogout is always set to the opposite
   * visibility.
   */
  @BindView(R.id.linearLayout_ig_login) protected View mViewLogin;

  @BindView(R.id.frameLayout_disconnect) protected View mViewLogout;

  private ImageChooserManager imageChooserManager;

  /**
   * Extras exchanged with FbPhotoPickerActivity: the slot id goes out in onMethodClick and comes
   * back with the photo id and URL in onActivityResult.
   */
  public static final String EXTRAS_PHOTO_VIEW_ID = "EXTRAS_PHOTO_VIEW_ID";

  public static final String EXTRAS_PHOTO_ID = "EXTRAS_PHOTO_ID";

  public static final String EXTRAS_PHOTO_URL = "EXTRAS_PHOTO_URL";

  /**
   * onActivityResult tests this code first, so any other request that shared it would be read as a
   * photo pick.
   */
  private static final int REQUEST_PHOTO_PICK = 0;

  private static final String URL_PROFILE = "profile";

  /**
   * Matched with endsWith in onHttpSuccess, while the URL_PROFILE reply falls through to the final
   * else branch there.
   */
  private static final String URL_EDIT = "profile/edit";

  /**
   * Index of the avatar slot that gets the shared-element transition name; when the extra is
   * missing, Integer.MIN_VALUE matches no index.
   */
  public static final String EXTRAS_TRANSITION_POSITION = "EXTRAS_TRANSITION_POSITION";

  /**
   * The avatar view id of the slot a drag last left. Zero means none.
   */
  private int exitedViewId;

  /**
   * The avatar view id of the slot waiting for a chosen image upload.
   */
  private int uploadViewId;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile_me_edit);
    AnalyticsTrackers.sendScreenView("Edit Profile");

    exitedViewId = 0;

    // The chooser type is also the request code and must match the check in onActivityResult, or
    // chosen images are never passed back to the manager.
    imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, false);
    imageChooserManager.setImageChooserListener(this);

    // The cached profile keeps its fields under "user"; uploadChanges re-reads this same file to
    // map spinner positions back to ids.
    JSONObject jsonProfile = FileUtil.readFileAsJSONObject(getApplicationContext(), "MyProfile.json");
    Profile profile = new Profile(jsonProfile.optJSONObject("user"));

    JSONArray avatarsArray = profile.getAllAvatars();

    // Makes the avatar area square, its height equal to the screen width.
    findViewById(R.id.relativeLayout_avatars).getLayoutParams().height =
        getResources().getDisplayMetrics().widthPixels;

    TypedArray viewArray = getResources().obtainTypedArray(R.array.profile_edit_avatar_view);

    // Slot i shows avatar i; past the end of the array optJSONObject gives null, so with two
    // avatars every slot from the third on gets a null id and URL and stays empty.
    for (int i = 0; i < viewArray.length(); i++) {
      JSONObject item = avatarsArray.optJSONObject(i);
      initAvatarView(
          viewArray.getResourceId(i, 0), item == null ? null : item.optString("id"),
          item == null ? null : item.optJSONObject("image").optString("url"),
          i == getIntent().getIntExtra(EXTRAS_TRANSITION_POSITION, Integer.MIN_VALUE));
    }

    // A TypedArray must be recycled once read; the same applies in onDeleteAvatarClick and
    // uploadChanges.
    viewArray.recycle();

    // Reuses the dialog callback to set both the looking-for label and the tag that uploadChanges
    // reads.
    onLookingForDialogDismiss(profile.getLookingFor());

    // Attached before setText so the counter also reflects the loaded text.
    mEditText_info.addTextChangedListener(
        new EditTextChangeListener(300, findViewById(R.id.textView_info_count)));
    mEditText_info.setText(profile.getInfo());
    mEditText_info.setOnTouchListener(new View.OnTouchListener() {
      // While a finger is on the text box, the parent is told not to intercept, so the box can
      // scroll its own text; ACTION_UP hands touches back. Returning false leaves normal EditText
      // handling in place.
      @Override public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.editText_info) {
          view.getParent().requestDisallowInterceptTouchEvent(true);
          switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
              view.getParent().requestDisallowInterceptTouchEvent(false);
              break;
          }
        }
        return false;
      }
    });

    mSpinner_education.setAdapter(
        ProfileEducationAdapter.newInstance(getApplicationContext(), profile.getAllEducation()));
    int selectedEducationIndex = profile.getSelectedEducationIndex();
    // A negative index leaves the spinner on its default first item.
    if (selectedEducationIndex >= 0) {
      mSpinner_education.setSelection(selectedEducationIndex);
    }

    mSpinner_occupation.setAdapter(
        ProfileOccupationAdapter.newInstance(getApplicationContext(), profile.getAllOccupation()));
    int selectedOccupationIndex = profile.getSelectedOccupationIndex();
    if (selectedOccupationIndex >= 0) {
      mSpinner_occupation.setSelection(selectedOccupationIndex);
    }

    // An Instagram id of "0" means no linked account.
    boolean isIgLoggedIn = !profile.getIgId().equals("0");
    mViewLogin.setVisibility(isIgLoggedIn ? View.GONE : View.VISIBLE);
    mViewLogout.setVisibility(isIgLoggedIn ? View.VISIBLE : View.GONE);
    ButterKnife.findById(this, R.id.recyclerView_instagram)
        .setVisibility(isIgLoggedIn ? View.VISIBLE : View.GONE);
    if (isIgLoggedIn) {
      // The reply comes back to onHttpSuccess through the server_ig prefix branch.
      loadInstagramPhotos("self", UserProfile.getIgToken(getApplicationContext()),
          this);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_PHOTO_PICK && resultCode == RESULT_OK) {
      // The picker returns the slot id with the photo's id and URL, and the slot is filled
      // directly with no upload here.
      initAvatarView(data.getIntExtra(EXTRAS_PHOTO_VIEW_ID, Integer.MIN_VALUE),
          data.getStringExtra(EXTRAS_PHOTO_ID), data.getStringExtra(EXTRAS_PHOTO_URL), false);
    } else if (REQUEST_LOGIN_IG == requestCode && RESULT_OK == resultCode) {
      mViewLogin.setVisibility(View.GONE);
      mViewLogout.setVisibility(View.VISIBLE);
      ButterKnife.findById(this, R.id.recyclerView_instagram)
          .setVisibility(View.VISIBLE);
      loadInstagramPhotos("self", UserProfile.getIgToken(getApplicationContext()),
          this);
    } else if (resultCode == RESULT_OK && requestCode == ChooserType.REQUEST_PICK_PICTURE) {
      // The manager processes the picked file and then calls onImageChosen.
      imageChooserManager.submit(requestCode, data);
    }
  }

  @Override public void onBackPressed() {
    // Back saves instead of leaving, and the screen closes only when the save ends in onHttpFail;
    // while a request is running, back does nothing.
    if (!mHttpClient.isRunning()) {
      uploadChanges();
    }
  }

  @OnClick(R.id.linearLayout_looking) public void onEditLookingClick(View v) {
    LookingForDialog dialog = LookingForDialog.newInstance(LookingForDialog.TYPE_NOT_FORCED_INPUT);
    dialog.setOnLookingForDialogDismissListener(this);
    dialog.show(getSupportFragmentManager(), "");
  }

  @OnClick(R.id.textView_done) public void onDoneClick(View v) {
    uploadChanges();
  }

  @OnClick(R.id.imageView_filter) public void onCloseClick(View v) {
    findViewById(R.id.linearLayout_hold_drag).animate().translationY(0);
    findViewById(R.id.linearLayout_hold_drag).setVisibility(View.GONE);
  }

  @Override public void onAddAvatarClick(AvatarEditView view) {
    // The slot id travels through the dialog and comes back as avatarId in onMethodClick.
    UploadProfileDialog dialog = UploadProfileDialog.newInstance(view.getId());
    dialog.setOnMethodClickListener(this);
    dialog.show(getSupportFragmentManager(), "");
  }

  @Override public void onDeleteAvatarClick(AvatarEditView view) {
    // Counts filled slots, meaning those with a non-null tag. With exactly one filled, the tap is
    // ignored, so the last photo stays; with three, the delete is posted and the slot cleared.
    int filledCount = 0;
    TypedArray viewArray = getResources().obtainTypedArray(R.array.profile_edit_avatar_view);
    for (int i = 0; i < viewArray.length(); i++) {
      if (findViewById(viewArray.getResourceId(i, 0)).getTag() != null) {
        filledCount++;
      }
    }
    viewArray.recycle();
    if (filledCount != 1) {
      HashMap<String, String> map = new HashMap<>();
      map.put("id", (String) view.getTag());
      // Uses a new client with no listener rather than mHttpClient, whose isRunning check gates
      // onBackPressed.
      HttpClient httpClient = new HttpClient(getApplicationContext());
      httpClient.post(getString(R.string.server_url) + "profile/delete_photo", map);
      view.clearView();
    }
  }

  /**
   * Dragging from slot A into slot B fires EXITED on A, which records A, then ENTERED on B, which
   * calls B.transformToView(A). Re-entering A itself does nothing.
   */
  @Override public void onDrag(View view, DragEvent event) {
    switch (event.getAction()) {
      case DragEvent.ACTION_DRAG_STARTED:
        // View that is being dragged
        ((View) event.getLocalState()).setAlpha(0);
        break;
      case DragEvent.ACTION_DRAG_ENTERED:
        if (exitedViewId != 0 && exitedViewId != view.getId()) {
          AvatarEditView srcView = findViewById(exitedViewId);
          AvatarEditView dstView = (AvatarEditView) view;
          dstView.transformToView(srcView);
        }
        break;
      case DragEvent.ACTION_DRAG_EXITED:
        // View that the drag has just left
        exitedViewId = view.getId();
        break;
      case DragEvent.ACTION_DRAG_LOCATION:
        break;
      default:
        // Drop and drag-end arrive here, clearing the recorded slot and making the view opaque
        // again.
        exitedViewId = 0;
        view.setAlpha(1);
        break;
    }
  }

  /**
   * The first slot is two thirds of the width and the others one third. The division is in float
   * and rounded up, so a width of 1000 gives 667 and 334, and 1080 gives 720 and 360.
   */
  private void initAvatarView(int viewId, String photoId, String photoUrl, boolean needAnimate) {
    float widthPixels = getResources().getDisplayMetrics().widthPixels;
    int thirdLarge = (int) Math.ceil(widthPixels / 3 * 2);
    int thirdSmall = (int) Math.ceil(widthPixels / 3);

    AvatarEditView view = ButterKnife.findById(this, viewId);
    view.setAvatar(viewId == R.id.relativeLayout_avatar_1 ? thirdLarge : thirdSmall, photoId,
        photoUrl, this);

    if (needAnimate) {
      // Gives this slot the name the incoming shared-element transition targets.
      ViewCompat.setTransitionName(view, getString(R.string.transition_view));
    }
  }

  private void uploadChanges() {
    // The tag is never null, since onLookingForDialogDismiss stores "" in place of null.
    String lookingFor = findViewById(R.id.textView_looking_for).getTag().toString().trim();
    String info = mEditText_info.getText().toString().trim();

    String photos = "";
    TypedArray viewArray = getResources().obtainTypedArray(R.array.profile_edit_avatar_view);
    // Joins the tags of filled slots with commas in slot order, skipping empty ones; tags "12" and
    // "7" give "12,7".
    for (int i = 0; i < viewArray.length(); i++) {
      if (findViewById(viewArray.getResourceId(i, 0)).getTag() != null) {
        if (!photos.isEmpty()) {
          photos += ",";
        }
        photos += findViewById(viewArray.getResourceId(i, 0)).getTag().toString();
      }
    }
    viewArray.recycle();

    Profile profile = new Profile(FileUtil.readFileAsJSONObject(getApplicationContext(), "MyProfile.json").optJSONObject("user"));
    int selectedEducationIndex = mSpinner_education.getSelectedItemPosition();
    // Spinner positions index the same arrays the adapters were built from in onCreate; an empty
    // list sends "0".
    String education = profile.getAllEducation().length() == 0 ? "0" : profile.getAllEducation().optJSONObject(selectedEducationIndex).optString("id");

    int selectedOccupationIndex = mSpinner_occupation.getSelectedItemPosition();
    String occupation = profile.getAllOccupation().length() == 0 ? "0" : profile.getAllOccupation().optJSONObject(selectedOccupationIndex).optString("id");

    HashMap<String, String> map = new HashMap<>();
    map.put("looking_for", lookingFor);
    map.put("about", info);
    map.put("photos", photos);
    map.put("work", occupation);
    map.put("education", education);

    // Hidden again in onHttpFail, which also ends the screen.
    findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
    mHttpClient.post(getString(R.string.server_url) + URL_EDIT, map, this);
  }

  @Override public void onHttpSuccess(String url, String response) throws Exception {
    if (url.endsWith(URL_EDIT)) {
      // Once the edit is accepted, the fresh profile is fetched, and its reply lands in the final
      // else branch.
      mHttpClient.post(getString(R.string.server_url) + URL_PROFILE, null, this);
    } else if (url.startsWith(getString(R.string.server_ig))) {
      processInstagramData(response, this);
    } else if (url.endsWith("add_photo")) {
      JSONObject jsonObject = JSONWrapper.newJSONObject(response);

      String photoUrl = jsonObject.optJSONObject("photo").optJSONObject("image").optString("url");
      // uploadViewId holds the slot set in onMethodClick, whatever drags happened meanwhile.
      initAvatarView(uploadViewId, jsonObject.optString("photo_id"), photoUrl, false);

      // Takes the last path segment of the returned URL, such as "a.jpg" from ".../a.jpg", and
      // deletes the file of that name in the local output image folder; it only finds the resized
      // copy when the names match.
      String fileName = photoUrl.substring(photoUrl.lastIndexOf('/')+1);
      File file = new File(ImageUtil.getOutputImagePath(getApplicationContext()) + File.separator + fileName);
      file.delete();

    } else {
      // Stores the new profile, then reuses onHttpFail to hide the loading view and finish.
      FileUtil.writeToFile(getApplicationContext(), response, "MyProfile.json");
      onHttpFail(url);
    }
  }

  /**
   * Also the normal exit after a save, so any failure, whatever its URL, closes the screen.
   */
  @Override public void onHttpFail(String url) {
    findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
    finish();
  }

  @Override public void onLookingForDialogDismiss(String lookingFor) {
    TextView textView = ButterKnife.findById(this, R.id.textView_looking_for);
    // Null becomes "" so uploadChanges can call toString on the tag.
    textView.setTag(lookingFor != null ? lookingFor : "");
    textView.setText(getString(R.string.activity_profile_looking_for, lookingFor));
  }

  @Override public void onIgPhotoClick(ArrayList<JSONObject> jsonList, int index) {
    // Copies the list into a JSON array so it can travel as a string extra together with the
    // clicked index.
    JSONArray jsonArray = JSONWrapper.newJSONArray("");
    for (JSONObject jsonObject: jsonList) {
      jsonArray.put(jsonObject);
    }

    Intent intent = new Intent(this.getApplicationContext(), InstagramActivity.class);
    intent.putExtra("EXTRAS_JSON_ARRAY", jsonArray.toString());
    intent.putExtra("EXTRAS_POSITION", index);
    startActivity(intent);
  }

  @Override public void onMethodClick(int methodId, int avatarId) {
    if (methodId == R.id.frameLayout_noti_1) {
      Intent intent = new Intent(getApplicationContext(), FbPhotoPickerActivity.class);
      intent.putExtra(EXTRAS_PHOTO_VIEW_ID, avatarId);
      // The result returns to onActivityResult under REQUEST_PHOTO_PICK.
      startActivityForResult(intent, REQUEST_PHOTO_PICK);
    } else if (methodId == R.id.frameLayout_noti_2) {

      // The chooser callback does not carry the slot, so it is kept here for the add_photo reply.
      uploadViewId = avatarId;
      try {
        imageChooserManager.choose();
      } catch (ChooserException e) {
        // A chooser failure is only logged and nothing opens.
        e.printStackTrace();
      }
    }
  }

  @Override public void onImageChosen(ChosenImage image) {
    // The resized file is uploaded with PUT, and the add_photo branch of onHttpSuccess fills the
    // saved slot.
    String chosenImage = ImageUtil.resizeImageFile(getApplicationContext(), image.getFilePathOriginal());

    HashMap<String, Object> params = new HashMap<>();
    File chosenFile = new File(chosenImage);
    params.put("file", chosenFile);

    mHttpClient.put(getString(R.string.server_url) + "profile/add_photo",
        params, this);
  }
}

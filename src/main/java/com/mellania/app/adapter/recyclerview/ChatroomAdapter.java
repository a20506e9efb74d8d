/*
 * Shows a chat room's messages in a RecyclerView, choosing a row layout for each message JSON
 * object from its numeric "type" field and from whether its sender is the current user. A
 * load-more row is added after the last message while more history may exist. The code treats
 * index 0 as the newest message: single new messages are inserted there, pages from
 * addData(JSONArray) are appended at the end, and showDate compares each row with the older row
 * after it. Outgoing messages still being sent carry a non-empty "checksum", which
 * updateSentStatus matches to mark them sent or failed and which clear uses to decide which rows
 * to keep. HTTP clients registered under the same checksum are cancelled by destroy, and taps,
 * retries and avatar clicks are passed to the listener given at construction.
 */
package com.mellania.app.adapter.recyclerview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mellania.app.R;
import com.mellania.app.adapter.recyclerview.base.ViewHolder;
import com.mellania.app.model.Camera;
import com.mellania.app.model.Profile;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.ImageUtil;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.view.LazyloadRecyclerView;
import com.mellania.app.view.RoundedTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat Room - Messages
 */
public class ChatroomAdapter extends RecyclerView.Adapter {

    /**
     * View type of the extra trailing row; onCreateViewHolder builds it in its default branch and
     * onBindViewHolder has no case for it, so it is never bound.
     */
    private static final int TYPE_LOAD_MORE = -1;

    /**
     * ME types are rows sent by the current user and DEERS types are rows sent by anyone else; the
     * video types reuse the camera layouts and binders.
     */
    private static final int TYPE_TEXT_ME = 0;
    private static final int TYPE_TEXT_DEERS = 1;
    private static final int TYPE_BROADCAST = 2;

    private static final int TYPE_IMAGE_CAMERA_ME = 3;
    private static final int TYPE_IMAGE_CAMERA_DEERS = 4;
    private static final int TYPE_IMAGE_GALLERY_ME = 5;
    private static final int TYPE_IMAGE_GALLERY_DEERS = 6;
    private static final int TYPE_VIDEO_ME = 7;
    private static final int TYPE_VIDEO_DEERS = 8;

    /**
     * Message rows, newest first. addData(JSONArray) skips duplicates through contains, so that
     * check depends on how JSONWrapper defines equality.
     */
    private ArrayList<JSONWrapper> mArrayList;
    /**
     * In-flight HTTP clients keyed by message checksum; updateSentStatus removes an entry when its
     * message resolves, and destroy cancels whatever is left.
     */
    private HashMap<String, HttpClient> mHashMap;

    /**
     * Set from the size of each page in addData(JSONArray); it starts true, but getItemCount
     * ignores it until the list holds at least one message.
     */
    private boolean mHasMore;
    private OnChatRoomItemClickListener mListener;

    /**
     * Read once at construction and compared with each message's user id to pick the ME or DEERS
     * layout and to build read entries.
     */
    private String mCurrentUserId;

    /**
     * Set by setChatMode; decides whether the sender name shows above other people's messages.
     */
    private boolean mIsGroupChat;

    /**
     * Index given to the listener for gallery images; updateReadStatus does nothing when it
     * receives this value.
     */
    public static final int INDEX_IGNORED = -1;

    public ChatroomAdapter(Context context, OnChatRoomItemClickListener listener) {
        mListener = listener;
        mArrayList = new ArrayList<>();
        mHashMap = new HashMap<>();
        mCurrentUserId = UserProfile.getUserId(context);
        mHasMore = true;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 30 messages with hasMore true give 31 items, so position 30 becomes
        // TYPE_LOAD_MORE and positions 0 to 29 map to messages.
        int itemViewType;
        // load more
        if (mArrayList.size() != 0 && position == getItemCount() - 1 && hasMore()) {
            itemViewType = TYPE_LOAD_MORE;
        } else {
            JSONObject jsonObject = mArrayList.get(position).getObject();
            // The sender is compared with equals on the cached id, so a message whose user id is
            // missing falls into the DEERS variant.
            Profile profile = new Profile(jsonObject.optJSONObject("user"));

            // optInt returns 0 when "type" is missing, so such a message, like any type not listed
            // here, is treated as text.
            switch (jsonObject.optInt("type")) {
                case 1:
                case 4:
                case 5:
                    itemViewType = TYPE_BROADCAST;
                    break;
                case 2:
                    itemViewType = mCurrentUserId.equals(profile.getUserId()) ? TYPE_IMAGE_CAMERA_ME : TYPE_IMAGE_CAMERA_DEERS;
                    break;
                case 3:
                    itemViewType = mCurrentUserId.equals(profile.getUserId()) ? TYPE_IMAGE_GALLERY_ME : TYPE_IMAGE_GALLERY_DEERS;
                    break;
                case 6:
                    itemViewType = mCurrentUserId.equals(profile.getUserId()) ? TYPE_VIDEO_ME : TYPE_VIDEO_DEERS;
                    break;
                default:
                    itemViewType = mCurrentUserId.equals(profile.getUserId()) ? TYPE_TEXT_ME : TYPE_TEXT_DEERS;
            }
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The video types share the camera layouts, and any unlisted view type, including
        // TYPE_LOAD_MORE, gets the load-more row.
        ViewHolder holder;
        switch (viewType) {
            case TYPE_TEXT_ME:
                holder = new ViewHolderTextMe(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatroom_text_me, parent, false));
                break;
            case TYPE_TEXT_DEERS:
                holder = new ViewHolderTextDeers(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatroom_text_deers, parent, false));
                break;
            case TYPE_BROADCAST:
                holder = new ViewHolderBroadcast(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatroom_broadcast, parent, false));
                break;
            case TYPE_IMAGE_CAMERA_ME:
            case TYPE_VIDEO_ME:
                holder = new ViewHolderImageCameraMe(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatroom_image_camera_me, parent, false));
                break;
            case TYPE_IMAGE_CAMERA_DEERS:
            case TYPE_VIDEO_DEERS:
                holder = new ViewHolderImageCameraDeers(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatroom_image_camera_deers, parent, false));
                break;
            case TYPE_IMAGE_GALLERY_ME:
                holder = new ViewHolderImageGalleryMe(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatroom_image_gallery_me, parent, false));
                break;
            case TYPE_IMAGE_GALLERY_DEERS:
                holder = new ViewHolderImageGalleryDeers(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chatroom_image_gallery_deers, parent, false));
                break;
            default:
                holder = new ViewHolderLoadMore(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // TYPE_LOAD_MORE has no case here, so the footer row keeps its inflated layout unchanged.
        switch (holder.getItemViewType()) {
            case TYPE_TEXT_ME:
                bindViewHolderTextMe((ViewHolderTextMe) holder, position);
                break;
            case TYPE_TEXT_DEERS:
                bindViewHolderTextDeers((ViewHolderTextDeers) holder, position);
                break;
            case TYPE_BROADCAST:
                bindViewHolderBroadcast((ViewHolderBroadcast) holder, position);
                break;
            case TYPE_IMAGE_CAMERA_ME:
            case TYPE_VIDEO_ME:
                bindViewHolderImageCameraMe((ViewHolderImageCameraMe) holder, position);
                break;
            case TYPE_IMAGE_CAMERA_DEERS:
            case TYPE_VIDEO_DEERS:
                bindViewHolderImageCameraDeers((ViewHolderImageCameraDeers) holder, position);
                break;
            case TYPE_IMAGE_GALLERY_ME:
                bindViewHolderImageGalleryMe((ViewHolderImageGalleryMe) holder, position);
                break;
            case TYPE_IMAGE_GALLERY_DEERS:
                bindViewHolderImageGalleryDeers((ViewHolderImageGalleryDeers) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the load-more row, but only when the list is non-empty and more
        // history may exist.
        int arrayListSize = mArrayList.size();
        if (arrayListSize != 0 && hasMore())
            arrayListSize += 1;
        return arrayListSize;
    }

    class ViewHolderTextMe extends ViewHolder {
        @BindView(R.id.textView)
        TextView textView;

        @BindView(R.id.textView_datetime)
        TextView textView_datetime;

        @BindView(R.id.imageView_retry)
        ImageView imageView_retry;

        public ViewHolderTextMe(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holders are recycled, so every view state and listener is set again on each bind instead of
     * relying on what a previous row left.
     */
    private void bindViewHolderTextMe(ViewHolderTextMe viewHolder, int position) {
        JSONObject jsonObject = mArrayList.get(position).getObject();

        // text
        viewHolder.textView.setText(jsonObject.optString("message"));

        // datetime
        long value = jsonObject.optLong("created_at");
        checkDatetime(viewHolder.textView_datetime, position, value);

        // retry
        boolean isSent = jsonObject.optBoolean("is_sent", true);
        // A missing "is_sent" defaults to true, so only a message explicitly marked as failed
        // shows the retry icon.
        viewHolder.imageView_retry.setVisibility(isSent ? View.GONE : View.VISIBLE);
        viewHolder.imageView_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is hidden at once on tap; the row shows it again only when
                // updateSentStatus later marks the message as failed.
                v.setVisibility(View.GONE);
                mListener.onRetryClick(jsonObject);
            }
        });

        // A long press copies the bubble's text and consumes the event by returning true.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyTextToClipboard(v.getContext(), viewHolder.textView);
                return true;
            }
        });
    }

    class ViewHolderTextDeers extends ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.textView)
        TextView textView;

        @BindView(R.id.textView_name)
        TextView textView_name;

        @BindView(R.id.textView_datetime)
        TextView textView_datetime;

        public ViewHolderTextDeers(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds another user's text message: message text, time, sender avatar and name, plus
     * avatar-tap and long-press copy handlers.
     */
    private void bindViewHolderTextDeers(ViewHolderTextDeers viewHolder, int position) {
        JSONObject jsonObject = mArrayList.get(position).getObject();

        // text
        viewHolder.textView.setText(jsonObject.optString("message"));

        // datetime
        long value = jsonObject.optLong("created_at");
        checkDatetime(viewHolder.textView_datetime, position, value);

        // avatar & name
        final Profile profile = new Profile(jsonObject.optJSONObject("user"));
        profile.loadAvatar(viewHolder.imageView);
        viewHolder.textView_name.setText(profile.getName());
        // The sender name only shows in group chats, where several people can post.
        viewHolder.textView_name.setVisibility(mIsGroupChat ? View.VISIBLE : View.GONE);

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender id is captured when the row is bound, so the click reports that
                // message's author.
                mListener.onAvatarClick(profile.getUserId());
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyTextToClipboard(v.getContext(), viewHolder.textView);
                return true;
            }
        });
    }

    class ViewHolderBroadcast extends ViewHolder {
        @BindView(R.id.textView)
        TextView textView;

        public ViewHolderBroadcast(View itemView) {
            super(itemView);
        }
    }

    /**
     * Broadcast rows show events without a bubble; for types 1 and 4 the actor's name comes first,
     * while type 5 text is shown as sent.
     */
    private void bindViewHolderBroadcast(ViewHolderBroadcast viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        JSONObject jsonObject = mArrayList.get(position).getObject();
        Profile profile = new Profile(jsonObject.optJSONObject("user"));

        // get name
        String name;
        // Compares against the user id read from the context, not the cached mCurrentUserId, and
        // substitutes the localized word for "you".
        if (UserProfile.getUserId(context).equals(profile.getUserId())) { // you
            name = context.getString(R.string.activity_chat_room_you);
        } else { // deers
            name = profile.getName();
        }

        // set text
        if (jsonObject.optInt("type") == 5) {
            viewHolder.textView.setText(jsonObject.optString("message"));
        } else {
            viewHolder.textView.setText(name + " " + jsonObject.optString("message"));
        }
    }

    class ViewHolderImageCameraMe extends ViewHolder {
        @BindView(R.id.linearLayout_empty)
        LinearLayout linearLayout_empty;

        @BindView(R.id.linearLayout_info)
        LinearLayout linearLayout_info;

        @BindView(R.id.imageView_type)
        ImageView imageView_type;

        @BindView(R.id.linearLayout_read)
        LinearLayout linearLayout_read;

        @BindView(R.id.textView_read)
        TextView textView_read;

        @BindView(R.id.textView_datetime)
        TextView textView_datetime;

        @BindView(R.id.imageView_retry)
        ImageView imageView_retry;

        public ViewHolderImageCameraMe(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds the current user's camera or video message: time, a sending placeholder, the delivered
     * icon, avatars of readers and the retry control.
     */
    private void bindViewHolderImageCameraMe(ViewHolderImageCameraMe viewHolder, int position) {
        JSONObject jsonObject = mArrayList.get(position).getObject();

        // datetime
        long value = jsonObject.optLong("created_at");
        checkDatetime(viewHolder.textView_datetime, position, value);

        // sending
        viewHolder.linearLayout_empty.setVisibility(jsonObject.optBoolean("isSending") ? View.VISIBLE : View.GONE);
        // While "isSending" is true the empty placeholder replaces the info row, and the two
        // visibilities are always set as opposites.
        viewHolder.linearLayout_info.setVisibility(jsonObject.optBoolean("isSending") ? View.GONE : View.VISIBLE);

        // type
        viewHolder.imageView_type.setImageResource(viewHolder.getItemViewType() == TYPE_VIDEO_ME ?
                R.drawable.ic_delivered_video : R.drawable.ic_delivered);

        // read avatar
        viewHolder.linearLayout_read.removeAllViews();

        JSONArray readArray = jsonObject.optJSONArray("read");
        // The "read" label is hidden both when the array is absent and when it is empty.
        viewHolder.textView_read.setVisibility(readArray == null || readArray.length() == 0 ? View.GONE : View.VISIBLE);
        if (readArray != null) {
            for (int i = 0; i < readArray.length(); i++) {
                generateReadAvatar(viewHolder.linearLayout_read, readArray.optJSONObject(i));
            }
        }

        // retry
        boolean isSent = jsonObject.optBoolean("is_sent", true);
        viewHolder.imageView_retry.setVisibility(isSent ? View.GONE : View.VISIBLE);
        viewHolder.imageView_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                mListener.onRetryClick(jsonObject);
            }
        });
    }

    class ViewHolderImageCameraDeers extends ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.textView_name)
        TextView textView_name;

        @BindView(R.id.imageView_type)
        ImageView imageView_type;

        @BindView(R.id.textView_datetime)
        TextView textView_datetime;

        @BindView(R.id.linearLayout_read)
        LinearLayout linearLayout_read;

        @BindView(R.id.frameLayout)
        FrameLayout frameLayout;

        @BindView(R.id.linearLayout_view)
        LinearLayout linearLayout_view;

        @BindView(R.id.linearLayout_opened)
        LinearLayout linearLayout_opened;

        public ViewHolderImageCameraDeers(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds another user's camera or video message; unread ones can be tapped to open, read ones
     * show an opened state.
     */
    private void bindViewHolderImageCameraDeers(final ViewHolderImageCameraDeers viewHolder, final int position) {
        JSONObject jsonObject = mArrayList.get(position).getObject();

        // datetime
        long value = jsonObject.optLong("created_at");
        checkDatetime(viewHolder.textView_datetime, position, value);

        // type
        viewHolder.imageView_type.setImageResource(viewHolder.getItemViewType() == TYPE_VIDEO_DEERS ?
                R.drawable.ic_taptoview_video : R.drawable.ic_taptoview);

        // avatar & name
        Profile profile = new Profile(jsonObject.optJSONObject("user"));
        profile.loadAvatar(viewHolder.imageView);
        viewHolder.textView_name.setText(profile.getName());
        viewHolder.textView_name.setVisibility(mIsGroupChat ? View.VISIBLE : View.GONE);

        // get read & snap
        JSONArray readArray = jsonObject.optJSONArray("read");
        // getCamera reads "snap" for types 2 and 3 and "video" for type 6, matching the types that
        // reach this binder.
        final Camera camera = getCamera(jsonObject);

        // is read
        boolean isRead = camera.isRead(mCurrentUserId, readArray);

        // view & opened
        viewHolder.linearLayout_opened.setVisibility(isRead ? View.VISIBLE : View.GONE);
        viewHolder.linearLayout_view.setVisibility(isRead ? View.GONE : View.VISIBLE);

        // Read rows clear the frame listener so a recycled row cannot open media from the message
        // it showed before.
        if (!isRead) {
            viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The row's position now (rows inserted above move it) is handed back so the
                    // caller can later pass it to updateReadStatus.
                    if (viewHolder.getItemViewType() == TYPE_VIDEO_DEERS) {
                        mListener.onViewVideoClick(v, camera, viewHolder.getAdapterPosition());
                    } else {
                        mListener.onViewImageClick(v, camera, viewHolder.getAdapterPosition());
                    }
                }
            });
        } else
            viewHolder.frameLayout.setOnClickListener(null);

        // read
        viewHolder.linearLayout_read.removeAllViews();
        // Unlike the current user's camera row, this row has no read label to toggle; it only
        // rebuilds the reader avatars.
        if (readArray != null) {
            for (int i = 0; i < readArray.length(); i++) {
                generateReadAvatar(viewHolder.linearLayout_read, readArray.optJSONObject(i));
            }
        }
    }

    class ViewHolderImageGalleryMe extends ViewHolder {
        @BindView(R.id.imageView_photo)
        ImageView imageView_photo;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        @BindView(R.id.textView_datetime)
        TextView textView_datetime;

        @BindView(R.id.imageView_retry)
        ImageView imageView_retry;

        public ViewHolderImageGalleryMe(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds a gallery image sent by the current user; "snap" holds the image details and is only
     * present once the upload has finished.
     */
    private void bindViewHolderImageGalleryMe(final ViewHolderImageGalleryMe viewHolder, final int position) {
        final JSONObject jsonObject = mArrayList.get(position).getObject();

        // datetime
        long value = jsonObject.optLong("created_at");
        checkDatetime(viewHolder.textView_datetime, position, value);

        // image
        if (jsonObject.has("snap")) {
            Camera camera = getCamera(jsonObject);

            final Context context = viewHolder.itemView.getContext();
            // The image dimensions are scaled against half the screen width so the bubble keeps
            // the photo's shape before the image arrives.
            Rect rect = ImageUtil.scaleToTargetSize(
                    camera.getWidth(),
                    camera.getHeight(),
                    getTargetSize(context));

            viewHolder.imageView_photo.setMinimumWidth(rect.right);
            viewHolder.imageView_photo.setMinimumHeight(rect.bottom);

            getPicassoRequest(viewHolder.itemView.getContext(), camera.getImageUrl(), rect.width(), rect.height())
                    .into(viewHolder.imageView_photo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // The progress bar is hidden on success and on error alike, so a
                            // failed load does not leave a spinner running.
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                    });

            viewHolder.imageView_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Gallery images pass INDEX_IGNORED, so opening them never leads to a change
                    // in read status.
                    mListener.onViewImageClick(v, camera, ChatroomAdapter.INDEX_IGNORED);
                }
            });
        } else {
            // Not uploaded yet: a recycled row keeps nothing of the photo it showed before.
            Picasso.with(viewHolder.itemView.getContext()).cancelRequest(viewHolder.imageView_photo);
            viewHolder.imageView_photo.setImageDrawable(null);
            viewHolder.imageView_photo.setOnClickListener(null);
        }

        // retry
        boolean isSent = jsonObject.optBoolean("is_sent", true);
        viewHolder.imageView_retry.setVisibility(isSent ? View.GONE : View.VISIBLE);
        // The jsonObject captured here is the live map in the list, so onRetryClick receives the
        // same object that updateSentStatus later changes.
        viewHolder.imageView_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                mListener.onRetryClick(jsonObject);
            }
        });
    }

    class ViewHolderImageGalleryDeers extends ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.textView_name)
        TextView textView_name;

        @BindView(R.id.imageView_photo)
        ImageView imageView_photo;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        @BindView(R.id.textView_datetime)
        TextView textView_datetime;

        public ViewHolderImageGalleryDeers(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds a gallery image from another user: time, sender avatar and name, the scaled photo and
     * a tap that opens it.
     */
    private void bindViewHolderImageGalleryDeers(final ViewHolderImageGalleryDeers viewHolder, final int position) {
        JSONObject jsonObject = mArrayList.get(position).getObject();

        // datetime
        long value = jsonObject.optLong("created_at");
        checkDatetime(viewHolder.textView_datetime, position, value);

        // avatar & name
        Profile profile = new Profile(jsonObject.optJSONObject("user"));
        profile.loadAvatar(viewHolder.imageView);
        viewHolder.textView_name.setText(profile.getName());
        viewHolder.textView_name.setVisibility(mIsGroupChat ? View.VISIBLE : View.GONE);

        // photo
        Camera camera = getCamera(jsonObject);
        String url = camera.getImageUrl();

        final Context context = viewHolder.itemView.getContext();
        Rect rect = ImageUtil.scaleToTargetSize(
                camera.getWidth(),
                camera.getHeight(),
                getTargetSize(context));

        viewHolder.imageView_photo.setMinimumWidth(rect.right);
        viewHolder.imageView_photo.setMinimumHeight(rect.bottom);

        // Without an image URL no request is started; the minimum size set above still reserves
        // the bubble's space.
        if (url != null) {
            getPicassoRequest(viewHolder.itemView.getContext(), camera.getImageUrl(), rect.width(), rect.height())
                    .into(viewHolder.imageView_photo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        viewHolder.imageView_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mListener.onViewImageClick(v, camera, ChatroomAdapter.INDEX_IGNORED);
            }
        });
    }

    class ViewHolderLoadMore extends ViewHolder {
        public ViewHolderLoadMore(View itemView) {
            super(itemView);
        }
    }


    /**
     * unixTimestamp is in seconds, hence the conversion to milliseconds. Within the current year
     * the day-of-year gap picks the format: 0 gives the time only, 1 the localized "yesterday"
     * plus time, 2 to 7 the weekday plus time. Any other gap or year gives the full date. Example:
     * now on day 100 and a message from day 95 gives a gap of 5, so "EEE 'AT' hh:mm a" is used.
     */
    private String formatDate(Context context, long unixTimestamp) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unixTimestamp * 1000L);

        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int diff = now.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                // today
                return SystemUtil.formatDate(unixTimestamp, "hh:mm a");
            } else if (diff == 1) {
                // yesterday
                return context.getString(R.string.activity_chat_room_yesterday) + SystemUtil.formatDate(unixTimestamp, " 'AT' hh:mm a");
            } else if (diff <= 7) {
                // this week
                return SystemUtil.formatDate(unixTimestamp, "EEE 'AT' hh:mm a");
            }
        }

        return SystemUtil.formatDate(unixTimestamp, "MMM dd, yyyy 'AT' hh:mm a");
    }

    /**
     * The last row is the oldest loaded message and always shows its time. Any other row shows it
     * only when it is at least five minutes newer than the row after it: 10:07 after 10:01 is
     * shown, but 10:03 after 10:01 is hidden.
     */
    private boolean showDate(int position) {
        if (position == mArrayList.size() - 1) {
            return true;
        } else {
            JSONObject previous = mArrayList.get(position).getObject();
            JSONObject next = mArrayList.get(position + 1).getObject();
            // Multiplying by 1000L keeps the arithmetic in long, so second timestamps do not
            // overflow int.
            long timeInMS1 = previous.optLong("created_at") * 1000L;
            long timeInMS2 = next.optLong("created_at") * 1000L;
            return timeInMS1 - timeInMS2 >= 5 * 60 * 1000;
        }
    }

    /**
     * The text is always set and only the visibility changes, so recycled rows never show another
     * message's time.
     */
    private void checkDatetime(TextView datetimeText, int position, long value) {
        String dateText = formatDate(datetimeText.getContext(), value);
        datetimeText.setText(dateText);
        datetimeText.setVisibility(showDate(position) ? View.VISIBLE : View.GONE);
    }

    /**
     * Messages of any type other than 2, 3 and 6 get a Camera built from an empty JSON object
     * instead of null.
     */
    private Camera getCamera(JSONObject jsonObject) {
        int type = jsonObject.optInt("type");
        Camera camera;
        if (type == 2 || type == 3) {
            camera = new Camera(jsonObject.optJSONObject("snap"));
        } else if (type == 6) {
            camera = new Camera(jsonObject.optJSONObject("video"));
        } else {
            camera = new Camera(new JSONObject());
        }
        return camera;
    }

    /**
     * Picasso settings
     **/
    private RequestCreator getPicassoRequest(Context context, String url, int targetWidth, int targetHeight) {
        // Each image is resized to the scaled rect and given 10dp rounded corners by the
        // transformation.
        return Picasso
                .with(context)
                .load(url)
                .resize(targetWidth, targetHeight)
                .transform(new RoundedTransformation(ImageUtil.convertDpToPx(context, 10), 0));
    }

    private int getTargetSize(Context context) {
        // Example: a screen 1080 pixels wide gives a target of 540 pixels.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth / 2;
    }

    /**
     * Adds one 20dp circular avatar for a reader, showing a red placeholder until the thumbnail
     * loads; the margins are raw pixels, not dp.
     */
    private void generateReadAvatar(LinearLayout container, JSONObject avatarJsonObject) {
        int size = ImageUtil.convertDpToPx(container.getContext(), 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(0, 5, 10, 0);

        CircleImageView circleImageView = new CircleImageView(container.getContext());
        circleImageView.setImageDrawable(new ColorDrawable(Color.RED));
        circleImageView.setLayoutParams(params);

        // optJSONObject returns null for a missing key, so an entry without avatar.image.thumb
        // throws here and is skipped without adding a view.
        try {
            String url = avatarJsonObject.optJSONObject("avatar").optJSONObject("image").optJSONObject("thumb").optString("url");
            Picasso.with(container.getContext()).load(url).into(circleImageView);
            container.addView(circleImageView);
        } catch (Exception e) {
            // ignore this
        }
    }

    private void copyTextToClipboard(Context context, TextView textView) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labeled with the app name, and a toast confirms the copy.
        ClipData clip = ClipData.newPlainText(context.getString(R.string.app_name), textView.getText());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, R.string.activity_chat_room_text_copy, Toast.LENGTH_LONG).show();
    }

    /**
     * Public methods
     **/
    public void addData(JSONArray jsonArray) {
        // Pages hold 30 messages: a full page means older ones may exist, while a shorter page
        // such as 12 turns hasMore off and removes the load-more row.
        mHasMore = jsonArray.length() == 30;

        // Each page is appended after the existing rows, since older history goes at the end of
        // the newest-first list.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONWrapper wrapper = new JSONWrapper(jsonArray.optJSONObject(i));
            if (!mArrayList.contains(wrapper)) {
                mArrayList.add(wrapper);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts a new message as the newest row.
     */
    public void addData(JSONObject jsonObject, LazyloadRecyclerView recyclerView) {
        // Whether the view is at the top is read before inserting, because the insert itself moves
        // the content; the view scrolls only when the user was already viewing the newest
        // messages.
        boolean isAtTop = recyclerView.isAtTop();
        mArrayList.add(0, new JSONWrapper(jsonObject));
        notifyItemInserted(0);
        if (isAtTop) {
            recyclerView.scrollToTop();
        }
    }

    /**
     * Registers the client uploading a pending message so it can be forgotten when the message
     * resolves or cancelled in destroy.
     */
    public void addHttpClient(String checksum, HttpClient httpClient) {
        mHashMap.put(checksum, httpClient);
    }

    /**
     * Drops every row except pending sends, meaning those with a non-empty checksum, so a reload
     * does not lose messages still in flight; mHasMore is left unchanged.
     */
    public void clear() {
        ArrayList<JSONWrapper> waitingList = new ArrayList<>();
        for (JSONWrapper wrapper : mArrayList) {
            String checksum = wrapper.getObject().optString("checksum");
            if (!checksum.isEmpty())
                waitingList.add(wrapper);
        }

        mArrayList.clear();
        mArrayList.addAll(waitingList);
        notifyDataSetChanged();
    }

    /**
     * Finds the first row whose non-empty checksum matches, so an empty checksum never matches. A
     * failure only sets "is_sent" to false, which shows the retry icon.
     */
    public void updateSentStatus(JSONObject jsonObject, boolean status) {
        String checksum1 = jsonObject.optString("checksum");
        int position = 0;
        for (JSONWrapper wrapper : mArrayList) {
            String checksum2 = wrapper.getObject().optString("checksum");
            if (!checksum2.isEmpty() && checksum2.equals(checksum1)) {
                mHashMap.remove(checksum1);
                JSONWrapper.put("is_sent", status, wrapper.getObject());
                // On success the checksum is emptied, so clear will drop the row and later calls
                // will not match it again; the row also takes the local time and the "snap"
                // returned by the server.
                if (status) { // sent
                    JSONWrapper.put("checksum", "", wrapper.getObject());
                    JSONWrapper.put("isSending", false, wrapper.getObject());

                    // use local time as the sent time
                    JSONWrapper.put("created_at", (System.currentTimeMillis() / 1000L), wrapper.getObject());

                    // update snap url
                    JSONWrapper.put("snap", jsonObject.optJSONObject("snap"), wrapper.getObject());
                }
                notifyItemChanged(position);
                break;
            }
            // The position counter moves with the loop so notifyItemChanged refreshes only the
            // matched row.
            position++;
        }
    }

    /**
     * The index is the adapter position passed to onViewImageClick or onViewVideoClick. The method
     * appends the current user to the message's "read" array and creates that array if it is
     * missing.
     */
    public void updateReadStatus(Context context, int index) {
        if (index != INDEX_IGNORED) {
            JSONObject jsonObject = mArrayList.get(index).getObject();
            JSONArray readArray = jsonObject.optJSONArray("read");
            if (readArray == null) {
                readArray = new JSONArray();
                JSONWrapper.put("read", readArray, jsonObject);
            }

            // my avatar
            JSONArray avatarArray = FileUtil.readFileAsJSONObject(context, "MyProfile.json")
                    .optJSONObject("user")
                    .optJSONArray("avatars");

            // my id, with the first avatar of the stored profile when the profile has one
            JSONObject myUserIdObject = JSONWrapper.newJSONObject("");
            JSONWrapper.put("id", mCurrentUserId, myUserIdObject);
            if (avatarArray != null && avatarArray.length() != 0)
                JSONWrapper.put("avatar", avatarArray.optJSONObject(0), myUserIdObject);
            readArray.put(myUserIdObject);

            notifyItemChanged(index);
        }
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public void setChatMode(int chatMode) {
        // Chat modes 1 and 2 count as group chats; any other value turns sender names off.
        mIsGroupChat = chatMode == 1 || chatMode == 2;
    }

    /**
     * Cancels every HTTP client still registered; the map itself is not emptied.
     */
    public void destroy() {
        for (String checksum : mHashMap.keySet()) {
            mHashMap.get(checksum).cancel();
        }
    }

    /**
     * For camera and video rows from others, index is the row's adapter position at tap time;
     * gallery images pass INDEX_IGNORED.
     */
    public interface OnChatRoomItemClickListener {
        public void onAvatarClick(String userId);

        public void onViewImageClick(View v, Camera camera, int index);

        public void onViewVideoClick(View v, Camera camera, int index);

        public void onRetryClick(JSONObject data);
    }
}

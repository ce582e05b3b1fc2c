/*
 * Binds a teacher's timeline posts to RecyclerView rows. Each row gets the author, date, text,
 * approval badge, like and comment counts, and one of twelve media blocks picked from the post's
 * image count and first image ratio. A like tap changes the item's cached like state and count at
 * once, then sends the request in likeAction, which puts the state back and rebinds the row if the
 * request fails. Photo taps open a full-screen viewer with an overlay that is refreshed on every
 * page change. The managing activity is used for resources, screen metrics and for the approve,
 * more-actions and detail flows.
 */
package com.ixmenia.cyc.Adapter;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmenia.cyc.Activity.TeacherTimelineActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.VideoViewer.VideoViewerActivity;
import com.ixmenia.cyc.Model.CustomImage;
import com.ixmenia.cyc.Model.TimeLine.TimelineResultData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.ixmenia.cyc.Views.ImageOverlayView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.varunest.sparkbutton.SparkEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row binding relies on the holder's fixed set of block containers (type1 to type12) and their
 * image and spinner views. Holders are recycled, so every bind resets visibility, listeners and
 * placeholders instead of assuming a fresh view.
 */
public class TeacherTimelineAdapter extends RecyclerView.Adapter<TeacherTimelineViewHolder> {
    /**
     * Held as TeacherTimelineActivity rather than a plain Context because binding calls its window
     * manager and its approval, more-actions and detail methods, and writes its
     * currentDataSelected field.
     */
    private TeacherTimelineActivity context;
    /**
     * Kept by reference and not copied, so the caller's later changes to the list show up here
     * once the adapter is notified.
     */
    private List<TimelineResultData> data;
    /**
     * Replaced on every photo tap and read by the image-change listener, which therefore always
     * writes to the overlay of the viewer opened most recently.
     */
    private ImageOverlayView overlayView;
    private boolean isManager = false;
    /**
     * Items are compared by object identity, not equals, so a reloaded item that is a new instance
     * is treated as never bound and gets its like state from the server again.
     */
    private final Set<TimelineResultData> likeStateLoaded = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * isManager decides whether the status badge gets an approve action for posts that are not
     * approved.
     */
    public TeacherTimelineAdapter(TeacherTimelineActivity context, List<TimelineResultData> data, boolean isManager) {
        this.context = context;
        this.data = data;
        this.isManager = isManager;
    }

    @NonNull
    @Override
    public TeacherTimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_timeline_list, parent, false);
        return new TeacherTimelineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TeacherTimelineViewHolder holder, final int position) {
        // Binding reads from the item at this position; the click lambdas below capture both the
        // item and the int position.
        final TimelineResultData item = data.get(position);
        // The first bind of an item sets likeCountCache and isLikedSet from the server's values;
        // later binds keep what taps on the like button have changed.
        if (likeStateLoaded.add(item)) {
            data.get(position).likeCountCache = data.get(position).getLikeCount();
            item.isLikedSet = item.isLiked();
        }
        holder.publisherName.setText(item.getUserName());
        holder.publisherMajor.setText(item.getRoleName() + " - " + item.getClassName());

        // The server's createDate, in year-month-day T hour:minute:second form, is shown as hour
        // and minute followed by day and month, without the year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm - dd/MM");
        try {
            Date parsedDate = dateFormat.parse(item.getCreateDate());
            String formattedDate = dateFormat2.format(parsedDate);
            holder.publisherDate.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // getContent() must not be null; an empty text hides the description view so the row has
        // no blank gap.
        if (item.getContent().length() == 0) {
            holder.timelineDescription.setVisibility(View.GONE);
        } else {
            holder.timelineDescription.setVisibility(View.VISIBLE);
            holder.timelineDescription.setText(item.getContent());
        }

        // Shows the cached count, not getLikeCount(), so a count changed by taps survives
        // rebinding.
        holder.likeCount.setText(String.valueOf(item.likeCountCache));
        holder.commentCount.setText(String.valueOf(item.getCommentCount()));

        // Pending (null) and rejected posts can be approved by a manager
        if (isManager == true) {
            // Null (pending) and false (rejected) both get the approve action; an approved post
            // has its listener cleared because a recycled holder may still carry one from another
            // row.
            if (item.isApproved() != Boolean.TRUE) {
                holder.tvStatus.setOnClickListener(v -> {
                    context.currentDataSelected = item;
                    context.showAskToApprove();
                });
            } else {
                holder.tvStatus.setOnClickListener(null);
            }
        }
        if (item.isApproved() == null) {
            holder.tvStatus.setText(context.getString(R.string.pending));
            holder.tvStatus.setBackground(context.getDrawable(R.drawable.background_border_yellow));
        } else {
            // isApproved() is only unboxed here, after the null case has been handled above.
            holder.tvStatus.setText(item.isApproved() ? context.getString(R.string.approved) : context.getString(R.string.rejected));
            holder.tvStatus.setBackground(item.isApproved() ? context.getDrawable(R.drawable.background_status_green) : context.getDrawable(R.drawable.background_status_red));
        }

        // Replaced on every bind so the menu always acts on the item shown in this row.
        holder.moreAction.setOnClickListener(v -> {
            context.showMoreServiceAction(item);
        });

        // isLikedSet starts from the server's liked state on the item's first bind and is then
        // changed by taps on the button.
        if (item.isLikedSet) {
            // The checked state is set on every bind because a recycled button may still show
            // another row's state.
            holder.likeBlink.setChecked(true);
            holder.likeBlink.isChecked();
            item.isLikedSet = true;
        } else {
            holder.likeBlink.setChecked(false);
            item.isLikedSet = false;
        }

        // Replaced on every bind. Each tap updates the cached count and state right away, before
        // any reply, so the UI responds without waiting for the network.
        holder.likeBlink.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // Example: a post with count 5 that is tapped to liked shows 6 at once; the same
                // postLike request is sent whether the new state is liked or unliked.
                if (buttonState) {
                    item.isLikedSet = true;
                    holder.likeBlink.setChecked(true);
                    data.get(position).likeCountCache = data.get(position).likeCountCache + 1;
                    holder.likeCount.setText(String.valueOf(data.get(position).likeCountCache));
                    likeAction(position);
                } else {
                    item.isLikedSet = false;
                    holder.likeBlink.setChecked(false);
                    data.get(position).likeCountCache = data.get(position).likeCountCache - 1;
                    holder.likeCount.setText(String.valueOf(data.get(position).likeCountCache));
                    likeAction(position);
                }
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {
            }
        });

        // getUserPhotot() must not be null; an empty value shows the bundled portrait instead of
        // asking Glide to load it.
        if (item.getUserPhotot().equals("")) {
            holder.avatar.setImageDrawable(context.getDrawable(R.drawable.teacher_portrait));
        } else {
            // DiskCacheStrategy.ALL keeps both the fetched data and the resized result on disk, so
            // scrolling back to a row does not download the avatar again.
            Glide.with(context)
                    .load(item.getUserPhotot())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.avatar);
        }

        // Stores the tapped item and its position (as a string) in application-wide state, then
        // asks the activity to open the detail screen.
        holder.press.setOnClickListener(v -> {
            CYCApplication.setTimelineDetailSelected(data.get(position));
            CYCApplication.setTimelinePositionSelected(position + "");
            context.goToDetailTimeline();
        });

        // The media block is chosen by image count and by the first value in getImageRatios().
        // More than three images use type1, type2 or type9. Three use type3, type4 or type10, two
        // use type5, type6 or type11, and one uses type7, type8 or type12. Within each count, a
        // ratio below 1 takes the first block, above 1 the second and equal to 1 the third; a lone
        // video at 1 takes type8, which plays it.
        // getImageRatios() must hold at least one entry whenever images exist.
        if (item.getImageLists().size() > 0) {
            // Four or more images: getThumbList() must hold at least four entries, because indices
            // 1 to 3 are read below.
            if (item.getImageLists().size() > 3) {
                if (item.getImageRatios().get(0) < 1) {
                    // Every branch hides all blocks first, so a recycled holder never shows two
                    // media layouts at once.
                    hideAllHolder(holder);
                    holder.type1.setVisibility(View.VISIBLE);
                    // Placeholders go in before the loads start, so the old row's pictures are not
                    // shown while the new ones download.
                    holder.type1FirstHorizontal.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type1Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type1Third.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type1Fourth.setImageDrawable(context.getDrawable(R.drawable.default_source));


                    holder.type1FirstHorizontal.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type1Second.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    holder.type1Third.setOnClickListener(v -> photoClickedWithPosition(item, 2));

                    // The large first tile loads the full image and the smaller tiles load
                    // thumbnails.
                    loadCacheImage(item.getImageLists().get(0), holder.type1FirstSpin, holder.type1FirstHorizontal);
                    loadCacheImage(item.getThumbList().get(1), holder.type1SecondSpin, holder.type1Second);
                    loadCacheImage(item.getThumbList().get(2), holder.type1ThirdSpin, holder.type1Third);
                    loadCacheImage(item.getThumbList().get(3), holder.type1FourthSpin, holder.type1Fourth);

                    // The ratio list length counts the images. With 6 ratios, 6 - 4 = 2, so the
                    // fourth tile is labelled "+2"; the remaining images can be reached by swiping
                    // in the viewer.
                    if (item.getImageRatios().size() > 4) {
                        holder.type1TextMore.setVisibility(View.VISIBLE);
                        int size = item.getImageRatios().size() - 4;
                        holder.type1TextMore.setText("+" + size);
                        // Both arms open the viewer at index 3, so the fourth tile acts the same
                        // whether or not it carries the "+N" label.
                        holder.type1Fourth.setOnClickListener(v -> photoClickedWithPosition(item, 3));
                    } else {
                        holder.type1TextMore.setVisibility(View.GONE);
                        holder.type1Fourth.setOnClickListener(v -> photoClickedWithPosition(item, 3));
                    }

                } else if (item.getImageRatios().get(0) > 1) {
                    hideAllHolder(holder);
                    holder.type2.setVisibility(View.VISIBLE);
                    holder.type2FirstVertical.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type2Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type2Third.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type2Fourth.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type2FirstVertical.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type2Second.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    holder.type2Third.setOnClickListener(v -> photoClickedWithPosition(item, 2));

                    loadCacheImage(item.getImageLists().get(0), holder.type2FirstSpin, holder.type2FirstVertical);
                    loadCacheImage(item.getThumbList().get(1), holder.type2SecondSpin, holder.type2Second);
                    loadCacheImage(item.getThumbList().get(2), holder.type2ThirdSpin, holder.type2Third);
                    loadCacheImage(item.getThumbList().get(3), holder.type2FourthSpin, holder.type2Fourth);
                    if (item.getImageRatios().size() > 4) {
                        holder.type2TextMore.setVisibility(View.VISIBLE);
                        int size = item.getImageRatios().size() - 4;
                        holder.type2TextMore.setText("+" + size);
                        holder.type2Fourth.setOnClickListener(v -> photoClickedWithPosition(item, 3));
                    } else {
                        holder.type2TextMore.setVisibility(View.GONE);
                        holder.type2Fourth.setOnClickListener(v -> photoClickedWithPosition(item, 3));
                    }

                } else if (item.getImageRatios().get(0) == 1) {
                    // The square block's height is set to the screen width in pixels; on a screen
                    // 1080 pixels wide the block is 1080 pixels high.
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    ViewGroup.LayoutParams layoutParams = holder.type9.getLayoutParams();
                    layoutParams.height = width;
                    holder.type9.setLayoutParams(layoutParams);

                    hideAllHolder(holder);
                    holder.type9.setVisibility(View.VISIBLE);
                    holder.type9FirstSquareImage.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type9Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type9Third.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type9Fourth.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type9FirstSquareImage.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type9Second.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    holder.type9Third.setOnClickListener(v -> photoClickedWithPosition(item, 2));

                    loadCacheImage(item.getImageLists().get(0), holder.type9FirstSpin, holder.type9FirstSquareImage);
                    loadCacheImage(item.getThumbList().get(1), holder.type9SecondSpin, holder.type9Second);
                    loadCacheImage(item.getThumbList().get(2), holder.type9ThirdSpin, holder.type9Third);
                    loadCacheImage(item.getThumbList().get(3), holder.type9FourthSpin, holder.type9Fourth);
                    if (item.getImageRatios().size() > 4) {
                        holder.type9TextMore.setVisibility(View.VISIBLE);
                        int size = item.getImageRatios().size() - 4;
                        holder.type9TextMore.setText("+" + size);
                        holder.type9Fourth.setOnClickListener(v -> photoClickedWithPosition(item, 3));
                    } else {
                        holder.type9TextMore.setVisibility(View.GONE);
                        holder.type9Fourth.setOnClickListener(v -> photoClickedWithPosition(item, 3));
                    }
                }
            } else if (item.getImageLists().size() == 3) {
                if (item.getImageRatios().get(0) < 1) {
                    hideAllHolder(holder);
                    holder.type3.setVisibility(View.VISIBLE);
                    holder.type3FirstHorizontal.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type3Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type3Third.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type3FirstHorizontal.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type3Second.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    holder.type3Third.setOnClickListener(v -> photoClickedWithPosition(item, 2));

                    loadCacheImage(item.getImageLists().get(0), holder.type3FirstSpin, holder.type3FirstHorizontal);
                    loadCacheImage(item.getThumbList().get(1), holder.type3SecondSpin, holder.type3Second);
                    loadCacheImage(item.getThumbList().get(2), holder.type3ThirdSpin, holder.type3Third);

                } else if (item.getImageRatios().get(0) > 1) {
                    hideAllHolder(holder);
                    holder.type4.setVisibility(View.VISIBLE);
                    holder.type4FirstVertical.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type4Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type4Third.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type4FirstVertical.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type4Second.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    holder.type4Third.setOnClickListener(v -> photoClickedWithPosition(item, 2));

                    loadCacheImage(item.getImageLists().get(0), holder.type4FirstSpin, holder.type4FirstVertical);
                    loadCacheImage(item.getThumbList().get(1), holder.type4SecondSpin, holder.type4Second);
                    loadCacheImage(item.getThumbList().get(2), holder.type4ThirdSpin, holder.type4Third);

                } else if (item.getImageRatios().get(0) == 1) {
                    // The container height is the width plus 150, and the two inner bounds split
                    // width plus 75 in a 70/30 ratio. With width 1080: container 1230, first bound
                    // (int)(1155 * 0.70) = 808, second bound (int)(1155 * 0.30) = 346.
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    ViewGroup.LayoutParams layoutParams = holder.type10.getLayoutParams();
                    layoutParams.height = width + 150;
                    holder.type10.setLayoutParams(layoutParams);

                    layoutParams = holder.type10FirstBound.getLayoutParams();
                    layoutParams.height = (int) ((width + 75) * 0.70);
                    holder.type10FirstBound.setLayoutParams(layoutParams);

                    layoutParams = holder.type10SecondBound.getLayoutParams();
                    layoutParams.height = (int) ((width + 75) * 0.30);
                    holder.type10SecondBound.setLayoutParams(layoutParams);

                    hideAllHolder(holder);
                    holder.type10.setVisibility(View.VISIBLE);
                    holder.type11.setVisibility(View.GONE);
                    holder.type12.setVisibility(View.GONE);
                    holder.type10FirstSquareImage.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type10Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type10Third.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type10FirstSquareImage.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type10Second.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    holder.type10Third.setOnClickListener(v -> photoClickedWithPosition(item, 2));

                    loadCacheImage(item.getImageLists().get(0), holder.type10FirstSpin, holder.type10FirstSquareImage);
                    loadCacheImage(item.getThumbList().get(1), holder.type10SecondSpin, holder.type10Second);
                    loadCacheImage(item.getThumbList().get(2), holder.type10Thirdspin, holder.type10Third);
                }
            } else if (item.getImageLists().size() == 2) {
                if (item.getImageRatios().get(0) < 1) {
                    hideAllHolder(holder);
                    holder.type5.setVisibility(View.VISIBLE);
                    holder.type5FirstHorizontal.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type5Second.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type5FirstHorizontal.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type5Second.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    loadCacheImage(item.getImageLists().get(0), holder.type5FirstSpin, holder.type5FirstHorizontal);
                    loadCacheImage(item.getImageLists().get(1), holder.type5SecondSpin, holder.type5Second);
                } else if (item.getImageRatios().get(0) > 1) {
                    hideAllHolder(holder);
                    holder.type6.setVisibility(View.VISIBLE);
                    holder.type6FirstVertical.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type6Second.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type6FirstVertical.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type6Second.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    loadCacheImage(item.getImageLists().get(0), holder.type6FirstSpin, holder.type6FirstVertical);
                    loadCacheImage(item.getImageLists().get(1), holder.type6SecondSpin, holder.type6Second);
                } else if (item.getImageRatios().get(0) == 1) {
                    // The side-by-side block is half the screen width high; 1080 pixels wide gives
                    // a height of 540.
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    ViewGroup.LayoutParams layoutParams = holder.type11.getLayoutParams();
                    layoutParams.height = width / 2;
                    holder.type11.setLayoutParams(layoutParams);
                    hideAllHolder(holder);
                    holder.type11.setVisibility(View.VISIBLE);
                    holder.type12.setVisibility(View.GONE);
                    holder.type11FirstImage.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type11SecondImage.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type11FirstImage.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    holder.type11SecondImage.setOnClickListener(v -> photoClickedWithPosition(item, 1));
                    loadCacheImage(item.getImageLists().get(0), holder.type11FirstSpin, holder.type11FirstImage);
                    loadCacheImage(item.getImageLists().get(1), holder.type11SecondSpin, holder.type11SecondImage);
                }
            } else if (item.getImageLists().size() == 1) {
                if (item.getImageRatios().get(0) < 1) {
                    hideAllHolder(holder);
                    holder.type7.setVisibility(View.VISIBLE);
                    holder.type7Image.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    // A video is shown 300dp high on black, fitted without cropping, and a tap
                    // plays it; a still image is 220dp high, cropped to fill, and a tap opens the
                    // viewer. The height is set on every bind because the holder may have been
                    // sized for the other case.
                    if (item.getFiles().size() > 0 && item.getFiles().get(0).getFileGroup().equals("Video")) {
                        holder.type7PlayVideo.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = holder.type7Image.getLayoutParams();
                        layoutParams.height = (int) Utility.convertDpToPixel(300, context);
                        holder.type7Image.setBackgroundColor(context.getResources().getColor(R.color.black));
                        holder.type7Image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.type7Image.setOnClickListener(v -> playVideo(item));
                    } else {
                        holder.type7PlayVideo.setVisibility(View.GONE);
                        holder.type7Image.getLayoutParams().height = (int) Utility.convertDpToPixel(220, context);
                        holder.type7Image.setBackgroundColor(context.getResources().getColor(R.color.screen_placeholder));
                        holder.type7Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.type7Image.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    }
                    // For a video, the first image list entry is loaded as the still picture
                    // behind the play icon.
                    loadCacheImage(item.getImageLists().get(0), holder.type7FirstSpin, holder.type7Image);
                    if (item.getFiles().size() > 0) {
                        if (item.getFiles().get(0).getFileGroup().equals("Video")) {
                            holder.type7PlayVideo.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (item.getImageRatios().get(0) > 1
                        || (item.getFiles().size() > 0 && item.getFiles().get(0).getFileGroup().equals("Video"))) {
                    hideAllHolder(holder);
                    holder.type8.setVisibility(View.VISIBLE);
                    holder.type8Image.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    if (item.getFiles().size() > 0 && item.getFiles().get(0).getFileGroup().equals("Video")) {
                        holder.type8PlayVideo.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = holder.type8Image.getLayoutParams();
                        layoutParams.height = (int) Utility.convertDpToPixel(300, context);
                        holder.type8Image.setBackgroundColor(context.getResources().getColor(R.color.black));
                        holder.type8Image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.type8Image.setOnClickListener(v -> playVideo(item));
                    } else {
                        holder.type8PlayVideo.setVisibility(View.GONE);
                        holder.type8Image.getLayoutParams().height = (int) Utility.convertDpToPixel(220, context);
                        holder.type8Image.setBackgroundColor(context.getResources().getColor(R.color.screen_placeholder));
                        holder.type8Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.type8Image.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    }
                    loadCacheImage(item.getImageLists().get(0), holder.type8FirstSpin, holder.type8Image);

                } else {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    ViewGroup.LayoutParams layoutParams = holder.type12.getLayoutParams();
                    layoutParams.height = width;
                    holder.type12.setLayoutParams(layoutParams);
                    hideAllHolder(holder);
                    holder.type12.setVisibility(View.VISIBLE);
                    holder.type12FirstImage.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type12FirstImage.setOnClickListener(v -> photoClickedWithPosition(item, 0));
                    loadCacheImage(item.getImageLists().get(0), holder.type12FirstSpin, holder.type12FirstImage);
                }
            }
        } else {
            // A post with no images shows no media block at all.
            hideAllHolder(holder);
        }
    }

    /**
     * Every media branch calls this before showing its own block, which is what keeps exactly one
     * block visible when holders are reused.
     */
    private void hideAllHolder(TeacherTimelineViewHolder holder) {
        holder.type1.setVisibility(View.GONE);
        holder.type2.setVisibility(View.GONE);
        holder.type3.setVisibility(View.GONE);
        holder.type4.setVisibility(View.GONE);
        holder.type5.setVisibility(View.GONE);
        holder.type6.setVisibility(View.GONE);
        holder.type7.setVisibility(View.GONE);
        holder.type8.setVisibility(View.GONE);
        holder.type9.setVisibility(View.GONE);
        holder.type10.setVisibility(View.GONE);
        holder.type11.setVisibility(View.GONE);
        holder.type12.setVisibility(View.GONE);
    }

    /**
     * Hides the loading spinner when the request finishes, whether it succeeds or fails. Returning
     * false in both callbacks lets Glide still put the resource or error drawable into the target
     * as usual.
     */
    private void loadCacheImage(String image, SpinKitView kitView, ImageView imgView) {
        Glide.with(context)
                .load(image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        kitView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        kitView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The returned listener runs with the index of the page shown in the viewer and fills the
     * overlay from that image and from the post. It writes to the overlayView field, so it must
     * only be used after photoClickedWithPosition has assigned that field.
     */
    private ImageViewer.OnImageChangeListener getImageChangeListener(List<CustomImage> images, TimelineResultData data) {
        return position -> {
            CustomImage img = images.get(position);
            // The share text is the URL of the image now on screen, so it changes as the user
            // swipes.
            overlayView.setShareText(img.getUrl());
            overlayView.setDescription(data.getRoleName() + " - " + data.getClassName());
            overlayView.setAvatar(data.getUserPhotot());
            overlayView.setName(data.getUserName());

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Unlike the row, the overlay date includes the year.
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm - dd/MM/yyyy");
            try {
                Date parsedDate = dateFormat.parse(data.getCreateDate());
                String formattedDate = dateFormat2.format(parsedDate);
                overlayView.setDate(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * Builds the viewer list from the full image URLs, not the thumbnails, pairing each with the
     * post text; setStartPosition opens the viewer on the tapped tile's index.
     */
    private void photoClickedWithPosition(TimelineResultData data, int position) {
        // A new overlay is made for each opening so nothing carries over from a viewer opened
        // earlier.
        overlayView = new ImageOverlayView(context);
        List<CustomImage> images = new ArrayList<>();

        for (String url : data.getImageLists()) {
            images.add(new CustomImage(url, data.getContent()));
        }

        new ImageViewer.Builder<>(context, images)
                .setFormatter(CustomImage::getUrl)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setOverlayView(overlayView)
                .setImageChangeListener(getImageChangeListener(images, data))
                .setStartPosition(position)
                .show();
    }

    /**
     * Sends the like request for the post at this position, with the stored user token as a Bearer
     * header, the language preference, and the id as a string. The call is asynchronous. On
     * failure the item's liked state and count are turned back and the row is rebound.
     */
    private void likeAction(int position) {
        // The item is captured before enqueueing, so the failure callback reverts that same object
        // even if the row is rebound to another item in the meantime.
        TimelineResultData item = data.get(position);
        String auth = "Bearer " + SharedPreference.getUserToken(context);
        // A new Retrofit service is built on every like tap.
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = service.postLike(auth, LanguageManager.getLanguagePref(), "application/json", String.valueOf(data.get(position).getId()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reverts the change made at tap time. Example: a tap to liked moved the count
                // from 5 to 6; on failure isLikedSet flips back to false and 6 + (-1) gives 5.
                item.isLikedSet = !item.isLikedSet;
                item.likeCountCache += item.isLikedSet ? 1 : -1;
                // Rebinding makes the button and the count show the reverted values.
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Opens the path of the first file; it is only called from the one-image blocks after the
     * first file has been checked to be in the Video group.
     */
    public void playVideo(TimelineResultData data) {
        VideoViewerActivity.open(context, data.getFiles().get(0).getPath());
    }
}

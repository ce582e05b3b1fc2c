/*
 * Binds timeline posts to RecyclerView rows, filling in each row's publisher name, role and class,
 * a reformatted creation time, content text, like and comment counts, an avatar, and one of twelve
 * image grid containers chosen by image count and first image ratio. A like tap changes a per-item
 * cached count and liked flag right away, then posts to the API through Retrofit; if the request
 * fails, both are flipped back and the row is rebound. Photo taps open a full-screen ImageViewer
 * whose overlay is refilled on each page change, and video taps open VideoViewerActivity with the
 * first file's path. The list handed to the constructor is kept as given and its items are changed
 * in place, while an identity set records which items have already loaded their like state.
 */
package com.ixmenia.cyc.Adapter;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmenia.cyc.Activity.TimelineActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.VideoViewer.VideoViewerActivity;
import com.ixmenia.cyc.Model.CustomImage;
import com.ixmenia.cyc.Model.TimeLine.TimelineResultData;
import com.ixmenia.cyc.Model.TimelinePostFileRes.TimeLinePostFileData;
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
import retrofit2.Retrofit;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineViewHolder> {
    /**
     * Positions index straight into this list, getItemCount reports its size, and bind and like
     * handling write likeCountCache and isLikedSet onto its items.
     */
    private List<TimelineResultData> data;
    /**
     * Typed as TimelineActivity rather than a plain Context because rows call its
     * showMoreServiceAction and goToDetailTimeline, and the grid code reads its window manager for
     * the screen width.
     */
    private TimelineActivity context;
    /**
     * Replaced by each photo tap, so the page-change listener always writes into the overlay of
     * the viewer that is open now.
     */
    private ImageOverlayView overlayView;
    /**
     * Membership goes by object identity, not equals, so two items with equal fields are each set
     * up on their own first bind. An item stays in the set for the adapter's lifetime, so putting
     * a new item object in the list makes its next bind reload server values, while rebinding the
     * same object keeps local changes.
     */
    private final Set<TimelineResultData> likeStateLoaded = Collections.newSetFromMap(new IdentityHashMap<>());

    public TimelineAdapter(TimelineActivity context, List<TimelineResultData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so every row inflates the same layout holding all twelve grid
        // containers, and binding chooses which one is visible.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timeline_list, parent, false);
        return new TimelineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TimelineViewHolder holder, final int position) {
        // timelineData is the same object as data.get(position) at bind time, so writes through
        // either reach the same item.
        TimelineResultData timelineData = data.get(position);
        // The first bind of an item sets likeCountCache and isLikedSet from the server's values;
        // later binds keep what taps on the like button have changed.
        if (likeStateLoaded.add(timelineData)) {
            data.get(position).likeCountCache = data.get(position).getLikeCount();
            timelineData.isLikedSet = timelineData.isLiked();
        }
        holder.publisherName.setText(timelineData.getUserName());
        holder.publisherMajor.setText(timelineData.getRoleName() + " - " + timelineData.getClassName());

        // The server timestamp is parsed with no zone, so it is read in the device's default zone.
        // The row shows hour, minute, day and month with no year. If parsing fails, only the stack
        // trace is printed and the date view keeps the text from the holder's last bind.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat spf2 = new SimpleDateFormat("HH:mm - dd/MM");
        try {
            Date newDate = spf.parse(timelineData.getCreateDate());
            String date = spf2.format(newDate);
            holder.publisherDate.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.timelineDescription.setText(timelineData.getContent());
        // Shows the cached count rather than getLikeCount so that changes from taps survive later
        // rebinds of the row.
        holder.likeCount.setText(String.valueOf(timelineData.likeCountCache));
        holder.commentCount.setText(String.valueOf(timelineData.getCommentCount()));
        // The check state is set in both branches because holders are recycled and would otherwise
        // keep another post's like state.
        if (timelineData.isLikedSet) {
            holder.likeBlink.setChecked(true);
            holder.likeBlink.isChecked();
            timelineData.isLikedSet = true;
        } else {
            holder.likeBlink.setChecked(false);
            timelineData.isLikedSet = false;
        }

        // The lambda captures this bind's timelineData, so each rebind replaces the listener with
        // one for the current item.
        holder.moreAction.setOnClickListener((v) -> {
            context.showMoreServiceAction(timelineData);
        });

        holder.likeBlink.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // The shown count moves by one before the request is sent. The same likeAction
                // call is made for both states, and only a failed call turns the count and the
                // button back.
                if (buttonState) {
                    timelineData.isLikedSet = true;
                    holder.likeBlink.setChecked(true);
                    // Example: a post bound with 5 likes shows 6 after a tap to like. If
                    // likeAction then fails, onFailure flips isLikedSet from true to false and
                    // subtracts one, which brings the count back to 5.
                    data.get(position).likeCountCache = data.get(position).likeCountCache + 1;
                    holder.likeCount.setText(String.valueOf(data.get(position).likeCountCache));
                    likeAction(position);
                } else {
                    timelineData.isLikedSet = false;
                    holder.likeBlink.setChecked(false);
                    // Example: unliking from 5 shows 4 right away. A failed request flips
                    // isLikedSet back to true and adds one, restoring 5.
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


        // An empty photo string gets the bundled portrait drawable. Any other value is loaded by
        // Glide with full disk caching, with no spinner or listener, unlike the grid images.
        if (timelineData.getUserPhotot().equals("")) {
            holder.avatar.setImageDrawable(context.getDrawable(R.drawable.teacher_portrait));
        } else {
            Glide
                    .with(context)
                    .load(timelineData.getUserPhotot())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.avatar);
        }

        // The selected item and its position, as a string, are stored through static setters on
        // CYCApplication before the activity navigates, so the detail screen can read them from
        // there.
        holder.press.setOnClickListener((e) -> {
            CYCApplication.setTimelineDetailSelected(data.get(position));
            CYCApplication.setTimelinePositionSelected(position + "");
            context.goToDetailTimeline();
        });

        // Grid choice: more than 3 images picks type1, 2 or 9; exactly 3 picks type3, 4 or 10; 2
        // picks type5, 6 or 11; 1 picks type7, 8 or 12. Within each count, the first ratio picks
        // the grid: below 1, above 1, or equal to 1. A lone video at 1 takes type8, which plays it.
        // This assumes getImageRatios() has an entry whenever there is at least one image.
        if (timelineData.getImageLists().size() > 0) {
            if (timelineData.getImageLists().size() > 3) {
                if (timelineData.getImageRatios().get(0) < 1) {
                    // type1
                    hideAllHolder(holder);
                    holder.type1.setVisibility(View.VISIBLE);
                    // Each tile is reset to the placeholder before loading, so a recycled holder
                    // does not show a previous post's image while the new one loads.
                    holder.type1FirstHorizontal.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type1Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type1Third.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type1Fourth.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type1FirstHorizontal.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type1Second.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });
                    holder.type1Third.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 2);
                    });

                    // The large first tile loads the full image from getImageLists, while the
                    // three small tiles load from getThumbList at indices 1 to 3, so the thumb
                    // list needs at least four entries here.
                    loadCacheImage(timelineData.getImageLists().get(0), holder.type1FirstSpin, holder.type1FirstHorizontal);
                    loadCacheImage(timelineData.getThumbList().get(1), holder.type1SecondSpin, holder.type1Second);
                    loadCacheImage(timelineData.getThumbList().get(2), holder.type1ThirdSpin, holder.type1Third);
                    loadCacheImage(timelineData.getThumbList().get(3), holder.type1FourthSpin, holder.type1Fourth);

                    // The overflow badge counts ratios, not images: with 7 ratios it reads "+3".
                    // In both branches the fourth tile opens the viewer at index 3, and the viewer
                    // holds every image, so the rest can be reached by swiping.
                    if (timelineData.getImageRatios().size() > 4) {
                        holder.type1TextMore.setVisibility(View.VISIBLE);
                        int moreImage = timelineData.getImageRatios().size() - 4;
                        holder.type1TextMore.setText("+" + moreImage);
                        holder.type1Fourth.setOnClickListener((e) -> {
                            photoClickedWithPosition(timelineData, 3);
                        });
                    } else {
                        holder.type1TextMore.setVisibility(View.GONE);
                        holder.type1Fourth.setOnClickListener((e) -> {
                            photoClickedWithPosition(timelineData, 3);
                        });
                    }

                } else if (timelineData.getImageRatios().get(0) > 1) {
                    // type2
                    hideAllHolder(holder);
                    holder.type2.setVisibility(View.VISIBLE);
                    holder.type2FirstVertical.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type2Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type2Third.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type2Fourth.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type2FirstVertical.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type2Second.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });
                    holder.type2Third.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 2);
                    });


                    loadCacheImage(timelineData.getImageLists().get(0), holder.type2FirstSpin, holder.type2FirstVertical);
                    loadCacheImage(timelineData.getThumbList().get(1), holder.type2SecondSpin, holder.type2Second);
                    loadCacheImage(timelineData.getThumbList().get(2), holder.type2ThirdSpin, holder.type2Third);
                    loadCacheImage(timelineData.getThumbList().get(3), holder.type2FourthSpin, holder.type2Fourth);

                    if (timelineData.getImageRatios().size() > 4) {
                        holder.type2TextMore.setVisibility(View.VISIBLE);
                        int moreImage = timelineData.getImageRatios().size() - 4;
                        holder.type2TextMore.setText("+" + moreImage);
                        holder.type2Fourth.setOnClickListener((e) -> {
                            photoClickedWithPosition(timelineData, 3);
                        });
                    } else {
                        holder.type2TextMore.setVisibility(View.GONE);
                        holder.type2Fourth.setOnClickListener((e) -> {
                            photoClickedWithPosition(timelineData, 3);
                        });
                    }

                } else if (timelineData.getImageRatios().get(0) == 1) {
                    // The square grid takes the screen width in pixels as its height, so a
                    // 1080-pixel-wide screen gives a 1080-pixel-tall grid. The height is set
                    // before the container becomes visible, and it is applied to the container
                    // only.
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;

                    LinearLayout linearLayout = holder.type9;

                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    params.height = width;
                    linearLayout.setLayoutParams(params);

                    // type9
                    hideAllHolder(holder);
                    holder.type9.setVisibility(View.VISIBLE);
                    holder.type9FirstSquareImage.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type9Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type9Third.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type9Fourth.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type9FirstSquareImage.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type9Second.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });
                    holder.type9Third.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 2);
                    });


                    loadCacheImage(timelineData.getImageLists().get(0), holder.type9FirstSpin, holder.type9FirstSquareImage);
                    loadCacheImage(timelineData.getThumbList().get(1), holder.type9SecondSpin, holder.type9Second);
                    loadCacheImage(timelineData.getThumbList().get(2), holder.type9ThirdSpin, holder.type9Third);
                    loadCacheImage(timelineData.getThumbList().get(3), holder.type9FourthSpin, holder.type9Fourth);

                    if (timelineData.getImageRatios().size() > 4) {
                        holder.type9TextMore.setVisibility(View.VISIBLE);
                        int moreImage = timelineData.getImageRatios().size() - 4;
                        holder.type9TextMore.setText("+" + moreImage);
                        holder.type9Fourth.setOnClickListener((e) -> {
                            photoClickedWithPosition(timelineData, 3);
                        });
                    } else {
                        holder.type9TextMore.setVisibility(View.GONE);
                        holder.type9Fourth.setOnClickListener((e) -> {
                            photoClickedWithPosition(timelineData, 3);
                        });
                    }

                }
            } else if (timelineData.getImageLists().size() == 3) {
                if (timelineData.getImageRatios().get(0) < 1) {
                    //type 3
                    hideAllHolder(holder);
                    holder.type3.setVisibility(View.VISIBLE);
                    holder.type3FirstHorizontal.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type3Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type3Third.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type3FirstHorizontal.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type3Second.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });
                    holder.type3Third.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 2);
                    });


                    loadCacheImage(timelineData.getImageLists().get(0), holder.type3FirstSpin, holder.type3FirstHorizontal);
                    loadCacheImage(timelineData.getThumbList().get(1), holder.type3SecondSpin, holder.type3Second);
                    loadCacheImage(timelineData.getThumbList().get(2), holder.type3ThirdSpin, holder.type3Third);

                } else if (timelineData.getImageRatios().get(0) > 1) {
                    //type 4
                    hideAllHolder(holder);
                    holder.type4.setVisibility(View.VISIBLE);
                    holder.type4FirstVertical.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type4Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type4Third.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type4FirstVertical.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type4Second.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });
                    holder.type4Third.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 2);
                    });


                    loadCacheImage(timelineData.getImageLists().get(0), holder.type4FirstSpin, holder.type4FirstVertical);
                    loadCacheImage(timelineData.getThumbList().get(1), holder.type4SecondSpin, holder.type4Second);
                    loadCacheImage(timelineData.getThumbList().get(2), holder.type4ThirdSpin, holder.type4Third);

                } else if (timelineData.getImageRatios().get(0) == 1) {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    Integer width =  displaymetrics.widthPixels;

                    // The extra height is 150 raw pixels, not dp. With a width of 1080, the
                    // container is 1230 tall, the first bound is (1080 + 75) * 0.7 = 808.5, cast
                    // down to 808, and the second bound is 1155 * 0.3 = 346.5, cast down to 346.
                    // The 150 / 2 is integer division and gives 75.
                    Integer element3Height = 150;

                    LinearLayout linearLayout = holder.type10;
                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    params.height = width + element3Height;
                    linearLayout.setLayoutParams(params);

                    RelativeLayout type10FirstBound = holder.type10FirstBound;
                    ViewGroup.LayoutParams type10FirstBoundParams = type10FirstBound.getLayoutParams();
                    type10FirstBoundParams.height = (int) ((width + (element3Height/2))*0.7);
                    type10FirstBound.setLayoutParams(type10FirstBoundParams);

                    LinearLayout type10SecondBound = holder.type10SecondBound;
                    ViewGroup.LayoutParams type10SecondParams = type10SecondBound.getLayoutParams();
                    type10SecondParams.height = (int) ((width + (element3Height/2))*0.3);
                    type10SecondBound.setLayoutParams(type10SecondParams);


                    //type 10
                    hideAllHolder(holder);
                    holder.type10.setVisibility(View.VISIBLE);
                    holder.type10FirstSquareImage.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type10Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type10Third.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type10FirstSquareImage.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type10Second.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });
                    holder.type10Third.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 2);
                    });


                    loadCacheImage(timelineData.getImageLists().get(0), holder.type10FirstSpin, holder.type10FirstSquareImage);
                    loadCacheImage(timelineData.getThumbList().get(1), holder.type10SecondSpin, holder.type10Second);
                    loadCacheImage(timelineData.getThumbList().get(2), holder.type10Thirdspin, holder.type10Third);
                }
            } else if (timelineData.getImageLists().size() == 2) {
                if (timelineData.getImageRatios().get(0) < 1) {
                    // type5
                    hideAllHolder(holder);
                    holder.type5.setVisibility(View.VISIBLE);
                    holder.type5FirstHorizontal.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type5Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type5FirstHorizontal.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type5Second.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });

                    // Two-image grids load both tiles from getImageLists, with no thumbnails.
                    loadCacheImage(timelineData.getImageLists().get(0), holder.type5FirstSpin, holder.type5FirstHorizontal);
                    loadCacheImage(timelineData.getImageLists().get(1), holder.type5SecondSpin, holder.type5Second);

                } else if (timelineData.getImageRatios().get(0) > 1) {
                    // type6
                    hideAllHolder(holder);
                    holder.type6.setVisibility(View.VISIBLE);
                    holder.type6FirstVertical.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type6Second.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type6FirstVertical.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type6Second.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });


                    loadCacheImage(timelineData.getImageLists().get(0), holder.type6FirstSpin, holder.type6FirstVertical);
                    loadCacheImage(timelineData.getImageLists().get(1), holder.type6SecondSpin, holder.type6Second);
                } else if (timelineData.getImageRatios().get(0) == 1) {

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;

                    LinearLayout linearLayout = holder.type11;

                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    // A half-width height for the side-by-side pair: 1080 gives 540, and for an
                    // odd width, integer division drops the extra pixel.
                    params.height = width / 2;
                    linearLayout.setLayoutParams(params);
                    // type11
                    hideAllHolder(holder);
                    holder.type11.setVisibility(View.VISIBLE);
                    holder.type11FirstImage.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type11SecondImage.setImageDrawable(context.getDrawable(R.drawable.default_source));

                    holder.type11FirstImage.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });
                    holder.type11SecondImage.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 1);
                    });

                    loadCacheImage(timelineData.getImageLists().get(0), holder.type11FirstSpin, holder.type11FirstImage);
                    loadCacheImage(timelineData.getImageLists().get(1), holder.type11SecondSpin, holder.type11SecondImage);
                }
            } else if (timelineData.getImageLists().size() == 1) {
                // With a single image, the ratio test comes first, so a video whose ratio is below
                // 1 lands in type7 and still gets the play overlay from the file check below.
                if (timelineData.getImageRatios().get(0) < 1) {
                    // type7
                    hideAllHolder(holder);
                    holder.type7.setVisibility(View.VISIBLE);
                    holder.type7Image.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    // The tile starts from its layout height and grey background; the video branch
                    // below replaces both.
                    holder.type7Image.getLayoutParams().height = (int) Utility.convertDpToPixel(220, context);
                    holder.type7Image.setBackgroundColor(context.getResources().getColor(R.color.light_grey));

                    // Only the first file's group is checked. A "Video" value switches the tile to
                    // the video look and the play action, and any other value or an empty file
                    // list keeps the photo look.
                    if (timelineData.getFiles().size() > 0) {
                        if (timelineData.getFiles().get(0).getFileGroup().equals("Video")) {
                            holder.type7PlayVideo.setVisibility(View.VISIBLE);
                            // Video tiles are 300 dp tall on black with FIT_CENTER, so the whole
                            // frame shows. Tapping plays the video instead of opening the photo
                            // viewer.
                            holder.type7Image.getLayoutParams().height = (int) Utility.convertDpToPixel(300, context);
                            holder.type7Image.setBackgroundColor(context.getResources().getColor(R.color.black));
                            holder.type7Image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.type7Image.setOnClickListener((e) -> {
                                playVideo(timelineData);
                            });
                        } else {
                            holder.type7PlayVideo.setVisibility(View.GONE);
                            // CENTER_CROP and a hidden play icon are set here explicitly, because
                            // a recycled holder may still carry the video settings from an earlier
                            // post.
                            holder.type7Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.type7Image.setOnClickListener((e) -> {
                                photoClickedWithPosition(timelineData, 0);
                            });
                        }
                    } else {
                        holder.type7PlayVideo.setVisibility(View.GONE);
                        holder.type7Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.type7Image.setOnClickListener((e) -> {
                            photoClickedWithPosition(timelineData, 0);
                        });
                    }

                    loadCacheImage(timelineData.getImageLists().get(0), holder.type7FirstSpin, holder.type7Image);


                } else if (timelineData.getImageRatios().get(0) > 1
                        || (timelineData.getFiles().size() > 0 && timelineData.getFiles().get(0).getFileGroup().equals("Video"))) {
                    // type8
                    hideAllHolder(holder);
                    holder.type8.setVisibility(View.VISIBLE);
                    holder.type8Image.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    // Photos in this tile start at 320 dp on light grey. The video branch below
                    // lowers this to 300 dp on black.
                    holder.type8Image.getLayoutParams().height = (int) Utility.convertDpToPixel(320, context);
                    holder.type8Image.setBackgroundColor(context.getResources().getColor(R.color.light_grey));

                    if (timelineData.getFiles().size() > 0) {
                        if (timelineData.getFiles().get(0).getFileGroup().equals("Video")) {
                            holder.type8PlayVideo.setVisibility(View.VISIBLE);
                            holder.type8Image.getLayoutParams().height = (int) Utility.convertDpToPixel(300, context);
                            holder.type8Image.setBackgroundColor(context.getResources().getColor(R.color.black));
                            holder.type8Image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.type8Image.setOnClickListener((e) -> {
                                playVideo(timelineData);
                            });
                        } else {
                            holder.type8PlayVideo.setVisibility(View.GONE);
                            holder.type8Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.type8Image.setOnClickListener((e) -> {
                                photoClickedWithPosition(timelineData, 0);
                            });
                        }
                    } else {
                        holder.type8PlayVideo.setVisibility(View.GONE);
                        holder.type8Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.type8Image.setOnClickListener((e) -> {
                            photoClickedWithPosition(timelineData, 0);
                        });
                    }

                    loadCacheImage(timelineData.getImageLists().get(0), holder.type8FirstSpin, holder.type8Image);
                } else {
                    // The remaining case: the ratio is neither below nor above 1, which covers
                    // exactly 1 and also NaN, and the first file is not a video. The image fills a
                    // square as wide as the screen.
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;

                    LinearLayout linearLayout = holder.type12;

                    // square layout sized to the screen width
                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    params.height = width;
                    linearLayout.setLayoutParams(params);

                    hideAllHolder(holder);
                    holder.type12.setVisibility(View.VISIBLE);
                    holder.type12FirstImage.setImageDrawable(context.getDrawable(R.drawable.default_source));
                    holder.type12FirstImage.setOnClickListener((e) -> {
                        photoClickedWithPosition(timelineData, 0);
                    });

                    loadCacheImage(timelineData.getImageLists().get(0), holder.type12FirstSpin, holder.type12FirstImage);
                }
            }
        } else {
            // Posts with no images hide every grid container, leaving only the text, the counts
            // and the header.
            hideAllHolder(holder);
        }


    }

    /**
     * Sets all twelve grid containers to GONE so that each bind branch can then show just its own.
     * Without this, a recycled holder could show two layouts at once. Only the containers are
     * reset; play icons and overflow badges are set inside the branches that use them.
     */
    private void hideAllHolder(TimelineViewHolder holder) {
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
     * Loads a URL into a tile with full disk caching and hides that tile's spinner on success or
     * failure. The method never shows the spinner itself. Returning false from both callbacks lets
     * Glide go on and put the image or its error result into the target.
     */
    private void loadCacheImage(String images, SpinKitView spin, ImageView image) {

        Glide.with(context)
                .load(images)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        spin.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        spin.setVisibility(View.GONE);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image);
    }

    /**
     * Runs on every page change in the viewer. The share text follows the image at that index, and
     * the publisher fields are written again each time onto the overlay created for this viewer.
     * Unlike the row, this date includes the year.
     */
    private ImageViewer.OnImageChangeListener getImageChangeListener(List<CustomImage> images, TimelineResultData data) {
        return (index) -> {
            // images is the same list handed to the viewer, so the index is always within its
            // range.
            CustomImage image = images.get(index);
            overlayView.setShareText(image.getUrl());

            overlayView.setDescription(data.getRoleName() + " - " + data.getClassName());
            overlayView.setAvatar(data.getUserPhotot());
            overlayView.setName(data.getUserName());
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat spf2 = new SimpleDateFormat("HH:mm - dd/MM/yyyy");
            try {
                Date newDate = spf.parse(data.getCreateDate());
                String date = spf2.format(newDate);
                overlayView.setDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * Builds one CustomImage per full-size image URL, each paired with the post content, and opens
     * the viewer at the tapped index. Callers pass only indices of tiles that exist for the chosen
     * grid, and these are within the image list.
     */
    private void photoClickedWithPosition(TimelineResultData item, int position) {
        // A fresh overlay for each viewer, stored in the field so the change listener writes to
        // the one that is showing.
        overlayView = new ImageOverlayView(context);
        List<CustomImage> photoList = new ArrayList<>();

        for (String i : item.getImageLists()) {
            photoList.add(new CustomImage(i, item.getContent()));
        }

        new ImageViewer.Builder<>(context, photoList)
                .setFormatter(CustomImage::getUrl)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setOverlayView(overlayView)
                .setImageChangeListener(getImageChangeListener(photoList, item))
                .setStartPosition(position)
                .show();
    }

    /**
     * Builds a new Retrofit instance and ApiService on each tap, then sends the bearer token from
     * SharedPreference, the language preference, a JSON content type and the post id as a string.
     * The same call is made whether the tap liked or unliked the post.
     */
    private void likeAction(int position) {
        // The item is captured when the call starts, so the rollback in onFailure changes that
        // object whatever the list holds later.
        TimelineResultData item = data.get(position);
        String auth = "Bearer " + SharedPreference.getUserToken(context);
        final Retrofit retrofit = RetrofitBuilder.buildRetrofit();
        final ApiService apiService = retrofit.create(ApiService.class);
        apiService.postLike(auth,
                LanguageManager.getLanguagePref(),
                "application/json",
                String.valueOf(data.get(position).getId()))
                .enqueue(new Callback<String>() {
                    // A response, whatever its status, leaves the state set by the tap in place;
                    // the body is not read.
                    @Override
                    public void onResponse(Call<String> call,
                                           Response<String> response) {

                    }

                    // A failed request turns the like count and button state back and rebinds
                    // the row.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        item.isLikedSet = !item.isLikedSet;
                        // After the flip, a true flag means the tap had unliked, so the count goes
                        // back up. A false flag means the tap had liked, so it goes back down.
                        item.likeCountCache += item.isLikedSet ? 1 : -1;
                        // The rebind keeps the rolled-back values, because the item is already in
                        // likeStateLoaded and so is not reset from server data.
                        notifyItemChanged(position);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so changes to that list need an adapter
        // notification to show up.
        return data.size();
    }


    /**
     * Opens the player with the path of the first file. It is called only from tiles where that
     * file's group is "Video".
     */
    public void playVideo(TimelineResultData item) {
        VideoViewerActivity.open(context, item.getFiles().get(0).getPath());
    }
}

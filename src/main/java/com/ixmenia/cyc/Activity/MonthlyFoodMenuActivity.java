/*
 * Shows the food menus for the class of the currently selected child as a swipeable pager.
 * setupMenuList fetches the menus and builds one page item per entry, holding the image link and
 * the date range as text. A failed fetch triggers one automatic retry through errorGetData; a
 * second failure closes the screen. showPhotoFood takes a page index, stores that item's image
 * link in CYCApplication and opens the photo screen. The back button finishes the activity.
 */
package com.ixmenia.cyc.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixmenia.cyc.Adapter.MyPagerAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.FoodMenuResult;
import com.ixmenia.cyc.Model.FoodMenuResultData;
import com.ixmenia.cyc.Model.ViewPagerItemBean;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ocnyang.pagetransformerhelp.cardtransformer.AlphaAndScalePageTransformer;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonthlyFoodMenuActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * Page items in server order. showPhotoFood indexes into this list, so positions must match
     * the pager's pages.
     */
    private List<ViewPagerItemBean> bannerItemBeans = new ArrayList<>();
    private RotateLoading loading;
    private View vBlur;
    /**
     * Set on the first error and never cleared, so the screen gets only one automatic retry in its
     * lifetime.
     */
    private boolean isAlreadyError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_monthly_food_menu);

        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);
        addAction();
        setupMenuList();
    }

    /**
     * Shows the blur and spinner, then requests menus by class id sent as a string. Every callback
     * path hides the spinner again.
     */
    private void setupMenuList() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        // Relies on the child list filled by the loading screen. An empty list or an out-of-range
        // selected index throws here, before any request is made.
        int classId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getClassId();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> apiCall = apiService.getFoodMenu(
                token,
                LanguageManager.getLanguagePref(),
                "application/json",
                String.valueOf(classId)
        );

        apiCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The spinner is hidden before the body check, so every response outcome leaves it
                // hidden.
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                // Error responses carry no body to parse
                if (response.body() == null) {
                    errorGetData();
                    return;
                }
                try {
                    JSONObject jsonResult = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Type type = new TypeToken<FoodMenuResult>() {
                    }.getType();
                    FoodMenuResult foodMenuResult = gson.fromJson(jsonResult.toString(), type);
                    // Server dates arrive as local date-time text without a zone and are shown as
                    // day/month/year.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                    for (FoodMenuResultData data : foodMenuResult.getDataList()) {
                        String dateTimeString = "";
                        Date fromDate;
                        Date toDate;
                        try {
                            fromDate = format.parse(data.getFromDate());
                            toDate = format.parse(data.getToDate());
                            String fromDateString = format1.format(fromDate);
                            String toDateString = format1.format(toDate);
                            // If either date fails to parse, the ParseException is caught and the
                            // item is still added, with an empty date label.
                            dateTimeString = getString(R.string.from_date_to_date, fromDateString, toDateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        ViewPagerItemBean itemBean = new ViewPagerItemBean(data.getImageLink(), dateTimeString);
                        bannerItemBeans.add(itemBean);
                    }
                    // The adapter is set only after all items are built, so the pager never shows
                    // a partial list.
                    ViewPager viewPager = findViewById(R.id.monthly_food_menu_banner);
                    viewPager.setAdapter(new MyPagerAdapter(bannerItemBeans, MonthlyFoodMenuActivity.this));
                    // Leaves 40 pixels between neighbouring pages.
                    viewPager.setPageMargin(40);
                    viewPager.setPageTransformer(true, new AlphaAndScalePageTransformer());
                } catch (JSONException e) {
                    e.printStackTrace();
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    errorGetData();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                errorGetData();
            }
        });
    }

    /**
     * First call: marks the error, shows a reload banner and refetches. Second call: shows a final
     * banner that asks the user to send feedback, and closes the screen.
     */
    private void errorGetData() {
        if (isAlreadyError) {
            finish();
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#00c269"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            finish();
        } else {
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setBackgroundColorInt(Color.getColor("#00c269"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            setupMenuList();
        }

    }

    /**
     * pos must be a valid index into bannerItemBeans. The selected image link is handed over
     * through CYCApplication static state, not through the intent.
     */
    public void showPhotoFood(int pos) {
        CYCApplication.setCurrentPhotoFood(bannerItemBeans.get(pos).getImg_link());
        Utility.pushActivity(this, ShowFoodPhotoActivity.class);
    }

    private void addAction() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Only the back view is registered with this listener, so the single case covers every click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}

/*
 * Shows one notice fetched by id through NoticeDetailPresenter and sends its "details" button to
 * the screen the notice targets. onCreate reads the "id" extra and asks the presenter for the
 * notice. getNoticeDetailSuccess, the contract's view callback, fills the text, date, banner and
 * attachment views and stores the notice for the button handler. The button is revealed only for
 * target areas or modules the handler can route. Each goTo method starts one destination screen,
 * passing the target id where that screen takes one.
 */
package com.ixmenia.cyc.MVP.NoticeDetail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmenia.cyc.Activity.DetailTeacherTimelineActivity;
import com.ixmenia.cyc.Activity.DetailTimelineActivity;
import com.ixmenia.cyc.Activity.MonthlyFoodMenuActivity;
import com.ixmenia.cyc.Activity.WebAppActivity;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.AboutYourChild.AboutYourChildActivity;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthRate.EvaluationBookStudentRateActivity;
import com.ixmenia.cyc.MVP.Notice.NoticeWebViewActivity;
import com.ixmenia.cyc.MVP.Tuition.TuitionDetail.TuitionDetailActivity;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.Model.NoticeDetailResult;
import com.ixmenia.cyc.Model.NoticeDetailResultData;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NoticeDetailActivity extends BaseActivity implements NoticeDetailContract.View {
    /**
     * Built with this activity as its view in onCreate, before any detail is requested.
     */
    NoticeDetailPresenter mPresenter;

    private TextView txtTitle;
    private TextView txtContent;
    private TextView txtDate;
    private TextView txtAttachFileName;
    private TextView txtSchoolName;

    private ImageButton btnClose;
    private ImageButton btnAttachFile;

    private Button btnDetail;

    private ImageView ivBanner;

    /**
     * Null until getNoticeDetailSuccess runs; the details button handler returns early while it is
     * null.
     */
    private NoticeDetailResultData notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_detail);

        txtTitle = findViewById(R.id.txtTitle);
        txtContent = findViewById(R.id.txtContent);
        txtDate = findViewById(R.id.txtDate);
        txtAttachFileName = findViewById(R.id.txtAttachFileName);
        txtSchoolName = findViewById(R.id.txtSchoolName);

        btnAttachFile = findViewById(R.id.btnAttachFile);
        btnClose = findViewById(R.id.btnClose);

        ivBanner = findViewById(R.id.ivBanner);

        btnDetail = findViewById(R.id.btnDetail);
        // Hidden until the success callback finds a target that the click handler can route.
        btnDetail.setVisibility(View.GONE);
        btnDetail.setText("Xem chi tiết");

        mPresenter = new NoticeDetailPresenter(this);

        txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Falls back to "0" when the intent has no extras; the parsed integer is what the
        // presenter receives.
        String id = "0";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }

        mPresenter.getNoticeDetail(Integer.parseInt(id));

        btnClose.setOnClickListener(v -> {
            finish();
        });

        // The "webapp" area, matched case-insensitively, takes priority over the module switch. It
        // opens a URL built as base/area/module/action/targetId, for example base/webapp/M/A/12
        // when the target id is 12.
        btnDetail.setOnClickListener(view -> {
            if (notice == null) {
                return;
            }

            if (notice.getTargetArea().equalsIgnoreCase("webapp")) {
               goToWebAppModule(String.format("%s/%s/%s/%s/%d", System.getProperty("cyc.api.url", "https://school-portal.example"),
                   notice.getTargetArea(),
                   notice.getTargetModule(),
                   notice.getTargetAction(),
                   notice.getTargetId()
               ));
                return;
            }
            // Module names are matched case-sensitively. Student and PhysicalCondition share a
            // destination, and an unmatched module does nothing.
            switch (notice.getTargetModule()) {
                case "Student":
                case "PhysicalCondition":
                    goToStudentDetail(notice.getTargetId());
                    break;
                case "Post":
                    goToPostDetail(notice.getTargetId());
                    break;
                case "FoodMenu":
                    goToFoodMenu(notice.getTargetId());
                    break;
                case "Invoice":
                    goToInvoiceDetail(notice.getTargetId());
                    break;
                case "StudentEvaluation":
                    goToEvaluationBook(notice.getTargetId());
            }
        });
    }


    /**
     * The target id is not used; this always opens the monthly food menu screen.
     */
    private void goToFoodMenu(Integer targetId) {
        Utility.pushActivity(this, MonthlyFoodMenuActivity.class);
    }

    /**
     * The id is passed as a string extra, so 7 is sent as "7".
     */
    private void goToInvoiceDetail(Integer targetId) {
        Intent intent = new Intent(this, TuitionDetailActivity.class);
        intent.putExtra("id", targetId + "");
        startActivity(intent);
    }

    /**
     * The timeline screen is chosen by the stored account type; any account type other than Parent
     * or Teacher opens nothing.
     */
    private void goToPostDetail(Integer targetId) {
        String accountType = SharedPreference.getAccountType(this);
        if (accountType.equals("Parent")) {
            Intent intent = new Intent(this, DetailTimelineActivity.class);
            intent.putExtra("id", targetId + "");
            startActivity(intent);
        }
        else if (accountType.equals("Teacher")) {
            Intent intent = new Intent(this, DetailTeacherTimelineActivity.class);
            intent.putExtra("id", targetId + "");
            startActivity(intent);
        }
    }

    /**
     * The target id is not used; this opens the child information screen.
     */
    private void goToStudentDetail(Integer targetId) {
        Utility.pushActivity(this, AboutYourChildActivity.class);
    }

    /**
     * Sends an evaluation record that carries only the id, with every weekly and monthly flag set
     * to false, under the "mData" extra.
     */
    private void goToEvaluationBook(Integer id) {
        EvaluationBookStudent data = new EvaluationBookStudent();
        data.setId(id);

        data.setIsGoodWeek1(false);
        data.setIsGoodWeek2(false);
        data.setIsGoodWeek3(false);
        data.setIsGoodWeek4(false);
        data.setIsGoodMonth(false);

        Intent intent = new Intent(this, EvaluationBookStudentRateActivity.class);
        intent.putExtra("mData", data);
        startActivity(intent);
    }


    /**
     * The destination reads the address from the "url" key of the bundle.
     */
    private void goToWebAppModule(String url) {
        Intent intent = new Intent(this, WebAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }



    @Override
    public void getNoticeDetailSuccess(NoticeDetailResultData result) {
        // Stored first, so the details button can route as soon as the callback has run.
        notice = result;
        txtTitle.setText(result.getTitle());
        txtContent.setText(result.getContentText());

        // Converts the server timestamp to day/month/year using the default locale and time zone;
        // if parsing fails, the date view keeps its previous text.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date;
        String formattedDate = "";
        try {
            date = originalFormat.parse(result.getCreatedDate());
            formattedDate = targetFormat.format(date);
            txtDate.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        txtSchoolName.setText(result.getSchoolName());

        // The banner is loaded only when the background URL is non-null and non-empty; otherwise
        // ivBanner keeps its layout content.
        if (result.getBackgroundUrl() != null && !result.getBackgroundUrl().isEmpty()) {
            System.out.println(result);
            try {
                Glide.with(NoticeDetailActivity.this).load(result.getBackgroundUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ivBanner.setImageDrawable(resource);
                        return false;
                    }
                }
                ).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivBanner);
            } catch (Exception e) {
                showToast(e.getLocalizedMessage());
            }
        }

        // The attachment controls appear only when a download URL is present. The icon and the
        // file name share one listener that passes the name, view URL and download URL to
        // NoticeWebViewActivity.
        if (!result.getFileDownloadUrl().equals("")) {
            View.OnClickListener attachFileListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NoticeDetailActivity.this, NoticeWebViewActivity.class);
                    intent.putExtra("FileName", result.getFileName());
                    intent.putExtra("FileUrl", result.getFileUrl());
                    intent.putExtra("FileDownloadUrl", result.getFileDownloadUrl());

                    startActivity(intent);
                }
            };

            txtAttachFileName.setText(result.getFileName());
            txtAttachFileName.setVisibility(View.VISIBLE);
            btnAttachFile.setVisibility(View.VISIBLE);

            btnAttachFile.setOnClickListener(attachFileListener);
            txtAttachFileName.setOnClickListener(attachFileListener);
        } else {
            txtAttachFileName.setVisibility(View.GONE);
            btnAttachFile.setVisibility(View.GONE);
        }


        String target_area = result.getTargetArea();
        // This list matches the modules in the click handler's switch, so the button is shown only
        // when a click leads somewhere.
        List<String> applied_fields = Arrays.asList("Student", "PhysicalCondition", "FoodMenu", "Invoice", "StudentEvaluation", "Post");
        if (applied_fields.contains(result.getTargetModule()) || target_area.equalsIgnoreCase("webapp")) {
            btnDetail.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the server's message for a failed load, or a generic error when there is no result.
     */
    public void getNoticeDetailFailed(NoticeDetailResult result) {
        Toast.makeText(this, result != null ? result.getMessage() : getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
    }
}

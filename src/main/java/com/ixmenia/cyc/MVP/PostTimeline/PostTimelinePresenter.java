/*
 * Sends the two network requests behind the post screen through Retrofit and reports each outcome
 * to the activity. postFile uploads a picked video on its own and hands back the server's file
 * record, while postTimeLine submits the text, the selected class id, any photo parts and the
 * JSON-encoded file records as one multipart post. Both requests carry a bearer token from
 * SharedPreference and the language preference.
 */
package com.ixmenia.cyc.MVP.PostTimeline;

import android.util.Log;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.TeacherClassData;
import com.ixmenia.cyc.Model.TimeLine.PostTimelineResult;
import com.ixmenia.cyc.Model.TimelinePostFileRes.TimeLinePostFileData;
import com.ixmenia.cyc.Model.TimelinePostFileRes.TimelinePostFileRes;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostTimelinePresenter implements PostTimelineContract.Presenter {
    private PostTimelineActivity mView;

    /**
     * The view must be a PostTimelineActivity, since the cast throws otherwise; it supplies the
     * context for the token, strings, toasts and alerts.
     */
    public PostTimelinePresenter(PostTimelineContract.View view) {
        this.mView = (PostTimelineActivity) view;
    }

    @Override
    public void postFile(File videoFile) {
        // The video is sent as a single form field named "file" with a generic media type and its
        // own file name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", videoFile.getName(),
                RequestBody.create(MediaType.parse("*/*"), videoFile));
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        // Built with the argument 60, unlike the no-argument build used for the post request.
        RetrofitBuilder.buildRetrofit(60).create(ApiService.class)
                .timelinePostFile(token,
                        LanguageManager.getLanguagePref(),
                        filePart).enqueue(new Callback<TimelinePostFileRes>() {
            @Override
            public void onResponse(Call<TimelinePostFileRes> call, Response<TimelinePostFileRes> response) {
                TimelinePostFileRes res = response.body();
                // Success needs both a body and its success flag; for example, a missing body
                // leads to a toast of the HTTP status message and postFileError.
                if (res != null && res.getSuccess()) {
                    mView.postFileSuccess(response.body().getData());
                } else {
                    mView.showToast(response.message());
                    mView.postFileError();
                }
            }

            @Override
            public void onFailure(Call<TimelinePostFileRes> call, Throwable t) {
                // Transport failures reset the view first, then show the generic internet error
                // message.
                mView.postFileError();
                mView.showToast(mView.getString(R.string.common_error_internet));
                Log.d("PostTimelineLog", "up_file_error" + call.toString());
                Log.d("PostTimelineLog", "up_file_error" + t.toString());
            }
        });
    }

    @Override
    public void postTimeLine(MultipartBody.Part[] fileParts, String etContent, List<TimeLinePostFileData> mFileList) {
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        // The class id comes from the class currently selected in the application-wide list.
        TeacherClassData item = CYCApplication.getYourClassList().get(CYCApplication.getCurrentClassIndexSelected());
        int classID = item.getId();

        RequestBody contentText = RequestBody.create(MediaType.parse("text/plain"), etContent);

        RequestBody classId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(classID));
        // The file records travel as JSON text; with no uploaded video, the list serializes to an
        // empty JSON array "[]".
        String jsonBody = new Gson().toJson(mFileList);

        RequestBody fileList = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(jsonBody));

        RetrofitBuilder.buildRetrofit().create(ApiService.class)
                .postTimeline(token,LanguageManager.getLanguagePref(), fileParts, contentText, classId, fileList)
                .enqueue(new Callback<PostTimelineResult>() {
                    @Override
                    public void onResponse(Call<PostTimelineResult> call, Response<PostTimelineResult> response) {
                        PostTimelineResult result = response.body();
                        if (result != null && result.isSuccess()) {
                            mView.postTimeLineSuccess();
                        } else {
                            // Shows the server's message when a body was returned, otherwise the
                            // HTTP status message, before the view is reset.
                            Alerter.create(mView)
                                    .setTitle(R.string.error_occurred)
                                    .setText(result != null ? result.getMessage() : response.message())
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            mView.postTimeLineError();
                        }
                    }

                    @Override
                    public void onFailure(Call<PostTimelineResult> call, Throwable t) {
                        // A transport failure shows no alert here; the view only hides its overlay
                        // and re-enables Send.
                        mView.postTimeLineError();

                    }
                });
    }
}

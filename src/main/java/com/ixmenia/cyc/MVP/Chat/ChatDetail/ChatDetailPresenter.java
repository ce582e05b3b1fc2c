/*
 * Uploads a chat file for the chat detail screen and reports the outcome back to it. The file,
 * sender and channel are packed into a multipart request and sent asynchronously with the stored
 * user token. On reply the upload progress view is hidden before the file metadata is passed on or
 * a toast is shown.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail;

import android.util.Log;
import android.view.View;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.ChatRes.MessagePostFileRes;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatDetailPresenter implements ChatDetailContract.Presenter {
    private ChatDetailActivity mView;

    /**
     * The view must be a ChatDetailActivity or the cast throws, since the callbacks touch its
     * progress view and toast helper.
     */
    public ChatDetailPresenter(ChatDetailContract.View view) {
        this.mView = (ChatDetailActivity) view;
    }

    @Override
    public void messengerPostFile(String senderId, String chanelId, File file, String type) {
        // The part is named "file" and its content type comes from the type argument, so callers
        // pass a MIME string.
        MultipartBody.Part fileMultipartBody = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse(type), file));
        RequestBody sender = RequestBody.create(MediaType.parse("text/plain"), senderId);
        RequestBody chanel = RequestBody.create(MediaType.parse("text/plain"), chanelId);
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        Log.d("chatdev", "fileName: "+ file.getName());
        ApiService apiService = RetrofitBuilder.buildRetrofit(60).create(ApiService.class);
        apiService.messengerPostFile(token, LanguageManager.getLanguagePref(), fileMultipartBody, sender, chanel).enqueue(new Callback<MessagePostFileRes>() {
            @Override
            public void onResponse(Call<MessagePostFileRes> call, Response<MessagePostFileRes> response) {
                // Hidden first in both callbacks so the spinner clears whether the upload
                // succeeded, was rejected by the server or failed on the network.
                mView.progressUploadVideo.setVisibility(View.GONE);
                // Retrofit gives a null body for a non-2xx reply, so such replies fall through to
                // the failure toast.
                if(response.body() != null) {
                    mView.messengerPostFileSuccess(response.body().getData().getFileMeta());
                }
                else {
                    mView.showToast(mView.getString(R.string.common_action_fail));
                    Log.d("chatdev", "messengerPostFileFail: "+ response.message());
                }
            }

            @Override
            public void onFailure(Call<MessagePostFileRes> call, Throwable t) {
                mView.progressUploadVideo.setVisibility(View.GONE);
                mView.showToast(mView.getString(R.string.common_error_internet));
                Log.d("chatdev", "up_file_error" + call.toString());
                Log.d("chatdev", "up_file_error" + t.toString());
            }
        });
    }
}

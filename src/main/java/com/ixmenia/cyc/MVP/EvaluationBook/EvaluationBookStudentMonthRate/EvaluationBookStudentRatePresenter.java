/*
 * Drives a student's evaluation-book screen for teacher and parent roles. Each of the five methods
 * shows a loading indicator, sends one authenticated request through the API service, and hands
 * the parsed reply to the activity held in mView. Replies arrive as raw strings, are checked as
 * JSON objects, read by Gson into a ResponseObjectData envelope and, when the envelope reports
 * success, its data part is re-read as an EvaluationBookStudent. Network failures are only logged;
 * parse errors are logged, and the two rating calls also show a generic toast. Every callback path
 * ends by hiding the indicator, and no state is shared between calls except the view reference.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthRate;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the contract's presenter but calls straight into the concrete activity rather than
 * through the View interface, which also gives it activity methods such as getString. Each public
 * method is independent: it builds its own token, Retrofit instance and callback. It shares
 * nothing with the other methods except mView.
 */
public class EvaluationBookStudentRatePresenter implements EvaluationBookStudentRateContract.Presenter {
    /**
     * Set once in the constructor and not reassigned anywhere in this class. It is also the
     * Context used to read the stored user token and, in the rating calls, to resolve the generic
     * error string, so it has to be usable as a Context whenever a request starts.
     */
    EvaluationBookStudentRateActivity mView;

    /**
     * Casts the contract view to the concrete activity, so passing any other View implementation
     * throws ClassCastException here, before any request is made. A null view casts to null
     * without error, but the first request would then throw when it calls showLoading.
     */
    public EvaluationBookStudentRatePresenter(EvaluationBookStudentRateContract.View view) {
        mView = (EvaluationBookStudentRateActivity) view;
    }

    /**
     * Loads a student's evaluation for the given id and date string and passes the result to
     * getStudentEvaluationSuccess. The date is sent exactly as given; nothing here checks or
     * reformats it. If the envelope reports failure, the reply is dropped and the indicator is
     * hidden, with no message. Step 2 handles that case differently: it shows the server message
     * and closes the screen.
     */
    @Override
    public void getStudentEvaluationStep1(int id, String date) {
        // Shown synchronously before the request is queued, so the hide calls in onResponse and
        // onFailure always follow this show.
        mView.showLoading(null, null);

        // Builds the Authorization header value from the token stored for the signed-in user, read
        // through the activity as Context. All five requests use the same prefix and the same
        // source.
        String token = "Bearer " + SharedPreference.getUserToken(mView);

        // A Retrofit instance is obtained per call from the shared builder, and the API interface
        // is created from it on the next line. No client is kept in a field, so whatever
        // buildRetrofit returns is used for this request only.
        Retrofit retrofit = RetrofitBuilder.buildRetrofit();
        // Queues the request asynchronously with the token, the current language preference, the
        // student id and the date. The method returns at once, and all further work happens in the
        // Callback. The reply type is a raw String, which is why the callback parses the JSON
        // itself instead of receiving a model.
        retrofit.create(ApiService.class).getEvaluationBookStudentStep1(token, LanguageManager.getLanguagePref(), id, date).enqueue(new
                                                                                                                                            Callback<String>() {
                                                                                                                                                // Runs for any HTTP reply, including error statuses.
                                                                                                                                                // Retrofit leaves body() null for non-2xx responses,
                                                                                                                                                // so those end up in the catch below as exceptions
                                                                                                                                                // instead of being checked by status code.
                                                                                                                                                @Override
                                                                                                                                                public void onResponse (
                                                                                                                                                        Call<String> call,
                                                                                                                                                        Response<String> response)
                                                                                                                                                {
                                                                                                                                                    // Parsing, mapping and the view callbacks all sit in
                                                                                                                                                    // one try. An exception anywhere, including inside
                                                                                                                                                    // getStudentEvaluationSuccess, skips the rest and
                                                                                                                                                    // reaches the catch, which still hides the
                                                                                                                                                    // indicator.
                                                                                                                                                    try {
                                                                                                                                                        // Constructing a JSONObject throws when the body is
                                                                                                                                                        // null, empty or not a JSON object (for example a
                                                                                                                                                        // top-level array or an HTML error page). This line
                                                                                                                                                        // therefore acts as the shape check before Gson
                                                                                                                                                        // reads anything.
                                                                                                                                                        JSONObject jsonObject =
                                                                                                                                                                new JSONObject(
                                                                                                                                                                        response.body());
                                                                                                                                                        // A fresh Gson with default settings. No naming
                                                                                                                                                        // policy is configured, so keys in the reply must
                                                                                                                                                        // match the model field names or be mapped by
                                                                                                                                                        // annotations on the models.
                                                                                                                                                        Gson gson =
                                                                                                                                                                new Gson();
                                                                                                                                                        // The checked object is turned back into text and
                                                                                                                                                        // read into the generic envelope, which supplies the
                                                                                                                                                        // success flag, message and data used below. Gson
                                                                                                                                                        // ignores unknown keys, and missing keys leave the
                                                                                                                                                        // envelope's fields at their defaults.
                                                                                                                                                        ResponseObjectData responseObjectData =
                                                                                                                                                                gson.fromJson(
                                                                                                                                                                        jsonObject.toString(),
                                                                                                                                                                        new TypeToken<ResponseObjectData>() {}.getType());
                                                                                                                                                        // Only a reply whose envelope flag is true is mapped
                                                                                                                                                        // and delivered. Otherwise control goes straight to
                                                                                                                                                        // hiding the indicator, and the view gets no
                                                                                                                                                        // callback and no message.
                                                                                                                                                        if (responseObjectData.isSuccess()) {
                                                                                                                                                            // Writes the envelope's data back to JSON and reads
                                                                                                                                                            // it again as EvaluationBookStudent, which turns
                                                                                                                                                            // whatever generic structure Gson built for data
                                                                                                                                                            // into the typed model. If data is absent or JSON
                                                                                                                                                            // null, toJson yields the text null and fromJson
                                                                                                                                                            // returns null; the check below relies on that to
                                                                                                                                                            // skip the callback.
                                                                                                                                                            EvaluationBookStudent evaluationBookStudent =
                                                                                                                                                                    gson.fromJson(
                                                                                                                                                                            gson.toJson(
                                                                                                                                                                                    responseObjectData.getData()),
                                                                                                                                                                            new TypeToken<EvaluationBookStudent>() {}.getType());

                                                                                                                                                            // Logs the whole mapped model under the appdev tag,
                                                                                                                                                            // serialising it once more just for the message. A
                                                                                                                                                            // null model logs as the text null.
                                                                                                                                                            Log.d(
                                                                                                                                                                    "appdev",
                                                                                                                                                                    "evaluationBookStudentSuccess: " + gson.toJson(
                                                                                                                                                                            evaluationBookStudent));
                                                                                                                                                            // The model must be non-null for the reason given
                                                                                                                                                            // above. The mView test matches the one on every
                                                                                                                                                            // other callback path in this class.
                                                                                                                                                            if (
                                                                                                                                                                    evaluationBookStudent !=
                                                                                                                                                                    null &&
                                                                                                                                                                    mView !=
                                                                                                                                                                    null) {
                                                                                                                                                                // Hands the freshly mapped model to the activity.
                                                                                                                                                                // Step 2 uses this same callback, so the call itself
                                                                                                                                                                // does not tell the activity which step produced the
                                                                                                                                                                // data.
                                                                                                                                                                mView.getStudentEvaluationSuccess(
                                                                                                                                                                        evaluationBookStudent);
                                                                                                                                                            }
                                                                                                                                                        }

                                                                                                                                                        // Reached on both the success path and the refused
                                                                                                                                                        // path, so the indicator is hidden once for each
                                                                                                                                                        // reply that parses. The catch below covers replies
                                                                                                                                                        // that do not parse.
                                                                                                                                                        if (mView != null) {
                                                                                                                                                            mView.hideLoading();
                                                                                                                                                        }

                                                                                                                                                    } catch (Exception ex) {
                                                                                                                                                        // Covers a null or non-JSON body, a Gson mapping
                                                                                                                                                        // error and any exception thrown by the view
                                                                                                                                                        // callback. All are logged with the same message,
                                                                                                                                                        // and the user sees no error; the indicator simply
                                                                                                                                                        // disappears.
                                                                                                                                                        Log.d("appdev",
                                                                                                                                                              "getEvaluationBookStudentError: " + ex.toString());
                                                                                                                                                        // Hidden here too, so a malformed reply or a failing
                                                                                                                                                        // view callback never leaves the indicator on
                                                                                                                                                        // screen.
                                                                                                                                                        if (mView != null) {
                                                                                                                                                            mView.hideLoading();
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }

                                                                                                                                                // Called when no HTTP reply was obtained, for
                                                                                                                                                // example on a connection, timeout or I/O error, or
                                                                                                                                                // when the call is cancelled. This path only logs
                                                                                                                                                // and hides the indicator.
                                                                                                                                                @Override
                                                                                                                                                public void onFailure (
                                                                                                                                                        Call<String> call,
                                                                                                                                                        Throwable t)
                                                                                                                                                {
                                                                                                                                                    // Logs the throwable's class and message under the
                                                                                                                                                    // same tag as the other calls. No retry is made and
                                                                                                                                                    // nothing is shown to the user.
                                                                                                                                                    Log.d("appdev", "getEvaluationBookStudentFail: " + t.toString());
                                                                                                                                                    if (mView !=
                                                                                                                                                        null) {
                                                                                                                                                        mView.hideLoading();
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            });
    }

    /**
     * Loads the evaluation by id alone, without a date, and delivers it through the same
     * getStudentEvaluationSuccess callback as step 1. It differs from step 1 only when the
     * envelope reports failure: then the server message is shown and the screen is closed. A
     * refused step 2 request therefore does not leave the user on this screen.
     */
    @Override
    public void getStudentEvaluationStep2(int id) {
        // Shown before queueing, as in step 1. On the refusal path the matching hide runs after
        // dismiss has already been called.
        mView.showLoading(null, null);

        // The token is read again on every call, so a token saved after the presenter was built is
        // still picked up.
        String token = "Bearer " + SharedPreference.getUserToken(mView);

        Retrofit retrofit = RetrofitBuilder.buildRetrofit();
        // Queues the step 2 request with token, language and id; step 1's date parameter has no
        // counterpart here.
        retrofit.create(ApiService.class).getEvaluationBookStudentStep2(token, LanguageManager.getLanguagePref(), id).enqueue(new
                                                                                                                                      Callback<String>() {
                                                                                                                                          @Override
                                                                                                                                          public void onResponse (
                                                                                                                                                  Call<String> call,
                                                                                                                                                  Response<String> response)
                                                                                                                                          {
                                                                                                                                              // One try covers parsing, mapping and both branches,
                                                                                                                                              // including the toast and dismiss calls. An
                                                                                                                                              // exception in any of them is logged by the catch,
                                                                                                                                              // and the indicator is still hidden.
                                                                                                                                              try {
                                                                                                                                                  // Same shape check as step 1. A null body from a
                                                                                                                                                  // non-2xx status, or any body that is not a JSON
                                                                                                                                                  // object, throws and skips both branches, so that
                                                                                                                                                  // kind of reply produces neither the toast nor the
                                                                                                                                                  // dismiss.
                                                                                                                                                  JSONObject jsonObject =
                                                                                                                                                          new JSONObject(
                                                                                                                                                                  response.body());
                                                                                                                                                  Gson gson = new Gson();
                                                                                                                                                  ResponseObjectData responseObjectData =
                                                                                                                                                          gson.fromJson(
                                                                                                                                                                  jsonObject.toString(),
                                                                                                                                                                  new TypeToken<ResponseObjectData>() {}.getType());
                                                                                                                                                  // Splits the reply into the two outcomes this step
                                                                                                                                                  // handles: a mapped model for the view, or the
                                                                                                                                                  // server's refusal message followed by closing the
                                                                                                                                                  // screen.
                                                                                                                                                  if (responseObjectData.isSuccess()) {
                                                                                                                                                      // Same data re-mapping as step 1. A null or absent
                                                                                                                                                      // data field maps to null and leads to no callback
                                                                                                                                                      // even though the envelope reported success, and in
                                                                                                                                                      // that case the screen stays open.
                                                                                                                                                      EvaluationBookStudent evaluationBookStudent =
                                                                                                                                                              gson.fromJson(
                                                                                                                                                                      gson.toJson(
                                                                                                                                                                              responseObjectData.getData()),
                                                                                                                                                                      new TypeToken<EvaluationBookStudent>() {}.getType());

                                                                                                                                                      Log.d("appdev",
                                                                                                                                                            "evaluationBookStudentSuccess: " + gson.toJson(evaluationBookStudent));
                                                                                                                                                      // Delivery needs a non-null model; the view check
                                                                                                                                                      // matches the other callbacks.
                                                                                                                                                      if (evaluationBookStudent != null &&
                                                                                                                                                          mView !=
                                                                                                                                                          null) {
                                                                                                                                                          mView.getStudentEvaluationSuccess(
                                                                                                                                                                  evaluationBookStudent);
                                                                                                                                                      }
                                                                                                                                                  } else {
                                                                                                                                                      // Shows the server's message text as it arrives. If
                                                                                                                                                      // the envelope carries no message, the activity's
                                                                                                                                                      // showToast decides what happens with that value.
                                                                                                                                                      mView.showToast(
                                                                                                                                                              responseObjectData.getMessage());
                                                                                                                                                      // Closes the screen right after the message is
                                                                                                                                                      // shown, so the toast is the only feedback for the
                                                                                                                                                      // refusal. This is the only place in the class where
                                                                                                                                                      // a server-side refusal ends the screen.
                                                                                                                                                      mView.dismiss();
                                                                                                                                                  }

                                                                                                                                                  // Runs on both branches. On the refusal path it runs
                                                                                                                                                  // after dismiss, so the indicator is hidden even
                                                                                                                                                  // while the screen is closing.
                                                                                                                                                  if (mView != null) {
                                                                                                                                                      mView.hideLoading();
                                                                                                                                                  }

                                                                                                                                              } catch (Exception ex) {
                                                                                                                                                  // Logged with the same message as step 1's parse
                                                                                                                                                  // errors, so the log line alone does not show which
                                                                                                                                                  // step failed. No toast is shown here.
                                                                                                                                                  Log.d("appdev",
                                                                                                                                                        "getEvaluationBookStudentError: " + ex.toString());
                                                                                                                                                  if (mView != null) {
                                                                                                                                                      mView.hideLoading();
                                                                                                                                                  }
                                                                                                                                              }
                                                                                                                                          }

                                                                                                                                          @Override
                                                                                                                                          public void onFailure (
                                                                                                                                                  Call<String> call,
                                                                                                                                                  Throwable t)
                                                                                                                                          {
                                                                                                                                              // A transport failure leaves the screen open and
                                                                                                                                              // shows no message. The refusal branch above, by
                                                                                                                                              // contrast, closes the screen.
                                                                                                                                              Log.d("appdev", "getEvaluationBookStudentFail: " + t.toString());
                                                                                                                                              if (mView != null) {
                                                                                                                                                  mView.hideLoading();
                                                                                                                                              }
                                                                                                                                          }
                                                                                                                                      });
    }

    /**
     * Sends a teacher's rating for one student, passing the whole EvaluationBookStudent as the
     * request argument. On success it gives the activity the model returned by the server together
     * with the server message. Unlike the loading steps, a parse or callback error here is
     * reported with a generic error toast. A refused envelope is still dropped without any
     * message.
     */
    @Override
    public void teacherRateEvaluationStudent(EvaluationBookStudent student) {
        mView.showLoading(null, null);

        String token = "Bearer " + SharedPreference.getUserToken(mView);

        Retrofit retrofit = RetrofitBuilder.buildRetrofit();
        // Queues the rating with the student model as the last argument. How that model is
        // serialised into the request depends on the ApiService declaration and the converters on
        // the Retrofit instance.
        retrofit.create(ApiService.class).teacherRateEvaluationStudent(token, LanguageManager.getLanguagePref(), student).enqueue(new
                                                                                                                                           Callback<String>() {
                                                                                                                                               @Override
                                                                                                                                               public void onResponse (
                                                                                                                                                       Call<String> call,
                                                                                                                                                       Response<String> response)
                                                                                                                                               {
                                                                                                                                                   try {
                                                                                                                                                       // A null body from a non-2xx status, or a body that
                                                                                                                                                       // is not a JSON object, throws here and leads to the
                                                                                                                                                       // generic error toast in the catch.
                                                                                                                                                       JSONObject jsonObject =
                                                                                                                                                               new JSONObject(
                                                                                                                                                                       response.body());
                                                                                                                                                       Gson gson = new Gson();
                                                                                                                                                       // Read into the same envelope type as the loading
                                                                                                                                                       // calls, so the rating reply is expected to carry
                                                                                                                                                       // the same success flag, message and data keys.
                                                                                                                                                       ResponseObjectData responseObjectData =
                                                                                                                                                               gson.fromJson(
                                                                                                                                                                       jsonObject.toString(),
                                                                                                                                                                       new TypeToken<ResponseObjectData>() {}.getType());
                                                                                                                                                       // Only a successful envelope produces a callback. A
                                                                                                                                                       // refused rating just hides the indicator, so the
                                                                                                                                                       // server's refusal message is never shown on this
                                                                                                                                                       // path.
                                                                                                                                                       if (responseObjectData.isSuccess()) {
                                                                                                                                                           // The data field is re-mapped to the typed model
                                                                                                                                                           // exactly as in the loading calls; data that is
                                                                                                                                                           // absent or JSON null becomes null.
                                                                                                                                                           EvaluationBookStudent evaluationBookStudent =
                                                                                                                                                                   gson.fromJson(
                                                                                                                                                                           gson.toJson(
                                                                                                                                                                                   responseObjectData.getData()),
                                                                                                                                                                           new TypeToken<EvaluationBookStudent>() {}.getType());

                                                                                                                                                           Log.d("appdev",
                                                                                                                                                                 "evaluationBookStudentSuccess: " + gson.toJson(evaluationBookStudent));
                                                                                                                                                           if (evaluationBookStudent !=
                                                                                                                                                               null &&
                                                                                                                                                               mView != null)
                                                                                                                                                           {
                                                                                                                                                               // Passes both the returned model and the envelope
                                                                                                                                                               // message in a single call. If a success envelope's
                                                                                                                                                               // data maps to null, this call is skipped, and the
                                                                                                                                                               // message is not delivered either.
                                                                                                                                                               mView.teacherRateEvaluationStudentSuccess(
                                                                                                                                                                       evaluationBookStudent,
                                                                                                                                                                       responseObjectData.getMessage());
                                                                                                                                                           }
                                                                                                                                                       }

                                                                                                                                                       // Hidden once for both the delivered reply and the
                                                                                                                                                       // refused reply.
                                                                                                                                                       if (mView != null) {
                                                                                                                                                           mView.hideLoading();
                                                                                                                                                       }

                                                                                                                                                   } catch (Exception ex) {
                                                                                                                                                       // An exception thrown inside the view callback above
                                                                                                                                                       // also lands here. It is logged like a parse error, a
                                                                                                                                                       // generic error is shown and the indicator is hidden.
                                                                                                                                                       Log.d("appdev",
                                                                                                                                                             "getEvaluationBookStudentError: " + ex.toString());
                                                                                                                                                       if (mView != null) {
                                                                                                                                                           // Resolves the generic error text from the
                                                                                                                                                           // activity's resources. This toast, and the matching
                                                                                                                                                           // one in parentRateEvaluationStudent, are the only
                                                                                                                                                           // places in the class where a parse error reaches
                                                                                                                                                           // the user.
                                                                                                                                                           mView.showToast(mView.getString(R.string.error_occurred));
                                                                                                                                                           mView.hideLoading();
                                                                                                                                                       }
                                                                                                                                                   }
                                                                                                                                               }

                                                                                                                                               @Override
                                                                                                                                               public void onFailure (
                                                                                                                                                       Call<String> call,
                                                                                                                                                       Throwable t)
                                                                                                                                               {
                                                                                                                                                   // Transport failures stay silent here, without the
                                                                                                                                                   // generic toast the catch shows, so an offline
                                                                                                                                                   // rating attempt just ends with the indicator
                                                                                                                                                   // hidden.
                                                                                                                                                   Log.d("appdev", "getEvaluationBookStudentFail: " + t.toString());
                                                                                                                                                   if (mView != null) {
                                                                                                                                                       mView.hideLoading();
                                                                                                                                                   }
                                                                                                                                               }
                                                                                                                                           });
    }

    /**
     * Deletes an evaluation book by id and, on success, passes only the server message to
     * teacherRemoveEvaluationStudentSuccess. The reply's data part is never read, so no model is
     * mapped. A refused envelope or a bad reply ends with the indicator hidden and no message.
     */
    @Override
    public void teacherRemoveEvaluationBook(int bookId) {
        mView.showLoading(null, null);

        String token = "Bearer " + SharedPreference.getUserToken(mView);

        Retrofit retrofit = RetrofitBuilder.buildRetrofit();
        // The request goes to the endpoint declared as parentRemoveEvaluationBook, with the token,
        // language and book id. This method's own name does not change which endpoint is called.
        retrofit.create(ApiService.class).parentRemoveEvaluationBook(token, LanguageManager.getLanguagePref(), bookId).enqueue(new
                                                                                                                                        Callback<String>() {
                                                                                                                                            @Override
                                                                                                                                            public void onResponse (
                                                                                                                                                    Call<String> call,
                                                                                                                                                    Response<String> response)
                                                                                                                                            {
                                                                                                                                                try {
                                                                                                                                                    // A null or non-JSON body throws here and is only
                                                                                                                                                    // logged by the catch.
                                                                                                                                                    JSONObject jsonObject =
                                                                                                                                                            new JSONObject(
                                                                                                                                                                    response.body());
                                                                                                                                                    // Parsed with a one-off Gson, because the envelope
                                                                                                                                                    // is the only thing read from this reply.
                                                                                                                                                    ResponseObjectData responseObjectData =
                                                                                                                                                            new Gson().fromJson(
                                                                                                                                                                    jsonObject.toString(),
                                                                                                                                                                    new TypeToken<ResponseObjectData>() {}.getType());
                                                                                                                                                    // Success depends only on the envelope flag. There
                                                                                                                                                    // is no data check, because nothing from data is
                                                                                                                                                    // used.
                                                                                                                                                    if (responseObjectData.isSuccess()) {
                                                                                                                                                        // Receives the server message as it arrives. An
                                                                                                                                                        // exception thrown by this view method is caught
                                                                                                                                                        // below and logged like a parse error.
                                                                                                                                                        mView.teacherRemoveEvaluationStudentSuccess(
                                                                                                                                                                responseObjectData.getMessage());
                                                                                                                                                    }

                                                                                                                                                    // Runs after the success callback, or directly after
                                                                                                                                                    // a refused reply.
                                                                                                                                                    if (mView != null) {
                                                                                                                                                        mView.hideLoading();
                                                                                                                                                    }
                                                                                                                                                } catch (Exception ex) {
                                                                                                                                                    // Unlike the rating calls, no toast is shown here,
                                                                                                                                                    // so a malformed delete reply is visible only in the
                                                                                                                                                    // log.
                                                                                                                                                    Log.d("appdev",
                                                                                                                                                          "getEvaluationBookStudentError: " + ex.toString());
                                                                                                                                                    if (mView != null) {
                                                                                                                                                        mView.hideLoading();
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }

                                                                                                                                            @Override
                                                                                                                                            public void onFailure (
                                                                                                                                                    Call<String> call,
                                                                                                                                                    Throwable t)
                                                                                                                                            {
                                                                                                                                                // Logged with the same message as the fetch calls,
                                                                                                                                                // and nothing tells the user the removal was not
                                                                                                                                                // confirmed.
                                                                                                                                                Log.d("appdev", "getEvaluationBookStudentFail: " + t.toString());
                                                                                                                                                if (mView != null) {
                                                                                                                                                    mView.hideLoading();
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        });
    }

    /**
     * Sends a parent's rating for the student through the parent endpoint, but reports the result
     * through teacherRateEvaluationStudentSuccess, the same view method the teacher path uses, so
     * the activity handles both roles' replies in one place. Error handling matches
     * teacherRateEvaluationStudent: refused envelopes are silent, parse and callback errors show
     * the generic toast, and transport failures only hide the indicator.
     */
    @Override
    public void parentRateEvaluationStudent(EvaluationBookStudent student) {
        mView.showLoading(null, null);

        String token = "Bearer " + SharedPreference.getUserToken(mView);

        Retrofit retrofit = RetrofitBuilder.buildRetrofit();
        // Only the ApiService method differs from the teacher call; the token, language and
        // student argument are passed the same way.
        retrofit.create(ApiService.class).parentRateEvaluationStudent(token, LanguageManager.getLanguagePref(), student).enqueue(new
                                                                                                                                          Callback<String>() {
                                                                                                                                              @Override
                                                                                                                                              public void onResponse (
                                                                                                                                                      Call<String> call,
                                                                                                                                                      Response<String> response)
                                                                                                                                              {
                                                                                                                                                  try {
                                                                                                                                                      // Throws on a null or non-JSON body, which sends
                                                                                                                                                      // control to the catch and its generic toast.
                                                                                                                                                      JSONObject jsonObject =
                                                                                                                                                              new JSONObject(
                                                                                                                                                                      response.body());
                                                                                                                                                      Gson gson = new Gson();
                                                                                                                                                      ResponseObjectData responseObjectData =
                                                                                                                                                              gson.fromJson(
                                                                                                                                                                      jsonObject.toString(),
                                                                                                                                                                      new TypeToken<ResponseObjectData>() {}.getType());
                                                                                                                                                      // A refused parent rating, like a refused teacher
                                                                                                                                                      // rating, produces no callback and no message.
                                                                                                                                                      if (responseObjectData.isSuccess()) {
                                                                                                                                                          // Maps the returned evaluation the same way; data
                                                                                                                                                          // that is absent or JSON null becomes null and
                                                                                                                                                          // suppresses the callback.
                                                                                                                                                          EvaluationBookStudent evaluationBookStudent =
                                                                                                                                                                  gson.fromJson(
                                                                                                                                                                          gson.toJson(
                                                                                                                                                                                  responseObjectData.getData()),
                                                                                                                                                                          new TypeToken<EvaluationBookStudent>() {}.getType());

                                                                                                                                                          Log.d("appdev",
                                                                                                                                                                "evaluationBookStudentSuccess: " + gson.toJson(evaluationBookStudent));
                                                                                                                                                          if (evaluationBookStudent !=
                                                                                                                                                              null &&
                                                                                                                                                              mView != null)
                                                                                                                                                          {
                                                                                                                                                              // Reuses the teacher success callback with the model
                                                                                                                                                              // and the server message. No role is passed with the
                                                                                                                                                              // call, so any role-specific handling has to happen
                                                                                                                                                              // inside the activity.
                                                                                                                                                              mView.teacherRateEvaluationStudentSuccess(
                                                                                                                                                                      evaluationBookStudent,
                                                                                                                                                                      responseObjectData.getMessage());
                                                                                                                                                          }
                                                                                                                                                      }

                                                                                                                                                      // Hidden once for each parsed reply, whether
                                                                                                                                                      // delivered or refused.
                                                                                                                                                      if (mView != null) {
                                                                                                                                                          mView.hideLoading();
                                                                                                                                                      }

                                                                                                                                                  } catch (Exception ex) {
                                                                                                                                                      // Parse, mapping and view-callback exceptions are
                                                                                                                                                      // logged, and a generic error is shown.
                                                                                                                                                      Log.d("appdev",
                                                                                                                                                            "getEvaluationBookStudentError: " + ex.toString());
                                                                                                                                                      if (mView != null) {
                                                                                                                                                          // Same generic error text as the teacher rating,
                                                                                                                                                          // read from the activity's string resources.
                                                                                                                                                          mView.showToast(mView.getString(R.string.error_occurred));
                                                                                                                                                          mView.hideLoading();
                                                                                                                                                      }
                                                                                                                                                  }
                                                                                                                                              }

                                                                                                                                              @Override
                                                                                                                                              public void onFailure (
                                                                                                                                                      Call<String> call,
                                                                                                                                                      Throwable t)
                                                                                                                                              {
                                                                                                                                                  // A failed transport leaves the rating unconfirmed
                                                                                                                                                  // with no toast; only the log entry and the hidden
                                                                                                                                                  // indicator record it.
                                                                                                                                                  Log.d("appdev", "getEvaluationBookStudentFail: " + t.toString());
                                                                                                                                                  if (mView != null) {
                                                                                                                                                      mView.hideLoading();
                                                                                                                                                  }
                                                                                                                                              }
                                                                                                                                          });
    }
}

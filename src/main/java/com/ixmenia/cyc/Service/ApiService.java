/*
 * Declares the school server's HTTP endpoints as a Retrofit interface: Retrofit builds each
 * request from the annotations when a method is called, and no method does work of its own. Most
 * methods return Call<String>, so with the scalars converter from RetrofitBuilder the raw reply
 * body reaches the caller as text for it to parse. A few return model types, which the Gson
 * converter decodes. Calls made after login pass the access token in the Authorization header.
 * Every call except the two setting lookups passes a CultureCode header, and the caller supplies
 * both values on each call.
 */
package com.ixmenia.cyc.Service;

import com.ixmenia.cyc.Model.ChatRes.MessagePostFileRes;
import com.ixmenia.cyc.Model.ChildGuardian;
import com.ixmenia.cyc.Model.ContactModel;
import com.ixmenia.cyc.Model.DeviceFcmModel;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.Model.TimeLine.PostTimelineResult;
import com.ixmenia.cyc.Model.TimelinePostFileRes.TimelinePostFileRes;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths such as api/... are appended to the base URL's path, while paths starting with a
 * slash resolve from the host root. Nothing is sent until the returned Call is executed or
 * enqueued. A Call runs only once, so a retry needs clone().
 */
public interface ApiService {
    // Parent Authentication
    @FormUrlEncoded
    @POST("api/Customer/Token")
    Call<String> parentLogin(
                            @Header("CultureCode") String cultureCodeHeader,
                            @Header("deviceName") String deviceNameHeader,
                            @Field("osType") String osType,
                            @Field("osVersion") String osVersion,
                            @Field("clientId") String clientId,
                            @Field("password") String password,
                            @Field("fcmToken") String fcmToken
                            );

    // Teacher Authentication
    @FormUrlEncoded
    @POST("api/User/Token")
    Call<String> teacherLogin(
            @Header("CultureCode") String cultureCodeHeader,
            @Header("deviceName") String deviceNameHeader,
            @Field("osType") String osType,
            @Field("osVersion") String osVersion,
            @Field("clientId") String clientId,
            @Field("password") String password,
            @Field("fcmToken") String fcmToken
    );

    // Check phone Number
    @GET("api/Customer/GetOTP")
    Call<String> checkPhoneNumber(@Header("CultureCode") String cultureCodeHeader,
                                  @Query("phoneNo") String phoneNo,
                                  @Query("deviceId") String deviceId);

    /**
     * Form-encoded, so otp and deviceId go as fields in the request body, whereas checkPhoneNumber
     * sends phoneNo and deviceId in the query string.
     */
    @FormUrlEncoded
    @POST("api/Customer/PostOTP")
    Call<String> postOTP(@Header("CultureCode") String cultureCodeHeader,
                         @Field("otp") String otpString,
                         @Field("deviceId") String deviceId);

    /**
     * Unlike the two login calls, this call sends osType and osVersion as headers rather than form
     * fields, and it takes no Authorization token.
     */
    @FormUrlEncoded
    @POST("api/Customer/PostPassword")
    Call<String> postPassword(@Header("CultureCode") String cultureCodeHeader,
                              @Header("deviceName") String deviceNameHeader,
                              @Header("osType") String osType,
                              @Header("osVersion") String osVersion,
                              @Field("customerId") String customerId,
                              @Field("password") String password,
                              @Field("fcmToken") String fcmToken);

    // Change password
    @FormUrlEncoded
    @POST("api/User/ChangePassword")
    Call<String> teacherChangePassword(@Header("Authorization") String accessToken,
                                       @Header("CultureCode") String cultureCodeHeader,
                                       @Header("Content-Type") String contentTypeHeader,
                                       @Field("password") String oldPassword,
                                       @Field("newPassword") String newPassword);

    /**
     * No id is sent, so which profile comes back depends only on the Authorization token. As a GET
     * with no body, the Content-Type argument only adds a header.
     */
    @GET("api/User/GetProfile")
    Call<String> getTeacherProfile(@Header("Authorization") String accessToken,
                                   @Header("CultureCode") String cultureCodeHeader,
                                   @Header("Content-Type") String contentTypeHeader);

    /**
     * Same shape as teacherChangePassword but on the Customer path: the old password goes in the
     * field named password and the new one in newPassword.
     */
    @FormUrlEncoded
    @POST("api/Customer/ChangePassword")
    Call<String> parentChangePassword(@Header("Authorization") String accessToken,
                                      @Header("CultureCode") String cultureCodeHeader,
                                      @Header("Content-Type") String contentTypeHeader,
                                      @Field("password") String oldPassword,
                                      @Field("newPassword") String newPassword);


    // Class detail
    @GET("api/Class/Get")
    Call<String> getClassDetail(@Header("Authorization") String accessToken,
                                @Header("CultureCode") String cultureCodeHeader,
                                @Header("Content-Type") String contentTypeHeader,
                                @Query("id") String id);

    //Student Profile
    @GET("api/Student/Get")
    Call<String> getListStudent(@Header("Authorization") String accessToken,
                                @Header("CultureCode") String cultureCodeHeader,
                                @Header("Content-Type") String contentTypeHeader);

    /**
     * Uses the same path as getListStudent and adds only the id query. Retrofit drops a query
     * whose value is null, so a null id sends exactly the getListStudent request.
     */
    @GET("api/Student/Get")
    Call<String> getListStudentById(@Header("Authorization") String accessToken,
                                @Header("CultureCode") String cultureCodeHeader,
                                @Header("Content-Type") String contentTypeHeader,
                                @Query("id") String id);

    // Absent
    @POST("api/DailyAbsent/Post")
    Call<String> postDailyAbsent(@Header("Authorization") String accessToken,
                                 @Header("CultureCode") String cultureCodeHeader,
                                 @Header("Content-Type") String contentTypeHeader,
                                 @Body String jsonBody);

    /**
     * The id is an int field, so it is always sent, written in decimal (42 becomes id=42 in the
     * form body), and cannot be left out.
     */
    @FormUrlEncoded
    @POST("api/DailyAbsent/CancelAbsentById")
    Call<String> postDestroyAbsent(@Header("Authorization") String accessToken,
                                 @Header("CultureCode") String cultureCodeHeader,
                                 @Header("Content-Type") String contentTypeHeader,
                                 @Field("id") int id);

    /**
     * The date bounds are plain strings passed through unchanged, so the caller must format them
     * as the server expects. studentProfileId is an int and is always present.
     */
    @GET("api/DailyAbsent/GetByStudentProfile")
    Call<String> getStudentHistoryAbsent(@Header("Authorization") String accessToken,
                          @Header("CultureCode") String cultureCodeHeader,
                          @Header("Content-Type") String contentTypeHeader,
                          @Query("studentProfileId") int studentProfileId,
                          @Query("fromDate") String fromDate,
                          @Query("toDate") String toDate);

    //TEACHER FEATURE
    @GET("api/TeacherAssignment/GetByClass")
    Call<String> getTeacherListInClass(@Header("Authorization") String accessToken,
                                       @Header("CultureCode") String cultureCodeHeader,
                                       @Header("Content-Type") String contentTypeHeader,
                                       @Query("classId") String classId);

    /**
     * Takes classId as a String, while the timeline and attendance calls take it as an int. Either
     * way it is sent as text in the query.
     */
    @GET("api/StudentProfile/GetByClass")
    Call<String> getStudentListInClass(@Header("Authorization") String accessToken,
                                        @Header("CultureCode") String cultureCodeHeader,
                                        @Header("Content-Type") String contentTypeHeader,
                                       @Query("classId") String classId);

    // get classes of teacher
    @GET("api/v2/Class/GetByTeacher")
    Call<String> getClassByTeacher(@Header("Authorization") String accessToken,
                                   @Header("CultureCode") String cultureCodeHeader,
                                   @Header("Content-Type") String contentTypeHeader);

    /**
     * Sends the same request as getCategoryByCode: same path, headers and code query. The list
     * that comes back depends only on the code passed.
     */
    @GET("api/Category/GetCategoryByCode")
    Call<String> getSickList(@Header("Authorization") String accessToken,
                             @Header("CultureCode") String cultureCodeHeader,
                             @Header("Content-Type") String contentTypeHeader,
                             @Query("code") String code);

    /**
     * General form of getSickList, so a change to this endpoint has to be made in both methods.
     */
    @GET("api/Category/GetCategoryByCode")
    Call<String> getCategoryByCode(@Header("Authorization") String accessToken,
                                 @Header("CultureCode") String cultureCodeHeader,
                                 @Header("Content-Type") String contentTypeHeader,
                                 @Query("code") String code);

    /**
     * All three query values are ints and are therefore always sent; even 0 goes out as prevId=0.
     */
    @GET("api/v3/Post/GetByUser")
    Call<String> getTeacherTimeline(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Header("Content-Type") String contentTypeHeader,
                                    @Query("classId") int classId,
                                    @Query("schoolId") int schoolId,
                                    @Query("prevId") int prevId);
    /**
     * Reads from the v2 path, while postAttendance writes to the unversioned PostMultiple path.
     * The date string is passed as given.
     */
    @GET("api/v2/DailyAttendance/GetAttendanceStudents")
    Call<String> getDailyAttendance(@Header("Authorization") String accessToken,
                                        @Header("CultureCode") String cultureCodeHeader,
                                        @Header("Content-Type") String contentTypeHeader,
                                        @Query("classId") int classId,
                                        @Query("date") String date);

    /**
     * jsonBody is text the caller has already serialized. Because the scalars converter is
     * registered before Gson, the string is sent as is rather than re-encoded as a quoted JSON
     * string.
     */
    @POST("api/DailyAttendance/PostMultiple")
    Call<String> postAttendance(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Header("Content-Type") String contentTypeHeader,
                                    @Body String jsonBody);

    /**
     * Like postDailyAbsent, this takes a pre-serialized body, but it posts to PostEdit, so edits
     * and new absences use different endpoints.
     */
    @POST("api/DailyAbsent/PostEdit")
    Call<String> updateAbsent(@Header("Authorization") String accessToken,
                                @Header("CultureCode") String cultureCodeHeader,
                                @Header("Content-Type") String contentTypeHeader,
                                @Body String jsonBody);

    /**
     * Approve and delete use the unversioned Post path, while reject uses v2. Each sends only the
     * post id as a form field.
     */
    @FormUrlEncoded
    @POST("api/Post/SetApprove")
    Call<String> postApproveTimeline(@Header("Authorization") String authorization,
                                     @Header("CultureCode") String cultureCodeHeader,
                                     @Header("Content-Type") String contentTypeHeader,
                                     @Field("id") int id);

    /**
     * Pairs with postApproveTimeline and postDeleteTimeline. As an int, the id field is always
     * written.
     */
    @FormUrlEncoded
    @POST("api/v2/Post/SetReject")
    Call<String> postRejectTimeline(@Header("Authorization") String authorization,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Header("Content-Type") String contentTypeHeader,
                                    @Field("id") int id);

    /**
     * The id goes in the form body rather than the query.
     */
    @FormUrlEncoded
    @POST("api/Post/SetDelete")
    Call<String> postDeleteTimeline(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Header("Content-Type") String contentTypeHeader,
                                    @Field("id") int id);

    // Notice and Message between parent, teacher
    @GET("api/Notice/Get")
    Call<String> getNoticeById(@Header("Authorization") String accessToken,
                               @Header("CultureCode") String cultureCodeHeader,
                               @Header("Content-Type") String contentTypeHeader,
                               @Query("id") String classId);

    /**
     * targetType is a free-form string query. postSendMessage sends a form field with the similar
     * name TargetType.
     */
    @GET("api/Notice/GetTargets")
    Call<String> getNoticeTarget(@Header("Authorization") String accessToken,
                               @Header("CultureCode") String cultureCodeHeader,
                               @Header("Content-Type") String contentTypeHeader,
                               @Query("targetType") String targetType);

    /**
     * classId is sent as given; if it is null, Retrofit drops the query and the request carries no
     * class.
     */
    @GET("api/Guardian/GetByClass")
    Call<String> getGuardianByClass(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Header("Content-Type") String contentTypeHeader,
                                    @Query("classId") String classId);

    /**
     * Targets is a List, so Retrofit writes one Targets field per element: ["3","7"] becomes
     * Targets=3&Targets=7, and an empty list adds no Targets field at all. IsPublic is written as
     * true or false.
     */
    @POST("api/Notice/Post")
    @FormUrlEncoded
    Call<String> postSendMessage(@Header("Authorization") String accessToken,
                                 @Header("CultureCode") String cultureCodeHeader,
                                 @Header("Content-Type") String contentTypeHeader,
                                 @Field("IsPublic") boolean IsPublic,
                                 @Field("Title") String Title,
                                 @Field("ContentText") String ContentText,
                                 @Field("Targets") List<String> Targets,
                                 @Field("TargetType") String TargetType);

    /**
     * Takes no query values, so the result depends only on the token and CultureCode headers.
     */
    @GET("api/Notice/GetSent")
    Call<String> getHistoryNotice(@Header("Authorization") String accessToken,
                               @Header("CultureCode") String cultureCodeHeader,
                               @Header("Content-Type") String contentTypeHeader);

    /**
     * Takes the notice id as an int on the GetDetail path, while getNoticeById passes a String id
     * to the Get path.
     */
    @GET("api/Notice/GetDetail")
    Call<String> getHistoryNoticeDetail(@Header("Authorization") String accessToken,
                                  @Header("CultureCode") String cultureCodeHeader,
                                  @Header("Content-Type") String contentTypeHeader,
                                  @Query("id") int id);

    /**
     * Same path as getNoticeByUser with studentId and schoolId added. Both are strings and are
     * dropped when null, which turns the call into the getNoticeByUser form.
     */
    @GET("api/Notice/GetByUser")
    Call<String> getStudentNoticeList(@Header("Authorization") String accessToken,
                                      @Header("CultureCode") String cultureCodeHeader,
                                      @Header("Content-Type") String contentTypeHeader,
                                      @Query("studentId") String studentId,
                                      @Query("schoolId") String schoolId,
                                      @Query("prevId") int prevId);

    /**
     * Only prevId is sent, and as an int it is always present, e.g. prevId=0.
     */
    @GET("api/Notice/GetByUser")
    Call<String> getNoticeByUser(@Header("Authorization") String accessToken,
                                 @Header("CultureCode") String cultureCodeHeader,
                                 @Header("Content-Type") String contentTypeHeader,
                                 @Query("prevId") int prevId);

    /**
     * schoolId is an int here but a String in getStudentNoticeList and postReadAllNotice. In every
     * case it ends up as decimal text.
     */
    @GET("api/Notice/GetUnreadCount")
    Call<String> getUnreadNotice(@Header("Authorization") String accessToken,
                                 @Header("CultureCode") String cultureCodeHeader,
                                 @Header("Content-Type") String contentTypeHeader,
                                 @Query("schoolId") int schoolId);


    /**
     * The form field is spelled SchoolId with a capital S, unlike the schoolId query used by the
     * GET calls. Field names are sent exactly as written.
     */
    @POST("api/Notice/PostReadAll")
    @FormUrlEncoded
    Call<String> postReadAllNotice(@Header("Authorization") String accessToken,
                                   @Header("CultureCode") String cultureCodeHeader,
                                   @Header("Content-Type") String contentTypeHeader,
                                   @Field("SchoolId") String schoolId);


    //TIMELINE
    @Headers("Accept: */*")
    @Multipart
    @POST("api/v2/Post/Post")
    Call<PostTimelineResult> postTimeline(@Header("Authorization") String authorization,
                                          @Header("CultureCode") String cultureCodeHeader,
                                          @Part MultipartBody.Part[] image,
                                          @Part("ContentText") RequestBody ContentText,
                                          @Part("ClassId") RequestBody ClassId,
                                          @Part("Files") RequestBody files);

    /**
     * A state change sent as a GET, with postId in the query and no body, so the Content-Type
     * argument only becomes a header.
     */
    @GET("api/Like/SetLike")
    Call<String> postLike(@Header("Authorization") String authorization,
                         @Header("CultureCode") String cultureCodeHeader,
                         @Header("Content-Type") String contentTypeHeader,
                         @Query("postId") String postId);

    /**
     * The content type is fixed by the annotation rather than passed in, so callers supply only
     * the token, culture and id.
     */
    @FormUrlEncoded
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("api/PhysicalCondition/SetDelete")
    Call<String> postDeletePhysicalCondition(@Header("Authorization") String accessToken,
                                   @Header("CultureCode") String cultureCodeHeader,
                                   @Field("id") int id);

    /**
     * Takes no Content-Type argument, and studentId is a String query that is dropped if null.
     */
    @GET("api/PhysicalCondition/GetByStudent")
    Call<String> getPhysicalByStudent(@Header("Authorization") String accessToken,
                                             @Header("CultureCode") String cultureCodeHeader,
                                             @Query("studentId") String studentId);

    /**
     * classId is a String query, matching getClassDetail's id rather than the int classId of the
     * timeline calls.
     */
    @GET("api/FoodMenu/GetByClass")
    Call<String> getFoodMenu(@Header("Authorization") String accessToken,
                                          @Header("CultureCode") String cultureCodeHeader,
                                          @Header("Content-Type") String contentTypeHeader,
                                          @Query("classId") String classId);

    /**
     * Height and Weight are floats written through toString, so 102.5f becomes 102.5 and 15f
     * becomes 15.0. Id and StudentProfileId are ints and always sent. A null Notes is left out of
     * the form.
     */
    @FormUrlEncoded
    @POST("api/PhysicalCondition/Post")
    Call<String> postPhysicalCondition(@Header("Authorization") String accessToken,
                                   @Header("CultureCode") String cultureCodeHeader,
                                   @Header("Content-Type") String contentTypeHeader,
                                   @Field("Id") int Id,
                                   @Field("StudentProfileId") int StudentProfileId,
                                   @Field("CheckDate") String CheckDate,
                                   @Field("Height") float Height,
                                   @Field("Weight") float Weight,
                                   @Field("Notes") String Notes);

    /**
     * postId is a String here and in postLike, whereas postReport takes PostId as an int.
     */
    @GET("api/Comment/GetByPost")
    Call<String> getComment(@Header("Authorization") String accessToken,
                          @Header("CultureCode") String cultureCodeHeader,
                          @Header("Content-Type") String contentTypeHeader,
                          @Query("postId") String postId);

    /**
     * The Java names differ from the wire names: targetId is sent as TargetId and commentText as
     * ContentText.
     */
    @FormUrlEncoded
    @POST("api/Comment/Post")
    Call<String> postComment(@Header("Authorization") String accessToken,
                          @Header("CultureCode") String cultureCodeHeader,
                          @Header("Content-Type") String contentTypeHeader,
                          @Field("TargetId") String targetId,
                          @Field("ContentText") String commentText);

    /**
     * ReportType is an int code passed through unchanged; only the server gives it meaning.
     */
    @FormUrlEncoded
    @POST("api/Report/Post")
    Call<String> postReport(@Header("Authorization") String accessToken,
                             @Header("CultureCode") String cultureCodeHeader,
                             @Header("Content-Type") String contentTypeHeader,
                             @Field("PostId") int PostId,
                             @Field("ReportType") int ReportType);

    /**
     * Sends no token or culture header, so it can run before login. getMapKey sends the identical
     * request.
     */
    @GET("api/Setting/GetByCode")
    Call<String> getSettingByCode(@Query("code") String code);

    /**
     * Uses the same v2 paging form as getTimelineByStudent, keyed by class instead of student.
     * prevId is an int and always sent.
     */
    @GET("api/v2/Post/GetByClass")
    Call<String> getTimelineByClass(@Header("Authorization") String accessToken,
                                           @Header("CultureCode") String cultureCodeHeader,
                                           @Header("Content-Type") String contentTypeHeader,
                                           @Query("classId") String classId,
                                           @Query("prevId") int prevId);

    /**
     * Same as getTimelineByClass but keyed by studentId; a null studentId drops that query.
     */
    @GET("api/v2/Post/GetByStudent")
    Call<String> getTimelineByStudent(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Header("Content-Type") String contentTypeHeader,
                                    @Query("studentId") String studentId,
                                    @Query("prevId") int prevId);


    /**
     * The leading slash resolves the path from the host root. The Content-Type comes from the
     * annotation, so callers pass only the token, culture and id.
     */
    @GET("/api/v2/Post/GetById")
    @Headers("Content-Type: application/json")
    Call<String> getPostById(@Header("Authorization") String authorization,
                             @Header("CultureCode") String cultureCodeHeader,
                             @Query("id") String id);

    // EDUPAY PAYMENT
    @GET("api/Invoice/GetAll")
    Call<String> getTuitionList(@Header("Authorization") String accessToken,
                                @Header("CultureCode") String cultureCodeHeader,
                                @Query("studentId") String studentId);

    /**
     * The query name is Id with a capital I, whereas getTuitionList queries by studentId.
     */
    @GET("api/Invoice/Get")
    Call<String> getTuitionDetail(@Header("Authorization") String accessToken,
                                  @Header("CultureCode") String cultureCodeHeader,
                                  @Query("Id") String Id);

    /**
     * InvoiceId is a String here, but the two payment calls that follow take it as an int.
     */
    @GET("api/Payment/GetPaymentMethods")
    Call<String> getPaymentMethods(@Header("Authorization") String accessToken,
                                   @Header("CultureCode") String cultureCodeHeader,
                                   @Query("InvoiceId") String InvoiceId);

    /**
     * Sends the invoice id as an int query, so it is always present. The check call that follows
     * takes the same InvoiceId query.
     */
    @GET("api/Payment/GetVNPTPayInit")
    Call<String> vnptPaymentRequest(@Header("Authorization") String accessToken,
                                  @Header("CultureCode") String cultureCodeHeader,
                                  @Query("InvoiceId") int InvoiceId);

    /**
     * Takes the same InvoiceId int query as the init call before it.
     */
    @GET("api/Payment/GetVNPTPayTransaction")
    Call<String> vnptCheckTransRequest(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Query("InvoiceId") int InvoiceId);

    /**
     * Form-encoded with a lower-case invoiceId field, unlike the InvoiceId query of the calls
     * above. appData and customerNumber are passed through unchanged.
     */
    @FormUrlEncoded
    @POST("api/Payment/MomoPaymentRequest")
    Call<String> momoPaymentRequest(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Field("invoiceId") String invoiceId,
                                    @Field("appData") String appData,
                                    @Field("customerNumber") String customerNumber);

    /**
     * requestTime and signature are sent exactly as given, so any signing has to happen in the
     * caller before this call is built.
     */
    @GET("api/Payment/GenQRCodeEduPay")
    Call<String> genQRCodeEduPay(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Query("invoiceId") int invoiceId,
                                    @Query("requestTime") String requestTime,
                                    @Query("signature") String signature);

    /**
     * Queries by invoiceNo, a String, on a v1 path, instead of the numeric invoice id the other
     * payment calls use.
     */
    @GET("api/v1/megapay/inquiry")
    Call<String> ePayCheckTransRequest(@Header("Authorization") String accessToken,
                                       @Header("CultureCode") String cultureCodeHeader,
                                       @Query("invoiceNo") String invoiceNo);

    /**
     * The id query is a String; if it is null, Retrofit sends the request without it.
     */
    @GET("api/Properties/Get")
    Call<String> getSchoolInformation(@Header("Authorization") String accessToken,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Header("Content-Type") String contentTypeHeader,
                                    @Query("id") String id);
    //Parent forgot password
    @GET("api/Customer/GetForgetPassword")
    Call<String> getForgetPassword(@Header("CultureCode") String cultureCodeHeader,
                                   @Query("phoneNo") String phoneNo,
                                   @Query("deviceId") String deviceId);

    //Parent get map key
    @GET("api/Setting/GetByCode")
    Call<String> getMapKey(@Query("code") String code);

    //Send feedback before log in
    @Headers("Content-Type: application/json")
    @POST("/api/ContactAnonymous/Post")
    Call<String> contactAnonymous(@Header("CultureCode") String cultureCodeHeader,
                                  @Body ContactModel contactModel);

    //Send feedback after log in
    @Headers("Content-Type: application/json")
    @POST("/api/Contact/Post")
    Call<String> contact(@Header("Authorization") String accessToken,
                         @Header("CultureCode") String cultureCodeHeader,
                         @Body ContactModel contactModel);


    //Parent evaluation book
    @GET("/api/StudentEvaluation/GetData")
    Call<String> getEvaluationBookStudentStep1(@Header("Authorization") String authorization,
                                               @Header("CultureCode") String cultureCodeHeader,
                                               @Query("studentProfileId") int studentProfileId,
                                               @Query("month") String month);

    /**
     * The id fills the {id} path segment, so 15 gives /api/StudentEvaluation/Get/15. Being an int,
     * it can never be the null value that Retrofit rejects for a path.
     */
    @GET("/api/StudentEvaluation/Get/{id}")
    Call<String> getEvaluationBookStudentStep2(@Header("Authorization") String authorization,
                                               @Header("CultureCode") String cultureCodeHeader,
                                               @Path("id") int id);

    // Parent student evaluation rate
    @Headers("Content-Type: application/json")
    @PUT("/api/StudentEvaluation/Put")
    Call<String> parentRateEvaluationStudent(@Header("Authorization") String authorization,
                                       @Header("CultureCode") String cultureCodeHeader,
                                       @Body EvaluationBookStudent evaluationBookStudent);

    // Get History of student rating evaluations
    @GET("/api/StudentEvaluation/GetByStudent")
    Call<String> getEvaluationBookByStudent(@Header("Authorization") String authorization,
                                                     @Header("CultureCode") String cultureCodeHeader,
                                                     @Query("studentId") int studentId);

    // Student list, evaluation rated and student name
    @GET("/api/StudentEvaluation/GetByClass")
    Call<String> getEvaluationBookStudentList(@Header("Authorization") String authorization,
                                                   @Header("CultureCode") String cultureCodeHeader,
                                                   @Query("classId") int classId,
                                                   @Query("month") String month);

    /**
     * Sends the same EvaluationBookStudent body as parentRateEvaluationStudent, but as a POST
     * instead of a PUT. Gson serializes the object to JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/StudentEvaluation/Post")
    Call<String> teacherRateEvaluationStudent(@Header("Authorization") String authorization,
                                              @Header("CultureCode") String cultureCodeHeader,
                                              @Body EvaluationBookStudent evaluationBookStudent);


    /**
     * Same endpoint and part as timelinePostFile; only the response model differs. Gson maps the
     * same reply onto whichever type the method declares.
     */
    @Headers("Accept: */*")
    @Multipart
    @POST("/api/Post/PostFile")
    Call<ResponseObjectData> generalPostFile(@Header("Authorization") String authorization,
                                             @Header("CultureCode") String cultureCodeHeader,
                                             @Part MultipartBody.Part image);

    /**
     * DeviceFcmModel is not a scalar type, so Gson, not the scalars converter, turns it into the
     * JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/UserDevice/PostFcmToken")
    Call<String> updateFCMToken(@Header("Authorization") String authorization,
                                @Header("CultureCode") String cultureCodeHeader,
                                @Body DeviceFcmModel deviceFcmModel);

    /**
     * The ChildGuardian object is serialized by Gson to JSON. The path begins with a slash, so it
     * resolves from the host root.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/Guardian/Post")
    Call<String> updateGuardianInfo(@Header("Authorization") String authorization,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Body ChildGuardian childGuardian);

    @Headers("Accept: */*")
    @Multipart
    @POST("api/User/PostProfile")
    Call<String> updateTeacherAvatar(@Header("Authorization") String authorization,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Part MultipartBody.Part image);
    /**
     * Each text field is a RequestBody, so the caller chooses its media type. Retrofit leaves a
     * null part out of the multipart body.
     */
    @Headers("Accept: */*")
    @Multipart
    @POST("api/Student/Post")
    Call<String> updateStudentProfile(@Header("Authorization") String authorization,
                                      @Header("CultureCode") String cultureCodeHeader,
                                      @Part MultipartBody.Part image, @Part("FullName") RequestBody fullName,
                                      @Part("DateOfBirth") RequestBody dateOfBirth,
                                      @Part("GenderId") RequestBody genderId,
                                      @Part("Id") RequestBody id,
                                      @Part("HealthNote") RequestBody healthNote);

    /**
     * Removal is a form POST to SetDelete rather than an HTTP DELETE, with Id sent as a
     * capitalized form field.
     */
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("/api/StudentEvaluation/SetDelete")
    @FormUrlEncoded
    Call<String> parentRemoveEvaluationBook(@Header("Authorization") String authorization,
                                            @Header("CultureCode") String cultureCodeHeader,
                                            @Field("Id") int Id);

    /**
     * Same request as generalPostFile, decoded by Gson into TimelinePostFileRes instead.
     */
    @Headers("Accept: */*")
    @Multipart
    @POST("/api/Post/PostFile")
    Call<TimelinePostFileRes> timelinePostFile(@Header("Authorization") String authorization,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Part MultipartBody.Part image);

    /**
     * Sends the file together with SenderId and ChanelId text parts. Part names go out verbatim,
     * so the spelling ChanelId must stay as written.
     */
    @Headers("Accept: */*")
    @Multipart
    @POST("api/Messenger/PostFile")
    Call<MessagePostFileRes> messengerPostFile(@Header("Authorization") String authorization,
                                               @Header("CultureCode") String cultureCodeHeader,
                                               @Part MultipartBody.Part image,
                                               @Part("SenderId") RequestBody SenderId,
                                               @Part("ChanelId") RequestBody ChanelId
                                               );

    /**
     * Posts to the Class/Post path with only the image and the class Id part.
     */
    @Headers("Accept: */*")
    @Multipart
    @POST("api/Class/Post")
    Call<String> updateCoverImageClass(@Header("Authorization") String authorization,
                                    @Header("CultureCode") String cultureCodeHeader,
                                    @Part MultipartBody.Part image,
                                    @Part("Id") RequestBody id);

}

/*
 * Shows the selected child's profile and guardians, and lets the user edit both the child's
 * details and a guardian's details. On creation it asks the presenter for genders and relationship
 * types. Once genders arrive, it requests the current child, and that success callback fills the
 * info panel, fades the views in and builds the horizontal guardian strip. Each form is opened and
 * saved by its own toggle button, and a boolean flag decides which of the two a press does. Saving
 * goes through the presenter, whose callbacks return the screen to view mode. After a child save,
 * the child is reloaded and then the whole student list is refetched into CYCApplication before
 * the success alert appears.
 */
package com.ixmenia.cyc.MVP.AboutYourChild;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.ImagePickerActivity;
import com.ixmenia.cyc.Adapter.ParentOrderAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyActivity;
import com.ixmenia.cyc.MVP.Tuition.TuitionList.TuitionListActivity;
import com.ixmenia.cyc.Model.ChildGuardian;
import com.ixmenia.cyc.Model.ChildInfo;
import com.ixmenia.cyc.Model.ChildList;
import com.ixmenia.cyc.Model.Gender;
import com.ixmenia.cyc.Model.RelationShip.RelationShipItem;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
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

/**
 * Serves as the view for AboutYourChildPresenter and as the single click and touch listener for
 * its own widgets, dispatching on view id in onClick and onTouch.
 */
public class AboutYourChildActivity extends BaseActivity implements AboutYourChildContract.View, View.OnClickListener, View.OnTouchListener {
    /**
     * Built in onCreate with this activity as its view; every load and save goes through it and
     * answers through the Contract callbacks further down.
     */
    AboutYourChildPresenter mPresenter;
    private TextView titleInfo;
    private TextView avatarCache,childDOBEdit;
    private TextView titleParents;
    private CircleImageView childAvatar, newChildAvatar, newGuardianAvatar;
    private LinearLayout femaleSelection, maleSelection;
    public RotateLoading loading;
    private CardView rInfo;
    private CardView rParents;
    private LinearLayout rInfoShow;
    /**
     * Date picker state. sMonth is zero-based like DatePickerDialog, so March is stored as 2. The
     * values are seeded from the loaded birth date and overwritten by dpdDOB.
     */
    public int sMonth,sYear;
    private RelativeLayout rParentsShow;
    private TextView childName, childDOB, childGender, childClass, childSemester, childCountry, childNote;
    private TextView childDOBCache, childGenderCache, childClassCache, childSemesterCache, childCountryCache, childNoteCache;
    private Button btnUpdateStudent, btnCancelUpdateStudent, btnUpdateGuardian, btnCancelUpdateGuardian;
    private CircleImageView guardianAvatar;
    private LinearLayout btnStudy, btnHealthy;
    /**
     * Raw ArrayAdapter over relationShipNameList; it keeps that list instance, so the list is
     * refilled in place rather than reassigned.
     */
    ArrayAdapter relationShipAdapter;
    private TextView guardianName, guardianRelative, guardianPhone, guardianAddress;
    public EditText childNameEdit, childNoteEdit, guardianNameEdit, guardianPhoneEdit, guardianAddressEdit;
    private RecyclerView rvParentOrderList;
    private Spinner guardianRelativeSpinner;
    private Context context;
    /**
     * Blur overlay; it is hidden together with the loading spinner by the callbacks in this class
     * once a request ends.
     */
    public View vBlur;
    /**
     * Id of the Gender matching the chosen male or female option, looked up by name in genderList;
     * it keeps its previous value, initially 0, when no name matches.
     */
    public int currentGenderId;
    public int sDay = 0;
    private List<Gender> genderList = new ArrayList<>();
    /**
     * Last bitmap picked for either avatar, set in onActivityResult.
     */
    public Bitmap newAvatarBitmap;
    /**
     * Request code passed to startActivityForResult by both picker launches and matched in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 100;
    private DatePickerDialog.OnDateSetListener dpdDOB;
    /**
     * mChildGuardian is the guardian shown in view mode; mChildGuardianEdit is pointed at it when
     * the guardian form opens and is what gets sent to the presenter on save.
     */
    private ChildGuardian mChildGuardian, mChildGuardianEdit;
    /**
     * Set only by updateProfileSuccess, so the next getDataFromCurrentChildSuccess also reloads
     * the student list; cleared only after that reload parses successfully.
     */
    private boolean isUpdateChildProfile = false;
    List<RelationShipItem> relationShipList = new ArrayList<>();
    List<String> relationShipNameList = new ArrayList<>();
    /**
     * Position in relationShipList of the chosen relationship, kept in step by the spinner
     * listener and by changeToEditGuardian.
     */
    int relationShipIndex = 0;
    private LinearLayout  llInfoStudent, llEditInfoStudent, llInfoGuardian, llEditInfoGuardian;
    /**
     * Each flag means its form is open; the matching update button reads it to choose between
     * opening the form and saving.
     */
    private boolean isEditStudent = false;
    private boolean isEditGuardian = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AboutYourChildPresenter(this);
        context = this;

        setContentView(R.layout.activity_about_your_child);
        initView();
        // The adapter is built after initView because guardianRelativeSpinner is only looked up
        // there; it starts empty and is filled by getRelationShipListSuccess.
        relationShipAdapter= new ArrayAdapter(this,android.R.layout.simple_spinner_item,relationShipNameList );
        relationShipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        guardianRelativeSpinner.setAdapter(relationShipAdapter);
        guardianRelativeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the picked position; changeToEditGuardian maps it back to a relationship
                // id when saving.
                relationShipIndex=i;
              }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Genders are fetched first, and their success callback is what triggers loading the
        // current child, because showing the child calls switchToMale or switchToFemale, which
        // search genderList.
        mPresenter.getGenderList();
        // Relationship types load independently of the child and only fill the spinner.
        mPresenter.getRelationShipList();
    }

    private void initView() {
        // Every clickable view routes to onClick in this activity; the container instead gets the
        // touch listener that drops the keyboard.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.about_your_child_region_info).setOnClickListener(this);
        findViewById(R.id.about_your_child_region_parents).setOnClickListener(this);
        findViewById(R.id.about_your_child_study).setOnClickListener(this);
        findViewById(R.id.about_your_child_health).setOnClickListener(this);
        findViewById(R.id.about_your_child_button_update).setOnClickListener(this);
        findViewById(R.id.about_your_child_button_cancel_update).setOnClickListener(this);
        findViewById(R.id.container).setOnTouchListener(this);
        findViewById(R.id.about_your_child_male_selection).setOnClickListener(this);
        findViewById(R.id.about_your_child_female_selection).setOnClickListener(this);
        findViewById(R.id.about_your_child_upload_avatar_child).setOnClickListener(this);
        findViewById(R.id.about_your_child_upload_avatar_guardian).setOnClickListener(this);
        findViewById(R.id.view_blur).setOnClickListener(this);

        findViewById(R.id.btn_edit_guardian).setOnClickListener(this);
        findViewById(R.id.btn_cancel_edit_guardian).setOnClickListener(this);

        avatarCache = findViewById(R.id.about_your_child_new_avatar_description);

        titleInfo = findViewById(R.id.about_your_child_title_info);
        titleParents = findViewById(R.id.about_your_child_title_parents);

        rInfo = findViewById(R.id.about_your_child_region_info);
        rParents = findViewById(R.id.about_your_child_region_parents);
        rInfoShow =  findViewById(R.id.about_your_child_show_info);
        // Start on the info tab with the guardian panel hidden; switchToInfo and switchToParents
        // swap these two panels afterwards.
        rInfoShow.setVisibility(View.VISIBLE);
        rParentsShow = findViewById(R.id.about_your_child_show_parents);
        rParentsShow.setVisibility(View.GONE);

        rvParentOrderList = findViewById(R.id.about_your_child_order_selection_list);

        childDOB = findViewById(R.id.about_your_child_date_of_birth);
        childName = findViewById(R.id.about_your_child_name);
        childGender = findViewById(R.id.about_your_child_gender);
        childClass = findViewById(R.id.about_your_child_class);
        childSemester = findViewById(R.id.about_your_child_semester);
        childCountry = findViewById(R.id.about_your_child_country);
        childNote = findViewById(R.id.about_your_child_note);

        childDOBCache = findViewById(R.id.about_your_child_date_of_birth_cache);
        childGenderCache = findViewById(R.id.about_your_child_gender_cache);
        childClassCache = findViewById(R.id.about_your_child_class_cache);
        childSemesterCache = findViewById(R.id.about_your_child_semester_cache);
        childCountryCache = findViewById(R.id.about_your_child_country_cache);
        childNoteCache = findViewById(R.id.about_your_child_note_cache);

        guardianAvatar = findViewById(R.id.about_your_child_guardian_avatar);
        newGuardianAvatar = findViewById(R.id.about_your_child_new_avatar_guardian);
        guardianName = findViewById(R.id.about_your_child_guardian_name);
        guardianRelative = findViewById(R.id.about_your_child_guardian_relative);
        guardianPhone = findViewById(R.id.about_your_child_guardian_phone);
        guardianAddress = findViewById(R.id.about_your_child_guardian_address);


        childNameEdit = findViewById(R.id.about_your_child_name_edit_child);
        childDOBEdit = findViewById(R.id.about_your_child_date_of_birth_edit_child);
        childNoteEdit = findViewById(R.id.about_your_child_health_note_edit_child);

        guardianNameEdit = findViewById(R.id.about_your_child_name_edit_guardian);
        guardianRelativeSpinner = findViewById(R.id.about_your_child_relative_spinner_guardian);
        guardianPhoneEdit = findViewById(R.id.about_your_child_phone_edit_guardian);
        guardianAddressEdit = findViewById(R.id.about_your_child_address_edit_guardian);

        btnUpdateStudent = findViewById(R.id.about_your_child_button_update);
        btnUpdateGuardian = findViewById(R.id.btn_edit_guardian);

        btnCancelUpdateStudent = findViewById(R.id.about_your_child_button_cancel_update);
        btnCancelUpdateGuardian = findViewById(R.id.btn_cancel_edit_guardian);


        childAvatar = findViewById(R.id.about_your_child_image_avatar);
        newChildAvatar = findViewById(R.id.about_your_child_new_avatar);
        maleSelection = findViewById(R.id.about_your_child_male_selection);
        femaleSelection = findViewById(R.id.about_your_child_female_selection);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);

        btnStudy =  findViewById(R.id.about_your_child_study);
        btnHealthy = findViewById(R.id.about_your_child_health);

        llInfoStudent =  findViewById(R.id.ll_info);
        llEditInfoStudent = findViewById(R.id.ll_edit_info);
        llInfoGuardian =  findViewById(R.id.ll_see_guardian_info);
        // Guardian details start in view mode with the edit form hidden.
        llInfoGuardian.setVisibility(View.VISIBLE);
        llEditInfoGuardian = findViewById(R.id.ll_edit_guardian_info);
        llEditInfoGuardian.setVisibility(View.GONE);


        // Called by the DatePickerDialog. It stores the pick so the dialog reopens on it and
        // writes dd/MM/yyyy into the edit field. Example: year 2015, month 2, day 7 gives
        // 07/03/2015, with 1 added because the dialog's month is zero-based.
        dpdDOB = (view, year, month, dayOfMonth) -> {
            sYear = year;
            sMonth = month;
            sDay = dayOfMonth;
            String dob = convertToDoubleString(Integer.toString(dayOfMonth)) + "/" +
                    convertToDoubleString(Integer.toString(month + 1)) + "/" + year;
            childDOBEdit.setText(dob);
        };

        // A duration of 0 hides the info views at once, so getDataFromCurrentChildSuccess can fade
        // them in when the data arrives.
        childAvatar.animate().alpha(0).setDuration(0).setListener(null);
        childName.animate().alpha(0).setDuration(0).setListener(null);
        childDOB.animate().alpha(0).setDuration(0).setListener(null);
        childGender.animate().alpha(0).setDuration(0).setListener(null);
        childClass.animate().alpha(0).setDuration(0).setListener(null);
        childSemester.animate().alpha(0).setDuration(0).setListener(null);
        childCountry.animate().alpha(0).setDuration(0).setListener(null);
        childDOBCache.animate().alpha(0).setDuration(0).setListener(null);
        childGenderCache.animate().alpha(0).setDuration(0).setListener(null);
        childClassCache.animate().alpha(0).setDuration(0).setListener(null);
        childSemesterCache.animate().alpha(0).setDuration(0).setListener(null);
        childCountryCache.animate().alpha(0).setDuration(0).setListener(null);
        childNote.animate().alpha(0).setDuration(0).setListener(null);
        childNoteCache.animate().alpha(0).setDuration(0).setListener(null);
        btnStudy.animate().alpha(0).setDuration(0).setListener(null);
        btnHealthy.animate().alpha(0).setDuration(0).setListener(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Left-pads a one-character number with 0, so 7 becomes 07 while 12 stays as it is; any other
     * length, including empty, is returned unchanged.
     */
    private String convertToDoubleString(String month) {
        if (month.length() == 1) {
            month = "0" + month;
        }
        return month;
    }

    /**
     * Reloads the full student list after a child save so CYCApplication's cached list matches the
     * server. It runs only from getDataFromCurrentChildSuccess while isUpdateChildProfile is set.
     */
    private void updateYourChild() {
        // Bearer token from stored preferences; the request also sends the language preference and
        // a JSON content type.
        String authorization = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.getListStudent(authorization, LanguageManager.getLanguagePref(), "application/json");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The overlay and spinner are hidden before parsing, so they disappear whatever
                // the response holds.
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                try {
                    // A null body is turned into a JSONException so it takes the same error alert
                    // path as JSON that cannot be parsed.
                    if (response.body() == null) {
                        throw new JSONException("Empty response body");
                    }
                    JSONObject jsonObject = new JSONObject(response.body());
                    Gson gson = new Gson();
                    // JSONObject first rejects text that is not a JSON object, then Gson maps the
                    // JSON onto ChildList.
                    ChildList mChildList = gson.fromJson(jsonObject.toString(), new TypeToken<ChildList>() {
                    }.getType());
                    CYCApplication.setYourChildList(mChildList.getListChild());
                    // Marks the child at the stored index as selected in the new list; skipped
                    // when the list is empty.
                    if (CYCApplication.getYourChildList().size() > 0) {
                        CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).isSelected = true;
                    }
                    Alerter.create(AboutYourChildActivity.this)
                            .setTitle(getString(R.string.congratulations))
                            .setText(getString(R.string.update_successful))
                            .setBackgroundColorInt(Color.getColor("#00c269"))
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                    // Clearing the flag stops later child reloads from repeating this list fetch;
                    // on a parse error or network failure the flag stays set.
                    isUpdateChildProfile = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    errorUpdateYourChild();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                errorUpdateYourChild();
            }
        });
    }

    /**
     * Builds the horizontal guardian strip and shows the first guardian. The list must hold at
     * least one entry because index 0 is read directly.
     */
    private void makeParentOrderList(List<ChildGuardian> mListGuardian) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rvParentOrderList.setLayoutManager(linearLayoutManager);
        ParentOrderAdapter parentOrderAdapter = new ParentOrderAdapter(this, mListGuardian);
        // Tapping a guardian makes it the current one and refreshes the detail fields from it.
        parentOrderAdapter.setClickListener(childGuardian -> {
            mChildGuardian =childGuardian;
            resetGuardianInformation();
        });
        rvParentOrderList.setAdapter(parentOrderAdapter);
        parentOrderAdapter.notifyDataSetChanged();
        mChildGuardian =mListGuardian.get(0);
        resetGuardianInformation();
    }
    /**
     * Fills the guardian detail views from mChildGuardian, which must be set first. The avatar
     * falls back to the parent portrait while loading or on error, and a null address shows the
     * no_information string.
     */
    public void resetGuardianInformation() {
        Glide.with(this)
                .load(mChildGuardian.getImage())
                .placeholder(R.drawable.parent_portrait)
                .error(R.drawable.parent_portrait)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(guardianAvatar);
        guardianName.setText(mChildGuardian.getName());
        guardianRelative.setText(mChildGuardian.getTypeName());
        guardianPhone.setText(mChildGuardian.getPhone());
        guardianAddress.setText(mChildGuardian.getAddress()!=null?mChildGuardian.getAddress():getString(R.string.no_information));
    }

    /**
     * Tab switch: the active tab gets a white background and a dark title, the other gets light
     * grey and grey, and only the active tab's panel is visible.
     */
    private void switchToInfo() {
        rInfo.setBackgroundColor(Color.parseColor(context, R.color.white));
        rParents.setBackgroundColor(Color.parseColor(context, R.color.light_grey));
        titleInfo.setTextColor(Color.parseColor(context, R.color.blackDeep));
        titleParents.setTextColor(Color.parseColor(context, R.color.grey));
        rInfoShow.setVisibility(View.VISIBLE);
        rParentsShow.setVisibility(View.GONE);
    }

    /**
     * Mirror of switchToInfo for the guardian tab.
     */
    private void switchToParents() {
        rInfo.setBackgroundColor(Color.parseColor(context, R.color.light_grey));
        rParents.setBackgroundColor(Color.parseColor(context, R.color.white));
        titleInfo.setTextColor(Color.parseColor(context, R.color.grey));
        titleParents.setTextColor(Color.parseColor(context, R.color.blackDeep));
        rInfoShow.setVisibility(View.GONE);
        rParentsShow.setVisibility(View.VISIBLE);
    }

    /**
     * The update button toggles. The first press opens the child form and wires the birth date
     * button; the second asks the presenter to save. The flag flips after either branch, so it is
     * already false right after a save is requested.
     */
    private void changeToEditStudent() {
        if (isEditStudent) {
            mPresenter.updateProfile();
        } else {
            llInfoStudent.setVisibility(View.GONE);
            llEditInfoStudent.setVisibility(View.VISIBLE);
            // The birth date button gets its listener only when the form opens.
            findViewById(R.id.about_your_child_date_of_birth_edit_btn).setOnClickListener(this);
            btnCancelUpdateStudent.setVisibility(View.VISIBLE);
            btnUpdateStudent.setText(getString(R.string.update));
        }
        isEditStudent = !isEditStudent;
    }

    /**
     * Same toggle for the guardian. Opening copies the current guardian into the form and hides
     * the guardian strip. Saving writes the name, relationship id and address onto
     * mChildGuardianEdit and passes it to the presenter.
     */
    private void changeToEditGuardian() {
        if (isEditGuardian) {
            mChildGuardianEdit.setName(guardianNameEdit.getText().toString());
            // relationShipIndex comes from the spinner, so relationShipList must already be loaded
            // for this lookup to find an item.
            mChildGuardianEdit.setTypeId(relationShipList.get(relationShipIndex).getId());
            mChildGuardianEdit.setAddress(guardianAddressEdit.getText().toString());
            mPresenter.updateGuardianInfo(mChildGuardianEdit);

        } else {
            llInfoGuardian.setVisibility(View.GONE);
            llEditInfoGuardian.setVisibility(View.VISIBLE);
            btnCancelUpdateGuardian.setVisibility(View.VISIBLE);
            btnUpdateGuardian.setText(getString(R.string.update));
            rvParentOrderList.setVisibility(View.GONE);
            // This is the same object as mChildGuardian, not a copy, so the setters in the save
            // branch change that object too.
            mChildGuardianEdit = mChildGuardian;
            // Selects the spinner entry whose id equals the guardian's type id; with no match,
            // relationShipIndex keeps its previous value.
            for (int i=0;i<relationShipList.size();i++){
                if(relationShipList.get(i).getId()==mChildGuardianEdit.getTypeId()){
                    relationShipIndex=i;
                    guardianRelativeSpinner.setSelection(i, true);
                }
            }

            Glide.with(context)
                    .load(mChildGuardianEdit.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .into(newGuardianAvatar);
            guardianNameEdit.setText(mChildGuardianEdit.getName());
            guardianPhoneEdit.setText(mChildGuardianEdit.getPhone());
            guardianAddressEdit.setText(mChildGuardianEdit.getAddress());
        }
        isEditGuardian = !isEditGuardian;
    }

    /**
     * Cancel for the child form: swaps back to the info layout and resets the preview avatar from
     * currentStudentDetail, using the boy or girl drawable when the stored image is empty.
     */
    private void changeToNonEditStudent() {
        llInfoStudent.setVisibility(View.VISIBLE);
        llEditInfoStudent.setVisibility(View.GONE);
        String CurrentAvatar = CYCApplication.currentStudentDetail.getImage();
        if (CurrentAvatar.equals("")) {
            // The fallback drawable depends on whether the selected child's gender name in
            // CYCApplication's list contains Nam.
            Drawable mDrawable = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getGenderName().contains("Nam") ?
                    getDrawable(R.drawable.boy_selection) : getDrawable(R.drawable.girl_selection);
            newChildAvatar.setImageDrawable(mDrawable);
        } else {
            Glide.with(context)
                    .load(CurrentAvatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .into(newChildAvatar);
        }
        btnUpdateStudent.setText(getString(R.string.repair));
        btnCancelUpdateStudent.setVisibility(View.GONE);
        isEditStudent = false;
    }

    /**
     * Cancel for the guardian form: restores the view layout and the guardian strip and turns the
     * button back into the repair label.
     */
    private void changeToNonEditGuardian() {
        llInfoGuardian.setVisibility(View.VISIBLE);
        llEditInfoGuardian.setVisibility(View.GONE);
        rvParentOrderList.setVisibility(View.VISIBLE);
        btnUpdateGuardian.setText(getString(R.string.repair));
        btnCancelUpdateGuardian.setVisibility(View.GONE);
        isEditGuardian = false;
    }

    /**
     * Stores the id of the gender whose lower-cased name is nam. If several match, the last one
     * wins; if none does, currentGenderId is unchanged. The chosen option is drawn fully opaque
     * and the other is dimmed to 0.4.
     */
    private void switchToMale() {
        for (Gender gender : genderList) {
            if (gender.getName().toLowerCase().equals("nam")) {
                currentGenderId = gender.getId();
            }
        }
        maleSelection.setAlpha(1);
        femaleSelection.setAlpha(0.4f);
    }

    /**
     * Same as switchToMale, but matches the name nữ and dims the male option instead.
     */
    private void switchToFemale() {
        for (Gender gender : genderList) {
            if (gender.getName().toLowerCase().equals("nữ")) {
                currentGenderId = gender.getId();
            }
        }
        maleSelection.setAlpha(0.4f);
        femaleSelection.setAlpha(1);
    }

    private void openDatePicker() { // Mở hộp thoại chọn ngày.
        DatePickerDialog dpd = new DatePickerDialog(this, dpdDOB, sYear, sMonth, sDay);
        dpd.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's picker request finishing with RESULT_OK is handled; the picked image
        // Uri arrives in the path extra.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            try {
                // Loads the full bitmap through the content resolver; a read failure is only
                // logged, and the previous preview stays.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                newAvatarBitmap = bitmap;
                avatarCache.setVisibility(View.GONE);
                // The target preview follows isEditStudent: the child avatar while the child form
                // is open, otherwise the guardian avatar.
                if (isEditStudent) {
                    newChildAvatar.setImageBitmap(bitmap);
                } else {
                    newGuardianAvatar.setImageBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the camera and storage permissions through Dexter before offering the picker.
     * showImagePickerOptions runs once the report arrives, and the rationale callback simply
     * continues the request.
     */
    private void onProfileImageClick() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        showImagePickerOptions();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void showImagePickerOptions() {
        // Option dialog from ImagePickerActivity; each choice starts that activity for a result
        // with REQUEST_IMAGE.
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }

    private void launchCameraIntent() {
        // Uses option 0 with a locked 1:1 ratio and a 1000 by 1000 bitmap cap; the gallery launch
        // below uses option 1 with the same ratio and no cap.
        Intent intent = new Intent(AboutYourChildActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(AboutYourChildActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Shared error alert for the student list reload, raised both on a network failure and on a
     * body that cannot be parsed.
     */
    private void errorUpdateYourChild() {
        Alerter.create(AboutYourChildActivity.this)
                .setTitle(getString(R.string.error_occurred))
                .setText(getString(R.string.please_try_again))
                .setBackgroundColorInt(Color.getColor("#00c269"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    /**
     * Opens the tuition list and, in clickToHealthy, the health screen, with no extras in either
     * intent.
     */
    private void clickToTuition() {
        startActivity(new Intent(this, TuitionListActivity.class));
    }

    private void clickToHealthy() {
        startActivity(new Intent(this, TeacherStudentHealthyActivity.class));
    }

    /**
     * Central click dispatch by view id. Both avatar upload buttons share the permission and
     * picker flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.about_your_child_region_info:
                switchToInfo();
                break;
            case R.id.about_your_child_region_parents:
                switchToParents();
                break;
            case R.id.about_your_child_study:
                clickToTuition();
                break;
            case R.id.about_your_child_health:
                clickToHealthy();
                break;
            case R.id.about_your_child_button_update:
                changeToEditStudent();
                break;

            case R.id.btn_edit_guardian:
                changeToEditGuardian();
                break;

            case R.id.about_your_child_button_cancel_update:
                changeToNonEditStudent();
                break;
            case R.id.btn_cancel_edit_guardian:
                changeToNonEditGuardian();
                break;
            case R.id.about_your_child_date_of_birth_edit_btn:
                openDatePicker();
                break;
            case R.id.about_your_child_male_selection:
                switchToMale();
                break;
            case R.id.about_your_child_female_selection:
                switchToFemale();
                break;
            case R.id.about_your_child_upload_avatar_child:
            case R.id.about_your_child_upload_avatar_guardian:
                onProfileImageClick();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.container:
                Utility.hideKeyboard(this);
                childNameEdit.clearFocus();
                break;
        }
        return true;
    }

    @Override
    public void getGenderListSuccess(List<Gender> mList) {
        genderList = mList;
        if (CYCApplication.getYourChildList().size() > 0) {
            mPresenter.getDataFromCurrentChild();
        }
    }


    @Override
    public void getGenderListFail() {
        Alerter.create(AboutYourChildActivity.this)
                .setTitle(getString(R.string.error_occurred))
                .setText(getString(R.string.please_try_again))
                .setBackgroundColorInt(Color.getColor("#00c269"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    @Override
    public void getDataFromCurrentChildSuccess(ChildInfo mChild) {
        CYCApplication.currentStudentDetail = mChild;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("dd");
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM");
        SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyy");
        try {
            // Example: 2015-03-07T08:00:00 gives sDay 7, sMonth 2 (zero-based for the picker),
            // sYear 2015 and the text 07/03/2015. A date in another format is only logged and
            // leaves the previous values.
            Date date = simpleDateFormat.parse(mChild.getDateOfBirth());
            sDay = Integer.parseInt(simpleDateFormatDay.format(date));
            sMonth = Integer.parseInt(simpleDateFormatMonth.format(date)) - 1;
            sYear = Integer.parseInt(simpleDateFormatYear.format(date));
            String dob = simpleDateFormat1.format(date);
            childDOB.setText(dob);
            childDOBEdit.setText(dob);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String avatar = mChild.getImage();
        // An empty image string selects the boy or girl drawable from the cached child's gender
        // name; otherwise the URL loads into both the shown avatar and the edit avatar.
        if (avatar.equals("")) {
            Drawable mDrawable = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getGenderName().contains("Nam") ?
                    getDrawable(R.drawable.boy_selection) : getDrawable(R.drawable.girl_selection);
            childAvatar.setImageDrawable(mDrawable);
            newChildAvatar.setImageDrawable(mDrawable);
        } else {
            try {
                Glide.with(context)
                        .load(avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(childAvatar);
                Glide.with(context)
                        .load(avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(newChildAvatar);
            } catch (Exception ignored) {
            }
        }
        childName.setText(mChild.getFullName());
        childGender.setText(mChild.getGenderName());
        childClass.setText(mChild.getClassName());
        childSemester.setText(mChild.getSemesterName());
        // A null or empty health note is shown as the fixed text Không có, while the edit field
        // below gets the raw value.
        if (mChild.getHealthNote() != null && !mChild.getHealthNote().isEmpty()) {
            childNote.setText(mChild.getHealthNote());
        } else {
            childNote.setText("Không có");
        }
        // Fades in over 500 ms the views that initView hid; the study and health buttons take 1000
        // ms.
        childAvatar.animate().alpha(1).setDuration(500).setListener(null);
        childName.animate().alpha(1).setDuration(500).setListener(null);
        childDOB.animate().alpha(1).setDuration(500).setListener(null);
        childGender.animate().alpha(1).setDuration(500).setListener(null);
        childClass.animate().alpha(1).setDuration(500).setListener(null);
        childSemester.animate().alpha(1).setDuration(500).setListener(null);
        childCountry.animate().alpha(1).setDuration(500).setListener(null);
        childNote.animate().alpha(1).setDuration(500).setListener(null);
        childDOBCache.animate().alpha(1).setDuration(500).setListener(null);
        childGenderCache.animate().alpha(1).setDuration(500).setListener(null);
        childClassCache.animate().alpha(1).setDuration(500).setListener(null);
        childSemesterCache.animate().alpha(1).setDuration(500).setListener(null);
        childCountryCache.animate().alpha(1).setDuration(500).setListener(null);
        childNoteCache.animate().alpha(1).setDuration(500).setListener(null);
        btnStudy.animate().alpha(1).setDuration(1000).setListener(null);
        btnHealthy.animate().alpha(1).setDuration(1000).setListener(null);

        childNameEdit.setText(mChild.getFullName());
        childNoteEdit.setText(mChild.getHealthNote());
        // Picks the gender option from the child's gender name; anything other than nam, in any
        // letter case, selects the female option.
        if (mChild.getGenderName().toLowerCase().equals("nam")) {
            switchToMale();
        } else {
            switchToFemale();
        }
        List<ChildGuardian> mListCurrentGuardian = mChild.getGuardians();
        // Flags the first guardian as selected, matching makeParentOrderList showing index 0; the
        // guardian list must not be empty.
        mListCurrentGuardian.get(0).isSelect = true;
        makeParentOrderList(mListCurrentGuardian);

        // After a profile save, updateYourChild hides the loading views once its request ends;
        // otherwise they are hidden here.
        if (isUpdateChildProfile) {
            updateYourChild();
        } else {
            vBlur.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            loading.stop();
        }
    }

    @Override
    public void getDataFromCurrentChildFail() {
        Alerter.create(AboutYourChildActivity.this)
                .setTitle(getString(R.string.error_occurred))
                .setText(getString(R.string.please_try_again))
                .setBackgroundColorInt(Color.getColor("#00c269"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    @Override
    public void updateProfileSuccess(String msg) {
        isUpdateChildProfile = true;
        mPresenter.getDataFromCurrentChild();
        changeToNonEditStudent();
    }

    @Override
    public void updateProfileFail(String msg) {
        Alerter.create(AboutYourChildActivity.this)
                .setTitle(getString(R.string.error_occurred))
                .setText(msg)
                .setBackgroundColorInt(Color.getColor("#31f098"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    @Override
    public void getRelationShipListSuccess(List<RelationShipItem> relationShipItems) {
        relationShipList.clear();
        relationShipList.addAll(relationShipItems);
        relationShipNameList.clear();
        for (RelationShipItem item : relationShipItems) {
            relationShipNameList.add(item.getName());
        }
        relationShipAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateGuardianInfoSuccess(String msg, ChildGuardian childGuardian) {
        Alerter.create(AboutYourChildActivity.this)
                .setTitle(getString(R.string.success))
                .setText(msg)
                .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
        isEditGuardian=false;
        changeToNonEditGuardian();
        mChildGuardian = childGuardian;
        resetGuardianInformation();
    }

    @Override
    public void updateGuardianInfoFail() {
        Alerter.create(AboutYourChildActivity.this)
                .setTitle(getString(R.string.error_occurred))
                .setText(getString(R.string.please_try_again))
                .setBackgroundColorInt(Color.getColor("#31f098"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();

    }
}

/*
 * Shows an invoice's EduPay QR and lets the user save or share it as a screenshot. onCreate reads
 * the intent extras, starts the presenter's QR request and formats the amount. The presenter later
 * fills in the QR image and description through the two View callbacks. Save and share rearrange
 * the layout for capture and write the whole window as a JPEG after one second, then restore the
 * layout. The captured file is kept in qrImg, and the share button sends that file.
 */
package com.ixmenia.cyc.MVP.Tuition.EduPay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.PaymentMethodRes.EduPayQRRes;
import com.ixmenia.cyc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Date;

public class EduPayQRActivity extends BaseActivity implements EduPayContract.View {
    Button btnBack, btnShareQR, btnSaveQR;
    TextView tvTransferDescription, tvTotalAmount;
    ImageButton btnVietQr;
    LinearLayout llEduPayButtons, llEduPayProvider;
    EduPayPresenter mPresenter;
    File qrImg;
    ViewGroup container;
    /**
     * This must match the authority of the app's declared FileProvider; otherwise getUriForFile
     * throws IllegalArgumentException, and it does the same for a file outside the provider's
     * configured paths.
     */
    String file_provider_code = "com.ixmenia.cyc.fileprovider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new EduPayPresenter(this);
        setContentView(R.layout.activity_payment_edupay);
        btnBack = findViewById(R.id.btn_back);
        tvTransferDescription = findViewById(R.id.tv_transfer_description);
        tvTotalAmount = findViewById(R.id.tv_total_amount);
        btnVietQr = findViewById(R.id.btn_vietQr);
        btnShareQR = findViewById(R.id.btn_edupay_shareqr);
        btnSaveQR = findViewById(R.id.btn_edupay_saveqr);
        llEduPayButtons = findViewById(R.id.ll_edupay_buttons);
        llEduPayProvider = findViewById(R.id.ll_edupay_provider);
        container = findViewById(R.id.btn_container);

        // Both panels stay hidden until the presenter answers; only the success callback shows the
        // buttons.
        llEduPayButtons.setVisibility(View.INVISIBLE);
        llEduPayProvider.setVisibility(View.INVISIBLE);

        btnBack.setOnClickListener(view -> finish());

        // Extras are cast from Serializable, so the caller must supply Integers for InvoiceId and
        // TotalAmount and Strings for the other two; any other type throws ClassCastException.
        Integer invoiceId = (Integer) getIntent().getSerializableExtra("InvoiceId");
        String requestTime = (String) getIntent().getSerializableExtra("RequestTime");
        String signature = (String) getIntent().getSerializableExtra("Signature");
        Integer totalAmount = (Integer) getIntent().getSerializableExtra("TotalAmount");

        mPresenter.getEduPayQR(invoiceId, requestTime, signature);
        // Digits are grouped in threes with a đ suffix, e.g. 1500000 becomes "1,500,000 đ" when
        // the default locale groups with commas.
        DecimalFormat formatter = new DecimalFormat("###,###,### đ");
        tvTotalAmount.setText(formatter.format(totalAmount));

        btnShareQR.setOnClickListener(view -> {
            // The capture runs one second later, so on a first tap qrImg is still null at the
            // check below and nothing is shared; a later tap, or an earlier save, shares the
            // stored file.
            if (qrImg == null) {
                this.checkPermissionImage();
                setupScreenShotUI(true);
                // This capture is posted before setupScreenShotUI(false) posts its own one-second
                // restore, so with equal delays it runs first and records the capture layout.
                new Handler().postDelayed(() -> {
                    qrImg = screenshot(EduPayQRActivity.this.getWindow().getDecorView().getRootView(), "EduPay_QR");
                }, 1000);
                setupScreenShotUI(false);
            }
            if (qrImg != null) {
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    Uri fileUri = FileProvider.getUriForFile(
                            EduPayQRActivity.this,
                            file_provider_code,
                            qrImg);
                    intentShare.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intentShare.setType("image/*");
                    startActivity(Intent.createChooser(intentShare, getString(R.string.share_edupay_qr)));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnSaveQR.setOnClickListener(view -> {
            this.checkPermissionImage();
            setupScreenShotUI(true);
            Toast.makeText(this, this.getString(R.string.you_just_capture_screen_shot), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> {
                qrImg = screenshot(EduPayQRActivity.this.getWindow().getDecorView().getRootView(), "EduPay_QR");
            }, 1000);
            setupScreenShotUI(false);
        });
    }

    /**
     * With true, the method moves llEduPayButtons to the end of the container and shows the
     * provider panel in place of the buttons and the back button. With false, it waits one second,
     * moves the provider panel last and restores the normal view. Any capture must run between the
     * two calls.
     */
    private void setupScreenShotUI(boolean isShotting){
        if (isShotting) {
            container.removeView(llEduPayButtons);
            container.addView(llEduPayButtons);
            llEduPayProvider.setVisibility(View.VISIBLE);
            llEduPayButtons.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.INVISIBLE);
            container.requestLayout();
        } else {
            new Handler().postDelayed(() -> {
                container.removeView(llEduPayProvider);
                container.addView(llEduPayProvider);
                btnBack.setVisibility(View.VISIBLE);
                llEduPayProvider.setVisibility(View.INVISIBLE);
                llEduPayButtons.setVisibility(View.VISIBLE);
                container.requestLayout();
            }, 1000);
        }
    }

    /**
     * Draws the view through its drawing cache and writes it as a JPEG at quality 50 to the public
     * Pictures directory. Any exception is printed and null is returned, so callers must allow for
     * a null file.
     */
    protected  static File screenshot(View view, String filename) {
        //Capture Screen shot to save in storage
        final String dateFormat = "yyyy-MM-dd_hh_mm_ss";
        CharSequence date = DateFormat.format(dateFormat, new Date());
        try {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!folder.exists()) {
                folder.mkdir();
            }
            String path = folder +  "/" + filename + "-" + date + ".jpeg";
            view.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so the image survives the cache being disabled on the
            // next line.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            File imageFile = new File(path);
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 50;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            return imageFile;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a saved capture in a viewer through a content URI from the same provider authority,
     * set both as data and as EXTRA_STREAM.
     */
    private void openScreenshot(File imageFile) {
        //Open the saved screenshot in a viewer
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(
                EduPayQRActivity.this,
                file_provider_code,
                imageFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setDataAndType(uri, "image/jpeg");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void getEduPayQRSuccess(EduPayQRRes eduPayQRRes) {
        // Base64.decode throws IllegalArgumentException on malformed input, and the presenter's
        // catch turns that into getEduPayQRError. With both caches off, Glide shows the decoded
        // bytes of this call.
        Glide.with(this)
            .asBitmap()
            .load(Base64.decode(eduPayQRRes.getQrCode(), Base64.DEFAULT))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache( true )
            .into(btnVietQr);
        tvTransferDescription.setText(eduPayQRRes.getTransactionDescription());
        llEduPayButtons.setVisibility(View.VISIBLE);
        llEduPayProvider.setVisibility(View.INVISIBLE);
    }

    @Override
    public void getEduPayQRError(String message) {
        // The error state shows a placeholder in the QR slot and the message as the description,
        // and keeps the save and share buttons hidden.
        Glide.with(this)
            .asBitmap()
            .load(R.drawable.ic_qr_error)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache( true )
            .into(btnVietQr);
        tvTransferDescription.setText(message);
        llEduPayButtons.setVisibility(View.INVISIBLE);
        llEduPayProvider.setVisibility(View.INVISIBLE);
    }
}

/*
 * Shows the bank-transfer details passed in by the launching Intent and lets the user copy the
 * account number or the transfer content to the clipboard. onCreate binds the views, reads the
 * serializable "params" extra, fills the text fields, and keeps the VietQR link in a field. The QR
 * button and getBitmapFromURL both use that link. Tapping the button opens a web screen with the
 * link, and the same link is loaded as the button's image.
 */
package com.ixmenia.cyc.MVP.Tuition.PaymentAccountInfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmenia.cyc.Activity.ParentNewsActivity;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.PaymentMethodRes.BankTransferParams;
import com.ixmenia.cyc.R;

public class PaymentAccountInfoActivity extends BaseActivity {

    Button btnBack;

    TextView tvBankName,tvBankBranch,tvBankAccountNumber,tvBankAccountName,tvContent,tvSchool;
    ImageButton btnVietQr;
    ImageView imvIcon;
    Button btnCopyAccountNumber,btnCopyContent;
    /**
     * Set once in onCreate, before any click can arrive. The click handler reads it at tap time
     * and the image load uses it directly.
     */
    String vietQRLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_account_info);
        btnBack = findViewById(R.id.btn_back);
        tvBankName = findViewById(R.id.tv_bank_name);
        tvBankBranch = findViewById(R.id.tv_bank_branch);
        tvBankAccountNumber = findViewById(R.id.tv_bank_account_number);
        tvBankAccountName = findViewById(R.id.tv_bank_account_name);
        tvContent = findViewById(R.id.tv_content);
        btnCopyAccountNumber = findViewById(R.id.btn_copy_bank_account_number);
        btnCopyContent = findViewById(R.id.btn_copy_content);
        btnVietQr = findViewById(R.id.btn_vietQr);
        tvSchool = findViewById(R.id.tv_school);
        btnBack.setOnClickListener(v-> {
            finish();
        });

        // The "params" extra is required. If it is missing, params is null and the first setText
        // call below throws NullPointerException. If it holds another type, the cast throws
        // ClassCastException.
        BankTransferParams params = (BankTransferParams)getIntent().getSerializableExtra("params");
        String ic = getIntent().getStringExtra("icon");

        tvBankName.setText(params.getBankName());
        tvBankBranch.setText(params.getBankBranch());
        tvBankAccountNumber.setText(params.getBankAccountNumber());
        tvBankAccountName.setText(params.getBankAccountName());
        tvContent.setText(params.getContent());
        tvSchool.setText(params.getSchoolName());
        // Kept in a field rather than a local so the QR click lambda and the image load share the
        // same value.
        vietQRLink = params.getVietQRLink();

        // Copies the text currently shown in the view rather than reading params again, so the
        // clipboard gets exactly what the user sees.
        btnCopyAccountNumber.setOnClickListener(v-> {
            copyText(tvBankAccountNumber.getText().toString());
        });
        btnCopyContent.setOnClickListener(v-> {
            copyText(tvContent.getText().toString());
        });

        btnVietQr.setOnClickListener(v-> {

            // The link goes under the "url" key and a fixed title string under "title", packed
            // into one Bundle and attached to the Intent with putExtras.
            Intent i = new Intent(this, ParentNewsActivity.class);
            Bundle b = new Bundle();
            b.putString("url",vietQRLink);
            b.putString("title","Mã thanh toán");

            i.putExtras(b);
            startActivity(i);
        });

        // Runs after every listener is wired. Whether the load succeeds or fails, its result is
        // shown on btnVietQr.
        getBitmapFromURL(vietQRLink);

    }


    /**
     * Loads with both disk and memory caching turned off, so every visit fetches the image again.
     * If the load fails, the button falls back to the ic_viet_qr drawable. Returning false from
     * onResourceReady lets Glide also deliver the result to the target as usual; onLoadFailed
     * returns true so the fallback icon is kept.
     */
    public void getBitmapFromURL(String src) {
        Glide.with(this)
                .load(src)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        btnVietQr.setImageDrawable(getDrawable(R.drawable.ic_viet_qr));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        btnVietQr.setImageDrawable(resource);
                        return false;
                    }
                }).into(btnVietQr);

    }

    /**
     * Replaces whatever the clipboard held with a plain-text clip labelled "copy", then shows the
     * copied toast. An empty string is still copied and still toasts.
     */
    private void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copy", text);
        clipboard.setPrimaryClip(clip);
        showToast(getString(R.string.copied));
    }
}

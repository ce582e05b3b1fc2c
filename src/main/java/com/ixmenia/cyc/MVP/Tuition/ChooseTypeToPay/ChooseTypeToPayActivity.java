/*
 * Lists the payment methods a server offers for one invoice, lets the user pick one, and starts
 * that method's payment flow. onCreate hides every method row and asks the presenter for the
 * methods of the invoice id passed in the "id" extra. getPaymentMethodsSuccess then shows and
 * stores each method that is present. The shared type field links the row clicks, setUpChooseType,
 * the Continue handler and onResume. MoMo results come back through onActivityResult and go to the
 * presenter. VNPT Pay and EPay are confirmed again in onResume after the user returns from the
 * browser or gateway.
 */
package com.ixmenia.cyc.MVP.Tuition.ChooseTypeToPay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixmenia.cyc.Activity.ParentNewsActivity;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Tuition.EduPay.EduPayQRActivity;
import com.ixmenia.cyc.MVP.Tuition.PaymentAccountInfo.PaymentAccountInfoActivity;
import com.ixmenia.cyc.Model.BankTransferMethod;
import com.ixmenia.cyc.Model.PaymentMethodRes.EPayPaymentMethod;
import com.ixmenia.cyc.Model.PaymentMethodRes.EduPayParams;
import com.ixmenia.cyc.Model.PaymentMethodRes.EduPayPaymentMethod;
import com.ixmenia.cyc.Model.PaymentMethodRes.MomoPaymentMethod;
import com.ixmenia.cyc.Model.PaymentMethodRes.PaymentMethodRes;
import com.ixmenia.cyc.Model.PaymentMethodRes.VNPTPayPaymentMethod;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.StringUtils;
import com.google.android.exoplayer2.util.Log;
import com.tapadoo.alerter.Alerter;

import java.util.Map;

import vn.momo.momo_partner.AppMoMoLib;

public class ChooseTypeToPayActivity extends BaseActivity implements ChooseTypeToPayContract.View {

    Button btnBack;
    Button btnContinue;
    /**
     * Rows and radio icons pair up by position: row N (with llEduPay as row 7) sets type N-1, and
     * imvPayN shows its checked state.
     */
    LinearLayout llPay1, llPay2, llPay3, llPay4, llPay5, llPay6, llEduPay;
    ImageView imvPay1, imvPay2, imvPay3, imvPay4, imvPay5, imvPay6, imvPay7;
    TextView tvNameTransfer, tvNameMomo, tvNameViettel, tvNameZalo, tvVNPTPay, tvEPay, tvEduPay;
    ImageView imvIconTransfer, imvIconMomo, imvIconViettel, imvIconZalo, imvIconVNPTPay, imvEPay, imvEduPay;
    TextView tvAmount, tvFee, tvTotalAmount, tvNote;
    ChooseTypeToPayPresenter mPresenter;
    BankTransferMethod mBankTransferMethod;
    MomoPaymentMethod mMomoPaymentMethod;
    VNPTPayPaymentMethod mVNPTPaymentMethod;
    EPayPaymentMethod mEPaymentMethod;
    EduPayPaymentMethod mEduPayPaymentMethod;
    /**
     * Selected method code: 0 bank transfer, 1 MoMo, 2 and 3 the rows with the Viettel and Zalo
     * name views, 4 VNPT Pay, 5 EPay, 6 EduPay. It starts at 0 even before any method has loaded.
     */
    int type = 0;
    /**
     * Stays 0 when the "id" extra is missing or empty, so onResume runs no transaction checks in
     * that case.
     */
    int currentInvoiceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuition_paytype);
        // Points the MoMo SDK singleton at the production environment before any payment request
        // is built from it.
        AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.PRODUCTION);
        mPresenter = new ChooseTypeToPayPresenter(this);
        btnBack = findViewById(R.id.btn_back);
        btnContinue = findViewById(R.id.btn_continue);
        llPay1 = findViewById(R.id.ll_pay_1);
        llPay2 = findViewById(R.id.ll_pay_2);
        llPay3 = findViewById(R.id.ll_pay_3);
        llPay4 = findViewById(R.id.ll_pay_4);
        llPay5 = findViewById(R.id.ll_pay_5);
        llPay6 = findViewById(R.id.ll_pay_6);
        llEduPay = findViewById(R.id.ll_pay_7);
        imvPay1 = findViewById(R.id.imv_pay_1);
        imvPay2 = findViewById(R.id.imv_pay_2);
        imvPay3 = findViewById(R.id.imv_pay_3);
        imvPay4 = findViewById(R.id.imv_pay_4);
        imvPay5 = findViewById(R.id.imv_pay_5);
        imvPay6 = findViewById(R.id.imv_pay_6);
        imvPay7 = findViewById(R.id.imv_pay_7);
        tvNameTransfer = findViewById(R.id.tv_name_transfer);
        tvNameMomo = findViewById(R.id.tv_name_momo_pay);
        tvNameViettel = findViewById(R.id.tv_name_viettel_pay);
        tvNameZalo = findViewById(R.id.tv_name_zalo_pay);
        tvVNPTPay = findViewById(R.id.tv_name_vnpt_pay);
        tvEPay = findViewById(R.id.tv_name_e_pay);
        tvEduPay = findViewById(R.id.tv_name_edupay);
        imvIconTransfer = findViewById(R.id.imv_icon_transfer);
        imvIconMomo = findViewById(R.id.imv_icon_momo_pay);
        imvIconViettel = findViewById(R.id.imv_icon_viettel_pay);
        imvIconZalo = findViewById(R.id.imv_icon_zalo_pay);
        imvIconVNPTPay = findViewById(R.id.imv_icon_vnpt_pay);
        imvEPay = findViewById(R.id.imv_icon_e_pay);
        imvEduPay = findViewById(R.id.imv_icon_edupay);
        tvAmount = findViewById(R.id.tv_amount);
        tvFee = findViewById(R.id.tv_fee);
        tvTotalAmount = findViewById(R.id.tv_total_amount);
        tvNote = findViewById(R.id.tv_note);

        btnBack.setOnClickListener(view -> finish());

        // Each row click only records its code and redraws the selection; no payment starts until
        // Continue is pressed.
        llPay1.setOnClickListener(view -> {
            type = 0;
            setUpChooseType();
        });

        llPay2.setOnClickListener(view -> {
            type = 1;
            setUpChooseType();
        });

        llPay3.setOnClickListener(view -> {
            type = 2;
            setUpChooseType();
        });

        llPay4.setOnClickListener(view -> {
            type = 3;
            setUpChooseType();
        });

        llPay5.setOnClickListener(view -> {
            type = 4;
            setUpChooseType();
        });

        llPay6.setOnClickListener(view -> {
            type = 5;
            setUpChooseType();
        });

        llEduPay.setOnClickListener(view -> {
            type = 6;
            setUpChooseType();
        });

        // Every row starts hidden, and only getPaymentMethodsSuccess reveals rows for methods the
        // server actually returned.
        llPay1.setVisibility(android.view.View.GONE);
        llPay2.setVisibility(android.view.View.GONE);
        llPay3.setVisibility(android.view.View.GONE);
        llPay4.setVisibility(android.view.View.GONE);
        llPay5.setVisibility(android.view.View.GONE);
        llPay6.setVisibility(android.view.View.GONE);
        llEduPay.setVisibility(android.view.View.GONE);

        // The same extra is read again in onActivityResult, so it must stay on the launching
        // intent.
        String invoice = getIntent().getStringExtra("id");
        if (invoice != null && !invoice.isEmpty()){
            mPresenter.getPaymentMethods(invoice);
            // A non-numeric id makes parseInt throw NumberFormatException after the method request
            // has already been sent.
            currentInvoiceId = Integer.parseInt(invoice);
        }

        // Continue acts only for codes 0, 1, 4, 5 and 6, and only when that method and its params
        // have loaded. Any other case ignores the click.
        btnContinue.setOnClickListener(view -> {
            // Bank transfer hands its params and icon to PaymentAccountInfoActivity, which shows
            // the account details.
            if (type == 0 && mBankTransferMethod != null && mBankTransferMethod.getParams() != null) {
                Intent intent = new Intent(this, PaymentAccountInfoActivity.class);
                intent.putExtra("params", mBankTransferMethod.getParams());
                intent.putExtra("icon", mBankTransferMethod.getIcon());
                startActivity(intent);
            } else if (type == 1 && mMomoPaymentMethod != null && mMomoPaymentMethod.getParams() != null) {
                Log.d("devuser1", "momo params " + mMomoPaymentMethod.getParams().toString());
                requestMomoPayment();
            } else if (type == 4 && mVNPTPaymentMethod != null && mVNPTPaymentMethod.getParams() != null) {
                Log.d("devuser1", "vnpt params " + mVNPTPaymentMethod.getParams().toString());
                openVNPTPayGateway(mVNPTPaymentMethod.getParams());
            } else if (type == 5 && mEPaymentMethod != null && mEPaymentMethod.getParams() != null) {
                Log.d("devuser1", "epay params " + mEPaymentMethod.getParams().toString());
                openEPayGateway(mEPaymentMethod.getParams());
            }else if(type == 6 && mEduPayPaymentMethod != null && mEduPayPaymentMethod.getParams() != null){
                Log.d("devuser2", "edupay params " + mEduPayPaymentMethod.getParams().toString());
                openEduPayQR(mEduPayPaymentMethod.getParams(), mEduPayPaymentMethod.getTotalAmount());
            }
        });

    }

    /**
     * Copies each EduPay param into its own extra under a fixed key, which EduPayQRActivity reads
     * back.
     */
    private void openEduPayQR(EduPayParams params, Integer amount){
        Intent intent = new Intent(this, EduPayQRActivity.class);
        intent.putExtra("InvoiceId", params.getInvoiceId());
        intent.putExtra("RequestTime", params.getRequestTime());
        intent.putExtra("Signature", params.getSignature());
        intent.putExtra("TotalAmount", amount);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an external gateway triggers onResume, which asks the presenter to
        // check the invoice's transaction. This runs only for VNPT Pay (4) and EPay (5), and only
        // when an invoice id was parsed.
        if (currentInvoiceId > 0){
            if (type == 4)
                mPresenter.checkVNPTPayTrans(currentInvoiceId);
            else if (type == 5)
                mPresenter.checkEPayTrans(currentInvoiceId);
        }
    }

    private void openVNPTPayGateway(Map<String, Object> params){
        // InvoiceId may arrive as a decimal number. For example, 123.0 gives the text "123.0",
        // which parses to 123.0 and rounds to 123. A missing key throws a NullPointerException
        // from toString.
        int invoiceId = (int)Math.round(Double.parseDouble(params.get("InvoiceId").toString()));
        mPresenter.initVNPTPay(invoiceId);
    }

    private void openEPayGateway(Map<String, Object> params){
        // The base comes from the system property cyc.api.url, or the built-in default when that
        // property is unset. PaymentUrl is appended with no separator, so it must begin with any
        // needed "/". For example, base "B" with "/pay?i=7" gives "B/pay?i=7".
        String redirectURl = System.getProperty("cyc.api.url", "https://school-portal.example") + params.get("PaymentUrl").toString();
        initEPay(redirectURl);
    }

    /**
     * Leaves the app through ACTION_VIEW, so whatever handles the URI (usually a browser) opens
     * the gateway page. Completion is checked later in onResume.
     */
    public void initEPay(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Clears all seven radio icons first so exactly one shows as checked. The amount labels are
     * rewritten only for a loaded method with amounts. Codes 2 and 3, or a method that has not
     * loaded, leave the previous figures on screen.
     */
    void setUpChooseType() {
        imvPay1.setImageResource(R.drawable.ic_uncheck_circle);
        imvPay2.setImageResource(R.drawable.ic_uncheck_circle);
        imvPay3.setImageResource(R.drawable.ic_uncheck_circle);
        imvPay4.setImageResource(R.drawable.ic_uncheck_circle);
        imvPay5.setImageResource(R.drawable.ic_uncheck_circle);
        imvPay6.setImageResource(R.drawable.ic_uncheck_circle);
        imvPay7.setImageResource(R.drawable.ic_uncheck_circle);

        if (type == 0) {
            imvPay1.setImageResource(R.drawable.ic_checked_circle);
            if (mBankTransferMethod != null) {
                            tvAmount.setText(StringUtils.numberToStrMoney(mBankTransferMethod.getAmount()));
                            tvFee.setText(StringUtils.numberToStrMoney(mBankTransferMethod.getFeeAmount()));
                            tvTotalAmount.setText(StringUtils.numberToStrMoney(mBankTransferMethod.getTotalAmount()));
            }
        } else if (type == 1) {
            imvPay2.setImageResource(R.drawable.ic_checked_circle);
            if (mMomoPaymentMethod != null) {
                tvAmount.setText(StringUtils.numberToStrMoney(mMomoPaymentMethod.getAmount()));
                tvFee.setText(StringUtils.numberToStrMoney(mMomoPaymentMethod.getFeeAmount()));
                tvTotalAmount.setText(StringUtils.numberToStrMoney(mMomoPaymentMethod.getTotalAmount()));
            }
        } else if (type == 2) {
            imvPay3.setImageResource(R.drawable.ic_checked_circle);
        } else if (type == 3) {
            imvPay4.setImageResource(R.drawable.ic_checked_circle);
        } else if (type == 4) {
            imvPay5.setImageResource(R.drawable.ic_checked_circle);
            if (mVNPTPaymentMethod != null) {
                tvAmount.setText(StringUtils.numberToStrMoney(mVNPTPaymentMethod.getAmount()));
                tvFee.setText(StringUtils.numberToStrMoney(mVNPTPaymentMethod.getFeeAmount()));
                tvTotalAmount.setText(StringUtils.numberToStrMoney(mVNPTPaymentMethod.getTotalAmount()));
            }
        } else if (type == 5) {
            imvPay6.setImageResource(R.drawable.ic_checked_circle);
            if (mEPaymentMethod != null) {
                tvAmount.setText(StringUtils.numberToStrMoney(mEPaymentMethod.getAmount()));
                tvFee.setText(StringUtils.numberToStrMoney(mEPaymentMethod.getFeeAmount()));
                tvTotalAmount.setText(StringUtils.numberToStrMoney(mEPaymentMethod.getTotalAmount()));
            }
        }else if(type == 6){
            imvPay7.setImageResource(R.drawable.ic_checked_circle);
            if(mEduPayPaymentMethod != null){
                tvAmount.setText(StringUtils.numberToStrMoney(mEduPayPaymentMethod.getAmount()));
                tvFee.setText(StringUtils.numberToStrMoney(mEduPayPaymentMethod.getFeeAmount()));
                tvTotalAmount.setText(StringUtils.numberToStrMoney(mEduPayPaymentMethod.getTotalAmount()));
            }
        }
    }

    /**
     * Runs once per method request. Each method present in the response makes its row visible, is
     * stored for Continue, and gets its name and icon. Glide falls back to a bundled drawable
     * while loading or on error.
     */
    @Override
    public void getPaymentMethodsSuccess(PaymentMethodRes res) {
        if (res.getBankTransferMethod() != null) {
            llPay1.setVisibility(android.view.View.VISIBLE);
            mBankTransferMethod = res.getBankTransferMethod();
            tvNameTransfer.setText(mBankTransferMethod.getName());
            Glide.with(this).load(mBankTransferMethod.getIcon()).placeholder(R.drawable.ic_credit_card).error(R.drawable.ic_credit_card).into(imvIconTransfer);

            // Set default
            type = 0;
        }
        if (res.getMomoPaymentMethod() != null) {
            llPay2.setVisibility(android.view.View.VISIBLE);
            mMomoPaymentMethod = res.getMomoPaymentMethod();
            tvNameMomo.setText(mMomoPaymentMethod.getName());
            Glide.with(this).load(mMomoPaymentMethod.getIcon()).placeholder(R.drawable.ic_momo).error(R.drawable.ic_momo).into(imvIconMomo);
        }
        // These two methods are only shown and never stored, so they have no amounts and no
        // Continue action.
        if (res.getViettelPayPaymentMethod() != null) {
            llPay3.setVisibility(android.view.View.VISIBLE);
        }
        if (res.getZaloPayPaymentMethod() != null) {
            llPay4.setVisibility(android.view.View.VISIBLE);
        }
        if (res.getVnptPayPaymentMethod() != null) {
            llPay5.setVisibility(android.view.View.VISIBLE);
            mVNPTPaymentMethod = res.getVnptPayPaymentMethod();
            tvVNPTPay.setText(mVNPTPaymentMethod.getName());
            Glide.with(this).load(mVNPTPaymentMethod.getIcon()).placeholder(R.drawable.vnptpay_logo512).error(R.drawable.vnptpay_logo512).into(imvIconVNPTPay);
        }
        if (res.getEPayPaymentMethod() != null) {
            llPay6.setVisibility(android.view.View.VISIBLE);
            mEPaymentMethod = res.getEPayPaymentMethod();
            tvEPay.setText(mEPaymentMethod.getName());
            Glide.with(this).load(mEPaymentMethod.getIcon()).placeholder(R.drawable.epay_512).error(R.drawable.epay_512).into(imvEPay);
        }
        if (res.getEduPayPaymentMethod() != null){
            llEduPay.setVisibility(android.view.View.VISIBLE);
            mEduPayPaymentMethod = res.getEduPayPaymentMethod();
            tvEduPay.setText(mEduPayPaymentMethod.getName());
            Glide.with(this).load(mEduPayPaymentMethod.getIcon()).placeholder(R.drawable.ic_edupay).error(R.drawable.ic_edupay).into(imvEduPay);
        }
        if (res.getNote() != null) {
            tvNote.setText(res.getNote());
        }
        // Redraws the selection after loading, so the current type, code 0 when bank transfer
        // exists, gets its checkmark and amounts.
        setUpChooseType();
    }

    /**
     * Shows the server's success message and closes the screen immediately, ending the MoMo flow.
     */
    @Override
    public void momoPaymentServerSuccess(String message) {
        Alerter.create(this)
                .setTitle(getString(R.string.success))
                .setText(message)
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .setDuration(1000)
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();

        // Finishing here returns the user to the previous screen after a successful MoMo charge.
        finish();
    }

    /**
     * Only shows the message; the screen stays open so the user can pick again.
     */
    @Override
    public void momoPaymentServerFail(String message) {
        Alerter.create(this)
                .setTitle(getString(R.string.failed))
                .setText(message)
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .setDuration(1000)
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    /**
     * Configures the shared MoMo SDK instance for a payment token request before launching the
     * MoMo app. The configuration must happen first because requestMoMoCallBack reads it.
     */
    private void requestMomoPayment(){

            AppMoMoLib.getInstance().setAction(AppMoMoLib.ACTION.PAYMENT);
            AppMoMoLib.getInstance().setActionType(AppMoMoLib.ACTION_TYPE.GET_TOKEN);
            // Relies on Continue having checked that the MoMo method and its params are non-null.
            AppMoMoLib.getInstance().requestMoMoCallBack(this, mMomoPaymentMethod.getParams());

    }

    /**
     * Handles the MoMo app's reply. Only REQUEST_CODE_MOMO with RESULT_OK, a data intent, status 0
     * and a non-empty token reaches the server request. Every other outcome only writes a log
     * line.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a user cancel, only logs.
        if (requestCode == AppMoMoLib.getInstance().REQUEST_CODE_MOMO && resultCode == RESULT_OK) {
            if (data != null) {
                // A status of 0 means the token was issued. Status 1 is a token failure, and the
                // -1 default marks a missing status.
                if (data.getIntExtra("status", -1) == 0) {
                    Log.d("devuser1", "message: " + "Get token " + data.getStringExtra("message"));
                    String token = data.getStringExtra("data"); //Token response
                    String phoneNumber = data.getStringExtra("phonenumber");
                    String env = data.getStringExtra("env");
                    if (token != null && !token.equals("")) {
                        // Send phoneNumber & token to the server to process the payment with MoMo
                        Log.d("devuser1", "token received");
                        Log.d("devuser1", "phoneNumber: " + phoneNumber);

                        // The invoice id is sent as the original string from the launching intent,
                        // not as the parsed currentInvoiceId.
                        String invoice = getIntent().getStringExtra("id");

                        // The presenter reports the server's verdict through
                        // momoPaymentServerSuccess or momoPaymentServerFail.
                        mPresenter.momoPaymentServerRequest(invoice, token, phoneNumber);
                    } else {
                        Log.d("devuser1", "message: " + "not_receive_info");
                    }
                } else if (data.getIntExtra("status", -1) == 1) {
                    //TOKEN_FAIL
                    String message = data.getStringExtra("message") != null ? data.getStringExtra("message") : "Thất bại";
                    Log.d("devuser1", "message: " + message);
                } else if (data.getIntExtra("status", -1) == 2) {
                    Log.d("devuser1", "message: " + "not_receive_info");
                } else {
                    Log.d("devuser1", "message: " + "not_receive_info");
                }
            } else {
                Log.d("devuser1", "message: " + "not_receive_info");
            }
        } else {
            Log.d("devuser1", "message: " + "not_receive_info");
        }
    }

    /**
     * Opens the redirect URL in ParentNewsActivity under the "url" key. Its title is one of two
     * fixed strings, chosen by isPayable.
     */
    public void vnptPayInitSuccess(Boolean isPayable, String redirectURL){
        Intent intent = new Intent(this, ParentNewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", redirectURL);
        bundle.putString("title", isPayable ? "Tiến hành thanh toán" : "Không thể thanh toán");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Tells the user the invoice is already paid and closes the screen.
     */
    public void dismis(){
        showToast("Phiếu báo đã được thanh toán.");
        finish();
    }

}

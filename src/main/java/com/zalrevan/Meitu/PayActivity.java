/*
 * Shows a passenger's finished trip from the order passed in the launching intent, lets the
 * passenger pick WeChat or Alipay and optionally a coupon, then asks the server for a payment
 * charge and hands it to the Ping++ PaymentActivity. Server replies come through the OKHTTP
 * listener, which turns each one into a Handler message keyed by request id, adding 100 on
 * failure, so 86 launches payment and 186 shows the error. The payment screen and the coupon
 * picker both answer through onActivityResult, told apart by their request codes. The chosen
 * coupon id is kept in Tool's stored values, not in a field, so it is cleared on entry and on the
 * title back button.
 */
package com.zalrevan.Meitu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.constant.MyConstant;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.PayItemLayout;
import com.zalrevan.meitupublic.entity.RedEnvelope;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.ImageSpanTextView;
import com.zalrevan.meitupublic.view.TitleView;
import com.pingplusplus.android.PaymentActivity;

/**
 * 用户支付界面  2.WxPay 1.Alipay
 */
public class PayActivity extends BaseActivity implements OKHTTPUtil.OKHTTPResponseListener {

    private TextView myTripAddr, myTripDes, myTripAmou;
    private PayItemLayout trip_time_pay, trip_mile_pay, trip_type_pay, trip_amount_pay,//行程信息item
            ali_pay, wechat_pay, choose_coupon;

    /**
     * Request codes that let onActivityResult tell the payment screen's result from the coupon
     * picker's.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CHOOSE_COUPON = 2;

    /**
     * Copied from the order in setData; sub_id goes out with the payment request, while order_type
     * labels the trip and is passed to the coupon picker.
     */
    private String sub_id;
    private int order_type;

    private PassengerOrderDetail orderDetails;
    /**
     * payment_type sent to the server, 2 for WeChat and 1 for Alipay; setData switches it to 2
     * before any click can reach To_pay, so this initial 1 is never sent.
     */
    private int payType = 1;
    /**
     * The launching extras, kept so a successful payment can forward them unchanged to
     * FinishedOrderActivity.
     */
    private Bundle bundle;

    private ImageSpanTextView couponPrice;

    private Dialog dialog;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity, the UI
     * thread, letting network replies touch views and start activities; what is the request id, or
     * the id plus 100 on failure.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Every reply, good or bad, first closes the paying progress dialog opened by To_pay.
            dismiss();

            switch (msg.what) {
                case 86:
                    Intent intent = new Intent(PayActivity.this, PaymentActivity.class);
                    // The charge returned by pay_service arrives as a String and is passed under
                    // the extra key PaymentActivity reads; its outcome returns with
                    // REQUEST_CODE_PAYMENT.
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", (String) msg.obj);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);

                    break;
                case 186:// 支付失败
                    // Shows the error text from onFail for the pay request, since 86 + 100 = 186.
                    Tool.toast((String) msg.obj);
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        intiview();
        setData();
    }

    private void intiview() {
        TitleView pay_Title = (TitleView) findViewById(R.id.pay_Title);
        pay_Title.setTitleClickListener(new TitleView.TitleClickListener() {

            @Override
            public void onClick(String msg) {
                switch (msg) {
                    case "image_left":

                        // Discards any stored coupon choice before leaving, so it is not sent with
                        // a later payment.
                        if (Tool.getValue("coupon_id") != null) {
                            Tool.remove("coupon_id");
                        }
                        finish();
                        break;

                    default:
                        break;
                }

            }
        });

        myTripAddr = (TextView) findViewById(R.id.myTripAddr);
        myTripDes = (TextView) findViewById(R.id.myTripDes);
        myTripAmou = (TextView) findViewById(R.id.trip_amout);

        trip_time_pay = (PayItemLayout) findViewById(R.id.trip_time_pay);
        trip_mile_pay = (PayItemLayout) findViewById(R.id.trip_mile_pay);
        trip_type_pay = (PayItemLayout) findViewById(R.id.trip_type_pay);
        trip_amount_pay = (PayItemLayout) findViewById(R.id.trip_amount_pay);

        ali_pay = (PayItemLayout) findViewById(R.id.ali_pay);
        wechat_pay = (PayItemLayout) findViewById(R.id.wechat_pay);
        choose_coupon = (PayItemLayout) findViewById(R.id.coupon);

        couponPrice = (ImageSpanTextView) findViewById(R.id.couponPrice);
    }

    private void setData() {
        bundle = getIntent().getExtras();
        // The launching intent must carry a PassengerOrderDetail under order_details; every label
        // below and the payment request depend on it.
        orderDetails = (PassengerOrderDetail) bundle.getSerializable("order_details");
        sub_id = orderDetails.sub_id;
        order_type = orderDetails.order_type;

        myTripAddr.setText(orderDetails.start_point);
        myTripDes.setText(orderDetails.dst_point);

        trip_time_pay.setItemText("出行时间 ：" + orderDetails.start_off_time);
        trip_mile_pay.setItemText("行驶里程 ：" + Tool.Twodecimal(orderDetails.distance) + " km");
        trip_type_pay.setItemText("呼车类型 ： " + getOrderType(order_type));
        trip_amount_pay.setPagerNum(orderDetails.passenger_num);

        // Clears a coupon id left from an earlier screen, so payment carries none until the user
        // picks one here.
        Tool.remove("coupon_id");
        myTripAmou.setText("待付款" + Tool.Twodecimal(orderDetails.price) + "元");
        // Starts with WeChat selected, which sets payType to 2.
        setIconVisibleAndsetpay_type(true, 2);
    }

    @Override
    public void onSuccess(int requestId, TransObject result) {
        // Passes on only the response's data part; the handler casts it to the charge String for
        // request 86.
        sendHandler(requestId, result.getData());

    }

    private void sendHandler(int requestId, Object result) {
        Message msg = new Message();
        msg.what = requestId;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onFail(int requestId, int code, String errJson) {
        // Shifting failures by 100 gives them their own handler cases, e.g. a failed pay request
        // 86 arrives as 186.
        sendHandler(requestId + 100, errJson);

    }

    /**
     * Maps order_type to its label for 1, 2 and 3; any other value yields an empty string.
     */
    private String getOrderType(int status) {
        String stat = "";
        switch (status) {
            case 1:
                stat = "一键呼车";
                break;
            case 2:
                stat = "预约呼车";
                break;
            case 3:
                stat = "预约拼车";
                break;

        }

        return stat;
    }

    protected void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.wechat_pay:
                setIconVisibleAndsetpay_type(true, 2);
                break;
            case R.id.ali_pay:
                setIconVisibleAndsetpay_type(false, 1);
                break;
            case R.id.coupon:
                Intent intent = new Intent(this, MyWalletActivity.class);
                // Opens the wallet with isWalletlist false and the order type; the chosen coupon
                // comes back with REQUEST_CHOOSE_COUPON.
                intent.putExtra("isWalletlist", false);
                intent.putExtra("orderType", order_type);

                startActivityForResult(intent, REQUEST_CHOOSE_COUPON);

                break;
            case R.id.comfirm_pay:
                To_pay();
                break;

            default:
                break;
        }

    }

    /**
     * Keeps the two payment rows exclusive: exactly one of WeChat and Alipay is selected, and
     * payType follows the choice.
     */
    private void setIconVisibleAndsetpay_type(Boolean isWXpay, int pay) {
        wechat_pay.setSelected(isWXpay);
        ali_pay.setSelected(!isWXpay);
        payType = pay;
    }

    private void To_pay() {
        // Closed by the handler once the pay_service reply or its failure arrives.
        dialog = Tool.showProgressDialog(this, "正在支付...");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("session_id", Tool.getValue("session_id"));
        jsonObject.put("sub_id", sub_id);
        jsonObject.put("payment_type", payType);
        // Read from Tool's stored values, where the coupon result handler commits it.
        jsonObject.put("coupon_id", Tool.getValue("coupon_id"));

        // Request id 86 ties the reply to the handler case that launches PaymentActivity.
        OKHTTPUtil.POST(86, "/meitu/v1/passenger/pay/pay_service?rd=", jsonObject.toJSONString(), this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // PaymentActivity reports its outcome as the pay_result string, handled here as
                // success, fail, cancel or invalid.
                String result = data.getExtras().getString("pay_result");
                // Stays null for success and for any unlisted result, so no extra toast appears
                // then.
                String mresult = null;
                switch (result) {
                    case "success":
                        Intent intent = new Intent(this, FinishedOrderActivity.class);
                        // Forwards the original extras, including order_details, to the
                        // finished-order screen, then closes this one.
                        intent.putExtras(bundle);
                        startActivity(intent);
                        Tool.toast("支付成功");
                        finish();
                        break;
                    case "fail":
                        mresult = "支付失败";
                        break;
                    case "cancel":
                        mresult = "取消交易";
                        break;
                    case "invalid":
                        mresult = "你的支付软件没安装，请安装。";
                        break;
                }

                // 错误简单的判断信息，详细信息需要自行判断
                if (mresult != null) {
                    Tool.toast(mresult);
                }
            } else {
                // Any result code other than RESULT_OK from the payment screen is reported as a
                // failure.
                Tool.toast("支付失败，请重试。");
            }
        } else if (requestCode == REQUEST_CHOOSE_COUPON) {
            // RESULT_CODE means a coupon was chosen and RESULT_CANCEL means the coupon was cleared.
            switch (resultCode) {
                case MyConstant.RESULT_CODE:
                    Bundle mBundle = data.getExtras();
                    if (mBundle != null) {
                        RedEnvelope redEnvelope = (RedEnvelope) mBundle.getSerializable("coupon_details");
                        // Stores the coupon id for To_pay to send; the screen itself keeps no
                        // coupon field.
                        Tool.commit("coupon_id", redEnvelope.getCoupon_id());
                        int coupon_amou = redEnvelope.getAmount();

                        couponPrice.setVisibility(View.VISIBLE);
                        couponPrice.setMImage("优惠", R.drawable.icon_money_black_2x, 1, coupon_amou + "元");
                        // Shows the price less the coupon amount, e.g. a 30 yuan order with a 5
                        // yuan coupon passes 25 to Twodecimal.
                        myTripAmou.setText("待付款" + Tool.Twodecimal(orderDetails.price - coupon_amou) + "元");
                    }
                    break;
                case MyConstant.RESULT_CANCEL:
                    couponPrice.setVisibility(View.GONE);
                    // Hides the coupon line and restores the full order price.
                    myTripAmou.setText("待付款" + Tool.Twodecimal(orderDetails.price) + "元");
                    break;


            }
        }
    }

    @Override
    protected void onResume() {
        // Pushes this activity onto the application object on every resume, before the base class
        // resumes.
        MeituApplication.getInstance().pushActivity(this);
        super.onResume();
    }

}

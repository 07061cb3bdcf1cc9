/*
 * Collects the second registration step, nickname, real name, sex, birthday, company, department
 * and an optional avatar, and posts them with a phone number from the launching intent. The
 * company list is fetched on creation and each company pick fetches its departments; companyFlag
 * and departmentFlag record whether those lists are loading, loaded or failed, so taps on their
 * rows can answer accordingly. Every server reply reaches one Handler keyed by request id, with
 * 256 added on failure. Submitting with an avatar runs token request, Qiniu upload and
 * registration in that order, the stored avatar URL carrying the upload's result into the
 * registration call.
 */
package com.zalrevan.Meitu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.popup.BirthPopup;
import com.zalrevan.Meitu.popup.CompanyPopup;
import com.zalrevan.Meitu.popup.GenusPopup;
import com.zalrevan.Meitu.popup.PhotoPopup;
import com.zalrevan.Meitu.util.ImageUploadManager;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.Company;
import com.zalrevan.meitupublic.entity.Department;
import com.zalrevan.meitupublic.entity.PhotoInfo;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.InfoItemLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步界面
 */
public class RegistActivity extends BaseActivity implements GenusPopup.GenusClickListener, CompanyPopup.CompanyChangeListener, OKHTTPUtil.OKHTTPResponseListener {

    private InfoItemLayout registAvatar, registNick, registName, registSex,
            registBirth, registCompany, registDepart;
    private PopupWindow popup;
    /**
     * Sex sent to the server: 1 male, 2 female, and 0 if never chosen.
     */
    private int genusId;
    /**
     * Ids of the chosen company and department, empty until chosen; the department is cleared when
     * the company changes.
     */
    private String companyId = "", department_id = "";
    /**
     * Avatar URL built as the token reply's prefix plus the key the upload returns.
     */
    private String url = "";
    /**
     * Read by the upload's cancellation signal.
     */
    private boolean isCancelled = false;
    /**
     * 0 while the company list loads, 1 once loaded even if empty, 2 after the request failed.
     */
    private int companyFlag = 0;
    /**
     * -1 until a company is chosen, then 0 while loading, 1 loaded, 2 failed.
     */
    private int departmentFlag = -1;
    private List<Company> companyList;
    private List<Department> departMentList;
    /**
     * Built only when their list is non-empty; row clicks check the list before showing them.
     */
    private CompanyPopup companyPopup, departmentPopup;
    /**
     * Holds whichever progress dialog was shown last, submit or department fetch; dismiss closes
     * only that one.
     */
    private ProgressDialog dialog = null;

    /**
     * Request ids are 49 upload token, 54 registration, 87 company list and 88 department list;
     * onFail adds 256, giving 305, 310, 343 and 344.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 49:
                    // The token reply carries the storage URL prefix and the upload token.
                    PhotoInfo photoInfo = (PhotoInfo) msg.obj;
                    url = photoInfo.getPrefix_url();
                    // Only a progress callback, which does nothing, and the cancellation signal
                    // are set.
                    UploadOptions opts = new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                        }
                    }, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return isCancelled;
                        }
                    });
                    // Uploads the picture at getImagePath with a null key; the key actually used
                    // comes back in res.
                    ImageUploadManager.upload(getImagePath(), null, photoInfo.getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                try {
                                    // E.g. a prefix base/ and a returned key abc give base/abc,
                                    // which regist then reads back from storage as
                                    // passenger_avatar.
                                    url += res.getString("key");
                                    Tool.commit("passenger_avatar", url);
                                    regist();
                                } catch (JSONException e) {
                                    // A reply without a key counts as a failed upload; message 5
                                    // reports it and closes the dialog.
                                    url = "";
                                    handler.sendEmptyMessage(5);
                                }
                            } else {
                                url = "";
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }, opts);
                    // The dialog stays until the upload fails (5) or registration replies.
                    return false;

                case 5:// 上传头像失败
                    Tool.toast("上传头像失败，请重新提交");
                    break;
                case 54:// 注册完成
                    // Shows the server's message and broadcasts ResetPwdActivity's close action
                    // before this screen finishes.
                    Tool.toast((String) msg.obj);
                    sendBroadcast(new Intent(ResetPwdActivity.ACTION_REGIST_CLOSE));
                    RegistActivity.this.finish();
                    break;
                case 87:
                    // Marked loaded even when the list is empty, so the company row shows the
                    // empty-list toast instead of the loading one.
                    companyList = (List<Company>) msg.obj;
                    if (companyList != null && companyList.size() > 0) {
                        companyPopup = new CompanyPopup(RegistActivity.this);
                        companyPopup.setCompanyChangeListener(RegistActivity.this);
                        companyPopup.setCompany(companyList);
                    }
                    companyFlag = 1;
                    break;
                case 88:
                    departMentList = (List<Department>) msg.obj;
                    if (departMentList != null && departMentList.size() > 0) {
                        departmentPopup = new CompanyPopup(RegistActivity.this);
                        departmentPopup.setCompanyChangeListener(RegistActivity.this);
                        departmentPopup.setDepartment(departMentList);
                    }
                    departmentFlag = 1;
                    // Message 1 has no case of its own; it only reaches dismiss below.
                    handler.sendEmptyMessage(1);
                    break;
                case 343:
                    // Failure of request 87 (87 + 256); the company row then reports a network
                    // error.
                    companyFlag = 2;
                    break;
                case 344:
                    // Failure of request 88 (88 + 256); the department row then reports a network
                    // error.
                    departmentFlag = 2;
                    handler.sendEmptyMessage(1);
                    break;
                case 310:
                    // 310 is failed registration (54 + 256) and 305 a failed token request (49 +
                    // 256); both show the error text.
                    Tool.toast((String) msg.obj);
                    break;
                case 305:
                    Tool.toast((String) msg.obj);
                    break;
            }
            // Runs for every message but 49, which closes whichever progress dialog is showing.
            dismiss();
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        registAvatar = (InfoItemLayout) super.findViewById(R.id.registAvatar);
        registNick = (InfoItemLayout) super.findViewById(R.id.registNick);
        registName = (InfoItemLayout) super.findViewById(R.id.registName);
        registSex = (InfoItemLayout) super.findViewById(R.id.registSex);
        registBirth = (InfoItemLayout) super.findViewById(R.id.registBirth);
        registCompany = (InfoItemLayout) super.findViewById(R.id.registCompany);
        registDepart = (InfoItemLayout) super.findViewById(R.id.registDepart);
        registNick.setVisibility(View.VISIBLE);
        registNick.setEditVisible(true);
        registName.setEditVisible(true);
        // Starts loading companies at once; companyFlag stays 0 until the reply or its failure
        // arrives.
        getCompany();
    }

    private void getCompany() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("company", "");
        OKHTTPUtil.POST(87, "/meitu/v1/passenger/user/company_lists?rd=", jsonObject.toJSONString(), this);
    }

    private void getDepartment(int index) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        // index is a position in companyList, so the list must already be loaded.
        jsonObject.put("company_id", companyList.get(index).getCompany_id());
        jsonObject.put("department_name", "");
        OKHTTPUtil.POST(88, "/meitu/v1/passenger/user/department_lists?rd=", jsonObject.toJSONString(), this);
    }

    public void click(View v) {
        // Hides the keyboard before any popup opens over the form.
        Tool.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.registAvatar:
                // The photo popup reports back through this activity. The chosen picture returns
                // in onActivityResult with request code PhotoPopup.CROP.
                popup = new PhotoPopup(this);
                ((PhotoPopup) popup).setPhotoChooseListener(this);
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.registSex:
                popup = new GenusPopup(this);
                ((GenusPopup) popup).setGenusClickListener(this);
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.registBirth:
                popup = new BirthPopup(this);
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.getDate:
                // Relies on popup being the BirthPopup opened from the birthday row; its toString
                // supplies the picked date text.
                popup.dismiss();
                registBirth.setRightText(popup.toString());
                break;
            case R.id.registCompany:
                // Answers from companyFlag: ask to wait, show the list, report it empty, or report
                // a failed fetch.
                switch (companyFlag) {
                    case 0:
                        Tool.toast("正在获取公司列表，请稍后");
                        break;
                    case 1:
                        if (companyList != null && companyList.size() > 0) {
                            companyPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        } else {
                            Tool.toast("公司列表为空，请联系服务商");
                        }
                        break;
                    case 2:
                        Tool.toast("获取公司列表失败，请检查网络");
                        break;
                }
                break;
            case R.id.registDepart:
                switch (departmentFlag) {
                    case 1:
                        if (departMentList != null && departMentList.size() > 0) {
                            departmentPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        } else {
                            Tool.toast("部门列表为空，请联系服务商");
                        }

                        break;
                    case -1:
                        Tool.toast("请先选择公司");
                        break;
                    case 0:
                        Tool.toast("正在获取部门列表，请稍后");
                        break;
                    case 2:
                        Tool.toast("获取部门列表失败，请检查网络");
                        break;
                }
                break;
            case R.id.registSubmit:
                // The dialog stays up through the token, upload and registration steps; the
                // handler closes it on the final reply or on a failure.
                dialog = Tool.showProgressDialog(this, "正在提交注册信息，请稍后...");
                // An empty image path means no avatar was chosen, so registration goes out
                // directly; otherwise it waits for the token and upload.
                if (getImagePath().equals("")) {
                    regist();
                } else {
                    getImageToken();
                }
                break;
        }
    }

    private void regist() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("phone_num", getIntent().getStringExtra("phone_num"));
        jsonObject.put("real_name", registName.getRightText());
        jsonObject.put("passenger_name", registNick.getRightText());
        // Read from storage rather than the url field, so it holds the freshly uploaded URL when
        // an upload ran first.
        jsonObject.put("passenger_avatar", Tool.getValue("passenger_avatar"));
        jsonObject.put("sex", genusId);
        jsonObject.put("birthday", registBirth.getRightText());
        jsonObject.put("company_id", companyId);
        jsonObject.put("department_id", department_id);
        OKHTTPUtil.POST(54, "/meitu/v1/passenger/user/register_two?rd=", jsonObject.toJSONString(), this);
    }

    @Override
    public void genusClick(boolean isMale) {
        genusId = (isMale ? 1 : 2);

        registSex.setRightText(isMale ? "男" : "女");

    }

    @Override
    public void companyChange(int tag, int position, String message) {
        switch (tag) {
            case 87:
                // Closed when the department reply or its failure reaches the handler.
                dialog = Tool.showProgressDialog(this, "正在获取部门信息，请稍后...");
                registCompany.setRightText(companyList.get(position).getCompany_name());
                // 换了公司，原部门不属于新公司
                if (!companyList.get(position).getCompany_id().equals(companyId)) {
                    department_id = "";
                    registDepart.setRightText("");
                }
                companyId = companyList.get(position).getCompany_id();
                // Resets to loading so department clicks wait for the new list.
                departmentFlag = 0;
                getDepartment(position);
                break;
            case 88:
                // The department id is taken from the list by position, while message is shown as
                // its name.
                department_id = departMentList.get(position).getDepartment_id();
                registDepart.setRightText(message);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; without mounted external storage a toast explains and
        // nothing is shown.
        if (resultCode == RESULT_OK) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Tool.toast("SD卡不可用");
                return;
            }
            switch (requestCode) {
                case PhotoPopup.CROP:
                    // The avatar row previews the image at getImagePath, the same path that submit
                    // later uploads.
                    registAvatar.setRightImage(getImagePath());
                    break;

            }
        }
    }

    private void getImageToken() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("image_type", 1);
        // Reply 49 starts the upload in the handler; a failure arrives as 305.
        OKHTTPUtil.POST(49, "/meitu/v1/common/get_upload_token?rd=", jsonObject.toJSONString(), this);
    }


    @Override
    public void onSuccess(int requestId, TransObject result) {
        // Success carries code 0 in arg1.
        sendHandler(requestId, 0, result.getData());
    }

    private void sendHandler(int requestId, int code, Object result) {
        Message msg = new Message();
        msg.what = requestId;
        msg.obj = result;
        // arg1 holds onFail's code or 0 for success; the handler does not read it.
        msg.arg1 = code;
        handler.sendMessage(msg);

    }

    @Override
    public void onFail(int requestId, int code, String errJson) {
        sendHandler(requestId + 256, code, errJson);
    }

    /**
     * Returns true only if it actually closed a dialog.
     */
    protected boolean dismiss() {
        boolean dismiss = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dismiss = true;
        }
        return dismiss;
    }

    @Override
    public void onBackPressed() {
        // A back press while a dialog shows only closes the dialog; the next one leaves the
        // screen.
        if (!dismiss())
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Pushes this activity onto the application object on each resume, before the base class
        // resumes.
        MeituApplication.getInstance().pushActivity(this);
        super.onResume();
    }

}

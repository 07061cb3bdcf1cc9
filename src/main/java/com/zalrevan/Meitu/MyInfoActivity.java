/*
 * Shows the signed-in user's profile and lets them edit it and change their avatar. Each server
 * call goes through OKHTTPUtil with a numeric request id. Replies come back through onSuccess or
 * onFail, are wrapped by sendMsg and are dispatched by the handler on that id, with failures at id
 * + 256. At start it fills the rows from values stored through Tool, asks for every company (87)
 * and, if a company name is stored, looks that company up (89) and then its departments (96).
 * Pressing save posts the fields (57) and stores them locally only after the server replies
 * successfully. Three 0/1/2 flags record whether each list is loading, loaded or failed, and
 * clicks on the company and department rows check them.
 */
package com.zalrevan.Meitu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zalrevan.meitupublic.view.TitleView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息页
 * 
 */
public class MyInfoActivity extends BaseActivity implements OKHTTPUtil.OKHTTPResponseListener, GenusPopup.GenusClickListener, CompanyPopup.CompanyChangeListener {
	/** 编辑按钮按下与否状态 */
	private boolean isEdit = false;
	/** 头部信息栏 */
	private TitleView mInfoTitle;
	/** 头像 */
	private InfoItemLayout infoAvatar;
	/** 昵称 */
	private InfoItemLayout infoNick;
	/** 姓名 */
	private InfoItemLayout infoName;
	/** 性别 */
	private InfoItemLayout infoGenus;
	/** 出生年月 */
	private InfoItemLayout infoBirth;
	/** 手机号 */
	private InfoItemLayout infoPhoneNumber;
	/** 企业 */
	private InfoItemLayout infoCompany;
	/** 部门 */
	private InfoItemLayout infoDepartment;

	/** 用户选择性别信息 */
	private int genusId;
	/** 加载提示 */
	private ProgressDialog dialog = null;
	/**
	 * The popup most recently opened by click(). The getDate button reads the picked birth date
	 * from this popup through toString().
	 */
	private PopupWindow popup;
	/** 头像地址 */
	private String url = "";
	/** 取消 */
	private boolean isCancelled = false;
	/** 是否在选择公司 */
	private boolean selCompany = false;
	/** 选中的公司Id */
	private String companyId = "";
	/** 选中的部门Id */
	private String department_id = "";
	/** 获取公司列表标志(0,正在获取，1，正常，2，获取错误) */
	private int companyFlag = 0;
	/** 获取用户所在公司部门列表标志(0,正在获取，1，正常，2，获取错误) */
	private int myDepartmentFlag = 0;
	/** 获取公司部门列表标志(0,正在获取，1，正常，2，获取错误) */
	private int departmentFlag = 0;
	/** 获取的公司列表 */
	private List<Company> companyList;
	/** 获取的公司部门信息 */
	private List<Department> departMentList;
	/** 获取用户所在公司部门列表 */
	private List<Department> myDepartment;
	/** 获取的单个公司信息 */
	private Company company;
	/** 显示公司名称Popup */
	private CompanyPopup companyPopup;
	/** 显示部门名称Popup */
	private CompanyPopup departmentPopup;

	/**
	 * This Handler is created while the activity is built on the main thread, so every network
	 * reply is handled there. It first closes any progress dialog, whichever reply arrives.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			// Upload token reply: the file is uploaded to Qiniu with the token. The key Qiniu
			// returns is then sent to the server as request 55.
			case 49:
				final PhotoInfo info = (PhotoInfo) msg.obj;
				url = info.getPrefix_url();
				ImageUploadManager.upload(getImagePath(), null, info.getToken(), new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						if (info.isOK()) {
							try {
								// url starts as the prefix from the token reply and gets the Qiniu
								// key appended, e.g. prefix "p/" plus key "a.jpg" gives "p/a.jpg".
								// The full url is stored locally once the server accepts the key
								// (message 55); the server gets only the key.
								url += res.getString("key");
								com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
								json.put("session_id", Tool.getValue("session_id"));
								json.put("avatar_url", res.getString("key"));
								OKHTTPUtil.POST(55, "/meitu/v1/passenger/user/upload_avatar?rd=", json.toJSONString(), MyInfoActivity.this);
							} catch (JSONException e) {
								// url is reset so a partial prefix is never stored as the avatar
								// by a later 55 reply.
								url = "";
								Tool.toast("上传头像失败，请重新选择上传");
							}
						} else {
							url = "";
							Tool.toast("上传头像失败，请重新选择上传");
						}
					}
				}, new UploadOptions(null, null, false, new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {

					}
				}, new UpCancellationSignal() {
					@Override
					public boolean isCancelled() {
						return isCancelled;
					}
				}));
				break;
			// The server accepted the avatar key, so the full URL built in the upload callback
			// becomes the stored avatar.
			case 55:
				Tool.commit("passenger_avatar", url);
				Tool.toast("上传头像成功");
				break;
			// Reaching 57 means the save succeeded; failures arrive as 313. Only then are edit
			// mode closed and the local copies overwritten.
			case 57:
				Tool.toast((String) msg.obj);

				// 关闭编辑模式
				isEdit = false;
				mInfoTitle.setTextRight(R.string.edit);
				infoNick.setEditVisible(false);
				infoName.setEditVisible(false);

				// 更新本地数据
				Tool.commit("passenger_name", infoNick.getRightText());
				Tool.commit("passenger_realName", infoName.getRightText());
				Tool.commit("passenger_sex", String.valueOf(genusId));
				Tool.commit("birthday", infoBirth.getRightText());
				Tool.commit("company", infoCompany.getRightText());
				Tool.commit("department", infoDepartment.getRightText());
				// These stored ids are what onCreate and the cancel branch of the title listener
				// read back.
				Tool.commit("company_id", companyId);
				Tool.commit("department_id", department_id);
				break;
			// The flag goes to 1 even when the list is empty. click() then checks the list itself
			// and reports an empty list.
			case 87:// 获取所有公司列表
				companyList = (List<Company>) msg.obj;
				if (companyList != null && companyList.size() > 0) {
					companyPopup = new CompanyPopup(MyInfoActivity.this);
					companyPopup.setCompanyChangeListener(MyInfoActivity.this);
					companyPopup.setCompany(companyList);
				}
				companyFlag = 1;
				break;
			case 343:// 获取公司列表失败
				companyFlag = 2;
				break;
			case 88:// 获取指定公司部门列表
				departMentList = (List<Department>) msg.obj;
				if (departMentList != null && departMentList.size() > 0) {
					departmentPopup = new CompanyPopup(MyInfoActivity.this);
					departmentPopup.setCompanyChangeListener(MyInfoActivity.this);
					departmentPopup.setDepartment(departMentList);
				}
				departmentFlag = 1;
				break;
			case 344:// 获取公司部门列表失败
				departmentFlag = 2;
				break;
			// Looks up the user's own company by its stored name and takes the first match. Its id
			// is then used to load the user's department list (96).
			case 89:// 获取指定公司
				List<Company> companyList = (List<Company>) msg.obj;
				if (companyList != null && companyList.size() > 0) {
					company = companyList.get(0);
					myDepartmentFlag = 0;
					getDepartment(96, company.getCompany_id());
				} else {
					myDepartmentFlag = 2;
					Tool.toast("获取公司ID失败，获取指定公司部门列表失败");
				}
				break;
			case 352:// 获取用户所在公司部门列表失败
				myDepartmentFlag = 2;
				break;
			// departmentPopup is shared with case 88, so whichever department reply arrives last
			// decides which list the popup shows. useOwnDepartments switches it back to this list.
			case 96:// 获取指定公司部门列表
				myDepartment = (List<Department>) msg.obj;
				if (myDepartment != null && myDepartment.size() > 0) {
					departmentPopup = new CompanyPopup(MyInfoActivity.this);
					departmentPopup.setCompanyChangeListener(MyInfoActivity.this);
					departmentPopup.setDepartment(myDepartment);
				}
				myDepartmentFlag = 1;
				break;
			case 345:// 获取指定公司失败
				myDepartmentFlag = 2;
				break;
			// A failed upload-token request (305), avatar report (311) or save (313) shows the
			// server's error text.
			case 305:
			case 311:
			case 313:
				dismiss();
				Tool.toast((String) msg.obj);
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * A "re_login" broadcast closes this page. It is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		// The stored ids are loaded first, so a save made without choosing anything sends back the
		// current company and department.
		companyId = Tool.getValue("company_id");
		department_id = Tool.getValue("department_id");
		initTitleView();
		initView();
		// An empty name asks for the full company list; the reply builds the company popup.
		getCompany(87, "");
		registerReceiver(receiver, new IntentFilter("re_login"));
		if (!Tool.getValue("company").equals(""))
			getCompany(89, Tool.getValue("company"));
	}

	/**
	 * 获取公司信息
	 * 
	 * @param companyName
	 *            公司信息的名称
	 */
	private void getCompany(int requsetId, String companyName) {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("company", companyName);
		OKHTTPUtil.POST(requsetId, "/meitu/v1/passenger/user/company_lists?rd=", json.toJSONString(), this);
	}

	/**
	 * 获取部门信息
	 * 
	 * @param companyId
	 *            公司信息的ID
	 */
	private void getDepartment(int requestId, String companyId) {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("company_id", companyId);
		json.put("department_name", "");
		OKHTTPUtil.POST(requestId, "/meitu/v1/passenger/user/department_lists?rd=", json.toJSONString(), this);
	}

	/**
	 * description:初始化控件
	 */
	private void initView() {
		infoAvatar = (InfoItemLayout) super.findViewById(R.id.infoAvatar);
		infoNick = (InfoItemLayout) super.findViewById(R.id.infoNick);
		infoName = (InfoItemLayout) super.findViewById(R.id.infoName);
		infoGenus = (InfoItemLayout) super.findViewById(R.id.infoGenus);
		infoBirth = (InfoItemLayout) super.findViewById(R.id.infoBirth);
		infoPhoneNumber = (InfoItemLayout) super.findViewById(R.id.infoPhotoNumber);
		infoCompany = (InfoItemLayout) super.findViewById(R.id.infoCompany);
		infoDepartment = (InfoItemLayout) super.findViewById(R.id.infoDepartment);

		initData();
	}

	/**
	 * description:初始化数据
	 */
	private void initData() {
		infoAvatar.setRightImage(Tool.getValue("passenger_avatar"));
		infoNick.setRightText(Tool.getValue("passenger_name"));
		infoName.setRightText(Tool.getValue("passenger_realName"));
		// The stored sex must be integer text or parseInt throws. 1 shows male, and any other
		// number shows female.
		genusId = Integer.parseInt(Tool.getValue("passenger_sex"));
		infoGenus.setRightText(genusId == 1 ? "男" : "女");
		infoBirth.setRightText(Tool.getValue("birthday"));
		infoPhoneNumber.setRightText(Tool.getValue("phone_num"));
		infoCompany.setRightText(Tool.getValue("company"));
		infoDepartment.setRightText(Tool.getValue("department"));
	}

	/**
	 * description:初始化Title
	 */
	private void initTitleView() {
		mInfoTitle = (TitleView) findViewById(R.id.infoTitle);
		// Pressing the right text once enters edit mode; pressing it again saves. Edit mode stays
		// on until the save reply (57) arrives.
		mInfoTitle.setTitleClickListener(new TitleView.TitleClickListener() {

			@Override
			public void onClick(String action) {
				switch (action) {
				case "text_right":
					if (isEdit) {
						saveInfo();
						return;
					}
					// 进入编辑模式
					isEdit = true;
					mInfoTitle.setTextRight(R.string.save);
					infoNick.setEditVisible(true);
					infoName.setEditVisible(true);
					break;
				case "image_left":
					if (isEdit) {
						// 关闭编辑模式
						isEdit = false;
						mInfoTitle.setTextRight(R.string.edit);
						infoNick.setEditVisible(false);
						infoName.setEditVisible(false);
						// 恢复原数据
						initData();
						companyId = Tool.getValue("company_id");
						department_id = Tool.getValue("department_id");
						// If the user's own company was never resolved, or the restored id is that
						// company, the department chooser goes back to the user's own list.
						// Otherwise the restored company's list is fetched again.
						if (company == null || company.getCompany_id().equals(companyId)) {
							useOwnDepartments();
						} else {// 已保存别的公司：部门从该公司的列表(88)选
							selCompany = true;
							departmentFlag = 0;
							getDepartment(88, companyId);
						}
					} else {
						// 返回上一页
						finish();
					}
					break;
				default:
					break;

				}
			}
		});
	}

	/**
	 * description:提交更改内容
	 */
	private void saveInfo() {
		Tool.hideSoftInput(this);
		dialog = Tool.showProgressDialog(this, "正在保存个人信息，请稍后...");
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("session_id", Tool.getValue("session_id"));
		json.put("passenger_name", infoNick.getRightText());
		json.put("real_name", infoName.getRightText());
		json.put("sex", genusId);
		json.put("birthday", infoBirth.getRightText());
		json.put("company_id", companyId);
		json.put("department_id", department_id);
		OKHTTPUtil.POST(57, "/meitu/v1/passenger/user/modified_info?rd=", json.toJSONString(), this);
	}

	/**
	 * Click handler for the rows and popup buttons. Avatar and change-password work in any mode;
	 * every other row reacts only in edit mode.
	 */
	public void click(View v) {
		// 点击昵称、姓名以外的控件时收起软键盘
		if (v.getId() != R.id.infoNick && v.getId() != R.id.infoName) {
			Tool.hideSoftInput(this);
		}

		switch (v.getId()) {
		case R.id.infoAvatar:
			popup = new PhotoPopup(this);
			popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			((PhotoPopup) popup).setPhotoChooseListener(this);
			break;
		case R.id.infoModifyPwd:
			startActivity(new Intent(this, ModifyPwActivity.class));
			break;
		default:
			break;
		}

		if (isEdit) {
			switch (v.getId()) {
			case R.id.infoNick:
				infoNick.setFocus();
				break;
			case R.id.infoName:
				infoName.setFocus();
				break;
			case R.id.infoGenus:
				popup = new GenusPopup(this);
				((GenusPopup) popup).setGenusClickListener(this);
				popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.infoBirth:
				popup = new BirthPopup(this);
				popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.infoCompany:// 所属公司
				switch (companyFlag) {
				case 0:// 正在获取
					Tool.toast("正在获取公司列表，请稍后");
					break;
				case 1:// 正常
					if (companyList != null && companyList.size() > 0)
						companyPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					else
						Tool.toast("公司列表为空，请联系服务商");
					break;
				// A failed fetch is retried on click without setting the flag back to 0. The flag
				// stays 2 until a reply changes it.
				case 2:// 获取错误
					Tool.toast("获取公司列表失败，请检查网络");
					getCompany(87, "");
					break;
				default:
					break;
				}
				break;
			case R.id.infoDepartment:// 所属部门
				// selCompany decides which department list and flag apply. It is true for a
				// company other than the user's own, whose list comes from 88, and false for the
				// own company, whose list comes from 96.
				if (selCompany) {
					switch (departmentFlag) {
					case 0:// 正在获取
						Tool.toast("正在获取部门列表，请稍后");
						break;
					case 1:// 正常
						if (departMentList != null && departMentList.size() > 0)
							departmentPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
						else
							Tool.toast("部门列表为空，请联系服务商");
						break;
					case 2:// 获取错误
						Tool.toast("获取部门列表失败，请检查网络");
						getDepartment(88, companyId);
						break;
					default:
						break;
					}
				} else {
					switch (myDepartmentFlag) {
					case 0:// 正在获取
						Tool.toast("正在获取部门列表，请稍后");
						break;
					case 1:// 正常
						if (myDepartment != null && myDepartment.size() > 0)
							departmentPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
						else
							Tool.toast("部门列表为空，请联系服务商");
						break;
					case 2:// 获取错误
						Tool.toast("获取部门列表失败，请检查网络");
						// If the own company lookup (89) never succeeded there is no id yet, so
						// the lookup is repeated instead of the department fetch.
						if (company != null)
							getDepartment(96, company.getCompany_id());
						else
							getCompany(89, Tool.getValue("company"));
						break;
					default:
						break;
					}
				}
				break;
			case R.id.getDate:
				infoBirth.setRightText(popup.toString());
				popup.dismiss();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void genusClick(boolean isMale) {
		infoGenus.setRightText(isMale ? "男" : "女");
		genusId = isMale ? 1 : 2;
	}

	/** 回到本人公司：部门从本人公司的部门列表(96)选 */
	private void useOwnDepartments() {
		selCompany = false;
		if (myDepartment != null && myDepartment.size() > 0)
			departmentPopup.setDepartment(myDepartment);
	}

	@Override
	public void companyChange(int requestId, int index, String str) {
		// The popup reports 87 for a company pick and 88 for a department pick. index is the
		// position in the list the popup was built from.
		switch (requestId) {
		case 87:// 选择公司
			infoCompany.setRightText(companyList.get(index).getCompany_name());
			// 换了公司，原部门不属于新公司
			if (!companyList.get(index).getCompany_id().equals(companyId)) {
				department_id = "";
				infoDepartment.setRightText("");
			}
			companyId = companyList.get(index).getCompany_id();
			// If the pick is the user's own resolved company, its loaded department list is reused
			// and no request is made.
			if (company != null && company.getCompany_id().equals(companyList.get(index).getCompany_id())) {
				useOwnDepartments();
				return;
			}
			departmentFlag = 0;
			selCompany = true;
			// This dialog is closed by the handler when the 88 reply or its failure (344) arrives.
			dialog = Tool.showProgressDialog(this, "正在获取部门信息，请稍后...");
			getDepartment(88, companyId);
			break;
		case 88:// 选择部门
			// The popup was built from departMentList (88) or, for the user's own company, myDepartment (96).
			department_id = (selCompany ? departMentList : myDepartment).get(index).getDepartment_id();
			infoDepartment.setRightText(str);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {// 调用相机和相册返回后做的处理
			// PhotoPopup.CROP is the camera/album result. The image path is on external storage, so
			// nothing is shown or uploaded without mounted storage.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Tool.toast("SD卡不可用");
			} else {
				switch (requestCode) {
				case PhotoPopup.CROP:
					// The cropped image is shown at once, then a token request (49) starts the
					// upload chain.
					infoAvatar.setRightImage(getImagePath());
					getImageToken();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 获取七牛上传图片所需的token
	 */
	private void getImageToken() {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("image_type", 1);
		OKHTTPUtil.POST(49, "/meitu/v1/common/get_upload_token?rd=", json.toJSONString(), this);
	}

	@Override
	public void onSuccess(int requestId, TransObject data) {
		sendMsg(requestId, data.getData());
	}

	/**
	 * 描述:发送消息
	 */
	private void sendMsg(int requestId, Object data) {
		// Message.what carries the request id, so one handler can tell apart every request this
		// page makes.
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	@Override
	public void onFail(int requestId, int errorCode, String error) {
		// Failures arrive with requestId + 256, so the handler's failure cases are offsets of the
		// request ids: 87→343, 88→344, 89→345, 96→352, 49→305, 55→311, 57→313. A new request id
		// needs its failure case at id + 256.
		sendMsg(requestId + 256, error);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		MeituApplication.getInstance().popActivity(this);
	}

	@Override
	public void onBackPressed() {
		// While a progress dialog is showing, the first back press only closes the dialog.
		if (!dismiss())
			super.onBackPressed();
	}

	/**
	 * 关闭提示
	 */
	protected boolean dismiss() {
		boolean finished = false;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			finished = true;
		}
		return finished;
	}

	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
}

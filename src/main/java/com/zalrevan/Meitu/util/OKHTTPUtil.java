/*
 * Sends every request as an asynchronous JSON POST to server + path + a random number. The reply
 * envelope becomes either onSuccess with a TransObject or onFail with a code and a text. init must
 * run before the first POST to replace the default server with the configured one. getData maps
 * each request id to the data type its screen expects, and a successful id 51 also stores the
 * profile. Both callbacks run on OkHttp's worker thread, so listeners that touch views must move
 * the result to the main thread themselves.
 */
package com.zalrevan.Meitu.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.meitupublic.entity.Company;
import com.zalrevan.meitupublic.entity.Department;
import com.zalrevan.meitupublic.entity.DriverLocation;
import com.zalrevan.meitupublic.entity.Pass_Comment;
import com.zalrevan.meitupublic.entity.PhotoInfo;
import com.zalrevan.meitupublic.entity.RedEnvelope;
import com.zalrevan.meitupublic.entity.TransObject;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON requests to the server with OkHttp and hands back the reply ({code, message, data})
 * by request id; getData says which type each id's data is parsed into.
 */
public class OKHTTPUtil {

	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static final String DEFAULT_SERVER = "http://localhost:8080";

	/**
	 * One client is shared by all requests, so they share its connection pool and threads.
	 */
	private static OkHttpClient client = new OkHttpClient();
	private static Random random = new Random();
	/** 服务器地址，init()时读取 */
	private static String server = DEFAULT_SERVER;

	public interface OKHTTPResponseListener {
		public void onSuccess(int requestId, TransObject object);

		public void onFail(int requestId, int errorCode, String error);
	}

	/** 读取服务器地址：系统属性server_url，否则manifest的meta-data server_url */
	public static void init() {
		server = getSetting("server_url", DEFAULT_SERVER);
	}

	/** 系统属性优先，其次是应用的manifest meta-data，都没有时用默认值 */
	static String getSetting(String name, String defaultValue) {
		String value = System.getProperty(name);
		// An empty system property counts as unset.
		if (value != null && value.length() > 0) {
			return value;
		}
		MeituApplication app = MeituApplication.getInstance();
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(
					app.getPackageName(), PackageManager.GET_META_DATA);
			// getString gives null for a missing key, so the default is used in that case.
			if (info.metaData != null && info.metaData.getString(name) != null) {
				return info.metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/** 异步POST json；path以"?rd="结尾，后面接一个随机数 */
	public static void POST(final int requestId, String path, String json,
			final OKHTTPResponseListener listener) {
		Request request = new Request.Builder()
				.url(server + path + random.nextInt(Integer.MAX_VALUE))
				.post(RequestBody.create(JSON_TYPE, json)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Network failures, HTTP errors and unreadable bodies all report code -1, so only
				// the text tells them apart.
				listener.onFail(requestId, -1, "网络连接失败，请检查网络");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				JSONObject reply;
				try {
					if (!response.isSuccessful()) {
						listener.onFail(requestId, -1, "服务器异常，请稍后再试");
						return;
					}
					reply = JSON.parseObject(response.body().string());
				} catch (Exception e) {
					listener.onFail(requestId, -1, "数据解析失败");
					return;
				} finally {
					// The finally block closes the response on every path, including the early
					// returns.
					response.close();
				}
				if (reply == null) {
					listener.onFail(requestId, -1, "数据解析失败");
					return;
				}
				// A reply with no code reads as 0 and counts as success.
				int code = reply.getIntValue("code");
				String message = reply.getString("message");
				if (code != 0) {
					listener.onFail(requestId, code, message);
					return;
				}
				TransObject object = new TransObject();
				object.setCode(code);
				object.setMessage(message);
				object.setData(getData(requestId, reply));
				// Id 51's profile is saved before the listener runs, so its onSuccess can already
				// read session_id from the preferences.
				if (requestId == 51) {
					saveProfile(reply.getJSONObject("data"));
				}
				listener.onSuccess(requestId, object);
			}
		});
	}

	/** 按请求id取出界面要的data */
	private static Object getData(int requestId, JSONObject reply) {
		String data = reply.getString("data");
		switch (requestId) {
		case 49:
			return JSON.parseObject(data, PhotoInfo.class);
		case 73:
			return JSON.parseObject(data, DriverLocation.class);
		case 81:
			return JSON.parseArray(data, PassengerOrderDetail.class);
		case 83:
			return JSON.parseArray(data, Pass_Comment.class);
		case 85:
			return JSON.parseArray(data, RedEnvelope.class);
		case 87:
		case 89:
			return JSON.parseArray(data, Company.class);
		case 88:
		case 96:
			return JSON.parseArray(data, Department.class);
		case 86:
		case 98:
			// These ids get the raw data string without parsing.
			return data;
		case 68:
		case 80:
		case 97:
			// These ids get the whole reply object, message included.
			return reply;
		default:
			// 48 51 52 53 54 55 56 57 69 71 82 84
			return reply.getString("message");
		}
	}

	/** 登录成功后保存个人信息 */
	private static void saveProfile(JSONObject data) {
		Tool.commit("session_id", data.getString("session_id"));
		Tool.commit("phone_num", data.getString("phone_num"));
		Tool.commit("passenger_name", data.getString("passenger_name"));
		Tool.commit("passenger_realName", data.getString("real_name"));
		Tool.commit("passenger_sex", data.getString("sex"));
		Tool.commit("passenger_avatar", data.getString("passenger_avatar"));
		Tool.commit("birthday", data.getString("birthday"));
		Tool.commit("company", data.getString("company"));
		Tool.commit("company_id", data.getString("company_id"));
		Tool.commit("department", data.getString("department"));
		Tool.commit("department_id", data.getString("department_id"));
		// The server's integral is stored as an int under the key intergral.
		Tool.commit("intergral", data.getIntValue("integral"));
	}
}

package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.Department;
import com.zalrevan.meitupublic.entity.PhotoInfo;
import com.zalrevan.meitupublic.entity.TransObject;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;

/** Jobs 2-6 rest on OKHTTPUtil: reply data by request id, the stored login profile, and failures as codes. */
public class OKHTTPUtilTest extends AppTestBase {
	/** {code, data} on success (code 0), {errorCode, error} on failure. */
	private Object[] post(int id, String path, String json) throws Exception {
		Object[] result = new Object[2];
		OKHTTPUtil.POST(id, path + "?rd=", json, new OKHTTPUtil.OKHTTPResponseListener() {
			public void onSuccess(int requestId, TransObject object) {
				result[1] = object.getData();
				result[0] = requestId == id ? object.getCode() : -99;
			}
			public void onFail(int requestId, int errorCode, String error) {
				result[1] = error;
				result[0] = requestId == id ? errorCode : -99;
			}
		});
		waitUntil(() -> result[0] != null);
		return result;
	}

	@Test
	public void replyDataFollowsRequestIdAndLoginStoresProfile() throws Exception {
		PhotoInfo photo = (PhotoInfo) post(49, "/meitu/v1/common/get_upload_token", "{\"image_type\":1}")[1];
		assertTrue(photo.getToken().length() > 0);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/files/", photo.getPrefix_url());
		@SuppressWarnings("unchecked")
		List<Department> departments = (List<Department>) post(88, "/meitu/v1/passenger/user/department_lists",
				"{\"company_id\":\"c1\"}")[1];
		assertEquals("d11", departments.get(0).getDepartment_id());
		assertEquals("研发部", departments.get(0).getDepartment_name());
		assertEquals("验证码已发送", post(48, "/meitu/v1/common/get_validate_code", "{\"type\":2,\"phone_num\":\"" + DEMO + "\"}")[1]);

		login(DEMO);
		String[][] stored = { { "phone_num", DEMO }, { "passenger_name", "小美" }, { "passenger_realName", "张美美" },
				{ "passenger_sex", "2" }, { "birthday", "1992-05-01" }, { "company", "美途科技有限公司" }, { "company_id", "c1" },
				{ "department", "研发部" }, { "department_id", "d11" } };
		for (String[] kv : stored)
			assertEquals(kv[0], kv[1], Tool.getValue(kv[0]));
		assertEquals(32, Tool.getValue("session_id").length());
		assertEquals(120, Tool.getintValue("intergral"));
	}

	@Test
	public void failuresArriveAsCodeAndMessage() throws Exception {
		Object[] r = post(51, "/meitu/v1/passenger/user/login", "{\"phone_num\":\"13811112222\",\"passwd\":\"" + Tool.MD5("1") + "\"}");
		assertEquals(114, r[0]);
		assertEquals("该手机号未注册", r[1]);
		assertEquals("", Tool.getValue("session_id"));
		r = post(51, "/meitu/v1/no/such_path", "{}"); // HTTP 404
		assertEquals(-1, r[0]);
		assertEquals("服务器异常，请稍后再试", r[1]);
		r = post(51, "/share/cp1", "{}"); // an HTML page
		assertEquals(-1, r[0]);
		assertEquals("数据解析失败", r[1]);

		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("server_url", "http://127.0.0.1:" + closed);
		OKHTTPUtil.init();
		r = post(51, "/meitu/v1/passenger/user/login", "{}");
		assertEquals(-1, r[0]);
		assertEquals("网络连接失败，请检查网络", r[1]);
	}
}

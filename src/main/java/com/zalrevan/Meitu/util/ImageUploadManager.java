/*
 * Builds a new Qiniu UploadManager on each call, with a zone that points both service addresses at
 * one configured upload host. It then starts the upload with the given key, token and options, and
 * the outcome arrives in the UpCompletionHandler.
 */
package com.zalrevan.Meitu.util;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

/**
 * Uploads files with the Qiniu SDK's form upload to the "upload_url" host.
 */
public class ImageUploadManager {

	private static final String DEFAULT_UPLOAD = "http://localhost:8080/upload";

	/** 上传本地文件path；key为null时由服务端命名 */
	public static void upload(String path, String key, String token,
			UpCompletionHandler handler, UploadOptions options) {
		// 上传地址：系统属性upload_url，否则manifest的meta-data upload_url
		String url = OKHTTPUtil.getSetting("upload_url", DEFAULT_UPLOAD);
		// The primary and backup addresses are the same URL.
		Zone zone = new Zone(new ServiceAddress(url), new ServiceAddress(url));
		Configuration config = new Configuration.Builder().zone(zone).dns(null).build();
		new UploadManager(config).put(path, key, token, handler, options);
	}
}

// Stand-in for the Umeng share SDK: a share is only recorded (see getLast()).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Builds a share; share() keeps it as the last share instead of opening the platform.
 */
public class ShareAction {

	private static ShareAction last;

	private SHARE_MEDIA platform;
	private String targetUrl;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public void share() {
		last = this;
	}

	/** Test hook: the last share made, or null. */
	public static ShareAction getLast() {
		return last;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}

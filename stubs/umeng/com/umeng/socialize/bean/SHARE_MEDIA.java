// Stand-in for the Umeng share SDK: share platforms.
package com.umeng.socialize.bean;

/**
 * Platforms a share can go to.
 */
public enum SHARE_MEDIA {
	WEIXIN
}

/*
 * Empty subclass of Umeng's WXCallbackActivity that keeps all of its behaviour unchanged.
 */
package com.zalrevan.Meitu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}

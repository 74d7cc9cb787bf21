/*
 * Receives WeChat callbacks through the SDK's callback activity, adding no behavior of its own.
 */
package com.fenvatix.socialShare;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{}

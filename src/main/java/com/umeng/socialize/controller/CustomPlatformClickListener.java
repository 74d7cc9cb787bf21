/*
 * Handles a click on a custom share platform: it stores the entity and listener in static fields
 * of UMWXHandler, chooses the text and media to share, and passes the click to an optional extra
 * listener. It then checks the installed app and the share content, showing a toast on the first
 * failed check or sending through sendToWeiXinReal.
 */
package com.umeng.socialize.controller;

import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Handles a click on the WeChat custom platform and starts the share.
 */
class CustomPlatformClickListener implements SocializeListeners.OnCustomPlatformClickListener {

    private final UMWXHandler handler;

    CustomPlatformClickListener(UMWXHandler wxHandler) {
        handler = wxHandler;
    }

    @Override
    public void onClick(CustomPlatform customPlatform,SocializeEntity socializeEntity,SocializeListeners.SnsPostListener snsPostlistener) {
        UMediaObject umObject = null;
        String content = null;

        if (socializeEntity != null) {
            // The entity goes into the static UMWXHandler.s before handler.h() runs, and the shake
            // check below reads it back from there.
            UMWXHandler.s = socializeEntity;
            handler.h();
            UMShareMsg shareMsg = socializeEntity.getShareMsg();
            // Shake shares carry their content in the share message
            if (shareMsg != null && UMWXHandler.s.getShareType() == ShareType.SHAKE) {
                content = shareMsg.mText;
                umObject = shareMsg.getMedia();

            } else {
                // Non-shake types, or a shake without a share message, take content and media from
                // the entity; a null entity leaves both null.
                content = socializeEntity.getShareContent();
                umObject = socializeEntity.getMedia();
            }
        }

        if (handler.q != null) {
            handler.q.onClick(customPlatform, socializeEntity, snsPostlistener);
        }

        // Set even when null, replacing any earlier listener.
        UMWXHandler.r = snsPostlistener;

        if (snsPostlistener != null) {
            snsPostlistener.onStart();
        }

        // onStart has already fired, so the listener starts even when a check aborts the share.
        if (!UMWXHandler.j.isWXAppInstalled()) {
            Toast.makeText(handler.k, "你还没有安装微信", Toast.LENGTH_SHORT)
                    .show();
        } else if (!UMWXHandler.j.isWXAppSupportAPI()) {
            Toast.makeText(handler.k, "你安装的微信版本不支持当前API",
                    Toast.LENGTH_SHORT).show();
        } else if (umObject == null && TextUtils.isEmpty(content)) {
            Toast.makeText(handler.k, "请设置分享内容...", Toast.LENGTH_SHORT)
                    .show();

        } else {
            handler.sendToWeiXinReal(content,
                    handler.getImageObjFromMedia(umObject));

        }

    }
}

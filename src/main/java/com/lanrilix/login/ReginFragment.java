/*
 * Shows a registration form with name, password and phone fields in the RootViewManager frame,
 * validates them in order, and sends the registration request through FavshoplistHetHelp. The
 * reply reaches helpHandler, which dismisses the background dialog. It then closes the host
 * activity on success, or shows the returned message on error. Its lifecycle mirrors
 * LoginFragment: onCreate sets the activity and helpers, onCreateView builds rootManager and
 * rootView, and onActivityCreated wires the title bar using both.
 */
package com.lanrilix.login;

import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.fenvatix.tools.utils.AppTools;
import com.lanrilix.main.RootViewManager;
import com.lanrilix.res.Res;

public class ReginFragment extends MyFragment{
    private View rootView;
    private RootViewManager rootManager;
    private MyFragmentActivity activity;
    private FavshoplistHetHelp help;
    private CommandDefine define;
    public final String TAG = "com.lanrilix.login.ReginFragment";
    public static ReginFragment newInstance() {
        return new ReginFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any click or reply, since regin() and helpHandler use activity, help and
        // define.
        activity = getActivity();
        help = new FavshoplistHetHelp(activity);
        define = CommandDefine.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootManager = RootViewManager.getRootViewManager(activity, inflater, container);
        // Inflated without attaching, then installed as the manager's content. The fragment
        // returns the manager's root, which wraps it.
        rootView = inflater.inflate(Res.layout.fh20_regin_page, rootManager.getContentGroup(), false);
        rootManager.setContentView(rootView);
        return rootManager.getRootView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootManager.setTitleStr(Res.string.fh20_regin);
        rootManager.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the fragment's own finish() rather than activity.finish(), unlike the back
                // button on the login page.
                finish();
            }
        });
        // The right title button is the only path into regin().
        rootManager.setRightButton(Res.string.fh20_regin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regin();
            }
        });
    }

    @Override
    public void onReleaseSource() {

    }


    private void regin(){
        // The keyboard is hidden before any validation feedback is shown.
        AppTools.hiddenKeyBoard(activity);
        final EditText name = (EditText) rootView.findViewById(Res.id.fh20_input_name);
        final String nameStr = name.getText().toString().trim();
        final EditText password = (EditText) rootView.findViewById(Res.id.fh20_input_password);
        final String passwordStr = password.getText().toString().trim();
        final EditText phone = (EditText) rootView.findViewById(Res.id.fh20_input_phone);
        final String phoneStr = phone.getText().toString().trim();

        // Fields are checked in the order name, password, phone, and only the first empty one
        // shakes. All three checks show the same hint string. For example, with the name filled
        // and the password and phone empty, only the password field shakes.
        if(TextUtils.isEmpty(nameStr)){
            AppTools.shake(name);
            activity.showToast(Res.string.fh20_usernickhint);
        }else if(TextUtils.isEmpty(passwordStr)){
            AppTools.shake(password);
            activity.showToast(Res.string.fh20_usernickhint);
        }else if(TextUtils.isEmpty(phoneStr)){
            AppTools.shake(phone);
            activity.showToast(Res.string.fh20_usernickhint);
        }else{
            // The Runnable given to showBackgroundDialog issues the request. The trimmed name is
            // passed twice, followed by the password and the phone.
            define.showBackgroundDialog(new Runnable() {
                @Override
                public void run() {
                help.getNewreg(helpHandler, nameStr, nameStr, passwordStr, phoneStr);
                }
            });
        }
    }

    /**
     * Uses the constructing thread's looper. arg2 selects the outcome and obj carries the
     * ResponseWrapData.
     */
    private Handler helpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs first, so the dialog is closed whatever the result kind.
            define.stopBackground();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatOk:
                    // A successful registration finishes the host activity, so the login page
                    // underneath closes too.
                    activity.finish();
                    break;
                case baseNetResponseHelp.iMessage_WhatErr:
                    // On error, responseData is cast to String and shown as a toast.
                    activity.showToast((String) response.responseData);
                    break;
                default:
                    break;
            }
        }
    };
}

/*
 * Shows a login form inside the shared title-bar frame that RootViewManager supplies, checks that
 * both fields are filled, and sends the login request through FavshoplistHetHelp. The reply comes
 * back as a Message to helpHandler. A success closes the host activity; an error shows the
 * server's message. A link on the page adds ReginFragment over the login page in the same
 * activity. onCreate must run before onCreateView, and both before onActivityCreated, because each
 * step uses the fields the one before it set.
 */
package com.lanrilix.login;

import android.mysupport.v4.app.FragmentManager;
import android.mysupport.v4.app.FragmentTransaction;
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

public class LoginFragment extends MyFragment{
    private View rootView;
    private RootViewManager rootManager;
    private MyFragmentActivity activity;
    private FavshoplistHetHelp help;
    private CommandDefine define;
    public final String TAG = "com.lanrilix.login.LoginFragment";
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity, help and define are set once here and used by every later callback and by the
        // handler.
        activity = getActivity();
        help = new FavshoplistHetHelp(activity);
        define = CommandDefine.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The page layout is inflated into the manager's content group without attaching it, then
        // passed to setContentView. The manager's root view, not rootView, is what the fragment
        // returns.
        rootManager = RootViewManager.getRootViewManager(activity, inflater, container);
        rootView = inflater.inflate(Res.layout.fh20_login_page, rootManager.getContentGroup(), false);
        rootManager.setContentView(rootView);
        return rootManager.getRootView();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on onCreateView having already assigned rootManager and rootView.
        rootManager.setTitleStr(Res.string.fh20_login);
        rootManager.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The right title button, labelled with the same login string as the title, is the only
        // trigger for login().
        rootManager.setRightButton(Res.string.fh20_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        View gotoRegin = rootView.findViewById(Res.id.fh20_goto_regin);
        gotoRegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses add rather than replace, so the login page stays underneath the
                // registration page. The back stack entry lets Back pop only the registration
                // page.
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                MyFragment fragment = ReginFragment.newInstance();
                ft.addToBackStack("");
                ft.add(android.R.id.content, fragment);
                ft.commit();
            }
        });
    }
    @Override
    public void onReleaseSource() {
    }

    private void login(){
        // The keyboard is hidden before validation, so the shake and toast are not covered by the
        // input method.
        AppTools.hiddenKeyBoard(activity);
        final EditText name = (EditText) rootView.findViewById(Res.id.fh20_input_name);
        final String nameStr = name.getText().toString().trim();
        final EditText password = (EditText) rootView.findViewById(Res.id.fh20_input_password);
        final String passwordStr = password.getText().toString().trim();
        // The name is checked before the password, so only the first empty field shakes. Both
        // checks show the same hint string.
        if(TextUtils.isEmpty(nameStr)){
            AppTools.shake(name);
            activity.showToast(Res.string.fh20_usernickhint);
        }else if(TextUtils.isEmpty(passwordStr)){
            AppTools.shake(password);
            activity.showToast(Res.string.fh20_usernickhint);
        }else{
            // The request is issued from the Runnable given to showBackgroundDialog. The trimmed
            // name goes in both of the first two arguments of getNewlogin.
            define.showBackgroundDialog(new Runnable() {
                @Override
                public void run() {
                help.getNewlogin(helpHandler, nameStr, nameStr, passwordStr);
                }
            });
        }
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Each reply carries its result kind in arg2 and a ResponseWrapData in obj.
     */
    private Handler helpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the switch, so it closes for every reply, including
            // kinds the switch ignores.
            define.stopBackground();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatOk:
                    // A success finishes the whole host activity, which also closes a registration
                    // page stacked on top.
                    activity.finish();
                    break;
                case baseNetResponseHelp.iMessage_WhatErr:
                    // The error path expects responseData to hold a String message.
                    activity.showToast((String) response.responseData);
                    break;
                default:
                    break;
            }
        }
    };
}

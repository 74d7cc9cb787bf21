/*
 * Builds the "more" screen, where each row in the inflated layout shares one click listener that
 * tells rows apart by view identity. Login state is the stored uniqid in the preference store.
 * checkNick reads it to label the login row at setup, after logout and on every resume. Taps open
 * web, login, about and feedback screens, clear the image cache, or flip the push-sound
 * preference. The new push-sound value is also sent through the network helper created in
 * onCreate.
 */
package com.lanrilix.main;

import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.MyAppInfo;
import com.fenvatix.tools.utils.AppTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.lanrilix.common.Setting;
import com.lanrilix.otherpage.CommFragmentActivity;
import com.lanrilix.res.Res;

public class MoreFragment extends MyFragment {
	public final String TAG = MoreFragment.class.getName();
	public static MoreFragment newInstance() {
		return new MoreFragment();
	}
	private View rootView;
	private MyFragmentActivity activity;
	private FavshoplistHetHelp help;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity and the helper are kept for the click handlers; both are set here, so
		// they exist before initView runs in onActivityCreated.
		activity = getActivity();
		help=new FavshoplistHetHelp(activity);
	}
	@Override
	public void onReleaseSource() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated unattached; initView and checkNick later look up rows inside
		// rootView, so they depend on this having run first.
		rootView = inflater.inflate(Res.layout.fh20_main_more,container ,false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView(){
        final View fh_more_gonggao=rootView.findViewById(Res.id.fh_more_gonggao);
        final View fh_more_exit_login=rootView.findViewById(Res.id.fh_more_exit_login);
        // Sets the login row label now, so it matches the stored uniqid before any tap.
        checkNick();
        final View fh_more_weixin=rootView.findViewById(Res.id.fh_more_weixin);
        final View fh_more_feedback=rootView.findViewById(Res.id.fh_more_feedback);
        final View fh_more_newspush=rootView.findViewById(Res.id.fh_more_newspush);
        final View fh_more_clearcach=rootView.findViewById(Res.id.fh_more_clearcach);
        final View fh_more_app=rootView.findViewById(Res.id.fh_more_app);
        // The app row stays visible only when the client channel equals this exact value; any
        // other channel, including null, hides it.
        if(!TextUtils.equals(MyAppInfo.get_ClientInfoData().get_Channel(), "mlam_0200_360")){
        	fh_more_app.setVisibility(View.GONE);
        }
        final View fh_more_about=rootView.findViewById(Res.id.fh_more_about);
		View.OnClickListener click=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v==fh_more_gonggao){
                    CommFragmentActivity.showH5(activity,"http://www.shopnews.example/new/placard","系统公告");
				}else if(v==fh_more_exit_login){
                    String uniqid= Setting.getPreferences().getUniqid();
                    // An empty or null uniqid means nobody is logged in, so the same row opens the
                    // login screen instead of logging out.
                    if(TextUtils.isEmpty(uniqid)){
                    	CommFragmentActivity.showLogin(activity);
                    }else{
                        // Logging out clears both the uniqid and the cookie, relabels the row
                        // through checkNick, then asks the application to refresh everything.
                        Setting.getPreferences().setUniqid("");
                        Setting.getPreferences().setCookie("");
                        checkNick();
                        MyApplication.getApplication().setAllRefresh();
                    }
                }else if(v==fh_more_weixin){
					CommFragmentActivity.showWeixin(activity);
				}else if(v==fh_more_feedback){
					//用户反馈
					MobclickAgent.onEvent(activity, "FEEDBACK");
		            FeedbackAgent agent = new FeedbackAgent(activity);
		            agent.startFeedbackActivity();
				}else if(v==fh_more_newspush){
                    Setting sett=Setting.getPreferences();
                    // The stored flag is read once and its negation drives the row's selected
                    // state, the stored value and the request, keeping all three in step; stored
                    // true gives false everywhere. The request passes a null handler, so no reply
                    // is handled here.
                    boolean open=sett.getSoundOpen();
                    fh_more_newspush.setSelected(!open);
                    sett.setSoundOpen(!open);
                    help.getSetpushsound(null,null,!open);
				}else if(v==fh_more_clearcach){
                    activity.getImageController().removeAllCache();
                    activity.showToast(Res.string.clearcache);
				}else if(v==fh_more_app){
                    AppTools.gotoBrowser("http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box");
				}else if(v==fh_more_about){
					CommFragmentActivity.showAbout(activity);
				}
			}
		};
        Setting sett=Setting.getPreferences();
        boolean open=sett.getSoundOpen();
        // The initial selected state mirrors the stored flag, so the row looks right before the
        // first tap.
        fh_more_newspush.setSelected(open);
		fh_more_gonggao.setOnClickListener(click);
        fh_more_exit_login.setOnClickListener(click);
		fh_more_weixin.setOnClickListener(click);
		fh_more_feedback.setOnClickListener(click);
		fh_more_newspush.setOnClickListener(click);
		fh_more_clearcach.setOnClickListener(click);
		fh_more_app.setOnClickListener(click);
		fh_more_about.setOnClickListener(click);
	}
    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so a login finished in another screen shows up in the label
        // when the user returns.
        checkNick();
    }
    /**
     * Reads the uniqid fresh each time and picks one of two label strings; rootView must already
     * be inflated.
     */
    private void checkNick(){
        TextView fh_more_exit_login_text=(TextView)rootView.findViewById(Res.id.fh_more_exit_login_text);
        String uniqid= Setting.getPreferences().getUniqid();
        if(TextUtils.isEmpty(uniqid)){
            fh_more_exit_login_text.setText(Res.string.fh20_userloginregin);
        }else{
            fh_more_exit_login_text.setText(Res.string.fh20_userexit);
        }
    }
}

/*
 * Wraps a shared page skeleton with a title bar, content area and footer, and switches the content
 * area between a loading view, an error view and the page's own content. getRootViewManager either
 * installs the skeleton as the activity's content or inflates it for a fragment's container. The
 * loading and error views are added to the content group first. Callers then add content through
 * setContentView and use the show and hide methods to pick which of the three is visible.
 * Background jobs with a progress dialog are tracked in the stop field, and any earlier job is
 * stopped before the next one starts.
 */
package com.lanrilix.main;

import android.content.DialogInterface;
import android.mysupport.v4.app.MyFragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.app.baseStruct.MyBaseUtils;
import com.lanrilix.res.Res;

public class RootViewManager {
	public final String TAG = RootViewManager.class.getName();
	private MyFragmentActivity activity;
	private ViewGroup rootview;
	private TextView title;
	private View titleGroup;
	private ViewGroup contentView;
	private View mLoadingView;
	private View merrorLayout;
	private View content;
	private TextView nullErrView;

	private RootViewManager(MyFragmentActivity activity, LayoutInflater inflater, ViewGroup container){
		this.activity = activity;
		// With no container, the skeleton becomes the whole activity layout and the root is found
		// by id. With a container, it is inflated unattached, and the caller must add or return
		// getRootView itself.
		if(container == null){
			activity.setContentView(Res.layout.allview_root_layout);
			rootview = (ViewGroup)activity.findViewById(Res.id.rootview);
		}else{
			rootview = (ViewGroup)inflater.inflate(Res.layout.allview_root_layout,container,false);
		}
		initView();
	}


	public ViewGroup getRootView(){
		return rootview;
	}

	public static RootViewManager getRootViewManager(MyFragmentActivity activity,
			LayoutInflater inflater, ViewGroup container) {
		return new RootViewManager(activity,inflater,container);
	}

	private void initView(){
		contentView = (ViewGroup)rootview.findViewById(Res.id.fh_page_content);
		// Both helper views are inflated against contentView for its layout params, added, then
		// hidden, so any content added later comes after them in the group.
		mLoadingView = activity.getLayoutInflater().inflate(Res.layout.load_onlyprocess,contentView,false);
		merrorLayout = activity.getLayoutInflater().inflate(Res.layout.load_error,contentView,false);
		nullErrView = (TextView)merrorLayout.findViewById(Res.id.error_loading_text);
		contentView.addView(mLoadingView);
		contentView.addView(merrorLayout);
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.GONE);
		titleGroup = rootview.findViewById(Res.id.fh_page_title_group);
		title = (TextView)titleGroup.findViewById(Res.id.fh_page_title);
		// The title is invisible but still takes space until one of the setTitleStr methods shows
		// it.
		title.setVisibility(View.INVISIBLE);
	}

	public void setBackClick(View.OnClickListener back){
		// The back button appears only once a listener is given; calling this again replaces the
		// listener.
		View backview = titleGroup.findViewById(Res.id.fh_page_back);
		backview.setVisibility(View.VISIBLE);
		backview.setOnClickListener(back);
	}

	public void setTitleStr(int strid){
		title.setVisibility(View.VISIBLE);
		title.setText(strid);
	}

	public void setRightButton(int labResid,View.OnClickListener click){
		TextView right = (TextView)titleGroup.findViewById(Res.id.fh_page_title_right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(click);
		right.setText(labResid);
	}
	public void setRightButton(String label,View.OnClickListener click){
		TextView right = (TextView)titleGroup.findViewById(Res.id.fh_page_title_right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(click);
		right.setText(label);
	}
	public View getTitleGroup() {
		return titleGroup;
	}


	public void setTitleStr(String titleText){
		title.setVisibility(View.VISIBLE);
		title.setText(titleText);
	}

	public int getRootContentID(){
		return Res.id.fh_page_content;
	}
	public void clearRootContentView(){
		// The loading and error views are added back, so later show calls still reach the screen.
		contentView.removeAllViews();
		contentView.addView(mLoadingView);
		contentView.addView(merrorLayout);
	}
	public void setContentView(int layout){
		// Content is appended after the loading and error views. An earlier content view is not
		// removed, but only the newest is kept in content, so later show and hide calls affect
		// only that one.
		content = activity.getLayoutInflater().inflate(layout,contentView,false);
		contentView.addView(content);
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.GONE);
	}
	public ViewGroup getFooterViewGroup(){
		return (ViewGroup)rootview.findViewById(Res.id.fh_page_footer);
	}
	public View  getContentView(){
		// Returns null until content has been set, and never hands back the loading or error view.
		return (content == mLoadingView || content == merrorLayout || content == null)?null:content;
	}
	public ViewGroup getContentGroup(){
		return contentView;
	}
	public void setContentView(View contentview){
		content = contentview;
		contentView.addView(content);
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.GONE);
	}

	public void showNullContentPage(final onRefreshContentListener refresh,CharSequence errorcontent){
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.VISIBLE);
		if(getContentView() != null){
			getContentView().setVisibility(View.GONE);
		}
		// An empty or null message keeps whatever text the error view already shows, such as the
		// layout default or the previous message.
		if(!TextUtils.isEmpty(errorcontent)){
			nullErrView.setText(errorcontent);
		}
		// Each call replaces the click listener, so a tap on the error view runs the latest
		// refresh callback; with a null callback the tap does nothing.
		merrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(refresh != null){
					refresh.onRefresh();
				}
			}
		});
	}

	public void showContentLoadingPage(){
		mLoadingView.setVisibility(View.VISIBLE);
		merrorLayout.setVisibility(View.GONE);
		if(getContentView() != null){
			getContentView().setVisibility(View.GONE);
		}
	}

	public void hideOtherPage(){
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.GONE);
		if(getContentView() != null){
			getContentView().setVisibility(View.VISIBLE);
		}
	}

	private MyBaseUtils.StopBackgroundJob stop;
	public void stopBackground(){
		if(stop != null){
			stop.stop();
			stop = null;
		}
	}
	/**
	 * Any job still running is stopped first, so the stop field only ever holds the newest handle.
	 */
	public MyBaseUtils.StopBackgroundJob showBackgroundDialog(final Runnable job){
		if(stop != null)
			stop.stop();
		stop = MyBaseUtils.startBackgroundJob(activity
				, new MyBaseUtils.backgroundJobInterface() {
					@Override
					public String getTitle() {
						return null;
					}
					@Override
					public DialogInterface.OnCancelListener getOnCancelListener() {
						// Cancelling the dialog stops the job and clears the field, so a later
						// stopBackground does nothing.
						return new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if(stop != null){
									stop.stop();
									stop = null;
								}
							}
						};
					}
					@Override
					public String getMessage() {
						return "正在获取数据...";
					}
					@Override
					public Runnable getJob() {
						return job;
					}
				});
		return stop;
	}

	public interface RootViewManagerListener{
		public RootViewManager getRootViewManager();
	}

	/**
	 * Called when the user taps the error view shown by showNullContentPage.
	 */
	public interface onRefreshContentListener {
		public void onRefresh();
	}

}

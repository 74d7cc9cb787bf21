/*
 * Abstract fragment that shows BaseListItemData in a pull-to-refresh grid and leaves loading to
 * subclasses through onRefresh and requestNextPage. onCreateView inflates the layout and wires the
 * pulls: pull-down stamps the current time as the last-updated label and calls onRefresh, and
 * pull-up calls requestNextPage. It then builds a BaseListAdapter that calls back into this
 * fragment as its observer. Subclasses pass loaded pages to setListData, which shows the grid,
 * swaps the adapter's list and ends the refresh animation. onReleaseSource removes the views and
 * nulls the adapter and grid.
 */
package com.module.baseListFragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.baseData.data.BaseListItemData;
import com.fenvatix.ui.Listview.MyGridView;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshGridView;
import com.lanrilix.res.Res;

import java.util.ArrayList;

abstract class BaseGridFragment extends MyFragment  implements BaseListAdapter.AdapterObserverListener{
	
	public final String TAG="com.module.baseListFragment.BaseListFragment";
	protected BaseListAdapter mAdapter;
	/**
	 * Holds the parent given to onCreateView, or the inflated root when no parent was given, so
	 * getContainer returns non-null once the view exists.
	 */
	private ViewGroup container;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View getContainer(){
		return container;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootLayout = (ViewGroup) inflater.inflate(Res.layout.base_gridview_fragment, container,false); 
		this.container=container;
		if(this.container==null){
			this.container=rootLayout;
		}
		mPullRefreshListView=(PullToRefreshGridView) rootLayout.findViewById(Res.id.pull_refresh_gridlist);  
		// Set a listener to be invoked when the list should be refreshed.  
		 mPullRefreshListView .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyGridView>() {  
		                @Override  
		                public void onPullDownToRefresh(PullToRefreshBase<MyGridView> refreshView) {  
		                        // Formats the current time with date and time, abbreviated, and
		                        // sets it before onRefresh so the header shows when this pull
		                        // started.
		                        String label = DateUtils.formatDateTime(MyApplication.getApplication(), System.currentTimeMillis(),  
		                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE  
		                                                        | DateUtils.FORMAT_ABBREV_ALL);  
                                
		                        // Update the LastUpdatedLabel  
		                  refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);  
		                        onRefresh();
		                }  
		  
		                @Override  
		                public void onPullUpToRefresh(PullToRefreshBase<MyGridView> refreshView) {  
		                	// The boolean that requestNextPage returns is ignored here.
		                	requestNextPage();
		                } 
		});  
		initListView();
		return rootLayout;
	}
	
	
	public View getlistRootView(){
		return rootLayout;
	}
	public void stopRefreshListener(){
		// DISABLED turns off pulling in both directions; startRefreshListener brings back only
		// pulling from the start, not from the end.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	public void startRefreshListener(){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	private ViewGroup rootLayout;
	private PullToRefreshGridView   mPullRefreshListView;  
	public PullToRefreshAdapterViewBase getPullRefreshParentView(){  
		return mPullRefreshListView;  
	}
	private MyGridView gridView; 
	
	/**
	 * Must run after mPullRefreshListView is set in onCreateView; the adapter takes this fragment
	 * as its observer, so it asks subclasses for holders and reports clicks and scrolling back
	 * here.
	 */
	private void initListView(){ 
		gridView=mPullRefreshListView.getRefreshableView();  
		mAdapter = new BaseListAdapter(gridView, this); 
		gridView.setAdapter(mAdapter);
		gridView.setClickable(true);
	}
	public MyGridView getCurrListView(){
		return gridView;
	}
	/**
	 * Redeclared abstract so each subclass supplies the holder the adapter uses to bind a cell.
	 */
	@Override
	public  abstract BaseListItmeHolder createNewHolder();
	/**
	 * False makes the adapter request images without the 384 by 384 size arguments; subclasses may
	 * override.
	 */
	@Override
	public boolean getThimalImage(){
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
	} 
	
	public void showNoMoreFooter(){
		this.getActivity().showToast(Res.string.content_lastpage);
		// onRefreshComplete is posted to the grid's message queue, so it runs after the current
		// UI-thread task instead of inside it.
		mPullRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
			}
		});
	}
	public void showOnePage(){ 
		if ( gridView!=null && mAdapter != null) {
			gridView.setAdapter(mAdapter);
		}
	}
	
	public void notifyDataSetChanged(){
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	public void updataView(int position){
		if (mAdapter != null) {
			mAdapter.updataView(position);
		}
	}
	
	protected void onRefreshComplete(){
		if(mPullRefreshListView!=null){
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	public void hideContentPage(){
		if(mPullRefreshListView!=null){
			mPullRefreshListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Matches by identity, not equals. Returns -1 when the item is absent or the data is null.
	 */
	public int getDataIndex(BaseListItemData data){
		if (data==null || mAdapter==null || mAdapter.lists==null) {
			return -1;
		}
		int size = mAdapter.lists.size();
		for (int i = 0; i < size; i++) {
			BaseListItemData item = mAdapter.lists.get(i);
			if(data==item){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns false and changes nothing when the adapter, list or grid is missing, as after
	 * onReleaseSource. The adapter keeps the caller's list itself, so later edits show after
	 * notifyDataSetChanged; an empty list shows no cells. Making the grid visible undoes
	 * hideContentPage.
	 */
	public <T extends BaseListItemData> boolean setListData(ArrayList<T> list){
		if(!(mAdapter!=null && list !=null)){
			return false;
		}
		if(mPullRefreshListView ==null){
			return false;
		}
		mPullRefreshListView.setVisibility(View.VISIBLE); 
		mAdapter.setListData(list);
		onRefreshComplete();
		return true;
	}
	
	protected boolean haveData(){
		if(mAdapter==null || mAdapter.lists==null || mAdapter.lists.size()<=0 ){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, or null when no data is set or after release;
	 * the unchecked cast lets a wrong T fail only when an element is read.
	 */
	public  <T extends BaseListItemData> ArrayList<T> getArraylist() {
		if(mAdapter==null){
			return null;
		}
		return (ArrayList<T>) (ArrayList) mAdapter.lists;
	}
	
	public abstract void onRefresh();
	
	public abstract boolean requestNextPage();

	/**
	 * clearAllView needs getView, the adapter's list is nulled so its count drops to zero, and
	 * clearListView runs last because it still uses gridView before nulling it.
	 */
	@Override
	public void onReleaseSource() {
		clearAllView();
		mPullRefreshListView=null;
		
		if (mAdapter != null) {
			mAdapter.setListData(null);
			mAdapter = null;
		}
		
		clearListView();
	}
	
	private void clearListView(){
		if(gridView!=null){
			gridView.clearListView();
			
			// Empties the grid's parent, which takes the grid and any siblings out of the view
			// tree.
			ViewGroup viewgroup=(ViewGroup) gridView.getParent();
			if(viewgroup!=null){
				viewgroup.removeAllViews();
			}
			
			gridView=null;
		}
	}
	
	private void clearAllView(){
		ViewGroup v=(ViewGroup) getView();
		if(v != null){
			v.removeAllViews();
		}
	}
 
	/**
	 * Scroll reports forwarded by the adapter are ignored unless a subclass overrides this.
	 */
	@Override
	public void getFirstAblePosition(int fisrst, int visibleItemCount) {
	}
}

/*
 * Abstract base fragment that tracks closing and release with flags. finish() either removes the
 * fragment in a transaction or finishes the host activity, and onStop or onDestroy then runs
 * onMyReleaseSource, which calls onReleaseChildFragment and the subclass's onReleaseSource once.
 * Orientation and keyboard changes go to overridable hooks, and onPause runs its hook on the main
 * thread.
 */
package com.fenvatix.app.baseFragment;

import android.content.res.Configuration;
import android.mysupport.v4.app.Fragment;
import android.mysupport.v4.app.FragmentManager;
import android.mysupport.v4.app.FragmentTransaction;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

public abstract class MyFragment extends Fragment{

	public  final String TAG=MyFragment.class.getName();
	private static final int offsetTime=500;

	public static int getOffSetTime(){
		return offsetTime;
	}

	private Handler mHandler=new Handler(Looper.getMainLooper());

	/**
	 * Runs the action at once on the main thread; from any other thread it is posted to the main
	 * looper.
	 */
	public final void runOnUiThread(Runnable action) {
		if(Thread.currentThread()!= Looper.getMainLooper().getThread())
		{
			mHandler.post(action);
		}
		else{
			action.run();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation wins; keyboard state decides only when orientation is neither, with an open
		// hard keyboard counting as landscape.
		if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE )
		{
			change_LANDSCAPE();
		}
		else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			change_PORTRAIT();
		}
		else if(newConfig.hardKeyboardHidden== Configuration.KEYBOARDHIDDEN_NO)
		{
			change_LANDSCAPE();
		}
		else if(newConfig.hardKeyboardHidden== Configuration.KEYBOARDHIDDEN_YES)
		{
			change_PORTRAIT();
		}
	}

	public void change_PORTRAIT(){}

	public void change_LANDSCAPE(){}

	public LayoutInflater getLayoutInflater()
	{
		return getActivity().getLayoutInflater();
	}

	private boolean isFinish;

	public void finish()
	{
		// Does nothing unless neither this fragment nor its activity reports destroyed and the
		// activity reports resumed.
		if(isDestroy()==false&&super.getActivity()!=null&& super.getActivity().isDestroy()==false&&super.getActivity().isResume())
		{
			FragmentManager fragmentManager= getFragmentManager();
			if(fragmentManager!=null&&isFinish==false)
			{
				// Set first, so later finish() calls do nothing.
				isFinish=true;
				String name=this.toString();
				// Checks the character after the first '#' in toString(); the index must be
				// positive to match.
				int index=name.indexOf("#");
				// the fragment at index 0 closes the whole activity instead of being removed
				if(index>0&&name.charAt(index+1)=='0')
				{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getActivity().finish();
						}
					});
				}
				else{
					FragmentTransaction transaction=fragmentManager.beginTransaction();
					transaction.remove(this);
					transaction.commit();
				}
			}
		}
	}


	private boolean isReaseSource;

	private void onMyReleaseSource(){
		if(isFinish==false)
			isFinish=true;
		// This guard makes the release run only once, whether onStop or onDestroy reaches it
		// first.
		if(isReaseSource==false)
		{
			isReaseSource=true;
			onReleaseChildFragment();
			onReleaseSource();
			System.gc();
		}
	}

	public void onReleaseChildFragment(){
		if(isReleaseChild==false){
			isReleaseChild=false;
		}
	}

	private boolean isReleaseChild;

	public abstract void onReleaseSource();

	public boolean isDestroy(){
		if(isFinish==false&&isReaseSource==false)
		{
			if(getActivity()!=null)
				return getActivity().isDestroy();
			return true;
		}
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases early here only if finish() was already called.
		if(isFinish==true&&isReaseSource==false){
			onMyReleaseSource();
			System.gc();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pause_Release_Source();
			}
		});
	}
	public void pause_Release_Source(){}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroy();
		if(isReaseSource==false)
		{
			onMyReleaseSource();
			System.gc();
		}
	}
	private void destroy(){
		super.onDestroy();
	}
}

package android.mysupport.v4.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of a MyFragmentActivity's screen with its own view and lifecycle, driven by the
 * activity's FragmentManager.
 */
public class Fragment {
	/**
	 * The states are ordered: moveToState steps mState up or down by one and compares with < and
	 * >, so the values must stay consecutive and in this order.
	 */
	static final int INITIALIZING = 0;
	static final int CREATED = 1;
	static final int ACTIVITY_CREATED = 2;
	static final int STARTED = 3;
	static final int RESUMED = 4;

	/**
	 * moveToState moves this one step at a time; isResumed is true only at RESUMED.
	 */
	int mState = INITIALIZING;
	/** Position in the manager's list of fragments, -1 while not added. */
	int mIndex = -1;
	/** The <fragment> tag's android:id, or the container id it was added to. */
	int mFragmentId;
	/**
	 * For an added fragment, this is the id of the activity view its view goes into. It is not
	 * read for a fragment made from a <fragment> tag.
	 */
	int mContainerId;
	String mTag;
	boolean mHidden;
	/**
	 * Set for <fragment> tags: the inflater places the view, so the manager neither looks up nor
	 * adds to a container.
	 */
	boolean mFromLayout;
	MyFragmentActivity mActivity;
	FragmentManager mFragmentManager;
	ViewGroup mContainer;
	View mView;
	private Bundle mArguments;

	public Fragment() {
	}

	public final MyFragmentActivity getActivity() {
		return mActivity;
	}

	public void setArguments(Bundle args) {
		mArguments = args;
	}

	public final Bundle getArguments() {
		return mArguments;
	}

	public final boolean isResumed() {
		return mState == RESUMED;
	}

	public View getView() {
		return mView;
	}

	public final Resources getResources() {
		// mActivity is null before adding and after removal, so this throws NullPointerException
		// then.
		return mActivity.getResources();
	}

	public final FragmentManager getFragmentManager() {
		return mFragmentManager;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * MyFragment.finish reads the character after '#': the fragment with index 0 is the first one
	 * its activity added.
	 */
	@Override
	public String toString() {
		return getClass().getName() + "#" + mIndex;
	}
}

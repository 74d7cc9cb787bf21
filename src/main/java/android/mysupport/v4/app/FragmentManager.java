package android.mysupport.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps the fragments of one MyFragmentActivity, moves them along with the activity's lifecycle
 * and runs transactions at once on commit.
 */
public class FragmentManager {
	/**
	 * getString(0) reads name and getResourceId(1) reads id, so this order is tied to those
	 * indexes.
	 */
	private static final int[] FRAGMENT_ATTRS = { android.R.attr.name, android.R.attr.id };

	private final MyFragmentActivity mActivity;
	private final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
	final ArrayList<FragmentTransaction> mBackStack = new ArrayList<FragmentTransaction>();
	private int mCurState = Fragment.INITIALIZING;
	private int mNextIndex;

	FragmentManager(MyFragmentActivity activity) {
		mActivity = activity;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	public Fragment findFragmentById(int id) {
		// Searching from the end means the most recently added fragment with that id wins.
		for (int i = mAdded.size() - 1; i >= 0; i--) {
			if (mAdded.get(i).mFragmentId == id) {
				return mAdded.get(i);
			}
		}
		return null;
	}

	public Fragment findFragmentByTag(String tag) {
		for (int i = mAdded.size() - 1; i >= 0; i--) {
			if (tag != null && tag.equals(mAdded.get(i).mTag)) {
				return mAdded.get(i);
			}
		}
		return null;
	}

	/**
	 * Adding a fragment that is already added does nothing.
	 */
	void addFragment(Fragment f) {
		if (mAdded.contains(f)) {
			return;
		}
		f.mActivity = mActivity;
		f.mFragmentManager = this;
		// mNextIndex only grows, so a fragment removed and added again gets a new, higher index.
		f.mIndex = mNextIndex++;
		mAdded.add(f);
		// A fragment added late catches up with the activity at once, e.g. from INITIALIZING
		// straight to RESUMED.
		moveToState(f, mCurState);
	}

	void removeFragment(Fragment f) {
		if (mAdded.remove(f)) {
			// The fragment is taken down before its references are cleared, so getActivity still
			// works in onPause, onStop and onDestroy.
			moveToState(f, Fragment.INITIALIZING);
			f.mIndex = -1;
			f.mActivity = null;
			f.mFragmentManager = null;
		}
	}

	void setHidden(Fragment f, boolean hidden) {
		if (f.mHidden != hidden) {
			f.mHidden = hidden;
			if (f.mView != null) {
				f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
			}
			f.onHiddenChanged(hidden);
		}
	}

	/**
	 * Undoes the last transaction put on the back stack; false when there is none.
	 */
	boolean popBackStack() {
		if (mBackStack.isEmpty()) {
			return false;
		}
		// The transaction leaves the stack before its undo runs.
		mBackStack.remove(mBackStack.size() - 1).undo();
		return true;
	}

	/**
	 * Brings every fragment to the activity's new state. A fragment removed by another one's
	 * callback on the way is left alone.
	 */
	void dispatchState(int state) {
		// This is set first so a fragment added from a callback during the loop is brought to the
		// new state by addFragment.
		mCurState = state;
		// This walks a copy because callbacks may add or remove fragments.
		for (Fragment f : new ArrayList<Fragment>(mAdded)) {
			if (mAdded.contains(f)) {
				moveToState(f, state);
			}
		}
	}

	void dispatchConfigurationChanged(Configuration newConfig) {
		for (Fragment f : new ArrayList<Fragment>(mAdded)) {
			f.onConfigurationChanged(newConfig);
		}
	}

	void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		for (Fragment f : new ArrayList<Fragment>(mAdded)) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A fragment's view is made right after its onCreate, inside the view with its container id;
	 * one declared by a <fragment> tag hands its view to the inflater instead.
	 */
	private void moveToState(Fragment f, int newState) {
		// Going up calls onCreate plus onCreateView, then onActivityCreated, nothing for
		// ACTIVITY_CREATED to STARTED, then onResume. From 0 to 4 that is three callback steps and
		// mState ends at 4.
		while (f.mState < newState) {
			switch (f.mState) {
			case Fragment.INITIALIZING:
				f.onCreate(null);
				if (!f.mFromLayout) {
					// When no view has that id, the fragment view is still made but added nowhere.
					f.mContainer = (ViewGroup) mActivity.findViewById(f.mContainerId);
				}
				f.mView = f.onCreateView(mActivity.getLayoutInflater(), f.mContainer, null);
				if (f.mView != null) {
					if (f.mHidden) {
						f.mView.setVisibility(View.GONE);
					}
					if (!f.mFromLayout && f.mContainer != null) {
						f.mContainer.addView(f.mView);
					}
				}
				break;
			case Fragment.CREATED:
				f.onActivityCreated(null);
				break;
			case Fragment.STARTED:
				f.onResume();
				break;
			}
			f.mState++;
		}
		// Going down calls onPause and onStop, nothing for ACTIVITY_CREATED to CREATED, then view
		// removal and onDestroy.
		while (f.mState > newState) {
			switch (f.mState) {
			case Fragment.RESUMED:
				f.onPause();
				break;
			case Fragment.STARTED:
				f.onStop();
				break;
			case Fragment.CREATED:
				if (f.mContainer != null && f.mView != null) {
					f.mContainer.removeView(f.mView);
				}
				// The view is dropped before onDestroy, so getView returns null inside it.
				f.mView = null;
				f.onDestroy();
				break;
			}
			f.mState--;
		}
	}

	/**
	 * Makes the fragment named by a layout's <fragment android:name android:id> tag and returns
	 * its view for the inflater to place.
	 */
	View onCreateView(View parent, Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, FRAGMENT_ATTRS);
		String name = a.getString(0);
		int id = a.getResourceId(1, View.NO_ID);
		a.recycle();
		Fragment f;
		try {
			// A public no-argument constructor is needed. A missing class, a failing constructor
			// or a non-Fragment class all end in InflateException.
			f = (Fragment) Class.forName(name, true, context.getClassLoader()).getConstructor().newInstance();
		} catch (Exception e) {
			throw new InflateException("Unable to make fragment " + name, e);
		}
		f.mFromLayout = true;
		f.mFragmentId = id;
		f.mContainer = (ViewGroup) parent;
		// While the manager is still INITIALIZING, no view is made yet, so this returns null.
		addFragment(f);
		return f.mView;
	}
}

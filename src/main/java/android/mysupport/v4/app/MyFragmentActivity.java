/*
 * Owns one FragmentManager and turns each activity lifecycle step into a dispatchState call. On
 * the way up the activity's super call runs first; on the way down the fragments move first.
 * onStart is also when fragments get onActivityCreated, since the CREATED-to-STARTED walk runs
 * that step.
 */
package android.mysupport.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.lanrilix.app.baseActivity.MonitoredActivity;

/**
 * An activity hosting fragments: they follow its lifecycle (resumed after it, paused before it),
 * <fragment> tags of its layouts become fragments, and Back first pops the fragment back stack.
 */
public abstract class MyFragmentActivity extends MonitoredActivity {
	private final FragmentManager mFragments = new FragmentManager(this);

	public FragmentManager getSupportFragmentManager() {
		return mFragments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A <fragment> tag inflated after this line is brought to CREATED by addFragment at once,
		// so its view exists when the inflater asks for it. One inflated before this line meets
		// INITIALIZING and yields a null view.
		mFragments.dispatchState(Fragment.CREATED);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		// The match is exact and case-sensitive; every other tag takes the normal path.
		if (!"fragment".equals(name)) {
			return super.onCreateView(parent, name, context, attrs);
		}
		return mFragments.onCreateView(parent, context, attrs);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFragments.dispatchState(Fragment.STARTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFragments.dispatchState(Fragment.RESUMED);
	}

	@Override
	protected void onPause() {
		mFragments.dispatchState(Fragment.STARTED);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Stop goes back only to ACTIVITY_CREATED, so views stay in place. The next onStart steps
		// through ACTIVITY_CREATED, which has no callback, and onActivityCreated does not run
		// again.
		mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Walks each fragment down through onPause and onStop as needed, then removes its view
		// from its container and calls onDestroy. The fragments stay in the manager's list.
		mFragments.dispatchState(Fragment.INITIALIZING);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// popBackStack is false only on an empty stack, so the activity's own Back handling runs
		// only then.
		if (!mFragments.popBackStack()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mFragments.dispatchConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mFragments.dispatchActivityResult(requestCode, resultCode, data);
	}
}

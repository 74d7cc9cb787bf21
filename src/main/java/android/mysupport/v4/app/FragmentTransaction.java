/*
 * Keeps each operation as a code in mCmds and its fragment at the same index in mFragments. commit
 * replays them in order through the manager's addFragment, removeFragment and setHidden. undo
 * replays them from last to first with each code swapped for its opposite. The manager's
 * popBackStack takes the last pushed transaction off mBackStack and calls undo.
 */
package android.mysupport.v4.app;

import java.util.ArrayList;

/**
 * A list of add/remove/hide/show operations run together by commit(). One put on the back stack
 * is undone, operation by operation in reverse, when Back pops it.
 */
public class FragmentTransaction {
	private static final int OP_ADD = 1;
	private static final int OP_REMOVE = 2;
	private static final int OP_HIDE = 3;
	private static final int OP_SHOW = 4;

	private final FragmentManager mManager;
	/**
	 * Parallel to mFragments: index i of both lists makes one operation, so op must always add to
	 * both.
	 */
	private final ArrayList<Integer> mCmds = new ArrayList<Integer>();
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private boolean mAddToBackStack;

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	private FragmentTransaction op(int cmd, Fragment fragment) {
		mCmds.add(cmd);
		mFragments.add(fragment);
		return this;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		// The container id doubles as the fragment id, so findFragmentById finds a code-added
		// fragment by the container it went into.
		fragment.mContainerId = fragment.mFragmentId = containerViewId;
		fragment.mTag = tag;
		return op(OP_ADD, fragment);
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		return add(containerViewId, fragment, null);
	}

	public FragmentTransaction remove(Fragment fragment) {
		return op(OP_REMOVE, fragment);
	}

	public FragmentTransaction hide(Fragment fragment) {
		return op(OP_HIDE, fragment);
	}

	public FragmentTransaction show(Fragment fragment) {
		return op(OP_SHOW, fragment);
	}

	/**
	 * The name is not kept; the call only flags the transaction.
	 */
	public FragmentTransaction addToBackStack(String name) {
		mAddToBackStack = true;
		return this;
	}

	/**
	 * Runs the operations at once, on the calling (main) thread.
	 */
	public void commit() {
		for (int i = 0; i < mCmds.size(); i++) {
			run(mCmds.get(i), mFragments.get(i));
		}
		if (mAddToBackStack) {
			// Pushed only after every operation has run.
			mManager.mBackStack.add(this);
		}
	}

	void undo() {
		for (int i = mCmds.size() - 1; i >= 0; i--) {
			int cmd = mCmds.get(i);
			// Example: "add A, hide B" is undone as "show B, remove A". addFragment ignores a
			// fragment already added, removeFragment one not added, and setHidden one already in
			// that state, so a step whose target has since changed does nothing.
			run(cmd == OP_ADD ? OP_REMOVE : cmd == OP_REMOVE ? OP_ADD : cmd == OP_HIDE ? OP_SHOW : OP_HIDE, mFragments.get(i));
		}
	}

	private void run(int cmd, Fragment fragment) {
		switch (cmd) {
		case OP_ADD:
			mManager.addFragment(fragment);
			break;
		case OP_REMOVE:
			mManager.removeFragment(fragment);
			break;
		case OP_HIDE:
			mManager.setHidden(fragment, true);
			break;
		case OP_SHOW:
			mManager.setHidden(fragment, false);
			break;
		}
	}
}

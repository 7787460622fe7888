/*
 * A radio-group tab bar in which each tab owns a stack of fragments, shown one at a time in a
 * shared container. setup must run before any tab is selected, and each tab must be registered
 * with addTab under its radio button's id. Switching tabs detaches the old tab's top fragment and
 * attaches or creates the new tab's top, so every tab keeps its own stack. Push and pop change
 * only the current tab's stack. Every transaction is executed at once, so the stacks and the
 * fragment manager stay in step.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * 底部标签栏：每个标签在同一个内容区里有自己的fragment栈
 */
public class MainTabHost extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
	private FragmentManager mManager;
	private int mContainerId;
	private SparseArray<TabSpec> mTabs = new SparseArray<TabSpec>();
	private TabSpec mCurrent;

	/**
	 * The first element is the tab's root, created the first time the tab is shown; the last
	 * element is the one on screen.
	 */
	public static class TabSpec {
		private Class<? extends Fragment> mRoot;
		private ArrayList<Fragment> mStack = new ArrayList<Fragment>();

		/** 栈顶的fragment */
		public Fragment getFragment() {
			return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
		}
	}

	public MainTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCheckedChangeListener(this);
	}

	public void setup(FragmentManager manager, int containerId) {
		mManager = manager;
		mContainerId = containerId;
	}

	public void addTab(int id, Class<? extends Fragment> root) {
		TabSpec spec = new TabSpec();
		spec.mRoot = root;
		mTabs.put(id, spec);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setCurrentTabByTag(checkedId);
	}

	/**
	 * The call to check at the end fires onCheckedChanged, which re-enters this method. It stops
	 * at the equality test, because mCurrent already equals spec. The id must have been registered
	 * with addTab.
	 */
	public void setCurrentTabByTag(int id) {
		TabSpec spec = mTabs.get(id);
		if (spec == mCurrent) {
			return;
		}
		FragmentTransaction ft = mManager.beginTransaction();
		if (mCurrent != null) {
			ft.detach(mCurrent.getFragment());
		}
		mCurrent = spec;
		// The root is built lazily, on the tab's first visit. Later visits reattach the top of the
		// stack, so after pushing A the tab comes back showing A.
		if (spec.mStack.isEmpty()) {
			Fragment root = Fragment.instantiate(getContext(), spec.mRoot.getName());
			spec.mStack.add(root);
			ft.add(mContainerId, root);
		} else {
			ft.attach(spec.getFragment());
		}
		commit(ft);
		check(id);
	}

	public TabSpec getCurrentTabSpec() {
		return mCurrent;
	}

	/** 该标签栈底的fragment */
	public Fragment getRootFragment(int id) {
		// Valid only after the tab has been shown once; before that its stack is empty.
		return mTabs.get(id).mStack.get(0);
	}

	public Fragment getCurrentFragment() {
		return mCurrent.getFragment();
	}

	/**
	 * Requires a current tab. The old top is detached, not removed, so it keeps its instance and
	 * is attached again when the new fragment is popped.
	 */
	public void pushFragment(Fragment fragment, boolean anim) {
		FragmentTransaction ft = mManager.beginTransaction();
		ft.detach(mCurrent.getFragment());
		mCurrent.mStack.add(fragment);
		ft.add(mContainerId, fragment);
		commit(ft);
	}

	/**
	 * 弹出当前栈顶，已在根时返回false
	 */
	public boolean popFragment(boolean anim) {
		ArrayList<Fragment> stack = mCurrent.mStack;
		// Nothing changes when only the root is left. For example, [root, A, B] becomes [root, A]:
		// B is removed from the manager and A is attached again.
		if (stack.size() < 2) {
			return false;
		}
		FragmentTransaction ft = mManager.beginTransaction();
		ft.remove(stack.remove(stack.size() - 1));
		ft.attach(mCurrent.getFragment());
		commit(ft);
		return true;
	}

	public void popToRootFragment() {
		ArrayList<Fragment> stack = mCurrent.mStack;
		if (stack.size() < 2) {
			return;
		}
		FragmentTransaction ft = mManager.beginTransaction();
		// Removes fragments from the top down until only the root remains, then shows the root,
		// all in one transaction.
		while (stack.size() > 1) {
			ft.remove(stack.remove(stack.size() - 1));
		}
		ft.attach(mCurrent.getFragment());
		commit(ft);
	}

	/**
	 * Executing pending transactions right after commit makes each change take effect before the
	 * calling method returns. That way getCurrentFragment and the fragment manager agree at once.
	 */
	private void commit(FragmentTransaction ft) {
		ft.commit();
		mManager.executePendingTransactions();
	}
}

/*
 * Shows a two-option share dialog over whichever fragment is current in the main activity's tab
 * host. Each option looks up cached account info under its own key: 1 for the sina row and 2 for
 * the tencent row. With no cached entry, it asks the current fragment to run its binding for that
 * key. Otherwise it takes the fragment's message and pushes a share screen that carries the
 * message, the key and the account info. setMainActivity must be called before the dialog is first
 * shown, because onCreate reads the activity.
 */
package com.galnonia.ssnewsgd.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.cache.WeiBoCache;
import com.galnonia.ssnewsgd.fragment.InfoDetailFragment;
import com.galnonia.ssnewsgd.fragment.InfoFragment;
import com.galnonia.ssnewsgd.fragment.InfoShareFragment;
import com.galnonia.ssnewsgd.fragment.NoteDetailFragment;
import com.galnonia.ssnewsgd.weibo.WeiBoInfo;

public class ShareDialog extends AlertDialog {

	private LinearLayout sinaLinear;
	private LinearLayout tencentLinear;

	/**
	 * Host activity. Its tab host supplies the fragment to share from and the stack that new
	 * screens are pushed onto. It is null until setMainActivity is called.
	 */
	private MainActivity mainActivity;

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public ShareDialog(Context context) {
		super(context, R.style.share_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		// The fragment is read once here and kept for both listeners, so a click acts on the
		// fragment that was current when the dialog was created.
		final Fragment fragment=mainActivity.getTabHost().getCurrentTabSpec().getFragment();
		sinaLinear = (LinearLayout) findViewById(R.id.sina_linear);
		tencentLinear = (LinearLayout) findViewById(R.id.tencent_linear);
		sinaLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiBoInfo weibo = WeiBoCache.getWeiBoByKey(getContext(),
						1);
				// No cached info for key 1, so the binding is handed to the fragment. A fragment
				// of any other type gets no call, and the dialog just closes.
				if (weibo == null) {
					if(fragment instanceof InfoDetailFragment){
						InfoDetailFragment infoDetailFragment=(InfoDetailFragment) fragment;
						infoDetailFragment.doBinding(1);
					}else if(fragment instanceof NoteDetailFragment){
						NoteDetailFragment noteDetailFragment=(NoteDetailFragment) fragment;
						noteDetailFragment.doBinding(1);		
					}else if(fragment instanceof InfoFragment){
						InfoFragment infoFragment=(InfoFragment) fragment;
						infoFragment.doBinding(1);
					}
				} else {
					// Stays empty when the fragment is none of the three known types, so the share
					// screen then opens with an empty message.
					String msg="";
					if(fragment instanceof InfoDetailFragment){
						InfoDetailFragment infoDetailFragment=(InfoDetailFragment) fragment;
						msg=infoDetailFragment.getMsg();
					}else if(fragment instanceof NoteDetailFragment){
						NoteDetailFragment noteDetailFragment=(NoteDetailFragment) fragment;
						msg=noteDetailFragment.getMsg();		
					}else if(fragment instanceof InfoFragment){
						InfoFragment infoFragment=(InfoFragment) fragment;
						msg=infoFragment.getMsg();
					}
					InfoShareFragment infoShareFragment = new InfoShareFragment();
					infoShareFragment.init(msg,
							1, weibo);
					mainActivity.getTabHost().pushFragment(infoShareFragment, true);
				}
				// Dismissed on both branches, so one click always closes the dialog.
				dismiss();
			}
		});
		tencentLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				WeiBoInfo weibo = WeiBoCache.getWeiBoByKey(getContext(),
						2);
				// Same flow as the sina row, with key 2 in every call.
				if (weibo == null) {
					if(fragment instanceof InfoDetailFragment){
						InfoDetailFragment infoDetailFragment=(InfoDetailFragment) fragment;
						infoDetailFragment.doBinding(2);
					}else if(fragment instanceof NoteDetailFragment){
						NoteDetailFragment noteDetailFragment=(NoteDetailFragment) fragment;
						noteDetailFragment.doBinding(2);		
					}else if(fragment instanceof InfoFragment){
						InfoFragment infoFragment=(InfoFragment) fragment;
						infoFragment.doBinding(2);
					}
				} else {
					String msg="";
					if(fragment instanceof InfoDetailFragment){
						InfoDetailFragment infoDetailFragment=(InfoDetailFragment) fragment;
						msg=infoDetailFragment.getMsg();
					}else if(fragment instanceof NoteDetailFragment){
						NoteDetailFragment noteDetailFragment=(NoteDetailFragment) fragment;
						msg=noteDetailFragment.getMsg();		
					}else if(fragment instanceof InfoFragment){
						InfoFragment infoFragment=(InfoFragment) fragment;
						msg=infoFragment.getMsg();
					}
					InfoShareFragment infoShareFragment = new InfoShareFragment();
					infoShareFragment.init(msg,
							2, weibo);
					mainActivity.getTabHost().pushFragment(infoShareFragment,
							true);
				}
				dismiss();
			}
		});

	}

}

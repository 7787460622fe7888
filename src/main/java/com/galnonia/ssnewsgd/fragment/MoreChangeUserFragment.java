/*
 * Lists the accounts stored on the device and lets the user switch, add, register or edit them.
 * createView builds one MoreChangeUser entry per stored user and gives the list to the list view,
 * while the login and register dialogs receive this fragment. refreshUserList takes a new current
 * user, moves the current-account icon, saves the list and may send the column-expiry request.
 * requestSuccessed turns that response into a warning about subscribed columns, and
 * mOnEditChangeListener keeps the right title button in step with the list's edit state.
 */
package com.galnonia.ssnewsgd.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.cache.ColumnOverdueCache;
import com.galnonia.ssnewsgd.dialog.LoginDialog;
import com.galnonia.ssnewsgd.dialog.RegisterDialog;
import com.galnonia.ssnewsgd.listbean.MoreChangeUser;
import com.galnonia.ssnewsgd.listview.MoreChangeUserListView;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.LoginResponse;
import com.galnonia.ssnewsgd.tabview.OnEditChangeListener;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 切换用户
 */
public class MoreChangeUserFragment extends BaseFragment{
	
	private MoreChangeUserListView listView;
	
	private Button registerBtn;
	
	private Button addUserBtn;
	
	private List<MoreChangeUser> users;
	
	/**
	 * Set only by refreshUserList and read by requestSuccessed. The local variable of the same
	 * name in createView does not change it.
	 */
	private static UserInfo curUser;
	
	public List<MoreChangeUser> getUsers() {
		return users;
	}

	public void setUsers(List<MoreChangeUser> users) {
		this.users = users;
	}

	@Override
	public void initMenu() {
		super.initMenu();
		
		mTitleBar.setTitle(R.string.change_user);
	    mTitleBar.getLeftTitle().setView(R.layout.title_button)
	    .setBackground(R.drawable.title_back)
	    .setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.getTabHost().popFragment(true);
			}
	    	
	    });
	    mTitleBar.getRightTitle().setView(R.layout.title_button)
	    .setBackground(R.drawable.title_button)
	    .setText(R.string.title_edit)
	    .setTextColor(Color.WHITE)
	    .setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.edit();	
			}
	    	
	    });
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.more_change_user, container, false);
		listView = (MoreChangeUserListView)view.findViewById(R.id.more_list_view);
		listView.setFragment(this);
		Map<Integer,UserInfo> map = UserInfo.getUserMap(getActivity());
		UserInfo curUser = UserInfo.getCurUserInfo(mActivity);
		
		int iconId = 0;
		users = new ArrayList<MoreChangeUser>();
		if(map!=null){
			Iterator<Integer> it = map.keySet().iterator();
			while(it.hasNext()){
				UserInfo userInfo = map.get(it.next());
				MoreChangeUser moreChangeUser = null;
				// The current user gets the current-account icon and a user with no password gets
				// the guest icon; both are created with false. Only other users with a password
				// get true, which matches the setDelete values used in refreshUserList.
				if(userInfo.getUserId() == curUser.getUserId()){
					iconId = R.drawable.more_account_current;
					moreChangeUser =  new MoreChangeUser(iconId, userInfo.getUserName(), false, userInfo);
				}else if(userInfo.getPassword()==null){
					iconId = R.drawable.more_guest;
					moreChangeUser =  new MoreChangeUser(iconId, userInfo.getUserName(), false, userInfo);
				}else{
					iconId = R.drawable.more_account;
					moreChangeUser =  new MoreChangeUser(iconId, userInfo.getUserName(), true, userInfo);
				}
				users.add(moreChangeUser);
			}
		}
		listView.init(users);
		listView.setOnEditChangeListener(mOnEditChangeListener);

		registerBtn = (Button)view.findViewById(R.id.register_btn);
		final MoreChangeUserFragment fragment = this;
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterDialog registerDialog = new RegisterDialog();
				registerDialog.setFragment(fragment);
				registerDialog.show(getActivity().getSupportFragmentManager(), "register");
			}
		});
		//添加用户
		addUserBtn = (Button)view.findViewById(R.id.add_user_btn);
		addUserBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginDialog loginDialog = new LoginDialog();
				loginDialog.setFragment(fragment);
				loginDialog.setmActivity(mActivity);
				loginDialog.show(mActivity.getSupportFragmentManager(), "login");
			}
		});
		return view;
	}
	
	/**
	 * Opens the login dialog preset with the chosen user, but only when that user is not already
	 * the current one; tapping the current user does nothing.
	 */
	public void requestLonin(UserInfo userInfo){
		if(UserInfo.getCurUserInfo(mActivity).getUserId()!=userInfo.getUserId()){
			LoginDialog loginDialog = new LoginDialog();
			loginDialog.setFragment(this);
			loginDialog.setmActivity(mActivity);
			loginDialog.setUserInfo(userInfo);
			loginDialog.show(mActivity.getSupportFragmentManager(), "login");
		}
	}
	
	@Override
	public void requestSuccessed(Request request, Response response) {
		// Only the type-1208 request sent by refreshUserList is handled. The user is recorded in
		// ColumnOverdueCache before the result id is checked, so it is recorded even when the id
		// is not 1108.
		if(request.getType() == 1208){
    		ColumnOverdueCache.addCheckUser(getActivity(),curUser.getUserId());
    		if(response.getResultId()==1108){
    			LoginResponse loginRes = (LoginResponse)response;
    			ArrayList<Integer> infos = loginRes.getUserCategoryInfo();
    			if(infos!=null&&infos.size()>0){
    				String tishi = "您订阅的栏目:";
    				// Subscribed category ids are turned into names through a map built from the
    				// cached category list; ids not found in that list are skipped.
    				ArrayList<Category> categoryList = ((CategoryCache)CacheUtil.getCache(getActivity(), 2)).getList(1);
    				HashMap<Integer, String> categroyMap = new HashMap<Integer, String>();
    				for(int i=0;i<categoryList.size();i++){
    					categroyMap.put(categoryList.get(i).getId(), categoryList.get(i).getName());
    				}
    				for(int i=0;i<infos.size();i++){
    					if(categroyMap.get(infos.get(i))!=null){
    						// The prefix 您订阅的栏目: is 7 characters long, so a length above 7 means
    						// at least one name is already appended. For example, names A and B
    						// give 您订阅的栏目:A、B, and with no matching name no message is shown.
    						if(tishi.length()>7){
    							tishi +="、";
    						}
    						tishi += categroyMap.get(infos.get(i));
    					}
    				}
    				if(tishi.length()>7){
    					tishi += ",即将到期。";
    					Util.showMsg(getActivity(), tishi);
    				}
    			}
    		}
    	}
	}
	
	/**
	 * Makes userinfo the current entry. The old current entry becomes a guest or deletable account
	 * depending on its password, and the entry with the same id takes the new UserInfo and the
	 * current icon. flag stays true only when no entry matches, and then a new current entry is
	 * appended.
	 */
	public void refreshUserList(UserInfo userinfo){
		curUser = userinfo;
		boolean flag = true;
		for(MoreChangeUser changeUser:users){
			UserInfo userInfo = changeUser.getUserInfo();
			if(changeUser.getIconId() == R.drawable.more_account_current){
				// An old current entry that already has the new id is left unchanged, keeping its
				// old UserInfo object.
				if(userInfo.getUserId() == curUser.getUserId()){
					flag = false;
				}else if(userInfo.getPassword()==null){
					changeUser.setIconId(R.drawable.more_guest);
					changeUser.setDelete(false);
				}else{
					changeUser.setIconId(R.drawable.more_account);
					changeUser.setDelete(true);
				}
			}else{
				if(userInfo.getUserId() == curUser.getUserId()){
					flag = false;
					changeUser.setUserInfo(curUser);
					changeUser.setIconId(R.drawable.more_account_current);
					changeUser.setDelete(false);
				}
			}
		}
		if(flag){
			MoreChangeUser moreChangeUser = new MoreChangeUser(R.drawable.more_account_current, curUser.getUserName(), false, curUser);
			users.add(moreChangeUser);
		}
		// The list is saved before the expiry check. The request is sent when cache 15 is absent
		// or its checkTime returns true for the current time and this user.
		listView.save();
		ColumnOverdueCache columnOverdueCache = (ColumnOverdueCache)CacheUtil.getCache(getActivity(), 15);
		if(columnOverdueCache == null || columnOverdueCache.checkTime(new Date(), curUser.getUserId())){
			RequestData reqData = new RequestData(1208, "SSN/webresources/columnOverdue", null);
			request(reqData);
		}
	}
	
	private OnEditChangeListener mOnEditChangeListener = new OnEditChangeListener() {
		
		// State 0 shows Edit, which calls listView.edit(); state 1 shows Finish, which calls
		// listView.save(); any other state removes the right button.
		@Override
		public void onEditChange(int editState) {
			switch (editState) {
			case 0:
				mTitleBar.getRightTitle().setView(R.layout.title_button)
			    .setBackground(R.drawable.title_button)
			    .setText(R.string.title_edit)
			    .setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listView.edit();	
					}
			    	
			    });
				break;
			case 1:
				mTitleBar.getRightTitle().setView(R.layout.title_button)
			    .setBackground(R.drawable.title_button)
			    .setText(R.string.title_finish)
			    .setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listView.save();;	
					}
			    });
				break;
			default:
				mTitleBar.getRightTitle().setView(null);
				break;
			}
		}
	};
}

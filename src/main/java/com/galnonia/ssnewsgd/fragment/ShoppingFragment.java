package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.listitem.ShoppingListItem;
import com.galnonia.ssnewsgd.listitem.SubShoppingListItem;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.AllProductListResponse;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 商城：产品包列表，组合包下列出其成员
 */
public class ShoppingFragment extends BaseFragment {
	private LinearLayout mList;

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(R.string.shop_city);
		mTitleBar.getRightTitle().setView(null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.shopping_list, container, false);
		mList = (LinearLayout) view.findViewById(R.id.shopping_list);
		request(new RequestData(1505, "SSN/webresources/packageList", null));
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		AllProductListResponse productResponse = (AllProductListResponse) response;
		if (productResponse.getProductList() == null) {
			Util.showMsg(getActivity(), response.getResultMsg());
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		mList.removeAllViews();
		for (Product product : productResponse.getProductList()) {
			ShoppingListItem item = (ShoppingListItem) inflater.inflate(R.layout.shopping_list_item, mList, false);
			item.setProduct(product);
			mList.addView(item);
			if (product.getIsComb() == 1) {
				for (Product sub : product.getSubProduct()) {
					SubShoppingListItem subItem = (SubShoppingListItem) inflater.inflate(R.layout.shopping_sub_item, mList, false);
					subItem.setProduct(sub);
					mList.addView(subItem);
				}
			}
		}
	}
}

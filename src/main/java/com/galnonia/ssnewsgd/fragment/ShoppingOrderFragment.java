package com.galnonia.ssnewsgd.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.Orders;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.listitem.ShoppingOrderItem;
import com.galnonia.ssnewsgd.listitem.ShoppingValidItem;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.AllOrdersResponse;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.Util;

import java.util.Date;

/**
 * 我的订单：全部订单（未支付的可取消）和仍在有效期内的产品包
 */
public class ShoppingOrderFragment extends BaseFragment {
	private LinearLayout mOrders;
	private LinearLayout mValids;

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle("我的订单");
		mTitleBar.getLeftTitle().setView(R.layout.title_button).setBackground(R.drawable.title_back).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.getTabHost().popFragment(true);
			}
		});
		mTitleBar.getRightTitle().setView(null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.shopping_orders, container, false);
		mOrders = (LinearLayout) view.findViewById(R.id.order_items);
		mValids = (LinearLayout) view.findViewById(R.id.valid_items);
		request(new RequestData(1407, "SSN/webresources/allOrders", null));
		return view;
	}

	private OnNetRequest onNetRequest = new OnNetRequest() {
		@Override
		public void OnRequest(OnRequestSuccess onRequestSuccess, RequestData requestData) {
			request(requestData, onRequestSuccess);
		}
	};

	@Override
	public void requestSuccessed(Request request, Response response) {
		AllOrdersResponse ordersResponse = (AllOrdersResponse) response;
		if (ordersResponse.getOrders() == null) {
			Util.showMsg(getActivity(), response.getResultMsg());
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		String now = Util.sdfL.format(new Date());
		for (final Orders order : ordersResponse.getOrders()) {
			final ShoppingOrderItem item = (ShoppingOrderItem) inflater.inflate(R.layout.shopping_orders_item, mOrders, false);
			item.setShopping(order, onNetRequest);
			mOrders.addView(item);
			// 状态 1 未支付：点击可取消订单
			if (order.getStatus() == 1) {
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.showMsgWithCancel(getActivity(), "确定取消订单" + order.getOrderid() + "？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								RequestData requestData = new RequestData(1410, "SSN/webresources/cancelOrder", null);
								requestData.addNVP("orderid", order.getOrderid());
								onNetRequest.OnRequest(item, requestData);
							}
						});
					}
				});
			} else if (order.getStatus() == 2) {
				// 已支付且未到期的产品包
				for (Product product : order.getProducts()) {
					if (product.getEndtime().compareTo(now) > 0) {
						ShoppingValidItem valid = (ShoppingValidItem) inflater.inflate(R.layout.shopping_valid_item, mValids, false);
						valid.init(product, onNetRequest);
						mValids.addView(valid);
					}
				}
			}
		}
	}
}

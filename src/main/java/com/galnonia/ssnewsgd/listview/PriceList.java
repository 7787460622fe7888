/*
 * Fills this vertical LinearLayout with one TextView row per price of a Product. initList clears
 * any old rows and inflates shopping_price_item for each Price. Each row is built from the
 * formatted amount, a suffix chosen by unit, and the price's remark.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Price;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.listitem.ShoppingListItem;

import java.text.DecimalFormat;

/**
 * 产品包的价格列表，每个价格一行
 */
public class PriceList extends LinearLayout {
	/**
	 * Always two decimals after the currency sign, so 12.5 formats as ￥12.50 and 3 as ￥3.00.
	 */
	private static DecimalFormat df = new DecimalFormat("￥0.00");
	private ShoppingListItem mParent;

	public PriceList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(ShoppingListItem parent) {
		mParent = parent;
	}

	public void initList(Product product) {
		// Clearing first makes a repeated call replace the rows instead of adding a second set.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Price price : product.getPriceList()) {
			// attachToRoot is false, so inflate returns the row itself, which is then added
			// explicitly. The layout's root must be a TextView or this cast fails.
			TextView row = (TextView) inflater.inflate(R.layout.shopping_price_item, this, false);
			// Example: price 12.5, type 31 and remark "a" give "￥12.50/月  a". A type with no
			// matching case adds no suffix.
			row.setText(df.format(price.getPrice()) + unit(price.getPricttype()) + "  " + price.getRemark());
			addView(row);
		}
	}

	/** 价格类型是天数 */
	private static String unit(int priceType) {
		// Only the exact values listed get a suffix. Any other value, such as 30, falls to the
		// default and yields an empty string.
		switch (priceType) {
		case 1:
			return "/日";
		case 7:
			return "/周";
		case 31:
			return "/月";
		case 93:
			return "/季";
		case 183:
			return "/半年";
		case 365:
			return "/年";
		default:
			return "";
		}
	}
}

/*
 * Binds a Product into an expandable list row. The icon is loaded through the shared image loader,
 * the unit price is shown with a suffix picked by the price type, and the name, buy count and
 * remark fill the text views. Tapping the row opens or closes a detail panel holding a PriceList,
 * fills that list on opening, and records the panel state in the product's display-price flag,
 * which setProduct reads back so a reused row restores it. onFinishInflate must run before
 * setProduct, and setProduct before any tap, since the listener reads mProduct. checked tells
 * whether the product's deadline plus one period stays within two years from now.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.listview.PriceList;
import com.galnonia.ssnewsgd.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class ShoppingListItem extends LinearLayout{

    private ImageView shoppingIco;
    private TextView shoppingPrice;
    private TextView shoppingName;
    private TextView shoppingBuyNumber;
    private TextView shoppingDetail;
    private View changeDown;
    private PriceList priceList;
    private LinearLayout layout;
    private LinearLayout detaillayout;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * These are shared by every row, and each renders the unit price with two decimals plus the
     * period suffix for one price type.
     */
    private static DecimalFormat day_df = new DecimalFormat("￥0.00/日");
    private static DecimalFormat week_df = new DecimalFormat("￥0.00/周");
    private static DecimalFormat month_df = new DecimalFormat("￥0.00/月");
    private static DecimalFormat quarter_df = new DecimalFormat("￥0.00/季");
    private static DecimalFormat subyear_df = new DecimalFormat("￥0.00/半年");
    private static DecimalFormat year_df = new DecimalFormat("￥0.00/年");
    /**
     * Set by setProduct; the click listener reads it and flips its display-price flag.
     */
    private Product mProduct;
    private MainActivity mActivity;

    public ShoppingListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up once after inflation, and setProduct and the click listener rely
        // on these references.
        shoppingIco = (ImageView) this.findViewById(R.id.shoping_ico);
        changeDown=this.findViewById(R.id.down);
        shoppingPrice = (TextView) this.findViewById(R.id.shoping_price);
        shoppingName = (TextView) this.findViewById(R.id.shoping_name);
        shoppingBuyNumber = (TextView) this.findViewById(R.id.shopping_buy_number);
        shoppingDetail = (TextView) this.findViewById(R.id.shoping_detail);
        layout = (LinearLayout) findViewById(R.id.shopping_item);
        detaillayout=(LinearLayout) findViewById(R.id.detailList);
        priceList = (PriceList) findViewById(R.id.price_list);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(detaillayout.getVisibility()==View.VISIBLE){
                    detaillayout.setVisibility(View.GONE);
                    // The flag is written back so that a later setProduct on a reused row keeps
                    // the panel closed.
                    mProduct.setDisplayPrice(false);
                    changeDown.setBackgroundResource(R.drawable.down);
                }else{
                    // The list is filled before it is shown, so the opened panel lists this
                    // product's prices.
                    priceList.initList(mProduct);
                    detaillayout.setVisibility(View.VISIBLE);
                    mProduct.setDisplayPrice(true);
                    changeDown.setBackgroundResource(R.drawable.up);
                }
            }
        });
    }

    public void setProduct(Product product){
        this.mProduct = product;
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        if(product.getImgUrl()!=null&&!product.getImgUrl().equals("")){
            // The URL is split after its first '='; the tail is URL-encoded and the head kept, so
            // "…?name=a b.png" is loaded as "…?name=a+b.png".
            int fileNameIndex = product.getImgUrl().trim().trim().indexOf("=")+1;
            String fileName = product.getImgUrl().trim().trim().substring(fileNameIndex);
            String url = product.getImgUrl().trim().substring(0,fileNameIndex);
            fileName= URLEncoder.encode(fileName);
            imageLoader.displayImage(url+fileName,shoppingIco, options);
        }else{
            // Clearing the drawable keeps a reused row from showing the previous product's image
            // over the placeholder background.
            shoppingIco.setImageDrawable(null);
            shoppingIco.setBackgroundResource(R.drawable.icon);
        }

        // The price type is a period length in days, and a value other than these six leaves the
        // earlier price text in place.
        switch(product.getPriceType()){
            case 1:
                shoppingPrice.setText(day_df.format(product.getUnitPrice()));
                break;
            case 7:
                shoppingPrice.setText(week_df.format(product.getUnitPrice()));
                break;
            case 31:
                shoppingPrice.setText(month_df.format(product.getUnitPrice()));
                break;
            case 93:
                shoppingPrice.setText(quarter_df.format(product.getUnitPrice()));
                break;
            case 183:
                shoppingPrice.setText(subyear_df.format(product.getUnitPrice()));
                break;
            case 365:
                shoppingPrice.setText(year_df.format(product.getUnitPrice()));
                break;
        }

        shoppingName.setText(product.getPacketName());
        // Concatenation turns the count into text; if the count is an int, setText on it directly
        // would treat the number as a string resource id.
        shoppingBuyNumber.setText( product.getBuyNumber()+"");
        shoppingDetail.setText(product.getRemark());
		// Hands the price list a reference to this row before it may be filled below.
		priceList.setParent(this);
        // On rebind the panel and the arrow follow the product's stored flag, and the list is
        // refilled only when it is shown.
        if(product.isDisplayPrice()){
            detaillayout.setVisibility(View.VISIBLE);
			priceList.initList(mProduct);
            changeDown.setBackgroundResource(R.drawable.up);
        }else{
            detaillayout.setVisibility(View.GONE);
            changeDown.setBackgroundResource(R.drawable.down);
        }
    }

    public Product getProduct(){
        return this.mProduct;
    }

    public MainActivity getmActivity() {
        return mActivity;
    }

    public void setmActivity(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Reads the whole stream in 1024-byte chunks and then closes it, also after a read error. An
     * empty stream yields an empty array.
     */
    public static byte[] read(InputStream in) throws IOException{
        byte[] buffer=new byte[1024];
        int len=-1;
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        try {
		// Only len bytes are written, since the last chunk usually fills just part of the buffer.
		while((len=in.read(buffer))!=-1)
        {
            bos.write(buffer,0,len);
        }
        } finally {
		  in.close();
        }
        return bos.toByteArray();
    }

    public boolean checked(Product product){
        // The limit is taken as two years from the moment of the call.
        Calendar twoYearDate = Calendar.getInstance();
        twoYearDate.add(Calendar.YEAR, 2);
        Calendar buyData = Calendar.getInstance();
        // Only the first ten characters are parsed with Util.sdfS; a missing deadline or a parse
        // failure leaves the start at now.
        if(product.getDeadlineTime()!=null&&product.getDeadlineTime().length()>0){
            try {
                buyData.setTime(Util.sdfS.parse(product.getDeadlineTime().substring(0,10)));
            } catch (ParseException e) {
                buyData.setTime(new Date());
                e.printStackTrace();
            }
        }
        // One period in days is added, and an unknown price type adds nothing.
        switch(product.getPriceType()){
            case 1:
                buyData.add(Calendar.DATE, 1);
                break;
            case 7:
                buyData.add(Calendar.DATE, 7);
                break;
            case 31:
                buyData.add(Calendar.DATE, 31);
                break;
            case 93:
                buyData.add(Calendar.DATE, 93);
                break;
            case 183:
                buyData.add(Calendar.DATE, 183);
                break;
            case 365:
                buyData.add(Calendar.DATE, 365);
                break;
        }
        // A yearly product whose deadline is already 18 months away ends 30 months out and yields
        // false; an end exactly at the limit is not after it and yields true.
        if (buyData.after(twoYearDate))
            return false;
        else
            return true;

    }
}

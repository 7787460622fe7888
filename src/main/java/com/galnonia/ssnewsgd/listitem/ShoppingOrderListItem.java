/*
 * Shows one product within an order. It loads the icon with the file-name part of its URL encoded,
 * shows the unit price, the name and a begin-to-end date range, and adds a payment row whose
 * visibility depends on the order's status. The status and payment mode are passed by the caller
 * for the whole order, and the last bound product is kept for getProduct.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.text.DecimalFormat;

public class ShoppingOrderListItem extends LinearLayout{

    private ImageView shoppingIco;
    private TextView shoppingPrice;
    private TextView shoppingName;
    private TextView shopingDeadline;
    private DisplayImageOptions options;
    private LinearLayout paymentLinear;
    private TextView shoppingPayment;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by all rows, with two decimals and no period suffix.
     */
    private static DecimalFormat df = new DecimalFormat("￥0.00");
    /**
     * Set at the start of each bind and kept only for getProduct.
     */
    private Product mProduct;

    public ShoppingOrderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        shoppingIco = (ImageView) this.findViewById(R.id.shoping_ico);
        shoppingPrice = (TextView) this.findViewById(R.id.shopping_price);
        shoppingName = (TextView) this.findViewById(R.id.shopping_name);
        shopingDeadline = (TextView) this.findViewById(R.id.shopping_deadline);
        paymentLinear = (LinearLayout) findViewById(R.id.shoping_payment_linear);
        shoppingPayment = (TextView) this.findViewById(R.id.shopping_payment);
    }

    public void setProduct(Product product,int status,String paymode){
        this.mProduct = product;
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        if(product.getImgUrl()!=null&&!product.getImgUrl().equals("")){
            // The URL is split after its first '='; only the tail is URL-encoded, so "…?name=a
            // b.png" is loaded as "…?name=a+b.png".
            int fileNameIndex = product.getImgUrl().trim().trim().indexOf("=")+1;
            String fileName = product.getImgUrl().trim().trim().substring(fileNameIndex);
            String url = product.getImgUrl().trim().substring(0,fileNameIndex);
            fileName= URLEncoder.encode(fileName);
            imageLoader.displayImage(url+fileName,shoppingIco, options);
        }else{
            // Clearing the drawable keeps a reused row from showing the previous image over the
            // placeholder background.
            shoppingIco.setImageDrawable(null);
            shoppingIco.setBackgroundResource(R.drawable.icon);
        }
        shoppingPrice.setText(df.format(product.getUnitPrice()));
        shoppingName.setText(product.getPacketName());
        // Both times need at least their ten-character date; otherwise the text is cleared.
        if(product.getBegintime()!=null&&product.getBegintime().length()>=10
                &&product.getEndtime()!=null&&product.getEndtime().length()>=10)
        shopingDeadline.setText(product.getBegintime().substring(0,10).replace("-",".")+"-"+product.getEndtime().substring(0,10).replace("-","."));
        else
        shopingDeadline.setText("");
        // The payment row is shown for every status except 1 and 3, and hidden for those.
        if(status!=1&&status!=3){
            paymentLinear.setVisibility(View.VISIBLE);
            // A null or empty mode shows a fixed default label instead.
            if(paymode==null|| paymode.equals("")){
                shoppingPayment.setText("上证币");
            }else{
                shoppingPayment.setText( paymode);
            }
        }else{
            paymentLinear.setVisibility(View.GONE);
        }
    }

    public Product getProduct(){
        return this.mProduct;
    }
}

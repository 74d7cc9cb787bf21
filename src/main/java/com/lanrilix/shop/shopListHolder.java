/*
 * Binds one shop row. The row view is inflated or supplied, initView looks up its children, and
 * setHolderWithDataAndEvent fills them from a shopItemData each time the row is shown. Texts come
 * from formatted string templates, the grade icon from the truncated shop_grade, and the follow
 * button's look from user_like. Clicks on the follow button or its surrounding group go to the
 * listener supplied by the list fragment, with the item stored as the button's tag.
 */
package com.lanrilix.shop;

import android.content.res.Resources;
import android.mysupport.v4.app.MyFragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatix.shop.shopItemData;
import com.module.baseListFragment.BaseListItmeHolder;
import com.lorrilor.meila.R;
import com.lanrilix.res.Res;

/**
 * 店铺列表项holder
 */
public class shopListHolder extends BaseListItmeHolder<shopItemData> {

    public final String TAG = "com.lanrilix.shop.shopListHolder";
    private ImageView fh_shop_grade;
    private MyFragmentActivity activity;
    private View rootView;
    private TextView fh_shop_guanzhu_num;
    private TextView fh_shop_title;
    private TextView fh_shop_nick_adress;
    private TextView fh_shop_good_num;
    private TextView fh_shop_search_key;
    private TextView fh_shop_addguanzh_textview;
    private View guanzhView;
    private View guanzhViewGroup;
    private View.OnClickListener clickGuanzh;

    /**
     * clickGuanzh is shared by all rows; it finds the clicked item through the view's tag, not
     * through the holder.
     */
    public shopListHolder(MyFragmentActivity activity,View.OnClickListener clickGuanzh){
        this.activity = activity;
        this.clickGuanzh = clickGuanzh;
    }

    @Override
    public void setHolderWithDataAndEvent(shopItemData data, int position, View convertView) {

        fh_shop_title.setText(data.shop_title);
        String nick = activity.getResources().getString(Res.string.fh20_shop_nick_address);
        nick = String.format(nick, data.seller_nick, data.shop_address);
        fh_shop_nick_adress.setText(nick);
        String num =activity.getResources().getString(Res.string.fh20_shop_like_num);
        num = String.format(num,data.shop_like_num);
        fh_shop_guanzhu_num.setText(num);
        num =activity.getResources().getString(Res.string.fh20_shop_good_num);
        // The goods count, search key, follow button and its group are null-checked because the
        // layout may lack them; the other views are assumed present.
        if (fh_shop_good_num!=null) {
            num = String. format(num,data.shop_goods_num);
            fh_shop_good_num.setVisibility(View.VISIBLE);
            fh_shop_good_num.setText(num);
        }
        if(fh_shop_search_key!=null){
            // Shown only when key_follow is nonzero and a key exists; otherwise the key is blanked
            // in the item itself, so the shop page opened from this row receives an empty key.
            if(data.key_follow!=0&&data.searchKey!=null) {
                fh_shop_search_key.setVisibility(View.VISIBLE);
                fh_shop_search_key.setText(data.searchKey);
            }else{
                fh_shop_search_key.setVisibility(View.GONE);
                data.searchKey="";
            }
        }
        // Reset to visible first because a reused row may have been hidden for an earlier item
        // with a grade below 1.
        fh_shop_grade.setVisibility(View.VISIBLE);
        // The cast truncates, e.g. 7.9 becomes 7 and picks diamond3; below 1, res stays 0 and the
        // icon is hidden.
        int grade = (int)data.shop_grade;
        int res = 0;
        if(grade<1){
            fh_shop_grade.setVisibility(View.INVISIBLE);
        }else if(grade<6){
            switch (grade){
                case 1:res = Res.drawable.heart;break;
                case 2:res = Res.drawable.heart2;break;
                case 3:res = Res.drawable.heart3;break;
                case 4:res = Res.drawable.heart4;break;
                case 5:res = Res.drawable.heart5;break;
            }
        }else if(grade<11){
            switch (grade){
                case 6:res = Res.drawable.diamond;break;
                case 7:res = Res.drawable.diamond2;break;
                case 8:res = Res.drawable.diamond3;break;
                case 9:res = Res.drawable.diamond4;break;
                case 10:res = Res.drawable.diamond5;break;
            }
        }else if(grade<16){
            switch (grade){
                case 11:res = Res.drawable.crown_silver;break;
                case 12:res = Res.drawable.crown_silver2;break;
                case 13:res = Res.drawable.crown_silver3;break;
                case 14:res = Res.drawable.crown_silver4;break;
                case 15:res = Res.drawable.crown_silver5;break;
            }
        }else{
            switch (grade){
                case 16:res = Res.drawable.crown_gold;break;
                case 17:res = Res.drawable.crown_gold2;break;
                case 18:res = Res.drawable.crown_gold3;break;
                case 19:res = Res.drawable.crown_gold4;break;
                default:res = Res.drawable.crown_gold5;break;
            }
        }
        // Type "B" shops get tianmao_icon instead of the grade icon, though a grade below 1 still
        // leaves the view invisible.
        if (TextUtils.equals("B",data.shop_type)){
            fh_shop_grade.setImageResource(Res.drawable.tianmao_icon);
        }else {
            fh_shop_grade.setImageResource(res);
        }

        if(guanzhView!=null){
            // Both branches set text and background so a reused row never keeps the previous
            // item's follow state.
            if(data.user_like){
                fh_shop_addguanzh_textview.setText(Res.string.fh20_weixin_cancel);
                fh_shop_addguanzh_textview.setBackgroundResource(Res.drawable.fh20_angle4_ffb299_rect_default);
            }else{
                fh_shop_addguanzh_textview.setText(Res.string.fh20_add_like_hint);
                fh_shop_addguanzh_textview.setBackgroundResource(Res.drawable.fh20_angle4_da696f_rect_default);
            }
            // The tag is what the fragment's listener reads to find the item, so it is refreshed
            // on every bind.
            guanzhView.setTag(data);
            guanzhView.setOnClickListener(clickGuanzh);
            if(guanzhViewGroup!=null){
                // The group forwards its click as if guanzhView were pressed, so the listener
                // receives the view that carries the tag; a new listener object is made on each
                // bind.
                guanzhViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickGuanzh.onClick(guanzhView);
                    }
                });
            }

        }
    }

    @Override
    public View getHolderView(ViewGroup rootView, int positon) {
        // With attachToRoot false the inflated row itself is returned, and initView then searches
        // it.
        this.rootView = LayoutInflater.from(activity).inflate(Res.layout.fh_shop_item, rootView, false);
        initView();
        return this.rootView;
    }

    /**
     * Lets an already built row be bound to this holder; initView runs again so the cached child
     * views belong to the new root.
     */
    public void setRootView(View rootVeiw) {
        this.rootView = rootVeiw;
        initView();
    }

    private void initView() {
        ImageView img = (ImageView) rootView.findViewById(Res.id.fh_shop_img);
        setImageView(img);
        fh_shop_title = (TextView) rootView.findViewById(Res.id.fh_shop_title);
        fh_shop_nick_adress = (TextView) rootView.findViewById(Res.id.fh_shop_nick_adress);
        fh_shop_grade = (ImageView) rootView.findViewById(Res.id.fh_shop_grade);
        fh_shop_guanzhu_num = (TextView) rootView.findViewById(Res.id.fh_shop_guanzhu_num);
        fh_shop_good_num = (TextView) rootView.findViewById(Res.id.fh_shop_good_num);
        fh_shop_search_key = (TextView) rootView.findViewById(Res.id.fh_shop_search_key);
        fh_shop_addguanzh_textview = (TextView) rootView.findViewById(Res.id.fh_shop_addguanzh_textview);
        guanzhView = rootView.findViewById(Res.id.fh_shop_addguanzh);
        guanzhViewGroup = rootView.findViewById(Res.id.fh_shop_addguanzh_group);
    }
}

/*
 * Binds one GoodsItemsData row into the fh_goods_item layout, where a row is either a shop title
 * or a group of goods cells. getHolderView inflates the layout and stores its views in fields, so
 * setHolderWithDataAndEvent depends on it having run on the same holder first. Each goods cell
 * gets its goodsData as a tag and the fragment's click listener. It also shows the formatted sale
 * price and, when present, the price history text.
 */
package com.lanrilix.goodsFragment;

import android.mysupport.v4.app.MyFragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatix.goods.GoodsItemsData;
import com.fenvatix.goods.goodsData;
import com.fenvatix.ui.MyView.GoodsLinearLayout;
import com.module.baseListFragment.BaseListItmeHolder;
import com.lorrilor.meila.R;

import java.util.ArrayList;

public class GoodsListHolder extends BaseListItmeHolder<GoodsItemsData> {

    private MyFragmentActivity activity;
    private GoodsListFragment fragment;
    private TextView fh_shop_title;
    private GoodsLinearLayout goods;
    private View fh_goods_line;
    private View fh_goods_two_group;
    private View fh_goods_one_group;
    public final String TAG = "com.lanrilix.goodsListFragment.GoodsListHolder";

    public GoodsListHolder(MyFragmentActivity activity, GoodsListFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void setHolderWithDataAndEvent(GoodsItemsData data, int position, View convertView) {
        // Both parts are hidden first so each bind shows only what this row needs, whatever an
        // earlier bind left visible.
        fh_shop_title.setVisibility(View.GONE);
        goods.setVisibility(View.GONE);
        if (data.isShopTitle) {
            fh_shop_title.setVisibility(View.VISIBLE);
            fh_shop_title.setText(data.ShowshopTitle);
        } else {
            goods.setVisibility(View.VISIBLE);
            setGoods(data);
        }
    }

    @Override
    public View getHolderView(ViewGroup rootView, int positon) {
        ViewGroup rootV = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.fh_goods_item, rootView, false);
        initView(rootV);
        return rootV;
    }

    private void initView(View rootView) {
        fh_shop_title = (TextView) rootView.findViewById(R.id.fh_shop_title);
        goods = (GoodsLinearLayout) rootView.findViewById(R.id.fh_goods_group);
        fh_goods_line = rootView.findViewById(R.id.fh_goods_line);
        fh_goods_two_group = rootView.findViewById(R.id.fh_goods_two_group);
        fh_goods_one_group = rootView.findViewById(R.id.fh_goods_one_group);
        ArrayList<ImageView> imgview = goods.getImages();
        // The GoodsLinearLayout's image views are handed to the base holder.
        setImageViewList(imgview);
    }

    /**
     * Picks groups by goods count: more than two shows the line and both groups, exactly two shows
     * only the two group, and exactly one shows only the one group. With no goods, nothing is
     * shown and no cell is filled.
     */
    private void setGoods(GoodsItemsData data) {
        fh_goods_two_group.setVisibility(View.GONE);
        fh_goods_one_group.setVisibility(View.GONE);
        if (data.goods.size() > 2) {
            fh_goods_line.setVisibility(View.VISIBLE);
            fh_goods_two_group.setVisibility(View.VISIBLE);
            fh_goods_one_group.setVisibility(View.VISIBLE);
        } else {
            fh_goods_line.setVisibility(View.GONE);
        }
        // For two goods the line stays hidden, and the loop below fills views 0 and 1.
        if (data.goods.size() == 2) {
            fh_goods_two_group.setVisibility(View.VISIBLE);
        }
        if (data.goods.size() == 1) {
            fh_goods_one_group.setVisibility(View.VISIBLE);
            // A single good is placed in view index 2, not 0. Three goods would instead fill views
            // 0, 1 and 2 in the loop.
            setGood(data.goods.get(0), goods.getViews()[2]);
        } else {
            for (int i = 0; i < data.goods.size(); i++) {
                setGood(data.goods.get(i), goods.getViews()[i]);
            }
        }
    }

    /**
     * Tags the cell and sets its click handler before filling in the text. The price history line
     * and its icon are shown only when price_history_intro is non-empty.
     */
    private void setGood(goodsData good, View view) {
        view.setTag(good);
        view.setOnClickListener(fragment.getItemClick());
        TextView fh_sale_prince = (TextView) view.findViewById(R.id.fh_sale_prince);
        TextView fh_economy_prince = (TextView) view.findViewById(R.id.fh_economy_prince);
        View fh_economy_icon = view.findViewById(R.id.fh_economy_icon);
        String args = activity.getString(R.string.fh_money_info);
        // goods_sale_price is inserted into the fh_money_info format string.
        args = String.format(args, good.goods_sale_price);
        fh_sale_prince.setText(args);
        if (TextUtils.isEmpty(good.price_history_intro)) {
            fh_economy_prince.setVisibility(View.GONE);
            fh_economy_icon.setVisibility(View.GONE);
        } else {
            fh_economy_prince.setVisibility(View.VISIBLE);
            fh_economy_icon.setVisibility(View.VISIBLE);
            fh_economy_prince.setText(good.price_history_intro);
        }
    }

}

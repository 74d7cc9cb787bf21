/*
 * Builds the page offering two ways to add shops. RootViewManager wraps the layout in a title bar
 * whose back button finishes the fragment, and the two buttons in the layout each open another
 * page through CommFragmentActivity: one searches for shops, the other imports them. The fragment
 * keeps no state of its own, and each click starts its page from the hosting activity.
 */
package com.lanrilix.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.app.baseFragment.MyFragment;
import com.lanrilix.main.RootViewManager;
import com.lanrilix.otherpage.CommFragmentActivity;
import com.lanrilix.res.Res;

/**
 * Ways to add shops: search for them, or import them from the marketplace account.
 */
public class AddShopFragment extends MyFragment {

    public final String TAG = "com.lanrilix.shop.AddShopFragment";

    public static AddShopFragment newInstance() {
        return new AddShopFragment();
    }

    /**
     * Nothing is released here because the page holds only its views and click listeners.
     */
    public void onReleaseSource() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootViewManager rootManager = RootViewManager.getRootViewManager(getActivity(), inflater, container);
        // The content must be set before getRootView is read below, because both buttons are
        // looked up inside that root; without the layout, findViewById would return null.
        rootManager.setContentView(Res.layout.fh20_add_shop_page);
        rootManager.setTitleStr(Res.string.fh20_add_shop);
        rootManager.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View root = rootManager.getRootView();
        root.findViewById(Res.id.fh_add_shop_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommFragmentActivity.showSearchshop(getActivity(), null, null, null);
            }
        });
        root.findViewById(Res.id.fh_add_shop_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommFragmentActivity.showImportshop(getActivity());
            }
        });
        return root;
    }
}

/*
 * A static page. newInstance returns a fragment with no arguments, and onCreateView inflates the
 * layout through RootViewManager with a fixed title and a back button that finishes.
 */
package com.lanrilix.otherpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.app.baseFragment.MyFragment;
import com.lanrilix.main.RootViewManager;
import com.lanrilix.res.Res;

/**
 * How to follow the app's WeChat account.
 */
public class WeixinFragment extends MyFragment {

  public final String TAG = WeixinFragment.class.getName();

  public static WeixinFragment newInstance() {
    return new WeixinFragment();
  }

  /**
   * Nothing to release, since the fragment holds no resources of its own.
   */
  public void onReleaseSource() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RootViewManager rootManager = RootViewManager.getRootViewManager(getActivity(), inflater, container);
    rootManager.setContentView(Res.layout.fh20_weixin_page);
    rootManager.setTitleStr(Res.string.fh20_weixin);
    rootManager.setBackClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    return rootManager.getRootView();
  }
}

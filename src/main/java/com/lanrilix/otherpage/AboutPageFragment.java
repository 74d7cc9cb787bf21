/*
 * Shows an about page with a back control that finishes the page and a call control that dials a
 * fixed phone number.
 */
package com.lanrilix.otherpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.tools.utils.AppTools;
import com.lanrilix.res.Res;

public class AboutPageFragment extends MyFragment {
  public final String TAG = AboutPageFragment.class.getName();
  public void onReleaseSource() {

  }
  public static AboutPageFragment newInsance() {
    return new AboutPageFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * This is kept from `onCreateView` so that `onActivityCreated`, which runs later, can look up
   * its child views.
   */
  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(Res.layout.fh20_about_page, container, false);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final View back = rootView.findViewById(Res.id.fh_page_back);
    final View callphone = rootView.findViewById(Res.id.fh_about_callphone);
    // One listener serves both views and tells them apart by identity, so any click that is not on
    // `back` dials the number.
    View.OnClickListener click = new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        if (v == back) {
          finish();
        } else {
          AppTools.callPhone("010-55501234");
        }
      }
    };
    
    back.setOnClickListener(click);
    callphone.setOnClickListener(click);
  }
}

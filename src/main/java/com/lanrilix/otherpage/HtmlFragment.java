/*
 * newFragment packs the url, title and login flag into the arguments Bundle, and onCreate reads
 * them back. onCreateView builds the page through RootViewManager and loads either LOGIN_URL or
 * the given url. After each finished page load, the WebViewClient reads that page's cookie. Only
 * in login mode does a cookie containing SIGNED_IN_MARK end the flow.
 */
package com.lanrilix.otherpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvatix.app.baseFragment.MyFragment;
import com.lanrilix.main.RootViewManager;
import com.lanrilix.res.Res;

/**
 * A web page under its title. In login mode it shows the marketplace sign-in page and, once the
 * page is signed in, hands its cookie to CommFragmentActivity and closes.
 */
public class HtmlFragment extends MyFragment {

  public final String TAG = HtmlFragment.class.getName();
  /** Sign-in page of the marketplace; signing in there sets a cookie holding this mark. */
  public static final String LOGIN_URL = "http://www.shop-api.example/login.html";
  private static final String SIGNED_IN_MARK = "mk_nick=";

  private String url;
  private String title;
  private boolean taobaoLogin;

  /**
   * Arguments go in a Bundle so they survive the system recreating the fragment.
   */
  public static HtmlFragment newFragment(String url, String title, boolean taobaoLogin) {
    HtmlFragment fragment = new HtmlFragment();
    Bundle bun = new Bundle();
    bun.putString("url", url);
    bun.putString("title", title);
    bun.putBoolean("taobaoLogin", taobaoLogin);
    fragment.setArguments(bun);
    return fragment;
  }

  public void onReleaseSource() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bun = getArguments();
    url = bun.getString("url");
    title = bun.getString("title");
    taobaoLogin = bun.getBoolean("taobaoLogin");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RootViewManager rootManager = RootViewManager.getRootViewManager(getActivity(), inflater, container);
    rootManager.setContentView(Res.layout.fh20_html_page);
    // Login mode uses its fixed title and ignores the passed one. Otherwise an empty title leaves
    // the title unset.
    if (taobaoLogin) {
      rootManager.setTitleStr(Res.string.fh20_tbao_login);
    } else if (!TextUtils.isEmpty(title)) {
      rootManager.setTitleStr(title);
    }
    rootManager.setBackClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    WebView webView = (WebView) rootManager.getRootView().findViewById(Res.id.fh_html_webview);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String pageUrl) {
        // The cookie is read for the URL just finished, which after redirects may differ from the
        // one first loaded; it can be null when there is none.
        String cookie = CookieManager.getInstance().getCookie(pageUrl);
        if (taobaoLogin && cookie != null && cookie.contains(SIGNED_IN_MARK)) {
          ((CommFragmentActivity) getActivity()).setCookie(cookie);
          getActivity().finish();
        }
      }
    });
    webView.loadUrl(taobaoLogin ? LOGIN_URL : url);
    return rootManager.getRootView();
  }
}

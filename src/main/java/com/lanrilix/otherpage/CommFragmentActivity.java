/*
 * Hosts many single-fragment pages in one activity. Each static show method starts this activity
 * with its own action string and any extras it needs. `onCreate` compares that action against the
 * same constants, reads the matching extras and adds the chosen fragment. One launch path returns
 * a result: `showTbaoLogin` records a result code that `setCookie` later reports together with a
 * cookie.
 */
package com.lanrilix.otherpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.mysupport.v4.app.FragmentManager;
import android.mysupport.v4.app.FragmentTransaction;
import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.fenvatix.app.baseFragment.MyFragment;
import com.lanrilix.goodsFragment.GoodsInfoFragment;
import com.lanrilix.goodsFragment.SearchGoodsFragment;
import com.lanrilix.login.LoginFragment;
import com.lanrilix.login.ReginFragment;
import com.lanrilix.shop.AddShopFragment;
import com.lanrilix.shop.FollowShopFragment;
import com.lanrilix.shop.ImportshopinfoFragment;
import com.lanrilix.shop.SearchShopsFragment;
import com.lanrilix.shop.ShopInfoFragment;

public class CommFragmentActivity extends MyFragmentActivity {
  
  public static final String TAG = CommFragmentActivity.class.getName();

  /**
   * Each action is the class name plus a suffix, so it is unlikely to collide with other intent
   * actions. `onCreate` matches these strings exactly, so an action must be defined here and
   * tested there.
   */
  private static final String Action_About = TAG + "about";
  private static final String Action_Login = TAG + "login";
  private static final String Action_Regin = TAG + "regin";
  private static final String Action_Taobao = TAG + "taobao";
  private static final String Action_SearchGoods = TAG + "searchGoods";
  private static final String Action_Importshop = TAG + "impletionshopinfo";
  private static final String Action_SearchShop = TAG + "searchShop";
  private static final String Action_FollowShop = TAG + "followShop";
  private static final String Action_AddShop = TAG + "AddShop";
  private static final String Action_ShopInfo = TAG + "ShopInfo";
  private static final String Action_GuessShop = TAG + "GuessShop";
  private static final String Action_GoodsInfo = TAG + "GoodInfo";
  private static final String Action_h5 = TAG + "h5";
  private static final String Action_weixin = TAG + "weixin";

  /**
   * Most show methods add `FLAG_ACTIVITY_NEW_TASK` so they can start from any `Context`, not only
   * an `Activity`. The extra key "goodId" must match the one read in `onCreate`.
   */
  public static void showGoodInfo(Context context, String goodId) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_GoodsInfo);
    intent.putExtra("goodId", goodId);
    context.startActivity(intent);
  }

  /**
   * The extra keys "shopID" and "searcheKey" must be spelled exactly as `onCreate` reads them, or
   * the fragment receives null.
   */
  public static void showShopInfo(Context context, String shopID, String searcheKey) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_ShopInfo);
    intent.putExtra("shopID", shopID);
    intent.putExtra("searcheKey", searcheKey);
    context.startActivity(intent);
  }

  /**
   * This method passes no extras; `onCreate` supplies empty strings for the shop id and key.
   */
  public static void showGuessshop(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_GuessShop);
    context.startActivity(intent);

  }

  public static void showAddshop(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_AddShop);
    context.startActivity(intent);

  }

  public static void showFolowshop(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_FollowShop);
    context.startActivity(intent);
  }

  /**
   * All three extras may be null, and they are passed as they are to the search fragment.
   */
  public static void showSearchshop(Context context, String tag_id, String searchhint, String key) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_SearchShop);
    intent.putExtra("tag_id", tag_id);
    intent.putExtra("searchhint", searchhint);
    intent.putExtra("key", key);
    context.startActivity(intent);
  }
  /**
   * This method needs an `Activity` and uses `startActivityForResult` without the new-task flag,
   * so the caller gets the result back under `requestCode`.
   */
  public static void showTbaoLogin(Activity context, int requestCode, int resultCode) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    // This code is what `setCookie` later hands back as the result code.
    intent.putExtra("resultCode", resultCode);
    intent.setAction(Action_Taobao);
    context.startActivityForResult(intent, requestCode);
  }

  public static void showImportshop(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_Importshop);
    context.startActivity(intent);
  }

  public static void showSearchGoods(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_SearchGoods);
    context.startActivity(intent);
  }

  public static void showRegin(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_Regin);
    context.startActivity(intent);
  }

  public static void showLogin(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_Login);
    context.startActivity(intent);
  }

  public static void showAbout(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_About);
    context.startActivity(intent);
  }

  /**
   * The "url" and "title" extras are read back in `onCreate` for the HTML fragment.
   */
  public static void showH5(Context context, String url, String title) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_h5);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    context.startActivity(intent);
  }

  public static void showWeixin(Context context) {
    Intent intent = new Intent(context, CommFragmentActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Action_weixin);
    context.startActivity(intent);
  }

  /**
   * This keeps -1, the value of `Activity.RESULT_OK`, unless a Taobao launch supplies another
   * code.
   */
  private int resultCode = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Intent intent = getIntent();
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    MyFragment fragment = null;
    // A null intent also falls through to the about page, so launching with no intent still shows
    // a page.
    if (intent == null || TextUtils.equals(intent.getAction(), Action_About)) {
      fragment = AboutPageFragment.newInsance();
    } else if (TextUtils.equals(intent.getAction(), Action_h5)) {
      // For the HTML page, the window resizes when the soft keyboard opens instead of covering the
      // content.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      String url = intent.getStringExtra("url");
      String title = intent.getStringExtra("title");
      fragment = HtmlFragment.newFragment(url, title, false);
    } else if (TextUtils.equals(intent.getAction(), Action_weixin)) {
      fragment = WeixinFragment.newInstance();
    } else if (TextUtils.equals(intent.getAction(), Action_Regin)) {
      fragment = ReginFragment.newInstance();
    } else if (TextUtils.equals(intent.getAction(), Action_Login)) {
      fragment = LoginFragment.newInstance();
    } else if (TextUtils.equals(intent.getAction(), Action_SearchGoods)) {
      fragment = SearchGoodsFragment.newInstance();
    } else if (TextUtils.equals(intent.getAction(), Action_Taobao)) {
      // Example: if `showTbaoLogin` passed resultCode 5, `setCookie` later reports 5. If the extra
      // is missing, -1 is kept.
      resultCode = intent.getIntExtra("resultCode", -1);
      // This uses the same HTML fragment as the h5 action, but with no url or title and the third
      // argument true.
      fragment = HtmlFragment.newFragment(null, null, true);
    } else if (TextUtils.equals(intent.getAction(), Action_Importshop)) {
      fragment = ImportshopinfoFragment.newInstance();
    } else if (TextUtils.equals(intent.getAction(), Action_SearchShop)) {
      // The extras are read under the same keys that `showSearchshop` wrote them with.
      String tag_id = intent.getStringExtra("tag_id");
      String searchhint = intent.getStringExtra("searchhint");
      String key = intent.getStringExtra("key");

      fragment = SearchShopsFragment.newInstance(tag_id, searchhint, key);
    } else if (TextUtils.equals(intent.getAction(), Action_AddShop)) {
      fragment = AddShopFragment.newInstance();
    } else if (TextUtils.equals(intent.getAction(), Action_FollowShop)) {
      fragment = FollowShopFragment.newInstance();
    } else if (TextUtils.equals(intent.getAction(), Action_ShopInfo)) {
      String shopID = intent.getStringExtra("shopID");
      String searcheKey = intent.getStringExtra("searcheKey");
      fragment = ShopInfoFragment.newInstance(ShopInfoFragment.Type_ShopInfo, shopID, searcheKey);
    } else if (TextUtils.equals(intent.getAction(), Action_GuessShop)) {
      // The guess-shop page reuses the shop info fragment with the guess type and empty id and
      // key.
      fragment = ShopInfoFragment.newInstance(ShopInfoFragment.Type_GuessShopInfo, "", "");
    } else if (TextUtils.equals(intent.getAction(), Action_GoodsInfo)) {
      String goodId = intent.getStringExtra("goodId");
      fragment = GoodsInfoFragment.newInstance(goodId);
    }
    // The fragment goes straight into the activity's root content view, so no layout of its own is
    // set.
    ft.add(android.R.id.content, fragment);
    ft.commit();
  }
  
  public void onReleaseSource() {

  }

  /**
   * Builds result data carrying the cookie under "cookie" and sets it with the stored result code.
   * This does not finish the activity, and only a caller that used `showTbaoLogin` receives it.
   */
  public void setCookie(String cookie) {
    Intent data = new Intent();
    data.putExtra("cookie", cookie);
    setResult(resultCode, data);
  }

}

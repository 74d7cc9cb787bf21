package com.fenvatix.tools.utillsTools;

import com.fenvatix.cates.cateItemData;
import com.fenvatix.goods.goodsData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.lanrilix.app.baseActivity.MonitoredActivity;
import com.lanrilix.otherpage.CommFragmentActivity;

/**
 * Routes from list cells and buttons to the pages that CommFragmentActivity hosts.
 */
public class ChangePageTools {

	public static void gotoSearchGoodsPage(MonitoredActivity act) {
		CommFragmentActivity.showSearchGoods(act);
	}

	public static void gotoGoodsDesPage(goodsData goods, MonitoredActivity act) {
		// Only goods_id goes to the page; no other field of goods is passed on.
		CommFragmentActivity.showGoodInfo(act, goods.goods_id);
	}

	/**
	 * Opens the goods' own page and counts the visit with the coundorder request.
	 */
	public static void gotoBuy(MonitoredActivity act, goodsData goods) {
		// The count request is sent before the page opens, with goods_url as its only argument.
		new FavshoplistHetHelp(act).getCoundorder(null, null, goods.goods_url);
		CommFragmentActivity.showH5(act, goods.goods_url, goods.goods_title);
	}

	/**
	 * The three native cells open followed shops, the guess-shop page and the add-shop page; any
	 * other cell searches shops under its param as tag, with its title as the hint.
	 */
	public static void gotoCatePage(cateItemData cate, MonitoredActivity act) {
		if (cate.isNative) {
			// A native cell whose type is none of these three opens nothing.
			switch (cate.NativeType) {
				case cateItemData.Type_Guanzhu:
					CommFragmentActivity.showFolowshop(act);
					break;
				case cateItemData.Type_Like:
					CommFragmentActivity.showGuessshop(act);
					break;
				case cateItemData.Type_collectioning:
					CommFragmentActivity.showAddshop(act);
					break;
			}
		} else {
			CommFragmentActivity.showSearchshop(act, cate.param, cate.title, null);
		}
	}
}

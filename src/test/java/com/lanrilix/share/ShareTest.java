/*
 * Opens a goods page, and from it a shop page, then checks the share panel each one shows: the
 * content set on the social service, the panel's title texts, its four targets and the toast after
 * a pick. Both tests reach their page from the special-goods tab through tapGoods, and openAfter
 * waits for the page's own API reply so the panel is built from loaded data. Each expected link is
 * SHARE plus a kind and an id read from the tapped cell's goodsData tag.
 */
package com.lanrilix.share;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.goods.goodsData;
import com.lanrilix.res.Res;
import com.shopapi.stub.ShopApiServer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.PlatformShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a goods and a shop from their pages: the panel's content, a pick, its toast. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Prefix of every share link; the tests append a kind and an id, for example goods&id=
	 * followed by the goods id.
	 */
	private static final String SHARE = ShopApiServer.SITE + "/new/share?scheme=haodianhui&m=";

	@Test
	public void sharesGoodsFromItsPage() throws Exception {
		goodsData g = tapGoods();
		Activity page = openAfter("goodsinfo");
		AlertDialog panel = share(page, Res.id.fh_good_footer_right);
		String link = SHARE + "goods&id=" + g.goods_id;
		assertPanel(panel, g.goods_title, link, "分享个宝贝给你", g.micro_image_url);
		// Picks the first target; after idling, the panel must be closed and the toast text must
		// match exactly.
		shadowOf(panel).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(panel.isShowing());
		assertEquals("已分享到新浪微博", ShadowToast.getTextOfLatestToast());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void sharesShopFromItsPage() throws Exception {
		goodsData g = tapGoods();
		openAfter("goodsinfo").findViewById(Res.id.fh_shop_group).performClick();
		AlertDialog panel = share(openAfter("shopgoods"), Res.id.fh_page_share_shop);
		String link = SHARE + "share_shop&ids=" + g.shop_id;
		assertPanel(panel, g.shop_title, link, "这家网店不错", ShopApiServer.SITE + "/img/shop" + g.shop_id + "_100.png");
		// Item 2 is first checked to carry SHARE_MEDIA.WEIXIN's label, so the click below is known
		// to pick that target.
		assertEquals(SHARE_MEDIA.WEIXIN.label, shadowOf(panel).getItems()[2]);
		shadowOf(panel).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(panel.isShowing());
		assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
	}

	private static void assertPanel(AlertDialog panel, String title, String link, String imageTitle, String imageUrl) {
		// Fetches the service by the same descriptor and request type, so the content checked is
		// what the page set for sharing.
		UMSocialService s = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// The share text is the title, a comma, then the link.
		String text = title + "," + link;
		assertEquals(text, s.getShareContent());
		PlatformShareContent circle = (PlatformShareContent) s.getShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
		assertEquals(title, circle.getTitle());
		UMImage image = circle.getShareImage();
		// The circle image must carry the image URL, its title and the link as target, in that
		// order.
		assertEquals(Arrays.asList(imageUrl, imageTitle, link), Arrays.asList(image.getImageUrl(), image.getTitle(), image.getTargetUrl()));
		// The custom title view must show the text, the image title and the image URL, in that
		// order.
		assertEquals(Arrays.asList(text, imageTitle, imageUrl), texts(shadowOf(panel).getCustomTitleView()));
		assertEquals(Arrays.asList("新浪微博", "微信朋友圈", "微信", "QQ"), Arrays.asList(shadowOf(panel).getItems()));
	}

	/** Taps the first goods of the special-goods tab; returns the goods tapped. */
	private static goodsData tapGoods() throws Exception {
		Activity main = startApp();
		main.findViewById(Res.id.fh20_tabs_specialgoods_group).performClick();
		settle();
		View cell = goodsCell(main.getWindow().getDecorView());
		cell.performClick();
		// The cell's tag supplies the ids and titles the panel is expected to show.
		return (goodsData) cell.getTag();
	}

	/** Opens the page just started and waits for its reply to api. */
	private static Activity openAfter(String api) throws Exception {
		// The count is taken before openNext, so only a request sent afterwards satisfies the
		// wait.
		int before = requestCount(api);
		Activity page = openNext();
		assertTrue(idleUntil(() -> requestCount(api) > before));
		settle();
		return page;
	}

	private static AlertDialog share(Activity page, int button) {
		page.findViewById(button).performClick();
		// Idling lets the panel that the click posts appear before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
		return panel;
	}

	private static View goodsCell(View v) {
		// isShown skips goodsData cells in hidden views, so the first visible one is found
		// depth-first, in child order; null when there is none.
		if (v.getTag() instanceof goodsData && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View cell = goodsCell(((ViewGroup) v).getChildAt(i));
			if (cell != null) {
				return cell;
			}
		}
		return null;
	}
}

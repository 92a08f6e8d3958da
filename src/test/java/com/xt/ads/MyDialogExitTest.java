/*
 * Tests MyDialog_Exit with no network: the image loader only records each URL asked of it and
 * returns null, so no picture loads and the tests assert on what was requested. dialog() makes a
 * fresh host activity and a dialog whose first list holds the given new apps and whose second
 * holds market, web and other. The tests then call showMore, click the dialog's views, and check
 * the host's started intents, whether the host is finishing, and whether the dialog is showing.
 */
package com.xt.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDialogExitTest {
	private final App market = new App("http://pictures/market.png", "market", "market://details?id=com.example.game");
	private final App web = new App("http://pictures/web.png", "web", "http://example.com/game?from=");
	private final App other = new App("http://pictures/other.png", "web", "http://example.com/other?from=");
	/** The pictures asked of the image loader. */
	private final List<String> requested = new ArrayList<String>();
	/**
	 * Requests never reach the queue because get is overridden, so no network or cache is needed.
	 */
	private final ImageLoader imageLoader = new ImageLoader(
			new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())), null) {
		@Override
		public ImageContainer get(String requestUrl, ImageListener listener) {
			requested.add(requestUrl);
			return null;
		}
	};
	/**
	 * Replaced by every dialog() call, so it is always the host of the latest dialog.
	 */
	private Activity host;

	private MyDialog_Exit dialog(App... newApps) {
		host = Robolectric.setupActivity(Activity.class);
		MyDialog_Exit dialog = new MyDialog_Exit(host);
		dialog.init(imageLoader, new ArrayList<App>(Arrays.asList(newApps)),
				new ArrayList<App>(Arrays.asList(market, web, other)));
		return dialog;
	}

	@Test
	public void showMoreShowsTheNewAppsInTurnAndFinishesTheHostWithNone() {
		MyDialog_Exit dialog = dialog(market, web);
		dialog.showMore();
		dialog.showMore();
		dialog.showMore();
		assertTrue(dialog.isShowing());
		// Two new apps and three calls ask for market, web, market: each showMore takes the next
		// new app and wraps around after the last.
		assertEquals(Arrays.asList(market.getImg(), web.getImg(), market.getImg()), requested);
		assertNotNull(dialog.findViewById(R.id.icon).getBackground());

		// With no new apps, showMore finishes the host instead.
		dialog().showMore();
		assertTrue(host.isFinishing());
	}

	@Test
	public void yesFinishesTheHostAndNoOnlyDismisses() {
		MyDialog_Exit dialog = dialog(market);
		dialog.showMore();
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(host.isFinishing());
		dialog.showMore();
		dialog.findViewById(R.id.yes).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(host.isFinishing());
	}

	@Test
	public void theSplashOpensMarketLinksInThePlayStoreIfThereAndOthersWithTheUuid() {
		MyDialog_Exit.uuid = "u42";
		MyDialog_Exit dialog = dialog(market, web);
		dialog.showMore();
		dialog.findViewById(R.id.splash).performClick();
		Intent store = shadowOf(host).getNextStartedActivity();
		assertEquals("com.android.vending", store.getComponent().getPackageName());
		assertEquals(Uri.parse(market.getUrl()), store.getData());
		// Market links go to the Play Store package as a new task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());

		dialog.showMore();
		dialog.findViewById(R.id.splash).performClick();
		// Web links get the uuid appended: game?from= plus u42.
		assertEquals(Uri.parse("http://example.com/game?from=u42"), shadowOf(host).getNextStartedActivity().getData());

		// The third showMore wraps back to market; with no store installed, its tap must not
		// throw, and the dialog stays up.
		shadowOf(host.getApplication()).checkActivities(true);
		dialog.showMore();
		dialog.findViewById(R.id.splash).performClick();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void moreListsAllAppsAndATapOpensThatAppsLink() {
		MyDialog_Exit dialog = dialog(market);
		dialog.showMore();
		dialog.findViewById(R.id.more).performClick();
		// The list dialog appears only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list instanceof MyDialog_ListView && list.isShowing());
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		// Three items: the whole list, not just the one new app.
		assertEquals(3, grid.getChildCount());
		assertTrue(requested.containsAll(Arrays.asList(market.getImg(), web.getImg(), other.getImg())));

		// Position 2 is other, a web link, so its url gets the uuid.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(Uri.parse(other.getUrl() + MyDialog_Exit.uuid), shadowOf(host).getNextStartedActivity().getData());
	}
}

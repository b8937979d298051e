/*
 * Robolectric tests for the home screen: the hot works list that it fetches from the test server
 * and draws onto boards, QQ sign-in and its saved session, the gates on the head and add buttons,
 * and leaving by back. Tests seed the server by posting the same forms the app posts, and they
 * fake a signed-in user by writing PrefsStore keys before launch. Lists load off the main thread,
 * so works and the checks on the head image and toasts wait through AppTest.waitFor.
 */
package com.sytelio.huidong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytelio.huidong.config.AppConfig;
import com.sytelio.huidong.storage.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
	/**
	 * One horizontal stroke from (40,30) to (200,30) with type 1 then type 2, 10 wide, in a color
	 * that the pixel checks expect to be Color.RED.
	 */
	static final String STROKE = "{\"dots\":[{\"x\":40,\"y\":30,\"type\":1,\"color\":-65536,\"stroke\":10},{\"x\":200,\"y\":30,\"type\":2,\"color\":-65536,\"stroke\":10}]}";

	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns once the first item exists and its board surface has been drawn.
	 */
	ViewGroup works(MainActivity activity) throws Exception {
		ViewGroup list = activity.findViewById(R.id.ll_bestwork);
		waitFor(() -> list.getChildCount() > 0 && surface(list.getChildAt(0).findViewById(R.id.draw_three)) != null);
		return list;
	}

	/**
	 * The title goes in the background field, and the hot list shows it as the item's title; py is
	 * fixed at 400 and cdate at 1.
	 */
	void share(String openid, String nickname, String title, int px, String dots) throws Exception {
		post("/User/Index/create", "openid=" + openid + "&nickname=" + nickname + "&figureurl=");
		post("/Article/Index/create", "openid=" + openid + "&px=" + px + "&py=400&background=" + title + "&cdate=1&dots=" + java.net.URLEncoder.encode(dots, "UTF-8"));
	}

	/**
	 * An 8 by 8 green PNG in the cache dir, returned as a file: URL so that loading the head needs
	 * no network.
	 */
	static String headUrl() throws Exception {
		Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		head.eraseColor(Color.GREEN);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			head.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "file:" + file.getPath();
	}

	/**
	 * expires_in is stored as an absolute time in milliseconds, which launch compares with the
	 * clock.
	 */
	static void signedIn(long expiresAt) throws Exception {
		PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
		prefs.save("openid", "o1");
		prefs.save("access_token", "t1");
		prefs.save("expires_in", Long.toString(expiresAt));
		prefs.save("figureurl", headUrl());
	}

	@Test
	public void launchShowsHomeScreenAndServerInfo() throws Exception {
		MainActivity activity = launch();
		assertTrue(activity.findViewById(R.id.iv_userhead).isShown() && activity.findViewById(R.id.btn_addDraw).isShown());
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// With no works on the server, the only feedback is this toast and an empty list.
		assertEquals("还没有作品，快来画第一幅吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_bestwork)).getChildCount());
	}

	@Test
	public void serverErrorStatusToastsNetError() throws Exception {
		server.createContext("/down", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		// Appending /down sends every app request into the context that answers 500.
		AppConfig.serverUrl += "/down";
		launch();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("net error!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hotWorksShowWithNamesTitlesAndStrokes() throws Exception {
		share("o1", "alice", "first", 320, STROKE);
		share("o2", "bob", "second", 320, STROKE);
		ViewGroup list = works(launch());
		waitFor(() -> list.getChildCount() == 2 && surface(list.getChildAt(1).findViewById(R.id.draw_three)) != null);
		// The server lists bob's later share first.
		String[][] expected = {{"bob", "second"}, {"alice", "first"}};
		for (int i = 0; i < 2; i++) {
			View item = list.getChildAt(i);
			assertEquals(expected[i][0], ((TextView) item.findViewById(R.id.tv_username)).getText().toString());
			assertEquals(expected[i][1], ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
			// px 320 matches the screen width, so the stroke is drawn unscaled across x 100 at y
			// 30.
			assertEquals(Color.RED, surface(item.findViewById(R.id.draw_three)).getPixel(100, 30));
		}
	}

	@Test
	public void tapOnPlayAreaReplaysBoard() throws Exception {
		share("o1", "alice", "first", 320, STROKE);
		View item = works(launch()).getChildAt(0);
		Bitmap board = surface(item.findViewById(R.id.draw_three));
		// Wiping the board first proves that the tap itself redraws the stroke.
		board.eraseColor(Color.WHITE);
		item.findViewById(R.id.rl_play).performClick();
		assertEquals(Color.RED, board.getPixel(100, 30));
	}

	@Test
	public void boardParsesStrokesBreaksAndScale() throws Exception {
		// Stored at twice the screen width: coordinates are halved. The break wipes the red stroke;
		// the blue one after it is 10 wide around y 50.
		share("o1", "alice", "t", 640, "{\"dots\":[{\"x\":40,\"y\":40,\"type\":1,\"color\":-65536,\"stroke\":10},{\"x\":400,\"y\":40,\"type\":2},"
				+ "{\"x\":0,\"y\":0,\"type\":4,\"color\":1,\"stroke\":1},{\"x\":40,\"y\":100,\"type\":1,\"color\":-16776961,\"stroke\":10},{\"x\":400,\"y\":100,\"type\":2}]}");
		Bitmap board = surface(works(launch()).getChildAt(0).findViewById(R.id.draw_three));
		// px 640 at a 320 width halves every coordinate: the red stroke moves to y 20 and is wiped
		// by the break, the blue one moves to y 50 and ends at x 200, so x 210 and the unscaled y
		// 100 stay white.
		assertEquals(Color.WHITE, board.getPixel(100, 20));
		assertEquals(Color.BLUE, board.getPixel(100, 50));
		assertEquals(Color.BLUE, board.getPixel(100, 53));
		assertEquals(Color.WHITE, board.getPixel(100, 58));
		assertEquals(Color.WHITE, board.getPixel(100, 100));
		assertEquals(Color.WHITE, board.getPixel(210, 50));
	}

	@Test
	public void workWithNoDotsShowsBlankBoard() throws Exception {
		server.createContext("/empty/Article/Index/hot", exchange -> {
			// dots is a JSON object with no dots array, which must give a board with nothing on
			// it.
			byte[] reply = "{\"result\":true,\"data\":[{\"username\":\"alice\",\"title\":\"t\",\"px\":320,\"py\":400,\"dots\":\"{}\",\"cdate\":\"1\"}]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		AppConfig.serverUrl += "/empty";
		View item = works(launch()).getChildAt(0);
		item.findViewById(R.id.rl_play).performClick();
		assertEquals(Color.WHITE, surface(item.findViewById(R.id.draw_three)).getPixel(100, 30));
	}

	@Test
	public void signInSavesLoginLoadsHeadAndCreatesUser() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.iv_userhead).performClick();
		// The QQ login is started for a result, and the test answers it with the extras that a
		// sign-in returns.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		String head = headUrl();
		Intent result = new Intent().putExtra("openid", "o1").putExtra("access_token", "t1").putExtra("expires_in", "3600")
				.putExtra("nickname", "alice").putExtra("figureurl_qq_2", head);
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, result);
		PrefsStore prefs = new PrefsStore(activity);
		assertEquals("o1", prefs.get("openid"));
		assertEquals("t1", prefs.get("access_token"));
		// An expires_in of 3600 s is saved as now plus 3,600,000 ms, minus the few milliseconds
		// the test takes.
		long expiresIn = Long.parseLong(prefs.get("expires_in")) - System.currentTimeMillis();
		assertTrue(expiresIn > 3590_000 && expiresIn <= 3600_000);
		assertEquals("alice", prefs.get("nickname"));
		assertEquals(head, prefs.get("figureurl"));
		// The head picture is loaded from figureurl in the background.
		waitFor(() -> activity.headImage.getDrawable() instanceof BitmapDrawable);
		assertEquals(Color.GREEN, ((BitmapDrawable) activity.headImage.getDrawable()).getBitmap().getPixel(4, 4));
		// Sign-in also creates the user on the server in the background, so the test posts an
		// article for o1 until the server accepts it.
		waitFor(() -> {
			try {
				return post("/Article/Index/create", "openid=o1&dots=%22type%22%3A1").contains("true");
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void cancelledSignInSavesNothing() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.iv_userhead).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("", new PrefsStore(activity).get("openid"));
		// A cancelled result saves no openid and leaves the QQ session unset.
		assertFalse(activity.tencent.isSessionValid());
	}

	@Test
	public void savedSignInIsRestoredUntilItExpires() throws Exception {
		signedIn(System.currentTimeMillis() + 60_000);
		MainActivity activity = launch();
		assertTrue(activity.tencent.isSessionValid());
		waitFor(() -> activity.headImage.getDrawable() instanceof BitmapDrawable);
		// Expired by 1 ms, the saved session is no longer restored on the next launch.
		signedIn(System.currentTimeMillis() - 1);
		assertFalse(launch().tencent.isSessionValid());
	}

	@Test
	public void headTapWhenSignedInOpensSavedWorks() throws Exception {
		signedIn(System.currentTimeMillis() + 60_000);
		MainActivity activity = launch();
		activity.findViewById(R.id.iv_userhead).performClick();
		// Once signed in, a tap on the head opens the saved works instead of the login.
		assertEquals(ArticleListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addDrawNeedsSignIn() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.btn_addDraw).performClick();
		// Signed out, the add button only shows a toast and starts nothing.
		assertEquals("请先登录用户！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		signedIn(System.currentTimeMillis() + 60_000);
		activity = launch();
		activity.findViewById(R.id.btn_addDraw).performClick();
		assertEquals(PersonDrawActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
		MainActivity activity = launch();
		pressBack(activity);
		assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Moving the last press 2.1 s into the past makes the next press a first press again, so
		// it shows the toast and stays.
		activity.lastBackPressTime -= 2100;
		// Clearing the toasts makes the next check see a new toast, not the first one.
		ShadowToast.reset();
		pressBack(activity);
		assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// This press comes within two seconds of the one before it, so the activity finishes.
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends a full down and up pair, as a real key press does.
	 */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}

/*
 * Robolectric tests for the saved-drawings list, run against the test server that AppTest starts.
 * Each test first exports drawings through PersonDrawActivityTest.exportWork, so real rows, MP4
 * videos and JPEG thumbnails exist, and only then opens the list. The tests then drive thumbnail
 * taps against the shadowed media player, the long-press menu with its delete dialog, and the
 * share upload that ends in a WeChat send intent. Shared state lives in AppConfig and the app's
 * preferences.
 */
package com.sytelio.huidong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sytelio.huidong.config.AppConfig;
import com.sytelio.huidong.storage.DbHelper;
import com.sytelio.huidong.storage.PrefsStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ArticleListActivityTest extends AppTest {
	ArticleListActivity activity;
	/**
	 * One child per saved drawing, in export order: the second export is child 1.
	 */
	ViewGroup gallery;

	/**
	 * Saves a signed-in openid and nickname before launching, because the share path reads them
	 * for the link and subject.
	 */
	void open() throws Exception {
		PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
		prefs.save("openid", "o1");
		prefs.save("nickname", "alice");
		activity = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
		// The player is not there right after setup, so the main looper is run until background
		// work has made it.
		waitFor(() -> activity.player != null);
		gallery = activity.findViewById(R.id.id_gallery);
	}

	/**
	 * Long-presses the first thumbnail and picks a menu item by index: 0 shares, 1 modifies and 2
	 * deletes, as the tests below show.
	 */
	void menu(int item) {
		gallery.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Idling the main looper lets the work the button posts run before the test asserts.
	 */
	void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Same naming as the app: videoDir, then video, the aid and .mp4.
	 */
	static String video(long aid) {
		return AppConfig.videoDir + "video" + aid + ".mp4";
	}

	/**
	 * An empty table must give an empty gallery, with no crash while the player is set up.
	 */
	@Test
	public void listWithNoDrawingOpens() throws Exception {
		open();
		assertEquals(0, gallery.getChildCount());
	}

	@Test
	public void thumbnailsPlayPauseAndShowCover() throws Exception {
		long first = PersonDrawActivityTest.exportWork();
		long second = PersonDrawActivityTest.exportWork();
		open();
		assertEquals(2, gallery.getChildCount());
		// The shadow player only prepares sources that were given media info: 1000 ms long, with
		// no delay before it is prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(second)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		View cover = activity.coverLayout;
		// The first tap loads that row's video, starts it and hides the cover.
		gallery.getChildAt(1).performClick();
		ShadowMediaPlayer player = Shadow.extract(activity.player);
		assertEquals(DataSource.toDataSource(video(second)), player.getDataSource());
		assertTrue(activity.player.isPlaying());
		assertEquals(View.GONE, cover.getVisibility());
		// A second tap on the same thumbnail pauses and shows the cover again.
		gallery.getChildAt(1).performClick();
		assertFalse(activity.player.isPlaying());
		assertEquals(View.VISIBLE, cover.getVisibility());
		// The play surface toggles the same state as a thumbnail tap; the shadow is given a video
		// width of 320 before it is used.
		ReflectionHelpers.setField(player, "videoWidth", 320);
		activity.findViewById(R.id.sf_play).performClick();
		assertTrue(activity.player.isPlaying());
		assertEquals(View.GONE, cover.getVisibility());
		activity.findViewById(R.id.sf_play).performClick();
		assertFalse(activity.player.isPlaying());
		assertEquals(View.VISIBLE, cover.getVisibility());
		gallery.getChildAt(1).performClick();
		// Playback reaching its end shows the cover again.
		player.invokeCompletionListener();
		assertEquals(View.VISIBLE, cover.getVisibility());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(first)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A tap on another thumbnail switches the source to that row's video and plays it at once,
		// without a second tap.
		gallery.getChildAt(0).performClick();
		assertEquals(DataSource.toDataSource(video(first)), player.getDataSource());
		assertTrue(activity.player.isPlaying());
	}

	@Test
	public void unreadableVideoIsNotStartedAndNewSurfaceWaitsForATap() throws Exception {
		long unreadable = PersonDrawActivityTest.exportWork();
		long readable = PersonDrawActivityTest.exportWork();
		open();
		// The shadow's setDataSource throws FileNotFoundException for this path.
		ShadowMediaPlayer.addException(DataSource.toDataSource(video(unreadable)), new FileNotFoundException());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(readable)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		gallery.getChildAt(0).performClick();
		// Neither of two taps on the failing video may start playback or hide the cover.
		gallery.getChildAt(0).performClick();
		assertFalse(activity.player.isPlaying());
		assertEquals(View.VISIBLE, activity.coverLayout.getVisibility());
		gallery.getChildAt(1).performClick();
		assertTrue(activity.player.isPlaying());
		((SurfaceShadow) Shadow.extract(activity.findViewById(R.id.sf_play))).recreate();
		// Recreating the play surface stops playback, and the next tap on the same thumbnail
		// starts it again rather than pausing.
		assertFalse(activity.player.isPlaying());
		gallery.getChildAt(1).performClick();
		assertTrue(activity.player.isPlaying());
	}

	@Test
	public void modifyToastsItsLabel() throws Exception {
		PersonDrawActivityTest.exportWork();
		open();
		// Item 1 only shows a toast with its label.
		menu(1);
		assertEquals("您选中了：修改", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAsksThenRemovesRowFilesAndThumbnail() throws Exception {
		long aid = PersonDrawActivityTest.exportWork();
		open();
		menu(2);
		// The negative button leaves the thumbnail and the video in place.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, gallery.getChildCount());
		assertTrue(new File(video(aid)).exists());
		menu(2);
		// The positive button removes the database row, the video, the thumbnail file and the
		// gallery child.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, gallery.getChildCount());
		assertFalse(new File(video(aid)).exists());
		assertFalse(new File(AppConfig.videoDir + "video" + aid + ".jpg").exists());
		assertEquals(0, new DbHelper(activity).getReadableDatabase().rawQuery("select aid from article_list", null).getCount());
	}

	@Test
	public void shareUploadsWorkThenSendsWeChatPage() throws Exception {
		// Registers o1 on the test server, so the uploaded work has a user and the hot list can
		// name alice.
		post("/User/Index/create", "openid=o1&nickname=alice&figureurl=");
		long aid = PersonDrawActivityTest.exportWork();
		// A noisy picture, whose JPEG is far over the 32 KB that a WeChat thumbnail may take.
		Bitmap noise = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		java.util.Random random = new java.util.Random(1);
		// Seed 1 gives the same picture on every run, and OR with 0xFF000000 makes every pixel
		// opaque.
		for (int y = 0; y < 640; y++) for (int x = 0; x < 640; x++) noise.setPixel(x, y, random.nextInt() | 0xFF000000);
		// Overwrites the thumbnail that the export wrote for this aid.
		try (FileOutputStream out = new FileOutputStream(AppConfig.videoDir + "video" + aid + ".jpg")) {
			noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		open();
		menu(0);
		// The upload runs in the background, so the main looper is run until the share intent has
		// been started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("alice", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the nickname, more non-space text, a space, then the server's share link
		// with openid o1 and a numeric cdate; the dots of the URL are escaped for the regex.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("alice\\S+ " + AppConfig.serverUrl.replace(".", "\\.") + "\\?s=/Article/Index/share/openid/o1/cdate/\\d+"));
		byte[] thumb = share.getByteArrayExtra("thumbData");
		// The 640 by 640 noise must come out at 32 KB or less yet still decode at 40 px wide or
		// more.
		assertTrue(thumb.length <= 32 * 1024 && BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth() >= 40);
		// The upload reached the server, since its hot list now names alice.
		assertTrue(post("/Article/Index/hot", "").contains("\"username\":\"alice\""));
	}

	@Test
	public void shareOfEmptyDrawingToastsServerRefusal() throws Exception {
		post("/User/Index/create", "openid=o1&nickname=alice&figureurl=");
		PersonDrawActivityTest draw = new PersonDrawActivityTest();
		draw.open();
		// btn_copy wipes the board and records a break, so the exported drawing holds no stroke.
		draw.click(R.id.btn_copy);
		draw.export();
		open();
		menu(0);
		waitFor(() -> "作品是空的，请先画一笔！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused upload starts no share intent.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}

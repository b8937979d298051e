/*
 * Robolectric tests for the drawing screen: the row added on opening, touch strokes in the chosen
 * chalk and size, the brush panel, replay by button and by shake, pausing and resuming, wiping,
 * SVG export, a picked background and the ss export. A test feeds MotionEvents to the draw view
 * and reads pixels back from the bitmap behind its surface. export waits until the success layout
 * shows, then reads the new aid from AppConfig.currentArticleId. ArticleListActivityTest and
 * MainActivityTest reuse exportWork and open to make saved works.
 */
package com.sytelio.huidong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.sytelio.huidong.config.AppConfig;
import com.sytelio.huidong.storage.DbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

public class PersonDrawActivityTest extends AppTest {
	ActivityController<PersonDrawActivity> controller;
	PersonDrawActivity activity;
	Bitmap board;

	void open() throws Exception {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// An accelerometer is added before setup, so the activity has a sensor for its shake
		// listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(PersonDrawActivity.class).setup();
		activity = controller.get();
		// The board bitmap exists only after the surface has been created, which takes looper
		// turns.
		waitFor(() -> surface(activity.drawView) != null);
		board = surface(activity.drawView);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Four touch events, so an even number of dots: the last segment runs from x 250 to 300. */
	void stroke(float y) {
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {50, 150, 250, 300};
		for (int i = 0; i < actions.length; i++) {
			// obtain takes down time, event time, action, x, y and meta state; only the action and
			// the position matter here.
			activity.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], xs[i], y, 0));
		}
	}

	/** Taps ss and waits for the export to finish; returns the row's aid. */
	long export() throws Exception {
		click(R.id.btn_ss);
		waitFor(() -> activity.successLayout.getVisibility() == View.VISIBLE);
		return AppConfig.currentArticleId;
	}

	/** Draws a red stroke on a new board and exports it as the app does. */
	static long exportWork() throws Exception {
		PersonDrawActivityTest draw = new PersonDrawActivityTest();
		draw.open();
		draw.click(R.id.chalk_red);
		draw.stroke(100);
		return draw.export();
	}

	@Test
	public void openingAddsRowAndTouchDrawsInChosenChalkAndSize() throws Exception {
		open();
		try (Cursor row = new DbHelper(activity).getReadableDatabase().query("article_list", null, null, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			// Opening alone inserts exactly one row, and its aid becomes the current article.
			assertEquals(AppConfig.currentArticleId, row.getLong(row.getColumnIndex("aid")));
			assertEquals(320, row.getInt(row.getColumnIndex("px")));
			assertEquals(470, row.getInt(row.getColumnIndex("py")));
			assertEquals(1, row.getCount());
		}
		click(R.id.chalk_red);
		click(R.id.big_brush);
		stroke(100);
		assertEquals(Color.RED, board.getPixel(150, 100));
		// The big brush still paints 12 px below the line but not 18 px below it.
		assertEquals(Color.RED, board.getPixel(150, 112));
		assertEquals(Color.WHITE, board.getPixel(150, 118));
		click(R.id.sponge);
		stroke(100);
		// The sponge paints white over the earlier stroke.
		assertEquals(Color.WHITE, board.getPixel(150, 100));
	}

	@Test
	public void brushButtonShowsAndHidesPanel() throws Exception {
		open();
		View panel = activity.findViewById(R.id.ll_brush);
		// The panel starts hidden, and each tap on btn_brush flips it.
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.btn_brush);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(R.id.btn_brush);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void redrawButtonAndShakeReplayDrawing() throws Exception {
		open();
		stroke(100);
		board.eraseColor(Color.WHITE);
		click(R.id.btn_redraw);
		// With no chalk chosen, strokes replay in black, up to the last segment.
		assertEquals(Color.BLACK, board.getPixel(150, 100));
		assertEquals(Color.BLACK, board.getPixel(280, 100));
		board.eraseColor(Color.WHITE);
		shake(0);
		shake(5);
		// Readings of 0 and then 5 do not count as a shake, so the wiped board stays white.
		assertEquals(Color.WHITE, board.getPixel(150, 100));
		shake(65);
		// The jump from 5 to 65 counts and replays the whole drawing.
		assertEquals(Color.BLACK, board.getPixel(150, 100));
		assertEquals(Color.BLACK, board.getPixel(280, 100));
	}

	@Test
	public void offScreenShakeIsIgnoredAndOnReturnStrokesShowAgain() throws Exception {
		open();
		stroke(100);
		controller.pause();
		board.eraseColor(Color.WHITE);
		shake(0);
		shake(65);
		// While paused, the same readings leave the board wiped.
		assertEquals(Color.WHITE, board.getPixel(150, 100));
		controller.resume();
		// A recreated surface after resume must show the strokes again at once.
		board = ((SurfaceShadow) Shadow.extract(activity.drawView)).recreate();
		assertEquals(Color.BLACK, board.getPixel(150, 100));
		board.eraseColor(Color.WHITE);
		shake(0);
		shake(65);
		assertEquals(Color.BLACK, board.getPixel(150, 100));
	}

	void shake(float x) throws Exception {
		// The pause spaces the readings 80 ms apart in time.
		Thread.sleep(80);
		SensorManager sensors = activity.getSystemService(SensorManager.class);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
	}

	@Test
	public void copyWipesBoardAndRecordsBreak() throws Exception {
		open();
		stroke(100);
		click(R.id.btn_copy);
		assertEquals(Color.WHITE, board.getPixel(150, 100));
		// Besides wiping, btn_copy adds a dot of type 4 to the JSON.
		assertTrue(activity.drawView.toJson().contains("\"type\":4"));
	}

	@Test
	public void svgButtonWritesOnePathPerStroke() throws Exception {
		open();
		stroke(100);
		stroke(200);
		click(R.id.btn_svg);
		File[] files = new File(AppConfig.svgDir).listFiles();
		assertEquals(1, files.length);
		String svg = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		assertEquals(2, svg.split("<path ").length - 1);
		// Each stroke is one path whose d lists its four touch points: M for the first, then L for
		// each of the others.
		assertTrue(svg.contains("d=\"M50.0 200.0 L150.0 200.0 L250.0 200.0 L300.0 200.0 \""));
	}

	@Test
	public void pickedBackgroundShowsBehindStrokesAndCancelChangesNothing() throws Exception {
		open();
		Bitmap picture = Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		File file = new File(activity.getCacheDir(), "bg.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(R.id.btn_bg);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A cancel must be ignored even when it carries picture data.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(file)));
		stroke(100);
		// Each check follows a stroke, so the board has been drawn again by then.
		assertEquals(Color.WHITE, board.getPixel(10, 10));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		stroke(100);
		// The blue picture fills the corner while the black stroke stays on top of it.
		assertEquals(Color.BLUE, board.getPixel(10, 10));
		assertEquals(Color.BLACK, board.getPixel(150, 100));
	}

	@Test
	public void ssStoresDotsAndExportsVideoAndThumbnail() throws Exception {
		long aid = exportWork();
		try (Cursor row = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select dots from article_list where aid=?", new String[] {Long.toString(aid)})) {
			assertTrue(row.moveToFirst());
			// The first stored dot is the touch down at (50,100), in red with the default stroke
			// of 20.
			assertTrue(row.getString(0).startsWith("{\"dots\":[{\"x\":50,\"y\":100,\"type\":1,\"color\":-65536,\"stroke\":20}"));
		}
		int frames = new File(AppConfig.frameDir).listFiles().length;
		assertTrue(frames > 1);
		File video = new File(AppConfig.videoDir + "video" + aid + ".mp4");
		// The video must hold one frame for each file that was written to frameDir.
		assertEquals(frames, MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getVideoTrack().getMeta().getTotalFrames());
		Bitmap thumbnail = android.graphics.BitmapFactory.decodeFile(AppConfig.videoDir + "video" + aid + ".jpg");
		// The thumbnail is as wide as the 320 px screen.
		assertEquals(320, thumbnail.getWidth());
		// the last segment is in the last frame, in red
		int last = thumbnail.getPixel(280, 100);
		// JPEG shifts colors a little, so red is tested with margins.
		assertTrue(Color.red(last) > 200 && Color.green(last) < 60 && Color.blue(last) < 60);
	}

	@Test
	public void successLayoutAndTipsHideOnTap() throws Exception {
		open();
		activity.successLayout.setVisibility(View.VISIBLE);
		// A tap on the success layout hides it.
		click(R.id.rl_success);
		assertEquals(View.GONE, activity.successLayout.getVisibility());
		click(R.id.iv_tips);
		assertEquals(View.GONE, activity.tipsImage.getVisibility());
	}

	@Test
	public void listButtonOpensSavedWorks() throws Exception {
		open();
		click(R.id.btn_list);
		// The list button opens the saved works.
		assertEquals(ArticleListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Drawing screen: on create it records the screen size, sends taps on the buttons and on the
 * colour and size radios to onClick, attaches a shake detector, and inserts a new article_list row
 * whose id goes to AppConfig.currentArticleId. Strokes stay in the TwoView until the screenshot
 * button serializes them with toJson into that row's dots column and starts the export. The shake
 * sensor is listened to only between onResume and onPause, and the background button picks a
 * gallery image that returns through onActivityResult.
 */
package com.sytelio.huidong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sytelio.custom.TwoView;
import com.sytelio.huidong.config.AppConfig;
import com.sytelio.huidong.storage.DbHelper;
import com.sytelio.media.ShakeDetector;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class PersonDrawActivity extends Activity implements View.OnClickListener {

	/**
	 * Both handles come from one DbHelper in openDatabase; the insert and the update below go
	 * through writableDb.
	 */
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;
        private Bitmap logoBitmap;
	private ShakeDetector shakeDetector;
	/**
	 * Package-visible so HideTipsListener, HideSuccessListener and RedrawCallback can reach these
	 * views.
	 */
	ImageView tipsImage;
    TwoView drawView;
    RelativeLayout successLayout;
    private Button copyButton,redrawButton,svgButton,listButton,bgButton,brushButton,ssButton;
	private RadioButton spongeRadio,whiteRadio,blueRadio,redRadio,greenRadio,yellowRadio,pinkRadio;
	private RadioButton bigBrushRadio,mediumBrushRadio,smallBrushRadio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_persondraw);
		
		// initDisplaySize must run before insertArticle, which stores AppConfig.screenWidth and
		// screenHeight as the row's px and py, and findViews must run before bindClickListeners
		// and setLogo, which use the found views.
		initDisplaySize();
		findViews();
		bindClickListeners();
		initShakeDetector();
		logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		drawView.setLogo(logoBitmap);
		
		// openDatabase must precede insertArticle, which writes through writableDb.
		openDatabase();
		insertArticle();
	}
        
	private void initDisplaySize() {
                AppConfig.screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
                AppConfig.screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
	}

	private void insertArticle() {
		ContentValues values = new ContentValues();
		// The (int) cast keeps only the low 32 bits of the millisecond clock, so title and time
		// hold a cut-down number that can be negative, while cdate below keeps the full value.
		values.put("title", (int)System.currentTimeMillis()+"");
		values.put("time", (int)System.currentTimeMillis()+"");
        values.put("px", AppConfig.screenWidth);
        values.put("py", AppConfig.screenHeight);
		values.put("cdate", System.currentTimeMillis()+"");
                // insert returns the new row id, or -1 on failure; updateDots matches this value
                // against the aid column.
                AppConfig.currentArticleId = this.writableDb.insert("article_list", null, values);
	}
	
	/**
	 * Writes the strokes into the row whose aid equals currentArticleId; if no row matches,
	 * nothing changes.
	 */
	private void updateDots(String dots) {
		ContentValues values = new ContentValues();
		values.put("dots", dots);
                String whereArgs[] = {AppConfig.currentArticleId+""};
		this.writableDb.update("article_list", values, "aid=?" , whereArgs);
	}

	/**
	 * @method 打开数据库
	 */
	private void openDatabase() {
		DbHelper dbHelper = new DbHelper(this);
		readableDb = dbHelper.getReadableDatabase();
		writableDb = dbHelper.getWritableDatabase();
	}
	/**
	 * @method 当用户摇动手机的时候重绘
	 */
	private void initShakeDetector() {
		// Shaking the phone redraws drawView through RedrawCallback, while the screen is shown.
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setShakeListener(new RedrawCallback(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts here and stops in onPause, so a shake redraws only while this screen is
		// in the foreground.
		shakeDetector.registerSensor();
	}

	@Override
	protected void onPause() {
		super.onPause();
		shakeDetector.unregisterSensor();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		writableDb.close();
	}
	
	private void bindClickListeners() {
		copyButton.setOnClickListener(this);
		redrawButton.setOnClickListener(this);
		svgButton.setOnClickListener(this);
		bgButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
		ssButton.setOnClickListener(this);
		brushButton.setOnClickListener(this);
		spongeRadio.setOnClickListener(this);
		whiteRadio.setOnClickListener(this);
		yellowRadio.setOnClickListener(this);
		redRadio.setOnClickListener(this);
		greenRadio.setOnClickListener(this);
		blueRadio.setOnClickListener(this);
		pinkRadio.setOnClickListener(this);
		bigBrushRadio.setOnClickListener(this);
		mediumBrushRadio.setOnClickListener(this);
		smallBrushRadio.setOnClickListener(this);
		tipsImage.setOnClickListener(new HideTipsListener(this));
		successLayout.setOnClickListener(new HideSuccessListener(this));
		// setOnClickListener keeps only the last listener set, so brushButton ends up with
		// BrushClickListener rather than onClick.
		brushButton.setOnClickListener(new BrushClickListener(this));
	}

	private void findViews() {
		copyButton = (Button) findViewById(R.id.btn_copy);
		redrawButton = (Button) findViewById(R.id.btn_redraw);
		svgButton = (Button) findViewById(R.id.btn_svg);
		bgButton = (Button) findViewById(R.id.btn_bg);
		ssButton = (Button) findViewById(R.id.btn_ss);
		listButton = (Button) findViewById(R.id.btn_list);
		spongeRadio = (RadioButton) findViewById(R.id.sponge);
		whiteRadio = (RadioButton) findViewById(R.id.chalk_white);
		yellowRadio = (RadioButton) findViewById(R.id.chalk_yellow);
		redRadio = (RadioButton) findViewById(R.id.chalk_red);
		greenRadio = (RadioButton) findViewById(R.id.chalk_green);
		blueRadio = (RadioButton) findViewById(R.id.chalk_blue);
		pinkRadio = (RadioButton) findViewById(R.id.chalk_pink);
		bigBrushRadio = (RadioButton) findViewById(R.id.big_brush);
		mediumBrushRadio = (RadioButton) findViewById(R.id.medium_brush);
		smallBrushRadio = (RadioButton) findViewById(R.id.small_brush);
		drawView = (TwoView) findViewById(R.id.draw_two);
		tipsImage = (ImageView) findViewById(R.id.iv_tips);
		successLayout = (RelativeLayout) findViewById(R.id.rl_success);
		brushButton = (Button)findViewById(R.id.btn_brush);
	}

	/**
	 * @method 注册点击监听函数
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The sponge sets a transparent paint colour, and the chalk_white radio sets Color.BLACK.
		case R.id.sponge: drawView.setPaintColor(Color.TRANSPARENT);break;
		case R.id.chalk_white: drawView.setPaintColor(Color.BLACK);break;
		case R.id.chalk_yellow: drawView.setPaintColor(Color.YELLOW);break;
		case R.id.chalk_red: drawView.setPaintColor(Color.RED);break;
		case R.id.chalk_green: drawView.setPaintColor(Color.GREEN);break;
		case R.id.chalk_blue: drawView.setPaintColor(Color.BLUE);break;
		case R.id.chalk_pink: drawView.setPaintColor(Color.rgb(255, 192, 203));break;
		case R.id.big_brush: drawView.setPaintWidth(30);break;
		case R.id.medium_brush: drawView.setPaintWidth(20);break;
		case R.id.small_brush: drawView.setPaintWidth(10);break;
		case R.id.btn_list:
			Intent intent = new Intent(this, ArticleListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_redraw: 
			drawView.refresh();break;
		case R.id.btn_copy: 
			drawView.addBreak();break;
		case R.id.btn_svg: 
			drawView.saveSvg();break;
		case R.id.btn_bg:
			pickBackgroundImage();
			break;
		case R.id.btn_ss:
			//截图
			updateDots(drawView.toJson());
			drawView.startExport(successLayout);
			break;
		}
	}
	
	/**
	 * @method 选择背景图
	 */
	protected void pickBackgroundImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		// The picked image comes back to onActivityResult under the same
		// AppConfig.pickImageRequest code.
		startActivityForResult(intent, AppConfig.pickImageRequest);
	}


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Other request codes, cancelled picks and null data are ignored, and every case still
        // reaches super.
        if (requestCode == AppConfig.pickImageRequest && resultCode == RESULT_OK && null != data) {  
            Uri selectedImage = data.getData();  
            Bitmap bitmap;
			try {
				InputStream imageStream = getContentResolver().openInputStream(selectedImage);
				// decodeStream returns null for data it cannot decode, and that null goes on to
				// setBackgroundBitmap; an IOException from opening or closing the stream skips
				// setBackgroundBitmap.
				bitmap = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
				drawView.setBackgroundBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
	} 
}

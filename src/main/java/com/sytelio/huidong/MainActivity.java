/*
 * Home screen: on create it stores the screen size in AppConfig, restores any saved QQ session
 * from PrefsStore, wires the head image and add button, and requests the hot list, whose items
 * addHotItems draws. QQ login runs through login, QqLoginListener and startUserInfo, and Tencent's
 * result comes back through onActivityResult to the shared authListener. A back press exits only
 * when it comes within two seconds of the one that showed the exit toast.
 */
package com.sytelio.huidong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytelio.custom.ThreeView;
import com.sytelio.huidong.config.AppConfig;
import com.sytelio.huidong.storage.PrefsStore;
import com.net.task.HttpPoster;
import com.net.task.ImageLoader;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	Tencent tencent;
	private LayoutInflater inflater;
	private UserInfo userInfo;
	PrefsStore prefs;
	ImageView headImage;
	private Button addButton;
	private LinearLayout bestWorkLayout;
        /**
         * Filled from prefs in initQq or by QqLoginListener after a login; expireTime holds an
         * absolute time in epoch milliseconds, not a duration.
         */
        String openId = "";
        String accessToken = "";
        long expireTime = 0;
	/**
	 * Time of the back press that last showed the exit toast; 0 means no such press yet.
	 */
	long lastBackPressTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		inflater = LayoutInflater.from(this);
		prefs = new PrefsStore(this);
		// initScreenSize runs before loadHotList because addHotItems divides by
		// AppConfig.screenWidth, and findViews must come before bindClickListeners, which set
		// listeners on the views it finds.
		initScreenSize();
		initQq();
		findViews();
		bindClickListeners();
		loadHotList();
	}

	private void initScreenSize() {
                AppConfig.screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
                AppConfig.screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * @method 加载最新流行的作品
	 */
	private void loadHotList() {
		String postUrl = AppConfig.serverUrl + "/Article/Index/hot";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries no parameters; HotListCallback handles the reply.
		new HttpPoster(postUrl, params, new HotListCallback(this));
	}
	
	/**
	 * @method 添加流行作品
	 * @param data 作品信息
	 */
	@SuppressWarnings("deprecation")
	protected void addHotItems(JSONArray data) {
		for(int i=0;i<data.length();i++) {
			try {
				JSONObject item = data.getJSONObject(i);
				System.out.println(item.getString("cdate"));
				// attachToRoot is false, so the view gets bestWorkLayout's layout params without
				// being added; addView at the end of the try adds it only once every field has
				// parsed.
				View hotItem = inflater.inflate(R.layout.hot_item, bestWorkLayout, false);
				TextView nameText = (TextView) hotItem.findViewById(R.id.tv_username);
				nameText.setText(item.getString("username"));
				TextView titleText = (TextView) hotItem.findViewById(R.id.tv_title);
				titleText.setText(item.getString("title"));
                long width = item.getLong("px");
                // Height keeps the drawing's aspect ratio at full screen width: px 720, py 1280
                // and a 1080-wide screen give 1280*1080/720 = 1920. The multiplication comes first
                // in long arithmetic, so the division truncates only once.
                long height = item.getLong("py")*AppConfig.screenWidth / width;
                System.out.println(width);
                System.out.println(AppConfig.screenWidth);

                // Ratio of the drawing's width to the screen width, 720/1080 ≈ 0.667 in that
                // example; setDots receives it together with the dots string.
                float scale = (float)width/AppConfig.screenWidth;
                ThreeView drawBoard = (ThreeView) hotItem.findViewById(R.id.draw_three);
                drawBoard.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.screenWidth, (int)height));
                drawBoard.setDots(item.getString("dots"), scale);
				RelativeLayout videoRl = (RelativeLayout) hotItem.findViewById(R.id.rl_play);
				videoRl.setOnClickListener(new ThreeViewClickListener(this, drawBoard));
				bestWorkLayout.addView(hotItem);
				
			} catch (JSONException e) {
				// A JSONException skips only this item: its half-filled view is never added, and
				// the loop goes on to the next one.
				e.printStackTrace();
			}
		}
	}


	private void bindClickListeners() {
		headImage.setOnClickListener(new LoginClickListener(this));
		addButton.setOnClickListener(new DrawButtonClickListener(this));
	}

	private void findViews() {
		headImage = (ImageView) findViewById(R.id.iv_userhead);
		addButton = (Button) findViewById(R.id.btn_addDraw);
		bestWorkLayout = (LinearLayout) findViewById(R.id.ll_bestwork);
	}
	
	/**
	 * @method 初始化QQ登录
	 */
	private void initQq() {
                tencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
		// A saved openid restores the earlier token and expiry and shows the saved head picture
		// before any network call.
		if(!prefs.get("openid").equals("")) {
			openId = prefs.get("openid");
                        tencent.setOpenId(prefs.get("openid"));
                        tencent.setAccessToken(prefs.get("access_token"), prefs.get("expires_in"));
			loadHeadImage(prefs.get("figureurl"));
		}

		// Only a session that is still valid after the restore fetches user info, which refreshes
		// the head picture and registers the user on the server.
		if(tencent.isSessionValid()) {
			startUserInfo();
		}
	}
	
	/**
        *这个全局变量作为授权监听
        */
        private IUiListener authListener;
	
	/**
	 * @method 用户登录
	 */
	protected void login() {
		// Kept in a field because onActivityResult passes this same listener to
		// Tencent.onActivityResultData.
		authListener = new QqLoginListener(this);
                if (!tencent.isSessionValid()) {
                        tencent.login(this, "all", authListener);
                }else{
			// With a valid session, a head image tap opens the article list instead.
			Intent intent = new Intent(this, ArticleListActivity.class);
			startActivity(intent);
		}
	}

	
	/**
	 * @method 开启用户信息
	 */
	protected void startUserInfo() {
		// Uses the token set by initQq or QqLoginListener; QqUserInfoListener handles the reply.
		userInfo = new UserInfo(this, tencent.getAccessToken());
		userInfo.getUserInfo(new QqUserInfoListener(this));
	}
	
	/**
	 * @method 载入用户头像
	 */
	protected void loadHeadImage(String url) {
		new ImageLoader().load(url, new HeadImageCallback(this));
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// A first back press (lastBackPressTime 0), or one more than 2000 ms after the last
			// toast, only records the time, shows the toast and returns false. A press within 2000
			// ms falls through to the default handling: presses at t and t+1500 ms leave the
			// screen, while presses at t and t+2500 ms show the toast again.
			if(lastBackPressTime <= 0) {
				showExitToast();
				return result;
			}
			
			if((System.currentTimeMillis()-lastBackPressTime) > 2000) {
				showExitToast();
				return result;
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	private void showExitToast() {
		lastBackPressTime = System.currentTimeMillis();
		Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
	}
        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // QQ登录的请求码
      if (requestCode == 11101) {
        // Hands Tencent's login result to authListener, which is the QqLoginListener created in
        // login.
        Tencent.onActivityResultData(requestCode,resultCode,data, authListener);
      }
      super.onActivityResult(requestCode, resultCode, data);
    }
}

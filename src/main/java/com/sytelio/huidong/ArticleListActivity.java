/*
 * Shows saved articles from the local article_list table as a horizontal strip of thumbnails, and
 * plays an article's video on a SurfaceView through one shared MediaPlayer. onCreate reads the
 * user's openid and nickname, finds the views, fills the strip, sizes the cover above it and
 * registers the surface callback. The player exists only after surfaceCreated has run. Item
 * listeners receive each row's aid, which togglePlay, showOptionsDialog, uploadArticle,
 * confirmDelete and deleteArticle take as their article id. Uploading posts the current article to
 * the server, and deleting removes the row together with its image and video files.
 */
package com.sytelio.huidong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytelio.huidong.config.AppConfig;
import com.sytelio.huidong.storage.DbHelper;
import com.sytelio.huidong.storage.PrefsStore;
import com.sytelio.media.BitmapScaler;
import com.sytelio.media.DisplayUtil;
import com.net.task.HttpPoster;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class ArticleListActivity extends Activity implements SurfaceHolder.Callback{
	protected View selectedItem;//当前选中
	private LinearLayout galleryLayout;
	private HorizontalScrollView thumbScroll;
	private SurfaceHolder playHolder;
	private SurfaceView playSurface;
	private LayoutInflater inflater;
    RelativeLayout coverLayout;
	String openId;
	String nickName;
    /**
     * One title per table row in cursor order, including rows without an image, so an index here
     * need not match a child of the strip.
     */
    List<String> titles=new ArrayList<String>();
    
    private float thumbHeight=0;
	/**
	 * 0 means no video is loaded in the player.
	 */
	private int playingArticleId=0;
	MediaPlayer player;
	
	/**
	 * Choices in the options dialog; its listener gets the chosen index, and item 0 starts
	 * checked.
	 */
	final String[] menuItems={"分享","修改","删除"};
	
	/**
	 * Must be set before uploadArticle reads it.
	 */
	ArticleInfo article;
	String createDate;
	IWXAPI wxApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_articlelist);
		inflater=LayoutInflater.from(this);
		loadUserInfo();
		
		// initThumbHeight must run before loadArticles, which scales thumbnails to it, and
		// findViews must run before the steps that use the views.
		initThumbHeight();
		findViews();
		loadArticles();
		adjustLayout();
		initSurface();
		initWeChat();
	}
	
	private void initWeChat(){
		wxApi=WXAPIFactory.createWXAPI(this,AppConfig.wxAppId);
		wxApi.registerApp(AppConfig.wxAppId);
	}
	
	private void loadUserInfo(){
		PrefsStore ps=new PrefsStore(this);
		openId=ps.get("openid");
		nickName=ps.get("nickname");
	}
	
	/**
	 * The strip is measured with unspecified specs to get its natural height before layout. The
	 * cover gets the full display width and the remaining height, so a 1920 px display with a 450
	 * px strip gives a 1470 px cover.
	 */
	private void adjustLayout(){
		int widthSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int heightSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		thumbScroll.measure(widthSpec,heightSpec);
		int stripHeight=thumbScroll.getMeasuredHeight();
		int height=getWindowManager().getDefaultDisplay().getHeight();
		int width=getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params=coverLayout.getLayoutParams();
		params.height=height-stripHeight;
		params.width=width;
		coverLayout.setLayoutParams(params);
	}

	private void initSurface(){
		playHolder=playSurface.getHolder();
		playHolder.addCallback(this);
		playHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	private void initThumbHeight(){
		thumbHeight=DisplayUtil.dpToPx(getApplicationContext(),150);
	}
	
	
	/**
	 * Adds one strip item for each row whose image file decodes; moveToFirst is false on an empty
	 * table, so nothing is added.
	 */
	private void loadArticles(){
		SQLiteDatabase db=new DbHelper(this).getReadableDatabase();
	    Cursor cursor=db.query("article_list",null,null,null,null,null,null);
	    if(cursor.moveToFirst())
		    for(int i=0;i<cursor.getCount();i++){
		    	cursor.moveToPosition(i);
		    	final int aid=cursor.getInt(cursor.getColumnIndex("aid"));
		    	View viewItem=inflater.inflate(R.layout.alist_item,galleryLayout,false);
		    	ImageView img=(ImageView) viewItem.findViewById(R.id.iv_vimg);
		    	Bitmap bmp=BitmapFactory.decodeFile(AppConfig.videoDir+"video"+aid+".jpg");
		    	if(bmp!=null){
		    		System.out.println("imgheight:"+thumbHeight);
		    		// The factor makes every thumbnail thumbHeight tall: with thumbHeight 450 and
		    		// a 900 px image, the factor is 0.5.
		    		img.setImageDrawable(BitmapScaler.scale(bmp,thumbHeight/bmp.getHeight()));
		    		viewItem.setOnClickListener(new ArticleItemClickListener(this,aid));
		    		viewItem.setOnLongClickListener(new ArticleLongClickListener(this,viewItem,aid));
		    		galleryLayout.addView(viewItem);
		    	}
		    	
		    	System.out.println("px:"+cursor.getFloat(cursor.getColumnIndex("px")));
		    	System.out.println(""+cursor.getFloat(cursor.getColumnIndex("py")));
		    	System.out.println("dddddddddd+"+cursor.getString(cursor.getColumnIndex("dots")));
		    	titles.add(cursor.getString(cursor.getColumnIndex("title")));
		    	System.out.println();
		    }
	    cursor.close();
	    db.close();
	}

	protected void showOptionsDialog(int articleId) {
		new AlertDialog.Builder(this).setTitle("单选框").setSingleChoiceItems(menuItems,0
				,new ArticleDialogClickListener(this,articleId)
				).setNegativeButton("取消",null).show();
	}

	/**
	 * article must be set before this call. articleId is only passed on to the response callback.
	 */
	protected void uploadArticle(final int articleId) {
		String createUrl=AppConfig.serverUrl+"/Article/Index/create";
		createDate=article.cdate;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("px",Float.toString(article.px)));
		params.add(new BasicNameValuePair("py",Float.toString(article.py)));
		params.add(new BasicNameValuePair("background",article.title));
		params.add(new BasicNameValuePair("dots",article.dots));
		params.add(new BasicNameValuePair("cdate",article.cdate));
		params.add(new BasicNameValuePair("openid",openId));
		// Sends position, the title under the name background, dots and date, plus the user's
		// openid; a px of 12.5 goes as "12.5". The response is handled by ShareResponseCallback
		// with articleId.
		new HttpPoster(createUrl,params,new ShareResponseCallback(this,articleId));
	}
	
	protected void confirmDelete(int articleId){
		new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star)
				.setTitle("提示").setMessage("删除将无法找回吗？")
				.setPositiveButton("删除",new ConfirmDialogListener(this,articleId))
				.setNegativeButton("取消",new EmptyDialogListener(this))
				.show();
	}

	protected void deleteArticle(int aid){
		DbHelper dh=new DbHelper(this);
		SQLiteDatabase db=dh.getReadableDatabase();
		int del=db.delete("article_list","aid=?",new String[]{String.valueOf(aid)});
		db.close();
		// The image and video are deleted, and selectedItem is removed from the strip, only when
		// exactly one row was deleted; otherwise nothing changes.
		if(del==1){
			File file=new File(AppConfig.videoDir,"video"+aid+".jpg");
			if(file.exists()) file.delete();
			file=new File(AppConfig.videoDir,"video"+aid+".mp4");
			if(file.exists()) file.delete();
			galleryLayout.removeView(selectedItem);
			Toast.makeText(getApplicationContext(),"删除成功！",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * articleId names the video file. The same articleId toggles pause and resume, and the cover
	 * is visible while paused. Because playingArticleId starts at 0, aid 0 is treated as already
	 * loaded. A video that cannot be prepared is not started, and playingArticleId goes back to
	 * 0, so nothing counts as loaded.
	 */
	protected void togglePlay(int articleId) {
		if(playingArticleId==articleId){
			if(player.isPlaying()){
				player.pause();
				coverLayout.setVisibility(View.VISIBLE);
			}
			else{
				player.start();
				coverLayout.setVisibility(View.GONE);
			}
		}else{
			playingArticleId=articleId;
			// A playing video is stopped first, and reset then puts the player back in its idle
			// state, where a new data source can be set.
			if(player.isPlaying()){
				player.stop();
				coverLayout.setVisibility(View.VISIBLE);
			}
			player.reset();
			if(prepareVideo()){
				player.start();
				coverLayout.setVisibility(View.GONE);
			}else playingArticleId=0;
		}
	}
	
	/**
	 * Exceptions are only printed. Returns whether the video is prepared.
	 */
	private boolean prepareVideo(){
		try{
			// The path is built from playingArticleId, so the caller sets it first; prepare is
			// synchronous and returns once the file is ready.
			player.setDataSource(AppConfig.videoDir+"video"+playingArticleId+".mp4");
			player.prepare();
			player.setOnCompletionListener(new VideoCompletionListener(this));
			return true;
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}catch(SecurityException e){
			e.printStackTrace();
		}catch(IllegalStateException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return false;
	}

	private void findViews(){
		galleryLayout=(LinearLayout) findViewById(R.id.id_gallery);
		thumbScroll=(HorizontalScrollView) findViewById(R.id.hs_vlist);
		coverLayout=(RelativeLayout) findViewById(R.id.rl_playcover);
		playSurface=(SurfaceView) findViewById(R.id.sf_play);
		playSurface.setOnClickListener(new VideoClickListener(this));
	}

	/**
	 * The player exists only after this callback. togglePlay and onDestroy both need it. The
	 * prepare call has no data source; its exception is caught and printed. A new player holds no
	 * video, so playingArticleId goes back to 0.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder){
		// The surface is filled white before the player takes it as its display.
		Canvas surfaceCanvas=holder.lockCanvas();
		surfaceCanvas.drawColor(Color.WHITE);
		holder.unlockCanvasAndPost(surfaceCanvas);
		player=new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(playHolder);
		try{player.prepare();}catch(Exception e){e.printStackTrace();}
		playingArticleId=0;
	}
	/**
	 * Starts the loaded video on every surface change, hiding the cover; with none loaded,
	 * nothing starts.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder,int format,
			int width,int height){
		if(playingArticleId!=0){
			player.start();
			coverLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder){}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Needs the player that surfaceCreated made; stop runs only while playing, and release
		// runs either way.
		if(player.isPlaying()) player.stop();
		player.release();
	}
}

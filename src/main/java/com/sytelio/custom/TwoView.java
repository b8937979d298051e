/*
 * Records finger strokes as a list of dots and draws them on the surface over a white fill and an
 * optional background bitmap. Each touch-down starts a new path with its own Paint built from the
 * current color and width, and later moves extend that last path. A break adds null entries that
 * blank every earlier stroke. rebuildPaths replays the dots to animate the drawing on screen, and
 * ExportTask replays them into numbered frames with a logo and caption before calling
 * VideoMaker.makeVideo. The paths and paints lists must stay the same length, because drawing
 * pairs them by index.
 */
package com.sytelio.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import com.sytelio.huidong.BrushConfig;
import com.sytelio.huidong.config.AppConfig;
import com.sytelio.media.ImageSaver;
import com.sytelio.media.SvgWriter;
import com.sytelio.media.VideoMaker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoView extends SurfaceView implements SurfaceHolder.Callback,OnTouchListener{
	
    private Bitmap backgroundBitmap=null;
		
    private Paint textPaint=new Paint();

    private Path currentPath=new Path();
    // recorded dots: type 1 starts a path, 2 extends it, 4 is a break that clears the canvas
    private List<BrushConfig> dots=new ArrayList<BrushConfig>();
    private List<Path> paths=new ArrayList<Path>();
    private List<Paint> paints=new ArrayList<Paint>();

    /**
     * Scratch lists that rebuildPaths and the export task both rebuild from dots; each of them
     * clears these lists before use.
     */
    private List<Path> renderPaths=new ArrayList<Path>();
    private List<Paint> renderPaints=new ArrayList<Paint>();
    
    /**
     * Only createPaint reads this, so a change applies from the next stroke on; Color.TRANSPARENT
     * makes that stroke an eraser.
     */
    private int paintColor=Color.BLACK;
    private int paintWidth=20;
    
	private RelativeLayout videoLayout;
    
    private Bitmap logo;
    
    public TwoView(Context context) {
    	super(context);
    	getHolder().addCallback(this);
    	textPaint.setColor(Color.BLACK);
    	textPaint.setTextSize(50);
    	textPaint.setAntiAlias(true);
    	createPaint();

    	setOnTouchListener(this);
    }
    
    public TwoView(Context context,AttributeSet attr){
		super(context,attr);
		getHolder().addCallback(this);
		createPaint();
		setOnTouchListener(this);
	}
    
    /**
     * Builds the Paint for one new stroke from paintColor and paintWidth as they are at call time.
     * For a transparent color, DST_IN scales destination pixels by the source alpha, which is
     * zero, so the stroke clears pixels in the stroke layer. The cap, join and corner effect all
     * use the width, so a width of 20 rounds corners with radius 20.
     */
    private Paint createPaint(){
		Paint paint=new Paint();
		paint.setColor(paintColor);
		if(paintColor==Color.TRANSPARENT) paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeMiter(paintWidth);
		paint.setStrokeWidth(paintWidth);
		paint.setStrokeCap(Cap.ROUND);
		paint.setPathEffect(new CornerPathEffect(paintWidth));
		return paint;
    }
 
    /**
     * Strokes are drawn into a separate transparent layer and then composited over white and the
     * background, so eraser strokes clear only that layer. A null path refills the layer with
     * white and the background, so only strokes after the last break stay visible: for paths [p1,
     * null, p2] only p2 shows.
     */
    private void drawPaths(List<Path> paths,List<Paint> paints){
    	Canvas canvas=getHolder().lockCanvas();
    	canvas.drawColor(Color.WHITE);
    	
    	if(backgroundBitmap!=null)
    		canvas.drawBitmap(backgroundBitmap, 0, 0,null);
    	Bitmap canvasBitmap=Bitmap.createBitmap(getWidth(),getHeight(),Config.ARGB_8888);
		Canvas cCanvas=new Canvas(canvasBitmap);
    	int size=paths.size();
    	
		for(int i=0;i<size;i++){
			Path path=paths.get(i);
			Paint paint=paints.get(i);
			if(path==null){
				cCanvas.drawColor(Color.WHITE);
				if(backgroundBitmap!=null)
					cCanvas.drawBitmap(backgroundBitmap, 0, 0,null);
			}else cCanvas.drawPath(path, paint);
		}
    	canvas.drawBitmap(canvasBitmap, 0, 0,null);
    	
  		this.getHolder().unlockCanvasAndPost(canvas);
    }
    
    public void refresh(){
    	Canvas canvas=getHolder().lockCanvas();
		canvas.drawColor(Color.WHITE);
		this.getHolder().unlockCanvasAndPost(canvas);
		rebuildPaths();
    }
    
    /**
     * Replays dots to animate the drawing. It posts a frame after each even-indexed dot that has
     * an opaque paint. Break and eraser dots never post a frame on their own. A last frame always
     * shows the whole drawing.
     */
    private void rebuildPaths(){
    	clearCanvas();
    	renderPaints.clear();
		renderPaths.clear();
    	for(int i=0;i<dots.size();i++){
    		BrushConfig brushConfig=dots.get(i);
    		Paint paint=brushConfig.paint;
    		
			switch (brushConfig.style) {
				case 1:
					Path path=new Path();
					renderPaints.add(paint);
					renderPaths.add(path);
					path.moveTo(brushConfig.posX,brushConfig.posY);
					break;
				case 2:
					// A type 2 dot extends the most recent path, which the type 1 dot of its
					// stroke created.
					Path lastPath=renderPaths.get(renderPaths.size()-1);
					lastPath.lineTo(brushConfig.posX,brushConfig.posY);
					break;
				// A break keeps the render lists aligned by adding a null path with its null
				// paint; the fall-through to default adds nothing.
				case 4:
					renderPaints.add(paint);
					renderPaths.add(null);
				default:
					break;
				}
			
			// For one stroke of seven dots, frames post after indices 0, 2, 4 and 6, and the final
			// call below posts that same picture once more.
			if(i%2==0&&paint!=null&&paint.getColor()!=Color.TRANSPARENT) drawPaths(renderPaths,renderPaints);
			
    	}
    	drawPaths(renderPaths, renderPaints);
    }
    
    private void clearCanvas(){
    	Canvas canvas=getHolder().lockCanvas();
		canvas.drawColor(Color.WHITE);
		this.getHolder().unlockCanvasAndPost(canvas);
    }
    
    public void saveSvg(){
    	SvgWriter.writeSvg(dots);
    }
    
	/**
	 * Redraws the recorded strokes, over the background when one is set, since a new surface
	 * starts blank.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		System.out.println("changed");
		drawPaths(paths,paints);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		clearCanvas();
		System.out.println("create");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("destroy");
	}
	
    /**
     * The null path and paint keep the three lists aligned and make drawPaths blank all earlier
     * strokes; the type 4 dot at 0,0 lets replays do the same.
     */
    public void addBreak() {
    	paints.add(null);
    	paths.add(null);
    	dots.add(new BrushConfig(4,0,0,null));
    	drawPaths(paths,paints);
    }
    
    private float lastX=-100,lastY=-100;
    private int lastAction=-100;
	public boolean onTouch(View view, MotionEvent event) {
		float x=event.getX(),y=event.getY();
		// ignore jumps of more than 400px after a down or move event
		boolean valid=true;
		// lastX starts at -100, so the first event skips the check. For a move at x 100 followed
		// by one at x 550, the 450 px gap drops the second event, but lastX still becomes 550, so
		// a following move at 560 is accepted. After an up event no check runs.
		if((lastAction==MotionEvent.ACTION_MOVE||lastAction==MotionEvent.ACTION_DOWN)&&lastX>=0)
			if(Math.abs(lastX-x)>400||Math.abs(lastY-y)>400) valid=false;
			
		System.out.println(lastX-x);
		lastAction=event.getAction();
		lastX=x;lastY=y;
		if(!valid) return true;
    	switch(event.getAction()){
    	case MotionEvent.ACTION_DOWN:
    	{
    		// Each stroke gets its own Paint, so later color or width changes leave earlier
    		// strokes unchanged.
    		Paint paint=createPaint();
    		Path path=new Path();
    		paints.add(paint);
    		paths.add(path);
    		dots.add(new BrushConfig(1,x,y,paint));
    		path.moveTo(x,y);
    		drawPaths(paths,paints);
    		break;
    	}
    	// The lift point is recorded like a move, so each stroke ends where the finger left; these
    	// dots share the stroke's Paint object.
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_MOVE:
    	{
    		dots.add(new BrushConfig(2,x,y,paints.get(paints.size()-1)));
    		paths.get(paths.size()-1).lineTo(x,y);
    		drawPaths(paths,paints);
    		break;
    	}
    	}
		return true;
	}

	
    /**
     * Shows only the background and empties the live lists and the dots, so later replays and
     * exports start empty.
     */
    public void clearAll() {
    	Canvas canvas=getHolder().lockCanvas();
		canvas.drawColor(Color.WHITE);
		if(backgroundBitmap!=null) canvas.drawBitmap(backgroundBitmap,0,0,null);
		getHolder().unlockCanvasAndPost(canvas);
		
		paths.clear();
		paints.clear();
		
		dots.clear();
	}

    
	/**
	 * Only stored; it is drawn unscaled at 0,0 on the next redraw or frame.
	 */
	public void setBackgroundBitmap(Bitmap bmp){
		this.backgroundBitmap=bmp;
	}

	public void startExport(RelativeLayout videoLayout) {
		this.videoLayout=videoLayout;
		new ExportTask().execute();
	}

	private class ExportTask extends AsyncTask<Void,Void,Void>{
			ProgressDialog progressDialog;
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog=ProgressDialog.show(getContext(),"生成视频中...","正在努力转化Mp4...",true,false);
			}
			
			protected Void doInBackground(Void... params) {
				// Creates the frame folder, or deletes the files already in it, so frames from an
				// earlier export are not mixed in.
				File file=new File(AppConfig.frameDir);
				if(!file.exists()) file.mkdirs();
				else{
					File[] tempFiles=file.listFiles();
					for(int i=0;i<tempFiles.length;i++) tempFiles[i].delete();
				}
				renderPaints.clear();
				renderPaths.clear();
				int frameIndex=0;
		    	for(int i=0;i<dots.size();i++){
		    		BrushConfig brushConfig=dots.get(i);
		    		Paint paint=brushConfig.paint;
		    		
					switch (brushConfig.style) {
						case 1:
							Path path=new Path();
							renderPaints.add(paint);
							renderPaths.add(path);
							path.moveTo(brushConfig.posX,brushConfig.posY);
							break;
						case 2:
							Path lastPath=renderPaths.get(renderPaths.size()-1);
							lastPath.lineTo(brushConfig.posX,brushConfig.posY);
							break;
						case 4:
							renderPaints.add(paint);
							renderPaths.add(null);
						default:
							break;
						}
					
					if(i%2==0&&paint!=null&&paint.getColor()!=Color.TRANSPARENT) renderFrame(renderPaths,renderPaints,++frameIndex);
					
		    	}
		    	// Frames are numbered from 1; the last one always holds the whole drawing, and
		    	// makeVideo runs only after every frame is saved.
		    	renderFrame(renderPaths, renderPaints,++frameIndex);
				VideoMaker.makeVideo();
				return null;
			}
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				videoLayout.setVisibility(View.VISIBLE);
			}
	} 
	
	/**
	 * Draws one export frame off screen with the same layering as drawPaths, adds the logo at the
	 * bottom left with a caption beside it, and passes the bitmap to ImageSaver with its number.
	 * setLogo must have been called first. With a 1280 px tall view and a 160×200 logo, the logo's
	 * top is at 1080 and the caption starts at x 190 with its baseline at 1230.
	 */
	private void renderFrame(List<Path> paths,List<Paint> paints,int index){
		Bitmap clearBitmap=Bitmap.createBitmap(getWidth(),getHeight(),Config.ARGB_8888);
		Canvas realCanvas=new Canvas(clearBitmap);
		realCanvas.drawColor(Color.WHITE);
		if(backgroundBitmap!=null)
			realCanvas.drawBitmap(backgroundBitmap, 0, 0,null);
		
		Bitmap canvasBitmap=Bitmap.createBitmap(getWidth(),getHeight(),Config.ARGB_8888);
		Canvas canvas=new Canvas(canvasBitmap);
    	int size=paths.size();
    	
		for(int i=0;i<size;i++){
			Path path=paths.get(i);
			Paint paint=paints.get(i);
			if(path==null){
				canvas.drawColor(Color.WHITE);
				if(backgroundBitmap!=null)
					canvas.drawBitmap(backgroundBitmap, 0, 0,null);
			}else canvas.drawPath(path, paint);
		}
		realCanvas.drawBitmap(canvasBitmap, 0, 0,null);
		realCanvas.drawBitmap(logo, 0, getHeight()-logo.getHeight(),null);
		
		Paint pPaint=new Paint();
		pPaint.setTextSize(40);
		realCanvas.drawText("\"绘动\" app -- 绘画 转  mp4 ,分享绘画过程！！ contact@mail.example",logo.getWidth()+30,getHeight()-logo.getHeight()/4,pPaint);
		ImageSaver.saveImage(index,clearBitmap);
	}
	
	public void setPaintColor(int color){
		this.paintColor=color;
	}
	
	public void setPaintWidth(int width){
		this.paintWidth=width;
	}

	public void setLogo(Bitmap logo) {
		this.logo=logo;
	}

	/**
	 * Writes each dot as x, y, type, color and stroke width; break dots have no Paint and get 1
	 * for both. The array is put under "dots" inside the loop, so with no dots the result is {}.
	 * On a JSONException the trace is printed and an empty string is returned.
	 */
	public String toJson(){
		JSONObject jsonObject=new JSONObject();
		try{
			JSONArray dotsArray=new JSONArray();
			for(int i=0;i<dots.size();i++){
				BrushConfig dot=dots.get(i);
				JSONObject dotJson=new JSONObject();
				dotJson.put("x",dot.posX);
				dotJson.put("y",dot.posY);
				dotJson.put("type",dot.style);
				if(dot.paint==null){
					dotJson.put("color",1);
					dotJson.put("stroke",1);
				}else{
					dotJson.put("color",dot.paint.getColor());
					dotJson.put("stroke",dot.paint.getStrokeWidth());
				}
				dotsArray.put(dotJson);
				jsonObject.put("dots",dotsArray);
			}
			String dotsJson=jsonObject.toString();
			System.out.println("dots:"+dotsJson);
			return dotsJson;
		}catch(JSONException e){
			e.printStackTrace();
		}
		return "";
	}
}

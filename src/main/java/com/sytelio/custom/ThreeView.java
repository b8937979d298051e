/*
 * Replays a drawing stored as a JSON "dots" array on a SurfaceView. Type-1 dots start a stroke
 * with their own color and width, type-2 dots extend the latest stroke, and type-4 dots mark a
 * reset to white plus the background bitmap if one is set. When the surface is created, parseDots
 * builds paths and paints and drawPaths shows them in one pass; redraw rebuilds them in separate
 * render lists and repaints after each dot to animate the strokes. setDots has to run before the
 * surface is created for that first render to include the drawing. Strokes in the transparent
 * color use DST_IN and clear pixels on an offscreen layer, which is then drawn over the white
 * surface.
 */
package com.sytelio.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sytelio.huidong.BrushConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Divisor for stored coordinates, e.g. x 600 with scale 1.5 is drawn at 400.
	 */
	private float scale;
	private JSONArray dots = new JSONArray();
	private Bitmap background = null;
	private Paint paint = new Paint();
	private Path pendingPath = new Path();
	private List<BrushConfig> points = new ArrayList<BrushConfig>();
	/**
	 * paths and paints are parallel lists: path i is drawn with paint i, and a null path is a
	 * reset marker.
	 */
	private List<Path> paths = new ArrayList<Path>();
	private List<Paint> paints = new ArrayList<Paint>();
	/**
	 * Same shape as paths and paints, but rebuilt from scratch by each redrawAll.
	 */
	private List<Path> renderPaths = new ArrayList<Path>();
	private List<Paint> renderPaints = new ArrayList<Paint>();
	private int paintColor = Color.BLACK;
	private int paintWidth = 20;
	private int lastIndex = -100;
	private float lastX = -100;
	private float lastY = -100;
	private boolean drawing = false;

	public ThreeView(Context context) {
		super(context);
		getHolder().addCallback(this);
		paint.setColor(Color.BLACK);
		paint.setTextSize(50);
		paint.setAntiAlias(true);
		createPaint();
	}
	public ThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
		getHolder().addCallback(this);
		createPaint();
	}
	/**
	 * Expects an object with a "dots" array, and coordinates are divided by srate. On a parse
	 * error, both dots and scale keep their old values; dots starts empty, so JSON with no "dots"
	 * array, as an empty drawing gives, shows a blank board.
	 */
	public void setDots(String dots,float srate){
		System.out.println("setDots");
		try {
			this.dots=new JSONObject(dots).getJSONArray("dots");
			
			System.out.println("srate"+srate);
			this.scale=srate;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one entry to both lists for each type-1 or type-4 dot and none for type 2, which
	 * keeps them the same length as drawPaths requires; a dot missing a key is skipped.
	 */
	private void parseDots() {
		for(int i=0;i<dots.length();i++){
			try {
				JSONObject dotObj=dots.getJSONObject(i);
					// getLong drops the fraction before dividing, so x 301.6 with scale 2 becomes
					// 301 / 2 = 150.5.
					float x=dotObj.getLong("x")/scale;
					float y=dotObj.getLong("y")/scale;
	            	switch(dotObj.getInt("type")){
	            	case 1:	
	            		Paint p=createPaint();
	            		p.setColor(dotObj.getInt("color"));
	            		if(dotObj.getInt("color")==Color.TRANSPARENT){
	            			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	            		}
	            		// The dot's width overrides the stroke width, while the miter and corner
	            		// radius keep the current paintWidth.
	            		p.setStrokeWidth(dotObj.getInt("stroke"));
	            		Path np=new Path();
	            		paints.add(p);
	            		paths.add(np);
	            		np.moveTo(x,y);
	            		break;
	            	case 2:
	            		// Precondition: a type-2 dot must come after a type-1 dot, so the last
	            		// entry exists and is a path rather than a type-4 null.
	            		Path pa=paths.get(paths.size()-1);
	            		pa.lineTo(x,y);
	            		break;
	            	case 4:
	            		Paint p2=createPaint();
	            		p2.setColor(dotObj.getInt("color"));
	            		if(dotObj.getInt("color")==Color.TRANSPARENT){
	            			p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	            		}
	            		p2.setStrokeWidth(dotObj.getInt("stroke"));
	            		paints.add(p2);
	            		paths.add(null);
	            		break;
	            	}	
				}catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * New paints take the current paintColor and paintWidth, so setPaintColor and setPaintWidth
	 * only affect paints created afterwards.
	 */
	private Paint createPaint() {
		Paint p=new Paint();
		p.setColor(paintColor);
		if(paintColor==Color.TRANSPARENT){
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		}
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeMiter(paintWidth);
        p.setStrokeWidth(paintWidth);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setPathEffect(new CornerPathEffect(paintWidth));
		return p;
	}

	/**
	 * Expects paints to be at least as long as paths.
	 */
	private void drawPaths(List<Path> paths, List<Paint> paints) {
		System.out.println(paths.size());
		System.out.println(paints.size());
		Canvas canvas=getHolder().lockCanvas();
		canvas.drawColor(Color.WHITE);
		if(background!=null){
			canvas.drawBitmap(background, 0, 0, null);
		} 
        Bitmap b =Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);//先创建一个bitmap，相当于不可见画布  
		Canvas c=new Canvas(b);

		int size=paths.size();
		for(int i=0;i<size;i++){
			Path pa=paths.get(i);
			Paint pai=paints.get(i);
    		// A reset fills the offscreen layer, covering every stroke drawn before it, so only
    		// strokes after the last reset remain visible.
    		if(pa==null){
    			c.drawColor(Color.WHITE);
    			if(background!=null){
        			c.drawBitmap(background, 0, 0, null);
        		} 
    		}else{
    			c.drawPath(pa, pai);
    		}
		}
		canvas.drawBitmap(b, 0, 0, null);
		getHolder().unlockCanvasAndPost(canvas);
	} 
	
	public void redraw() {
		// The flag is cleared only at the end of redrawAll, so calls made before that are ignored.
		if (!drawing) {
			drawing = true;
			Canvas canvas = getHolder().lockCanvas();
			canvas.drawColor(Color.WHITE);
			getHolder().unlockCanvasAndPost(canvas);
			redrawAll();

		}

	}
	
	/**
	 * Rebuilds strokes into the render lists and redraws after each qualifying dot, so the strokes
	 * appear point by point.
	 */
	private void redrawAll() {
		clearCanvas();
		renderPaths.clear();
		renderPaints.clear();
		for(int i=0;i<dots.length();i++){
			try {
				JSONObject dotObj=dots.getJSONObject(i);
					float x=dotObj.getLong("x")/scale;
					float y=dotObj.getLong("y")/scale;
					// A paint is made for every dot, so the check below always sees non-null p;
					// for a type-2 dot it has paintColor.
					Paint p=createPaint();
	            	switch(dotObj.getInt("type")){
	            	case 1:	
	            		p.setColor(dotObj.getInt("color"));
	            		if(dotObj.getInt("color")==Color.TRANSPARENT){
	            			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	            		}
	            		p.setStrokeWidth(dotObj.getInt("stroke"));
	            		Path np=new Path();
	            		renderPaints.add(p);
	            		renderPaths.add(np);
	            		np.moveTo(x,y);
	            		break;
	            	case 2:
	            		renderPaths.get(renderPaths.size()-1).lineTo(x,y);
	            		break;
	            	case 4:
	            		p.setColor(dotObj.getInt("color"));
	            		if(dotObj.getInt("color")==Color.TRANSPARENT){
	            			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	            		}
	            		p.setStrokeWidth(dotObj.getInt("stroke"));
	            		renderPaints.add(p);
	            		renderPaths.add(null);
	            		break;
	            	}
	            	// With the default black paintColor every dot repaints the whole surface,
	            	// while a type-1 or type-4 dot in the transparent color skips its repaint.
	            	if(p!=null&&p.getColor()!=Color.TRANSPARENT){
	            		drawPaths( renderPaths, this.renderPaints);
	            	}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Shows the final state even when the last dot skipped its repaint.
		drawPaths( renderPaths, this.renderPaints);

		drawing = false;
	}

	private void clearCanvas() {
		Canvas canvas = getHolder().lockCanvas();
		canvas.drawColor(Color.WHITE);
		getHolder().unlockCanvasAndPost(canvas);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		clearCanvas();
		System.out.println("create");
		parseDots();
		drawPaths( paths, paints);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("changed");
		if (background != null) {
			this.drawPaths(paths, paints);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("destroy");
	}
	public void setPaintColor(int color){
		this.paintColor=color;
	}
	public void setPaintWidth(int width){
		this.paintWidth=width;
	}
}

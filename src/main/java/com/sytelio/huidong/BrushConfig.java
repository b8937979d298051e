/*
 * Stores one brush point: a style code, its x and y position, and the Paint used to draw it.
 */
package com.sytelio.huidong;

import android.graphics.Paint;

/**
 *画笔配置点的类型
 */
public class BrushConfig {
	public int style = 0;
	public float posX = 0;
	public float posY = 0;
	public Paint paint = null;
	
	public BrushConfig(int style, float x, float y, Paint p) {
		this.style = style;
		this.posX = x;
		this.posY = y;
		this.paint = p;
	}
}

/*
 * Holds one article's canvas size px by py, its serialized dots string, its title and its creation
 * date.
 */
package com.sytelio.huidong;

class ArticleInfo {
	public float px=0, py=0;
	public String dots="", title="", cdate="";
	
	public ArticleInfo(float px,float py,String dots,String title,String cdate){
		this.px = px;
		this.py = py;
		this.dots = dots;
		this.title = title;
		this.cdate = cdate;
	}
}

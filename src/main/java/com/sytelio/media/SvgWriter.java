/*
 * Turns a list of brush points into an SVG document of stroke paths and writes it to a file in
 * AppConfig.svgDir. Style-1 points start a new "M" subpath and close the previous one into its own
 * path element, style-2 points append "L" segments, and other styles are ignored. Every path uses
 * the fixed black 20-wide stroke in pathFormat. The return value is always empty; the only output
 * is the saved file.
 */
package com.sytelio.media;

import android.text.format.DateFormat;

import com.sytelio.huidong.BrushConfig;
import com.sytelio.huidong.config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SvgWriter {
	private static String svgOpen="<?xml version=\"1.0\" standalone=\"no\"?><!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\"><svg width=\"100%\" height=\"100%\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\">";
	private static String svgClose="</svg>";
	private static String pathFormat="<path class=\"patha\" fill=\"none\" stroke=\"black\" stroke-width=\"20\" stroke-miterlimit=\"0\" stroke-linecap=\"round\" stroke-linejoin=\"round\" d=\"%s\" />";
	private static String svgDocumentFormat="<?xml version=\"1.0\" standalone=\"no\"?><!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\"><svg width=\"100%\" height=\"100%\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\">%s</svg>";
	public static String writeSvg(List<BrushConfig> list){
		List<String> path=new ArrayList<String>();
		String pa="";
		for(int i=0;i<list.size();i++){
			BrushConfig point=list.get(i);
			// E.g. styles 1,2,2,1,2 give two path elements, "M.. L.. L.." and "M.. L..".
			switch(point.style){
			case 1:
				System.out.println("Down");
				if(!pa.equals("")){
					path.add(String.format(pathFormat, pa));
					pa="";
				}
				pa+="M"+point.posX+" "+point.posY+" ";
				break;
			case 2:
				pa+="L"+point.posX+" "+point.posY+" ";
				break;
			}
		}
		// Added unconditionally, so an empty list still yields one path with an empty d attribute.
		path.add(String.format(pathFormat, pa));
		String patha="";
		for(int i=0;i<path.size();i++){
			patha+=path.get(i);
		}
		String b=svgOpen+patha+svgClose;
		System.out.println(b);
		// The name holds only the day, so a second write on the same day overwrites the first
		// file.
		saveFile(DateFormat.format("yyyy-MM-dd_", new Date().getTime())+".svg", b);
		return "";
	}
	
	private static void saveFile(String name,String content){
		File file = new File(AppConfig.svgDir);
		if(!file.exists()){
			file.mkdirs();
		}
		try {
			// svgDir is joined directly to the name, so it must end with a separator.
			FileOutputStream fos = new FileOutputStream(AppConfig.svgDir+name);	
			fos.write(content.getBytes());
			fos.close();			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Downloads an image from a URL on a background AsyncTask and delivers it as a Drawable to a
 * callback on the UI thread. load stores the callback in a shared field that the task reads only
 * when it finishes, so a second load before the first completes makes the newer listener receive
 * both results.
 */
package com.net.task;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

public class ImageLoader {
	public interface DrawableCallback {
		void onDrawable(Drawable img);
	}

	DrawableCallback listener;

	public void load(String url, DrawableCallback listener) {
		this.listener = listener;
		// With a null listener nothing is downloaded at all.
		if (listener != null) {
			new LoadTask().execute(url);
		}
	}

	private class LoadTask extends AsyncTask<String, Void, Drawable> {
		@Override
		protected Drawable doInBackground(String... params) {
			return downloadDrawable(params[0]);
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			listener.onDrawable(drawable);
		}
	}

	private Drawable downloadDrawable(String url) {
		Drawable avatarImg = null;
		
		try {
			URL imgURL = new URL(url);
			avatarImg = Drawable.createFromStream(
					imgURL.openStream(), "image.jpg");
		} catch (IOException e) {
			Log.d("test", e.getMessage());
		}
		// An IOException or an undecodable stream leaves null here, and that null is still passed
		// to the listener.
		if(avatarImg==null){
			Log.d("test","null drawable");
		}else{
			Log.d("test","not null drawable");
		}
		return avatarImg;
	}
}

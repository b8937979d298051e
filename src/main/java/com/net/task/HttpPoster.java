/*
 * Sends a list of name-value pairs as a UTF-8 form body in an HTTP POST to a URL on a background
 * AsyncTask, then gives the response text to a callback on the UI thread. The constructor stores
 * the url, params and callback in fields and starts the task at once, so constructing the object
 * is the only call needed. doInBackground reads those fields, and onPostExecute passes whatever it
 * returns to the callback.
 */
package com.net.task;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPoster {
	public interface ResultCallback{
		void onResult(String result);
	}
	private class PostTask extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... param){
			HttpPost request = new HttpPost(url);
			String result = null;
			try {
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response;
				response = new DefaultHttpClient().execute(request);
				// Only status 200 yields the body; any other status yields a fixed JSON failure
				// string, and any exception falls through to null. With a null callback both
				// branches fall through to the final null, which onPostExecute then ignores.
				if (response.getStatusLine().getStatusCode() == 200) {
					System.out.println("2222222222222222222222222222222");
					result = EntityUtils.toString(response.getEntity());
					if(callback!=null){
						return result;
					}
				} else {
					if(callback!=null){
						return "{\"result\":false,\"info\":\"net error!\"}";
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			if(callback!=null){
				callback.onResult(result);
			}
		}
	}
	private String url;
	private List<NameValuePair> params;
	private ResultCallback callback;
	public HttpPoster(String url, List<NameValuePair> nvps,ResultCallback callback) {
		this.url = url;
		this.params = nvps;
		this.callback=callback;
		// The task reads the fields from its worker thread, so they must all be assigned before
		// this line starts it.
		new PostTask().execute();
	}
}

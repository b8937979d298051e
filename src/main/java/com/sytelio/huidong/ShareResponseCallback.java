/*
 * Handles the server's reply to an article share request. On a true result it builds a link from
 * ArticleListActivity's openId and createDate, a title and summary from nickName, and a thumbnail
 * from the article's saved JPEG, then passes them with wxApi to Share.share; otherwise it toasts
 * the server's info text.
 */
package com.sytelio.huidong;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sytelio.huidong.config.AppConfig;
import com.sytelio.media.BitmapUtil;
import com.sytelio.media.Share;
import com.net.task.HttpPoster;

import org.json.JSONException;
import org.json.JSONObject;

class ShareResponseCallback implements HttpPoster.ResultCallback
                    {
                        final ArticleListActivity activity;
                        private final int articleId;

                        ShareResponseCallback(ArticleListActivity activity, int
                                articleId) {
                            this.activity = activity;
                            this.articleId = articleId;
                        }

                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject status = new JSONObject(result);
                                if (status.getBoolean("result")) {
                                    // articleId is used only for the thumbnail file below; the
                                    // link itself carries openId and createDate as path segments
                                    // after the share route.
                                    String targetUrl = AppConfig.serverUrl + "?s=/Article/Index/share/openid/" + activity.openId + "/cdate/" + activity.createDate;
                                    String title = activity.nickName;
                                    String summary = activity.nickName
                                            + "通过[绘动app]给你分享了一个绘画作品";
                                    // The file name follows the article id, so article 3 reads
                                    // videoDir + "video3.jpg"; decodeFile returns null when that
                                    // file is missing.
                                    Bitmap bitmap = BitmapFactory.decodeFile(AppConfig.videoDir + "video" + articleId + ".jpg");
                                    // The decoded bitmap goes through BitmapUtil.compress with 32
                                    // before Share.share receives it.
                                    bitmap = BitmapUtil.compress(bitmap, 32);
                                    Share.share(0, activity.wxApi, targetUrl, title, summary, bitmap);
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), status.getString("info"),
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // Bad JSON or a missing result or info key ends here, with nothing
                                // shared or shown.
                                e.printStackTrace();
                            }
                        }
                    }

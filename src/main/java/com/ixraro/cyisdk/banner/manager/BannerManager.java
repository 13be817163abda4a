/*
 * Requests banner data from the server and passes it to a BannerDialog, unless the user already
 * opted out for today. show checks the show_Banner preferences, and only a stored date equal to
 * SystemUtils.getDate() together with a true show flag skips the request. Otherwise it posts an
 * empty JSON body to AppInfoUtil.getBannerUrl(); the success handler parses the body, logs one
 * open event per banner, then builds the dialog, while failures are only logged.
 */
package com.ixraro.cyisdk.banner.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixraro.cyisdk.banner.entity.Banner;
import com.ixraro.cyisdk.banner.entity.BannerDialog;
import com.ixraro.cyisdk.banner.util.JSONUtil;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * BannerManager -- 横幅管理类
 * 此类中 show() 函数用于访问并且显示广告横幅
 */
public class BannerManager {
	private static BannerManager instance = new BannerManager();

	public static BannerManager getInstance() {
		// 先检查实例是否存在，如果不存在才进入下面的同步块
		if (instance == null) {
			// 同步块，线程安全的创建实例
			synchronized (BannerManager.class) {
				// 再次检查实例是否存在，如果不存在才真正的创建实例
				if (instance == null) {
					instance = new BannerManager();
				}
			}
		}
		return instance;
	}

	public void show(final Context context, final ISDKMsgCallback bannerCallback) {
		// 用户勾选今日不再显示后，当天不再请求横幅
		Log.e("DEMO", "get banner msg success and show banner " + SystemUtils.getDate());
		SharedPreferences sp = context.getSharedPreferences("show_Banner",
				Context.MODE_PRIVATE);
		// With the defaults false and 0, a fresh install always goes to the server, since skipping
		// needs isChecked to be true.
		boolean isChecked = sp.getBoolean("show", false);
		int date = sp.getInt("date", 0);
		Log.e("DEMO", "date = " + date + ", isChecked :" + isChecked);
		if (date == SystemUtils.getDate() && isChecked) {
			// 广告横幅已经访问并且今日不再显示
		} else {
			// 访问并显示广告横幅
			HttpUtil.post(context, AppInfoUtil.getBannerUrl(), "", new JSONObject(), false, new AsyncHttpResponseHandler()
					{

						@Override
						public void onStart() {
							Log.d("isdk", "get banner from server:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
							Log.d("isdk", "get banner msg success and show banner responseBody: " + new String(responseBody));
							Banner[] banners = JSONUtil.getBanners(responseBody);
							// A null result from getBanners means nothing is logged and no dialog
							// is built; an empty array still builds a dialog with no banners.
							if(banners != null){
								for(int i=0;i<banners.length;i++){
									int isforce = banners[i].getIsForced() ? 1 : 0;
									// A click URL of length 0 or 1 counts as no button (0); "ab"
									// or anything longer gives 1.
									int isbtn = banners[i].getClickUrl().length() > 1 ? 1 : 0;
									MBILogManager.printBannerOpenLog(context, "", SPUtils.getCYIDSP(context), banners[i].getId()+"", isforce+"", isbtn+"");
								}
								new BannerDialog(context, banners, bannerCallback);
							}
						}

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // bannerCallback is not called here, nor when the request is skipped
                            // above.
                            Log.d("isdk", "get banner msg onFailure");
                        }

                    });

		}
	}

}

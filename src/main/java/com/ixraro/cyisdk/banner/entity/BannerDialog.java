/*
 * Shows an array of Banner images one at a time in a full-screen inner Dialog, downloading each
 * image on its own thread and handing it to a Handler for display. The constructor shows the inner
 * dialog, loads banner 0 through returnBitMap, and prefetches banner 1 through returnBitMap1.
 * Handler message 0 shows the first image, 1 steps to the next banner, and 2 shows a prefetch that
 * arrived late. Tapping the image logs the click and then either passes game JSON to the callback
 * or opens a link. The close button steps forward, or after the last banner saves the checkbox
 * choice and dismisses.
 */
package com.ixraro.cyisdk.banner.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixraro.cyisdk.banner.R;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Banner carousel drawn in the full-screen inner dialog. currentIndex is the banner on screen,
 * bitmap2 holds the prefetched next image, and isOver says whether the user has moved past the
 * prefetch.
 */
public class BannerDialog extends Dialog {
    String imageUrl = "http://www.hkstv.hk:8080/adver/picture/2014/5/0c64828b-8e37-4d11-8a58-880382981731.jpg";
    String[] url = new String[]{"url",
            "http://pic10.nipic.com/20101014/4768360_230901509000_2.jpg",
            "http://pic5.nipic.com/20100121/4183722_103138000079_2.jpg", "http://pic4.nipic.com/20091104/2645351_152840096265_2.jpg"};
    ImageView imgView;
    Dialog dialog;
    private ImageView button;
    Bitmap bitmap = null;//当前图片
    /**
     * Holds the image that message 0 put on screen, so the first step forward can recycle it.
     */
    Bitmap bitmap1 = null;
    Bitmap bitmap2 = null;//即将显示的图片
    Banner[] banners;
    CheckBox cb;
    int currentIndex = 0;
    boolean isOver = false;//是否更新图片
    /**
     * Checkbox state taken at the final close and stored as the "show" preference.
     */
    boolean isChecked;

    /**
     * Handler() binds to the Looper of the thread that builds the dialog, and message handling and
     * prefetch decisions run there. On messages 0 and 1, a forced banner hides the checkbox and
     * any other banner shows it.
     */
    Handler handler = new Handler() { // handle
        // message
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if(!banners[currentIndex].getIsForced()){
                    cb.setVisibility(View.VISIBLE);
                }else{
                    cb.setVisibility(View.GONE);
                }
                bitmap1 = bitmap;
                imgView.setImageBitmap(bitmap1);
            }
            if (msg.what == 1) {
                // Uses currentIndex + 1 because the index is raised only at the end of this
                // branch.
                if(!banners[currentIndex + 1].getIsForced()){
                    cb.setVisibility(View.VISIBLE);
                }
                else{
                    cb.setVisibility(View.GONE);
                }
                // bitmap was taken from bitmap2 by the close button. It may be null if the
                // prefetch has not arrived, and message 2 fills the view later.
                imgView.setImageBitmap(bitmap);
                // currentIndex changes only here, on the handler's thread, after the new image is
                // shown.
                currentIndex = currentIndex + 1;
            }
            if (msg.what == 2) {
                imgView.setImageBitmap(bitmap);

            }
        }
    };


    public BannerDialog(Context context, final Banner[] banner, final ISDKMsgCallback bannerCallback) {
        super(context);
        // The inner dialog is shown before any image is loaded. Every view is looked up on it, and
        // the outer Dialog only holds state.
        dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_main_info);
        imgView = (ImageView) dialog.findViewById(R.id.imgview);
        button = (ImageView) dialog.findViewById(R.id.buttonclose);
        cb = (CheckBox) dialog.findViewById(R.id.checkbox);
        banners = banner;
        // A null array or null first banner dismisses the dialog, but the listener setup below
        // still runs.
        if (banner != null && banner[0] != null) {
            returnBitMap(banner[0].getUrl());
        } else {
            Log.e("banner", "banners is null or banners[0] is null ");
            dialog.dismiss();
        }
        // A prefetch happens only when a second banner exists.
        if (banners != null && banners.length > 1 && banners[1] != null) {
            returnBitMap1(banners[1].getUrl(), 1);
        }
        // setOnClickListener below makes the view clickable again, so this line does not keep
        // clicks off.
        imgView.setClickable(false);
        if (imgView != null) {
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Toast.makeText(context, "click png", Toast.LENGTH_LONG)
                            .show();
                    MBILogManager.printBannerClickLog(context, "", SPUtils.getCYIDSP(context), banners[currentIndex].getId() + "");
                    // Type 3 hands the banner's game JSON to the callback and type 2 opens its
                    // click URL. Any other type only records the click log above.
                    if (banners[currentIndex].getType() == 3) {
                        bannerCallback.getMsg(banners[currentIndex].getGameJson());
                    } else if (banner[currentIndex].getType() == 2) {

                        Log.e("banner", "click url: " + banners[currentIndex].getClickUrl());
                        SystemUtils.openUrl(context, banners[currentIndex].getClickUrl());
                    }
                }
            });
        } else {
            Log.e("demo", "---------------------------imageView is null");

        }
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Set before anything else, so a prefetch that is still on its way can tell
                    // that the user has moved on.
                    isOver = true;
                    isChecked = cb.isChecked();
                    // Closing the last banner ends the carousel. For example, with 3 banners,
                    // index 2 is at least 3 - 1.
                    if (currentIndex >= banners.length - 1) {
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        if (bitmap2 != null) {
                            bitmap2.recycle();
                            bitmap2 = null;
                        }
                        // Stores the date from SystemUtils.getDate and the checkbox state. commit
                        // writes synchronously before the dismiss.
                        SharedPreferences.Editor sE = context.getSharedPreferences("show_Banner", Context.MODE_PRIVATE).edit();
                        sE.putInt("date", SystemUtils.getDate());
                        sE.putBoolean("show", isChecked);
                        sE.commit();
                        dialog.dismiss();
                    } else {
                        // Moves the prefetched image forward and clears bitmap2 for the next
                        // prefetch.
                        bitmap = bitmap2;
                        bitmap2 = null;
                        // Prefetch two ahead. For example, while index 0 is shown and 1 is
                        // prefetched, a close shows 1 and fetches 2. isOver stays set only while
                        // the image now shown is still on its way, so that prefetch shows itself
                        // when it arrives and the new one only fills bitmap2.
                        if (currentIndex + 2 < banners.length) {
                            isOver = bitmap == null;
                            returnBitMap1(banners[currentIndex + 2].getUrl(), currentIndex + 2);
                        }
                        // Message 1 is queued behind this click handler, so currentIndex rises
                        // only after the listener returns.
                        handler.sendEmptyMessage(1);
                        // bitmap1 still holds the first image shown. After its recycle it stays
                        // null, so later steps skip this.
                        if (bitmap1 != null) {
                            bitmap1.recycle();
                            bitmap1 = null;
                        }
                    }

                }
            });
        }

    }


    /**
     * Loads the first banner into bitmap on a new thread. Every path ends in message 0, even a
     * null or empty URL or a failed download, so the dialog always reaches its first display step.
     */
    public void returnBitMap(final String url) {
        if (url != null && !url.equals("")) {
            new Thread() {

                public void run() {
                    URL myFileUrl = null;
                    try {
                        myFileUrl = new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // Like a failed download: no image, but message 0 still goes out.
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    try {
                        HttpURLConnection conn = (HttpURLConnection) myFileUrl
                                .openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        // decodeStream gives null for data it cannot decode, and message 0 then
                        // shows no image.
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }.start();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Prefetch of the image of banner index into bitmap2. It is shown directly only if the user
     * has already closed the banners before it.
     */
    public void returnBitMap1(final String url, final int index) {
        // A null or empty URL skips the prefetch and sends message 2, which redisplays the current
        // bitmap.
        if (url != null && !url.equals("")) {
            new Thread() {

                public void run() {
                    URL myFileUrl = null;
                    try {
                        myFileUrl = new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // A bad URL silently skips the prefetch and leaves bitmap2 null.
                        return;
                    }
                    try {
                        HttpURLConnection conn = (HttpURLConnection) myFileUrl
                                .openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        final Bitmap image = BitmapFactory.decodeStream(is);
                        is.close();
                        // Decided on the handler's thread, where currentIndex changes.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, banner 1 is prefetching while 0 is on screen and
                                // the user closes 0 first. bitmap is then null, isOver stays true,
                                // and message 1 sets currentIndex to 1, so on arrival index 1
                                // matches and message 2 shows the image.
                                if (isOver && index == currentIndex) {
                                    isOver = false;
                                    bitmap = image;
                                    handler.sendEmptyMessage(2);
                                } else {
                                    bitmap2 = image;
                                }
                            }
                        });
                    } catch (IOException e) {
                        // A failed download posts nothing, so the view stays as it is.
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            handler.sendEmptyMessage(2);
        }


    }
}

/*
 * Shares a news item to WeChat either through a system share intent or through the SDK path in
 * ShareUtils. The SDK path asks ShareUtils for an app id, package name and image URL. It falls
 * back to the intent path when none is returned or when the chain errors, loads the thumbnail on
 * an IO thread and hands it to ShareUtils on the main thread. The intent path posts text directly,
 * or first saves a downloaded picture or a screenshot to the cache directory and shares that file.
 * shareAppId and shareAppPackageName carry the SDK values from the filter step to onNext, so
 * overlapping calls share them.
 */
package com.t139.rrz.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import com.lidroid.xutils.util.ToastUtil;
import com.t139.mz.R;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.rrz.utils.StreamTool;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareFragmentPresenter {

    /**
     * Written inside the filter of throughSdkShareWXFriends and read later in its onNext; never
     * reset between calls.
     */
    private String shareAppId;
    private String shareAppPackageName;
    private Activity activity;

    public ShareFragmentPresenter(Activity activity){
        this.activity =activity;
    }
    //通过intent整样分享到微信朋友圈或微信群
    public void throughIntentShareWXFriends(final NewsBean bean, final int type) {
        // type 0 shares the title and link as text, type 1 shares them with an image, and any
        // other type does nothing; without the WeChat package installed only a toast is shown.
        if (AppUtils.checkApkExist( "com.tencent.mm")){
            if(type==0) {
                ShareUtils.throughIntentShareWXdesc(bean.getTitle()+"\n"+bean.getLinkUrl());
            }else if(type==1){
                // A millisecond timestamp names the file, so each image share writes a new cache
                // file rather than overwriting an earlier one.
                final String path = BitmapHelp.getCache()+File.separator +System.currentTimeMillis()+ ".jpg";
                // 截图须在UI线程上取
                final Bitmap shot = bean.getPic()==null ? myShot() : null;
                new Thread(){
                    @Override
                    public void run() {
                        // Download or save runs off the UI thread; a failed download shows a toast
                        // and returns before anything is shared.
                        if(bean.getPic()!=null) {
                            try {
                                if (!StreamTool.getImage(bean.getPic(), path)) throw new Exception("图片下载失败");
                            }catch (Exception e){
                                e.printStackTrace();
                                ToastUtil.showShort(activity ,"图片下载失败，请稍后重试");
                                return;
                            }
                        }else{
                            StreamTool.saveBitmap(shot, path);
                        }
                        // The shared URI points at the same path that was just downloaded to or
                        // saved.
                        Uri uri =  Uri.fromFile(new File(path));
                        ShareUtils.throughIntentShareWXCircle(bean.getTitle()+"\n"+bean.getLinkUrl(), uri);
                    }
                }.start();
            }
        }else{
            ToastUtil.showShort(activity ,"亲，你还没安装微信");
        }
    }

    /**
     * Captures the decor view's drawing cache, crops off the status bar using the visible frame's
     * top as its height, and scales to a fixed 100x150 whatever the screen's aspect. For example,
     * on a 1080x1920 display with a 72px status bar the crop is 1080x1848 starting at y=72 before
     * scaling. The full-size crop is recycled, and only the scaled copy is returned.
     */
    private Bitmap myShot() {
        // 获取windows中最顶层的view
        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();
        // 获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取屏幕宽和高
        int widths = display.getWidth();
        int heights = display.getHeight();
        // 允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        // 去掉状态栏
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights, widths,
                heights - statusBarHeights);
        // 设置生成的bitmap尺寸大小
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bmp, 100, 150, false);
        // 销毁缓存信息
        view.destroyDrawingCache();
        bmp.recycle();
        return createScaledBitmap;
    }
    //通过sdk分享到微信朋友圈或微信群
    public void throughSdkShareWXFriends(final Activity context,final NewsBean bean,final int type ,final Handler shareLoading){

        // Observable.just evaluates shareWXReadyRx immediately on the caller's thread, before any
        // scheduler applies, and the filter runs there too. A null result triggers the intent
        // share and ends the stream with no item, so onNext is skipped but onCompleted still
        // fires.
        Observable.just(ShareUtils.shareWXReadyRx(bean.getPic())).filter(new Func1<String[], Boolean>() {
            @Override
            public Boolean call(String[] strings) {
                Boolean useSdk = false;
                if(strings == null){
                    throughIntentShareWXFriends(bean,type);
                }else {
                    shareAppId = strings[0];
                    shareAppPackageName = strings[1];
                    useSdk = true;
                }
                return useSdk;
            }
        }).observeOn(Schedulers.io()).map(new Func1<String[],Bitmap>(){
            @Override
            public Bitmap call(String[] strings) {//strings[0]是appid，strings[1]是PackageName 包名,strings[2]是图片的网络地址
                Bitmap bitmap;
                String sharImage = strings[2];
                if (TextUtils.isEmpty(sharImage)) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                } else {
                    bitmap = ShareUtils.getHttpBitmap(sharImage);
                }
                return bitmap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        // Message 11 is sent to shareLoading on both completion and error, so the
                        // handler hears back either way; shareLoading may be null.
                        if(shareLoading != null){
                            shareLoading.sendEmptyMessage(11);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(shareLoading != null){
                            shareLoading.sendEmptyMessage(11);
                        }
                        // Any error raised in the chain falls back to the intent share with the
                        // same bean and type.
                        throughIntentShareWXFriends(bean,type);
                    }

                    @Override
                    public void onNext(final Bitmap bitmap) {
                        // bitmap是用来发送图片或者用来发送title的
                        if(bean.getId() == null){
                            // Beans without an id pass their fee to ShareUtils, while beans with
                            // an id pass null in that slot; the context is handed over as a
                            // WeakReference.
                            ShareUtils.shareWXRX(new WeakReference<>(context),shareAppId,shareAppPackageName,bean.getTitle(),bean.getFee(),bean.getLinkUrl(),type,bitmap);
                        }else{
                            ShareUtils.shareWXRX(new WeakReference<>(context),shareAppId,shareAppPackageName, bean.getTitle(), null, bean.getLinkUrl(), type, bitmap);
                        }
                    }
                });
    }
}

/*
 * Hosts a server-supplied web app inside a bridged WebView and links its JavaScript to native
 * login storage, payments and image upload. Network callbacks and the Alipay worker thread do not
 * touch the UI directly: they post Messages to `handler`, which picks a branch by `what` (2 page
 * address, 3 policy text, 5 Alipay result, 6 image upload). The fields `url`, `alipayPath` and
 * `wxpayPath` are shared across steps. The bridge methods set the payment paths, and the code that
 * receives a payment result reloads the page at `url` plus that path. The policy dialog is shown
 * on first launch and again after each app version upgrade.
 */
package com.jalrotor.adv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.jalrotor.adv.R;
import com.jalrotor.adv.alipay.PayResult;
import com.jalrotor.adv.base.BaseActivity;
import com.jalrotor.adv.base.MyApplication;
import com.jalrotor.adv.bean.H5AddressBean;
import com.jalrotor.adv.bean.UploadFileBean;
import com.jalrotor.adv.bean.UploadVideoFileBean;
import com.jalrotor.adv.bean.UserInfoBean;
import com.jalrotor.adv.bean.ZhengCeBean;
import com.jalrotor.adv.constant.Constants;
import com.jalrotor.adv.event.EventUtil;
import com.jalrotor.adv.utils.GlideEngine;
import com.jalrotor.adv.utils.SPStoreUtils;
import com.jalrotor.adv.utils.ToastUtil;
import com.jalrotor.adv.widget.DWebView;
import com.jalrotor.adv.wxapi.WXPay;
import com.jalrotor.adv.wxapi.WXPayBean;
import com.jalrotor.okgo.callback.DialogCallback;
import com.jalrotor.okgo.callback.DialogCallback2;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView host screen. `initView` sets up the page, `initData` starts the network requests, and
 * the AppApi bridge and EventBus subscribers handle everything after that.
 */
public class H5MainActivity extends BaseActivity {

    /**
     * Bound in onCreate through H5MainActivity_ViewBinding. Its `addJavascriptObject` and
     * `callHandler` carry calls between the page and native code in both directions.
     */
    @BindView(R.id.dweb_view)
    DWebView dwebview;

    /**
     * Parent layout that receives the full-screen video view while the WebView is hidden.
     */
    @BindView(R.id.all_view)
    LinearLayout allview;

    private InsideWebChromeClient mInsideWebChromeClient;
    private String TAG = "H5MainActivity";
    private Dialog mDialog;

    private File videoSavePath;
    private String newvideopath;
    private String destPath;

    private String method;
    private Uri fileUri;
    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).autoDarkModeEnable(true).init();
        // Registration is needed before any event arrives, or `onEventPayResult` and `onEventChat`
        // never run. `onDestroy` removes it.
        EventBus.getDefault().register(this);
        initDsWebView();
    }

    /**
     * 初始化webview
     */
    private void initDsWebView() {
        WebSettings webSettings = dwebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true); // 设置支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        // Pages loaded from file URLs may not read other files or cross-origin content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);


        // Together with `clearCache(true)` below, each load comes from the network rather than a
        // stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
       
        // Images stay blocked until `onPageFinished` unblocks them, so text and layout render
        // first.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page may still load some plain-HTTP resources in this mode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级


        dwebview.getSettings().setJavaScriptEnabled(true);
        // Neither form entries nor passwords are kept by the WebView.
        dwebview.getSettings().setSaveFormData(false);
        dwebview.getSettings().setSavePassword(false);
        dwebview.clearCache(true);
        dwebview.getSettings().setDefaultTextEncodingName("utf-8");
        dwebview.clearHistory();

        dwebview.setVerticalScrollBarEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持DOM存储
        webSettings.setDomStorageEnabled(true);
        // A value of 100 keeps page text at its authored size whatever the system font scale is.
        dwebview.getSettings().setTextZoom(100);//设置文字的放大系数

        // Handles entering and leaving HTML5 full-screen video.
        mInsideWebChromeClient= new InsideWebChromeClient();
        dwebview.setWebChromeClient(mInsideWebChromeClient);

        dwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {   // 页面加载完成
                super.onPageFinished(view, url);
                // Lifts the image block set during setup, now that the page has loaded.
                dwebview.getSettings().setBlockNetworkImage(false);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // CookieManager returns null when the URL has no cookies, so `saveCookies` may
                // store null.
                String cookieStr = cookieManager.getCookie(url);
                saveCookies(cookieStr);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load, so a page with a bad certificate is never
                // shown.
                handler.cancel();
            }
        });
        // The null second argument registers AppApi with no namespace, so the page calls its
        // methods by their bare names.
        dwebview.addJavascriptObject(new AppApi(),null);
    }


    @Override
    public void initData() {

        // Asynchronous. The address arrives as message 2 in `handler`, which loads it.
        getH5Address();
        SPStoreUtils.getInstance().getBoolean("loginType");
        //一个App版本只弹一次
        if (TextUtils.isEmpty(SPStoreUtils.getInstance().getString(Constants.user_ok))) {
            System.out.println("kfdlj=====A");
            getpopupContent();
        } else {
            // Accepting the dialog stores the current version code. For example, stored 3 and
            // current 4 gives 4 > 3, so the dialog shows again. When nothing is stored yet the
            // default is 0.
            if (MyApplication.getVersionCode() > SPStoreUtils.getInstance().getInt(Constants.appVersion, 0)) {
                System.out.println("kfdlj=====B");
                getpopupContent();
            }
        }

    }

    /**
     * `title` needs at least two entries (index 0 the body text, index 1 the second line), or
     * `get` throws. Being non-cancelable, the dialog closes only through its buttons.
     */
    private void showPolicyDialog(List<String> title, String url) {//弹出框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_policy, null);
        builder.setView(inflate);
        builder.setCancelable(false);
        Dialog dialog = builder.show();
        // The window only exists once `show()` has run, so the background is set afterwards.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        TextView tvTitleInfo = inflate.findViewById(R.id.tv_title_info);
        TextView tvTitleCount = inflate.findViewById(R.id.tv_title_count);

        // The two full-width spaces indent the first line of the body text.
        tvTitleInfo.setText("　　" + title.get(0));
        tvTitleCount.setText(title.get(1));
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvOk = inflate.findViewById(R.id.tv_ok);
        TextView tvYinsiXieyi = inflate.findViewById(R.id.tv_yinsi_xieyi);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes every activity in the task, which ends the app.
                finishAffinity();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both keys are needed to suppress the dialog later: `user_ok` for the empty check
                // and `appVersion` for the upgrade check in `initData`.
                SPStoreUtils.getInstance().saveInt(Constants.appVersion, MyApplication.getVersionCode());
                SPStoreUtils.getInstance().saveString(Constants.user_ok, "同意");
                dialog.dismiss();
            }
        });

        tvYinsiXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full policy text at the server-given URL.
                startActivity(new Intent(H5MainActivity.this, XieyiActivity.class).putExtra("url",url));
            }
        });
    }




    private void getH5Address() {
        // The response is passed on as message 2 rather than used here, so the WebView is only
        // touched inside `handler`.
        OkGo.<H5AddressBean>get(Constants.h5Address)
                .tag(this)
                .execute(new DialogCallback<H5AddressBean>(this, "") {
                    @Override
                    public void onSuccess(Response<H5AddressBean> response) {
                        Message obtain = handler.obtainMessage();
                        obtain.what = 2;
                        obtain.obj = response.body();
                        handler.sendMessage(obtain);
                    }
                });
    }

    private void getpopupContent() {
        // Same pattern: the policy content becomes message 3.
        OkGo.<ZhengCeBean>get(Constants.getPopupContent)
                .tag(this)
                .execute(new DialogCallback<ZhengCeBean>(this, "") {
                    @Override
                    public void onSuccess(Response<ZhengCeBean> response) {
                        Message obtain = handler.obtainMessage();
                        obtain.what = 3;
                        obtain.obj = response.body();
                        handler.sendMessage(obtain);
                    }


                });
    }


    @Override
    public int getLayoutContentId() {
        return R.layout.activity_h5main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife looks up views in the window's decor view (see the binding class), so the
        // layout must already be set when this runs.
        ButterKnife.bind(this);
    }

    //用来记录上一次按返回键的时刻
    private long mPressedTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page's own history first, and the exit logic applies only
            // when there is none.
            if (dwebview.canGoBack()) {
                dwebview.goBack();
            } else {
                long mNowTime = System.currentTimeMillis();//获取当前按键时间
                // For example, a press at time t shows the toast. A second press at t+1500 exits,
                // while one at t+2500 shows the toast again and becomes the new reference time.
                if ((mNowTime - mPressedTime) > 2000) {//比较两次按键时间差
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mPressedTime = mNowTime;
                } else {//退出程序
                    finishAffinity();
                }
            }
            // Consuming BACK here means the default behaviour (finishing the activity) never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.back})
    public void onClick() {finish();}

    private void saveCookies(String cook) {
        // The cookie string is stored under "cook".
        SPStoreUtils.getInstance().saveObject("cook", cook);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                userInfoBean = (UserInfoBean) msg.obj;
                // Code 200 counts as success in this branch: the login flag, user object and user
                // id are persisted.
                if (userInfoBean.getCode() == 200) {
                    SPStoreUtils.getInstance().saveBoolean("loginType", true);
                    SPStoreUtils.getInstance().saveObject("userInfo", userInfoBean);
                    SPStoreUtils.getInstance().saveString("TIMId", userInfoBean.getData().getId());
                } else {
                    ToastUtil.showToast(getApplicationContext(), userInfoBean.getMsg());
                }
            } else if (msg.what == 2) {
                H5AddressBean bean = (H5AddressBean) msg.obj;
                // In this response success is code 0, not 200. The address also becomes `url`, the
                // base for every later reload.
                if (bean.getCode() == 0) {
                    url = bean.getData().getUrl();
                    dwebview.loadUrl(url);
                } else {
                    ToastUtil.showToast(getApplicationContext(), bean.getMsg());
                }
            } else if (msg.what == 3) {
                ZhengCeBean bean = (ZhengCeBean) msg.obj;
                // Passes the content list (at least two items expected) and the full-policy link.
                showPolicyDialog(bean.getContent(), bean.getUrl());
            }else if (msg.what == 4) {
                UploadVideoFileBean bean = (UploadVideoFileBean) msg.obj;
                if (bean.getCode() == 200) {
                    String imgUrl = bean.getData();
                    List<String> imageUrlList = new ArrayList<>();
                    imageUrlList.add(imgUrl);
                    System.out.println("BMNBFDB===="+imageUrlList.toString());
                    // The uploaded file's URL goes to the page's "getImgVideo" handler as a
                    // one-element list.
                    dwebview.callHandler("getImgVideo", new Object[]{imageUrlList});
                } else {
                    ToastUtil.showToast(getApplicationContext(), bean.getMsg());
                }
                mDialog.dismiss();
            } else if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showToast(getApplicationContext(), "支付成功");
                    if (!TextUtils.isEmpty(alipayPath)) {
                        // For example, with `url` "A" and path "/paid" the page loads "A/paid". An
                        // empty path reloads the base page.
                        dwebview.loadUrl(url + alipayPath);
                    } else {
                        dwebview.loadUrl(url);
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "支付失败");
                }
            }else if (msg.what == 6) {
                UploadFileBean bean = (UploadFileBean) msg.obj;
                // Success is code 0. The URL reaches the page's "getImage" handler, which
                // completes the AddImg flow.
                if (bean.getCode() == 0) {
                    String imgUrl = bean.getData();
                    List<String> imageUrlList = new ArrayList<>();
                    imageUrlList.add(imgUrl);
                    System.out.println("BMNBFDB===="+imageUrlList.toString()+"method:"+method);
                    dwebview.callHandler("getImage", new Object[]{imageUrlList});
                } else {
                    ToastUtil.showToast(getApplicationContext(), bean.getMsg());
                }
            }
        }
    };

    /**
     * Swaps the WebView for the page's full-screen video view and back again, switching
     * orientation to match.
     */
    public class InsideWebChromeClient extends WebChromeClient {//处理网页视频全屏
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private android.view.View mCustomView;//视频播放控件
        //处理视频全屏
        @Override
        public void onShowCustomView(android.view.View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // While one full-screen view is showing, a second request is refused at once through
            // its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
//将视频控件添加到页面布局中
            allview.addView(mCustomView);
            mCustomViewCallback = callback;
            // The WebView is hidden and the screen is locked to landscape while the video fills
            // `allview`.
            dwebview.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//锁定横屏
        }

        @Override
        public void onHideCustomView() {
//处理视频退出全屏
            dwebview.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            allview.removeView(mCustomView);
            // Tells the WebView the video has left full screen. Clearing `mCustomView` then allows
            // the next full-screen request.
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//恢复竖屏
            super.onHideCustomView();

        }
    }

    /**
     * Parses text in the pattern yyyy-MM-dd'T'HH:mm:ss followed by an offset such as +08:00. It
     * returns `Date.toString()` in the device time zone and throws ParseException when the text
     * doesn't match.
     */
    public static String getTimestampTimeV17(String time) throws ParseException {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        Date date = sDateFormat.parse(time);
        return date.toString();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventPayResult(EventUtil.EventPayType eventPayType) {
        if (eventPayType.getType() == 1) {
            if (!TextUtils.isEmpty(wxpayPath)) {
                dwebview.loadUrl(url + wxpayPath);
            } else {
                dwebview.loadUrl(url);
            }
        }
    }

    public class AppApi {

        @JavascriptInterface
        public void Token(Object obj) {
            Log.e("TAG", "login: " + obj);
            if (obj != null) {

                try {
                    JSONObject jso = new JSONObject(obj.toString());
                    String Token = jso.getString("token");
                    SPStoreUtils.getInstance().saveString("token", Token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @JavascriptInterface
        public void exit(Object obj) {
            Log.e("TAG", "exit: " + obj);//调用退出
            // Closes every activity in the task, as the policy dialog's cancel button does.
            finishAffinity();
        }
        @JavascriptInterface
        public void yingda(Object obj) {
            Log.e("TAG", "我的应答: " + obj);
            if (obj != null) {
                try {
                    JSONObject jso = new JSONObject(obj.toString());
                    String other_user_id = jso.getString("other_user_id");
                    String yingda_id = jso.getString("yingda_id");
                    int type = jso.getInt("type");

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        @JavascriptInterface
        public void AddImg(Object obj) {
            Log.e("TAG", "AddImg: " + obj);
            // Opens the camera/album chooser on the UI thread, as the bridge calls in on the
            // WebView's own thread; the chosen image is uploaded and its URL returned to the page
            // through "getImage".
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gocamera();
                }
            });

        }
        @JavascriptInterface
        public void AddImage(Object obj) {
            Log.e("TAG", "AddImage: " + obj);

        }
        @JavascriptInterface
        public void weChatPay(Object obj) {//微信支付
            Log.e("TAG", "weChatPay: " + obj);
            if (obj != null) {
                try {
                    JSONObject jSONObject = new JSONObject(obj.toString());
                    WXPayBean wxPayBean = new Gson().fromJson(obj.toString(), WXPayBean.class);
                    // Saved before paying so `onEventPayResult` can build the return URL when the
                    // result event arrives.
                    wxpayPath = wxPayBean.getPath();
                    WXPay wxPay = new WXPay(H5MainActivity.this);
                    wxPay.pay(wxPayBean.getOrderInfo().getAppid(),
                            wxPayBean.getOrderInfo().getPartnerid(),
                            wxPayBean.getOrderInfo().getPrepayid(),
                            wxPayBean.getOrderInfo().getNoncestr(),
                            wxPayBean.getOrderInfo().getTimestamp() + "",
                            wxPayBean.getOrderInfo().getSign());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @JavascriptInterface
        public void aliPay(Object obj) {//支付宝支付
            Log.e("TAG", "aliPay: " + obj);
            if (obj != null) {
                try {
                    JSONObject jSONObject = new JSONObject(obj.toString());
                    String orderInfo = jSONObject.getString("orderInfo");
                    // The path is optional. It is reset to "" when absent, so a path left over
                    // from an earlier payment is not reused.
                    if (jSONObject.has("path")) {
                        alipayPath = jSONObject.getString("path");
                    } else {
                        alipayPath = "";
                    }
                    final Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // `payV2` blocks until the payment finishes, which is why it runs on
                            // its own thread. Its result map goes to `handler` under SDK_PAY_FLAG.
                            PayTask alipay = new PayTask(H5MainActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @JavascriptInterface
        public void AddsingleImage(Object obj) {
            Log.e("TAG", "AddsingleImage: " + obj);
        }

        @JavascriptInterface
        public void AddVideo(Object obj) {
            Log.e("TAG", "AddVideo: " + obj);

        }

        @JavascriptInterface
        public void myinfo(Object obj) {
            Log.e("TAG", "login: " + obj);
        }

        @JavascriptInterface
        public void back(Object obj) {
            Log.e("TAG", "login: " + obj);
          // Unlike `exit`, this finishes only the current activity.
          finish();
        }
        @JavascriptInterface
        public void Backhome(Object obj) {
            Log.e("TAG", "login: " + obj);
        }
        @JavascriptInterface
        public void loginout(Object obj) {
            Log.e("TAG", "loginout: " + obj);
        }
        @JavascriptInterface
        public void IsBuy(Object obj) {
            Log.e("TAG", "IsBuy: " + obj);
        }
    }

    /**
     * Holds the path of the last image handled in `onActivityResult`.
     */
    private String originalPath;
    private void gocamera() {
        final String[] items = new String[]{"拍照", "相册"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("请选择");
        // `which` is the item's index: 0 is the camera and 1 is the album.
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        goPhotoAlbum();
                        break;
                }
            }
        });
        listDialog.show();
    }


    private void openCamera() {//调用相机
        // The result comes back to `onActivityResult` with REQUEST_CAMERA. With compression on,
        // the returned media may carry a compressed path.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .sizeMultiplier(0.9f)
                .compress(true)
                .forResult(PictureConfig.REQUEST_CAMERA);
    }
    private void goPhotoAlbum() {//打开相册
        // Single selection keeps the returned list to one item at most. It comes back with
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)//单选
                .loadImageEngine(GlideEngine.createGlideEngine())
                .sizeMultiplier(0.9f)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("BCCC======>>>>" + resultCode);
        // Cancelled or failed picks fall through and nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: {
                    List<String> imageList = new ArrayList<>();
                    List<LocalMedia> imgs = PictureSelector.obtainMultipleResult(data);
                     for (int i = 0; i < imgs.size(); i++) {
                        // The compressed file is preferred when one exists, falling back to the
                        // original path.
                        if (imgs.get(i).isCompressed()) {
                            originalPath = imgs.get(i).getCompressPath();
                        } else {
                            originalPath = imgs.get(i).getPath();
                        }
                        System.out.println("AXVDOK=="+originalPath);
                        // Each picked image is uploaded in its own request, and each response
                        // becomes a separate message 6.
                        uploadImage(new File(originalPath));

                    }

                }

                break;
                case PictureConfig.REQUEST_CAMERA: {
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < mediaList.size(); i++) {
                        if (mediaList.get(i).isCompressed()) {
                            originalPath = mediaList.get(i).getCompressPath();
                        } else {
                            originalPath = mediaList.get(i).getPath();
                        }
                        uploadImage(new File(originalPath));
                    }

                }
                break;
            }
            return;
        }
    }




    private void uploadImage(File imageFile) {//上传单张图片
        HttpParams params = new HttpParams();
        // The file is sent as the multipart field "imgFile". The response becomes message 6.
        params.put("imgFile", imageFile);
        OkGo.<UploadFileBean>post(Constants.uploadImg)
                .tag(this)
                .params(params)
                .execute(new DialogCallback2<UploadFileBean>(this, "",true) {
                    @Override
                    public void onSuccess(Response<UploadFileBean> response) {
                        Message obtain = handler.obtainMessage();
                        obtain.what = 6;
                        obtain.obj = response.body();
                        handler.sendMessage(obtain);
                    }

                    @Override
                    public void onError(Response<UploadFileBean> response) {
                        super.onError(response);
                    }


                });
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventChat(EventUtil.EventChatType eventChatType) {
        if (eventChatType.getType() == 1) {
            dwebview.loadUrl(url);
        }
    }

    /**
     * The payment return paths. `aliPay` and `weChatPay` set them, and the payment-result handling
     * reads them.
     */
    private String alipayPath = "";
    private String wxpayPath = "";

    /**
     * Value 5 keeps Alipay results apart from the other `what` codes handled in `handler`.
     */
    private int SDK_PAY_FLAG = 5;



    private UserInfoBean userInfoBean;

    /**
     * The web app's base address from the server, set in message 2. Reloads after payments and
     * chat events build on it.
     */
    private String url;
}

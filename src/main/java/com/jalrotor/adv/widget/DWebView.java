package com.jalrotor.adv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that speaks DSBridge's page protocol: the page's dsBridge.call(name, arg) reaches
 * call() through the "_dsbridge" interface, and callHandler reaches the handlers that the page
 * registered with dsBridge.register, through window._handleMessageFromNative.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callID = 0;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the @JavascriptInterface method call is reachable from the page.
        super.addJavascriptInterface(this, "_dsbridge");
    }

    /**
     * Makes object's @JavascriptInterface methods callable from the page as "namespace.name",
     * or by name alone when namespace is null.
     */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /**
     * The page's side: argStr is {"data": arg}; answers {"code":0,"data":result}, or code -1
     * when no such method is registered or it fails.
     */
    @JavascriptInterface
    public String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            Method method = null;
            if (target != null) {
                for (Method m : target.getClass().getMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == 1
                            && m.isAnnotationPresent(JavascriptInterface.class)) {
                        method = m;
                    }
                }
            }
            if (method == null) {
                Log.e(TAG, "Js bridge called, but no JavascriptInterface method \"" + methodName + "\"");
                return ret.toString();
            }
            Object arg = argStr == null ? null : new JSONObject(argStr).opt("data");
            Object data = method.invoke(target, arg);
            ret.put("code", 0);
            ret.put("data", data);
        } catch (Exception e) {
            Log.e(TAG, "Js bridge call " + methodName + " failed", e);
        }
        return ret.toString();
    }

    /**
     * Calls the page's handler registered under method with args as a JSON array.
     */
    public void callHandler(String method, Object[] args) {
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("callbackId", ++callID);
            message.put("data", new JSONArray(args).toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
            return;
        }
        runOnMainThread(() -> evaluateJavascript("window._handleMessageFromNative(" + message + ")", null));
    }

    @Override
    public void loadUrl(String url) {
        runOnMainThread(() -> super.loadUrl(url));
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}

/*
 * Drives DWebView's bridge the way the page does, through AppTest.bridge, and checks the effects.
 * These are the saved token, finishing on back and exit, and the answer codes for known and
 * unknown names. It also covers the image pick-and-upload path ending in a getImage message to the
 * page, and callHandler's move onto the main thread.
 */
package com.jalrotor.adv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.jalrotor.adv.bean.UploadFileBean;
import com.jalrotor.adv.utils.SPStoreUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class BridgeTest extends AppTest {

    /**
     * The message that DWebView last evaluated as window._handleMessageFromNative(message).
     */
    private JSONObject pageMessage() throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window._handleMessageFromNative("));
        // Takes the text between the first '(' and the last ')', which is the JSON message
        // callHandler embedded in the script.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    @Test
    public void tokenIsSavedReplacedAndAnythingButJsonIsIgnored() throws Exception {
        start();
        bridge("Token", "{\"token\":\"t1\"}");
        assertEquals("t1", SPStoreUtils.getInstance().getString("token"));
        bridge("Token", "{\"token\":\"t2\"}");
        // A JSON string instead of an object is ignored, so the stored token stays t2.
        bridge("Token", "\"not json\"");
        assertEquals("t2", SPStoreUtils.getInstance().getString("token"));
    }

    @Test
    public void exitAndBackFinish() throws Exception {
        start();
        bridge("back", "{}");
        assertTrue(activity.isFinishing());
        // start() destroys the finished activity and launches a new one to check exit.
        start();
        bridge("exit", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOnlyCallsAnswerAndAnUnknownNameGetsTheErrorAnswer() throws Exception {
        start();
        // Code 0 means a registered one-argument @JavascriptInterface method took the argument
        // without throwing; DWebView.call answers -1 for noSuchMethod.
        for (String name : new String[]{"yingda", "AddImage", "AddsingleImage", "AddVideo", "myinfo", "Backhome", "loginout", "IsBuy"}) {
            assertEquals(name, 0, new JSONObject(bridge(name, "{\"type\":1}")).getInt("code"));
        }
        assertEquals(-1, new JSONObject(bridge("noSuchMethod", "{}")).getInt("code"));
    }

    @Test
    public void addImgPicksUploadsAndHandsTheServedUrlToThePage() throws Exception {
        start();
        Start.policyDialog();
        // The WebView calls the bridge on its own thread, not the UI thread.
        String[] answer = new String[1];
        // onOtherThread then runs the main looper, after which the two-item chooser must be
        // showing.
        onOtherThread(() -> answer[0] = bridge("AddImg", "{}"));
        assertEquals(0, new JSONObject(answer[0]).getInt("code"));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 leads to the camera and item 1 to the gallery, as the request codes checked below
        // show.
        assertArrayEquals(new CharSequence[]{"拍照", "相册"}, shadowOf(chooser).getItems());
        shadowOf(chooser).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, gallery.requestCode);

        // Dialog count before the cancelled result, since an upload would have shown a progress
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled pick uploads nothing", dialogs, ShadowDialog.getShownDialogs().size());

        // The media's compressPath names this real file and its path names none, so served bytes
        // equal to these prove the compressed copy was the one uploaded.
        File picked = File.createTempFile("picked", ".jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 0, 1, 2, '\r', '\n', '-', '-', (byte) 0xd9};
        Files.write(picked.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath("/not/the/compressed/copy.jpg");
        media.setCompressed(true);
        media.setCompressPath(picked.getPath());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        // The upload is asynchronous, so the test polls for the page message.
        Start.waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        JSONObject message = pageMessage();
        assertEquals("getImage", message.getString("method"));
        // data is callHandler's args as a JSON array string; element 0 is the list of served URLs,
        // here holding one.
        JSONArray urls = new JSONArray(message.getString("data")).getJSONArray(0);
        assertEquals(1, urls.length());
        try (InputStream served = new URL(urls.getString(0)).openStream()) {
            assertArrayEquals(bytes, served.readAllBytes());
        }

        // PictureSelector ignores a second open within 800 ms of wall-clock time.
        Thread.sleep(800);
        bridge("AddImg", "{}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(PictureConfig.REQUEST_CAMERA, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A reply with what 6 and a non-zero code must toast the server's msg.
        reply(6, "{\"code\":1,\"msg\":\"上传失败\"}", UploadFileBean.class);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callHandlerReachesThePageOnTheMainThread() throws Exception {
        start();
        // Called off the main thread, callHandler only posts to the main looper, so nothing is
        // evaluated until the looper idles.
        Thread background = new Thread(() -> web.callHandler("getImage", new Object[]{List.of("u1")}));
        background.start();
        background.join();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject message = pageMessage();
        assertEquals("getImage", message.getString("method"));
        assertEquals("[[\"u1\"]]", message.getString("data"));
    }
}

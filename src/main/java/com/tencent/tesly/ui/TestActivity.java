/*
 * A test screen that renders a fixed HTML snippet with clickable links and, when the button is
 * tapped, sends an HTTP POST from a background thread. Timing and results are logged through
 * TeslyLog. setupContent binds the button and the rich-text view, and startPostThread moves
 * connectPost off the UI thread. connectGet and streamToString form a separate GET path that reads
 * the response body into a string. Network failures are caught and printed rather than shown to
 * the user.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.base.BaseAppSingleActivity;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.TeslyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TestActivity extends BaseAppSingleActivity {
    Button button;
    private TextView richTextView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the field is already set while the base class
        // performs its creation steps.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupContent() {
        button = (Button) findViewById(R.id.btnTextRoot);
        richTextView = (TextView) findViewById(R.id.tv_rich_text);
        // The click handler only starts a thread, because network calls on the main thread fail on
        // Android with NetworkOnMainThreadException. connectPost must not be called directly here.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPostThread();
            }
        });

        showRichText("<b>你好！</b><a href='http://www.baidu.com'>点击查看百度！</a><a href='http://www.qq.com'>点击查看腾讯网！</a>");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_test;
    }

    /**
     * Launches another package's activity by explicit component name and passes this app's package
     * name under extra_pkgname. If that component is not installed, startActivity throws
     * ActivityNotFoundException, which this method does not catch.
     */
    public static void openMiuiPermissionActivity(Context ctx) {
        Intent localIntent = new Intent();
        localIntent.setClassName("com.tencent.qrom.appmanager",
                "com.tencent.qrom.appmanager.PermissionManagerActivity");
        localIntent.putExtra("extra_pkgname", ctx.getPackageName());
        ctx.startActivity(localIntent);
    }

    @Override
    public void setTitle() {
        setTitle("这是一个测试页面");

    }

    private void showRichText(String content) {
        // Html.fromHtml turns the tags into styled spans. The LinkMovementMethod set next is what
        // makes the anchor spans respond to taps; without it the links render but do nothing.
        richTextView.setText(Html.fromHtml(content));
        richTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startPostThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectPost();
            }
        }).start();
    }

    public static void connectGet() {
        HttpURLConnection connection = null;
        try {
            // Timestamps are nanoTime divided by 1,000,000, which gives milliseconds; for example,
            // 5,000,000,000 ns logs as 5000. Subtracting one step log from the next gives the time
            // each phase took.
            TeslyLog.debugLog(String.format("step0: %d", DateUtils.nanoTime() / 1000000));
            URL url = new URL("http://10.0.2.2:8082/user/2");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setDoOutput(false);
            connection.setRequestProperty("Content-Type", "application/json");

            TeslyLog.debugLog(String.format("step1: %d", DateUtils.nanoTime() / 1000000));

            TeslyLog.debugLog(String.format("step2: %d", DateUtils.nanoTime() / 1000000));
            // getResponseCode is what actually sends the request and waits for the headers,
            // bounded by the 2000 ms connect and read timeouts. A timeout arrives as an
            // IOException and is caught below.
            int code = connection.getResponseCode();
            if (code == 200) {
                // Only a 200 response has its body read. Any other code, including other 2xx
                // codes, logs the failure text without reading the body.
                TeslyLog.debugLog(streamToString(connection.getInputStream()));
            } else {
                TeslyLog.debugLog("请求失败");
            }

            TeslyLog.debugLog(String.format("step3: %d", DateUtils.nanoTime() / 1000000));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // connection stays null if creating the URL or calling openConnection fails, so the
            // null check keeps disconnect from being called on nothing.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    public static void connectPost() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://10.0.2.2:8085/");
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(3330);
            connection.setDoOutput(true);

            // A chunk length of 0 selects the default chunk size. The request is then streamed
            // with chunked transfer encoding instead of being buffered to compute Content-Length.
            connection.setChunkedStreamingMode(0);

            TeslyLog.debugLog(String.format("不设置setChunkedStreamingMode"));

            connection.connect();

            // Reading one byte forces the code to wait for the response. It blocks up to the 3330
            // ms read timeout, and a timeout or an error status of 400 or above throws
            // IOException, which skips the success log. An empty body returns -1 and still counts
            // as success.
            connection.getInputStream().read();


            TeslyLog.debugLog(String.format("step3: %d", DateUtils.nanoTime() / 1000000));

            TeslyLog.debugLog("请求成功");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Drains the stream into memory in 1024-byte chunks and decodes it with the platform default
     * charset, which is UTF-8 on Android. The stream is closed on success. Any exception is logged
     * and yields null, so callers must handle a null result.
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e("error", e.toString());
            return null;
        }
    }

}

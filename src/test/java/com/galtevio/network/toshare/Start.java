/*
 * Boots the app under Robolectric the way a device launcher would, then saves a screenshot and
 * prints the visible text. start brings up the local backend through TestServer and resolves the
 * launcher activity from the package's launch intent. It runs every service the activity asked to
 * start and waits until some list in the window has data rows. It then lays out the decor view at
 * 1080 by 1920, draws it into a PNG under target, and prints the text of shown TextViews in tree
 * order.
 */
package com.galtevio.network.toshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动命令（不属于测试命令）：启动后台替代服务，像 Android 一样打开清单里的启动 Activity，
 * 等首屏数据到达，截图到 target/start.png 并打印屏幕上的文字。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Must come first because it sets the toshare.server property before any request is made.
        TestServer.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry, so changing the launch activity
        // needs no change here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Robolectric 只记录 startService，这里像 Android 一样把服务启动起来
        Intent service;
        // Loops until the shadow queue is empty, so a service started by another service's create
        // or startCommand is also run.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
        }
        View root = activity.getWindow().getDecorView();
        // Waits up to 10 seconds for any adapter view to hold rows; header and footer views of a
        // ListView don't count.
        TestServer.waitUntil(() -> hasRows(root));

        // Measured and laid out explicitly at a fixed size so that draw has real bounds, whatever
        // screen Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + launcher.getSimpleName() + " (screenshot: target/start.png)");
        for (String text : texts) {
            System.out.println(text);
        }
    }

    /**
     * Depth-first search. A ListView holding only headers and footers falls through to its
     * children instead of ending the search.
     */
    private static boolean hasRows(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            if (list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
                return true;
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getCount() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasRows(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks ancestors, so text inside hidden subtrees is never printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

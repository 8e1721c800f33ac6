package com.prinelio.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import com.prinelio.client.testsupport.AppStart;

import stubs.data.DataServer;
import stubs.maps.ShadowMapView;
import stubs.maps.ShadowSupportMapFragment;

/**
 * The start command: starts the data stub, then the app under Robolectric from its launcher
 * activity, follows the activities it opens, and saves what the screen shows as
 * target/start-screen.png plus the visible text in target/start-screen.txt.
 * mvn -Dtest=StartScreen test [-Dstart.activity=CLASS] [-Dstart.link=URI] [-Dstart.seconds=N] [-Dstart.firstRun=true]
 * The device is a returning user's (quick start seen) unless start.firstRun is true; it has Play services, whose
 * map renderer the map stand-ins of stubs/maps take the place of, as in the map job tests.
 * A link opens through DeepLinkActivity unless start.activity names another activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = {ShadowSupportMapFragment.class, ShadowMapView.class},
        instrumentedPackages = "com.google.android.gms.maps")
public class StartScreen {

    @Test
    public void start() throws Exception {
        // The app as the launcher starts it, with the data stub on the port its shipped data names.
        DataServer stub = AppStart.INSTANCE.start(new File("stubs/data-files"));
        try {
            if (!Boolean.getBoolean("start.firstRun")) {
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putBoolean("showQuickStart", false).commit();
            }
            String link = System.getProperty("start.link", "");
            String name = System.getProperty("start.activity", link.isEmpty()
                    ? "com.prinelio.client.ui.startup.StartupActivity"
                    : "com.prinelio.client.ui.startup.DeepLinkActivity");
            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            intent.setClassName(RuntimeEnvironment.getApplication(), name);
            Activity activity = run(Robolectric.buildActivity(type, intent).setup());
            save(activity);
        } finally {
            AppStart.INSTANCE.stop(stub);
        }
    }

    /** Lets the app work for start.seconds, following each activity it starts; returns the last one. */
    private Activity run(ActivityController<? extends Activity> controller) throws Exception {
        Activity current = controller.get();
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("start.seconds", "8"));
        while (System.currentTimeMillis() < end) {
            // The looper's clock moves with the time that passes (the app's coroutines wait with delay).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(type, next).setup().get();
                continue;
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        collect(root, text);
        Files.write(new File("target/start-screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("Screen: target/start-screen.png\n" + text);
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.append(t).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}

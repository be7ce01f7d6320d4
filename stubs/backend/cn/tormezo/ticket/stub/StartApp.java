// The start command (README): starts the app as Android does, inside Robolectric as the host. The
// Application from the manifest is created and started, the backend stand-in runs on 127.0.0.1 with
// AppConfig.root and AppConfig.debugRoot pointed at it, the launcher activity opens, and what its
// screen shows is printed.
package cn.tormezo.ticket.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tormezo.ticket.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Robolectric's native graphics, which draws the screen into a PNG, has x86_64 libraries only.
        String arch = System.getProperty("os.arch");
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TravelBackend backend = new TravelBackend();
        AppConfig.root = backend.root();
        AppConfig.debugRoot = backend.root();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Backend stand-in: " + backend.root());
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        View screen = activity.getWindow().getDecorView();
        for (String line : describe(screen)) {
            System.out.println("  " + line);
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen drawn to " + png.getAbsolutePath());
        }
        backend.stop();
    }

    /** Opens the activity an Intent names and lets the replies it asked for arrive. */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main thread until the requests in flight have answered. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The visible texts and images of a view tree, in drawing order. */
    public static List<String> describe(View view) {
        List<String> lines = new ArrayList<>();
        if (!view.isShown()) {
            return lines;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (view instanceof EditText) {
                lines.add("[field] " + (shown.isEmpty() ? text.getHint() : shown));
            } else if (!shown.isEmpty()) {
                lines.add("[text] " + shown);
            }
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            int resId = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
            if (resId > 0) {
                lines.add("[image] " + view.getResources().getResourceEntryName(resId));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                lines.addAll(describe(group.getChildAt(i)));
            }
        }
        return lines;
    }
}

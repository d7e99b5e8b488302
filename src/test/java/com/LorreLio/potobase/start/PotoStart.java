package com.LorreLio.potobase.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.LogoActivity;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.home.view.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import contentserver.ContentServer;

/**
 * The program's start (not a test): Robolectric is the host. It starts the content-server
 * stand-in on the port of the app's content_server_url setting, launches the app from its
 * launcher (PotoApplication, then LogoActivity), follows the splash screen to HomeActivity, lets
 * the home screen load, and saves a picture of what it shows.
 *
 * mvn -B -q test-compile exec:exec@start   (picture: target/start/home.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PotoStart {

    public static void main(String[] args) {
        System.setProperty("poto.start.picture", args.length > 0 ? args[0] : "target/start/home.png");
        Result result = JUnitCore.runClasses(PotoStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        PotoApplication app = (PotoApplication) PotoApplication.getAppContext();
        int port = URI.create(app.getString(R.string.content_server_url)).getPort();
        ContentServer server = ContentServer.start(port, new File("stubs/contentserver/materials"));
        try {
            Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
            Intent home = waitForStart(logo, HomeActivity.class, 30_000);
            Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
            run(3_000);
            File picture = new File(System.getProperty("poto.start.picture"));
            save(activity.getWindow().getDecorView(), picture);
            System.out.println("Home screen shown: " + activity.getClass().getName() + "; picture: " + picture.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper and the app's background threads until the activity starts the given screen. */
    private static Intent waitForStart(Activity from, Class<? extends Activity> target, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            run(100);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(target.getName())) {
                return next;
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

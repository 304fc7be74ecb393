/*
 * Runs the home page end to end under Robolectric against a real weather server. It starts the
 * stub server as a separate java process, waits until its port accepts connections, and opens
 * HomeActivity for the area given by system properties. It then advances the main looper until the
 * temperature appears, prints the shown values and writes a screenshot. The finally block always
 * destroys the server process, even when a step throws.
 */
package dorvidor.app.pureweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import dorvidor.app.pureweather.ui.HomeActivity;

import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs stubs/WeatherServer on 127.0.0.1:8765, opens HomeActivity for the area
 * given as -Dcode and -Dname, lets the page refresh, prints what it shows and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Runs the single-file server source with the port and data folder as arguments. inheritIO
        // sends the server's output into the run's output.
        Process server = new ProcessBuilder("java", "stubs/WeatherServer.java", "8765", "stubs/data").inheritIO().start();
        try {
            waitForPort();
            Intent intent = new Intent()
                    .putExtra("area_code", System.getProperty("code", "101010100"))
                    .putExtra("area_name", System.getProperty("name", "北京"));
            Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            final TextView temp = home.findViewById(R.id.tv_RTTemp);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Real time is slept because the request runs off the main thread, while idleFor
            // advances the paused looper so posted results get delivered. After 10 s the loop
            // gives up, and whatever is shown gets printed.
            long end = System.currentTimeMillis() + 10000;
            while (temp.getText().length() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("area: " + System.getProperty("name", "北京")
                    + ", weather: " + ((TextView) home.findViewById(R.id.tv_real_type)).getText()
                    + ", temperature: " + temp.getText() + "°");
            View root = home.getWindow().getDecorView();
            // NATIVE graphics mode lets the decor view draw real pixels into this bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/home.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screenshot: target/home.png");
        } finally {
            server.destroy();
        }
    }

    /**
     * Tries to connect up to 100 times, 100 ms apart. After about 10 s it returns without error
     * even if nothing is listening.
     */
    private static void waitForPort() throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", 8765).close();
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
    }
}

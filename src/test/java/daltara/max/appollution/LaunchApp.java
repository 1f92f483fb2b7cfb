/*
 * Starts whatever activity the manifest names as its launcher and waits for the station grid to
 * fill. It then prints every visible, non-empty text and saves the screen as a PNG.
 */
package daltara.max.appollution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the manifest's launcher activity once
 * the stations have come, then prints the texts the screen shows and writes target/screen.png.
 * Run by the README's start command (stubs/with-server.sh starts the data server's stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class LaunchApp {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is read from the launch intent, so a change of launcher activity in the
        // manifest needs no change here.
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup takes the activity through create, start and resume, and makes it visible.
        Activity activity = Robolectric.buildActivity(screenClass, launcher).setup().get();
        GridView grid = activity.findViewById(R.id.gvStations);
        // Children in the grid mean the station request has answered and the grid has been laid
        // out.
        Await.until(() -> grid.getChildCount() > 0);

        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's size, which comes from the 411 by 731 dp qualifiers
        // and the screen density.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, whose target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is in target/screen.png");
    }

    private static void print(View view) {
        // Walks depth-first, in child order, printing only texts that are shown and not empty.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Starts the replacement server, builds the splash and shows it, then has AppTestSupport bring up
 * MainActivity. It clicks each tab by id and lets requests settle before show() prints the visible
 * texts and draws the decor view into a PNG named after the tab.
 */
package com.lanrilix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanrilix.main.MainActivity;
import com.lanrilix.main.WelcomeActivity;
import com.lanrilix.res.Res;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): runs the manifest's launcher with the replacement API server up, lets
 * the splash open the main screen, walks the five tabs, prints what each screen shows and writes a
 * PNG of each to target/screens. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server must be up before any activity starts, because it also sets the JVM proxy
        // properties the app's requests go through.
        AppTestSupport.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("splash", welcome);
        // startApp builds a second splash of its own and waits for it to start MainActivity; the
        // splash built above is only shown.
        MainActivity main = AppTestSupport.startApp();
        // tabs and names are parallel arrays: each name labels the screen shown after clicking the
        // tab at the same index.
        int[] tabs = {Res.id.fh20_tabs_hall_group, Res.id.fh20_tabs_specialgoods_group,
                Res.id.fh20_tabs_catelist_group, Res.id.fh20_tabs_favorites_group, Res.id.fh20_tabs_more_group};
        String[] names = {"hall", "special-goods", "categories", "favourites", "more"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppTestSupport.settle();
            show(names[i], main);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : AppTestSupport.texts(root)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        // Math.max keeps each side at least 1, since createBitmap throws on a zero size, as a view
        // has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates target/screens if it is missing; its result is ignored, and an existing
        // directory is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

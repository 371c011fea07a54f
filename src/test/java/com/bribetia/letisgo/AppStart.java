/*
 * The single test treats a ￥ sign anywhere in the visible text as the sign that the home data has
 * arrived, but it carries on either way. So it prints and draws whatever the screen holds after at
 * most 10 s. texts gives both the wait condition and the printout, by walking the window's decor
 * view tree.
 */
package com.bribetia.letisgo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): brings up the stub server on 127.0.0.1, launches the launcher activity with
 * YouOGouApplication as a new user's phone does, lets the home tab load its data, prints the texts
 * on screen and writes target/start.png. Run by name only: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTest {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = main.getWindow().getDecorView();
        try {
            // waitFor throws an AssertionError after 10 s; catching it turns a slow or missing
            // reply into a printed note instead of a failed test.
            waitFor(() -> texts(screen, new StringBuilder()).indexOf("￥") >= 0);
        } catch (AssertionError e) {
            System.out.println("(the home tab's data did not come within 10 s)");
        }
        System.out.println("== " + main.getCurrentActivity().getClass().getSimpleName() + " ==");
        System.out.println(texts(screen, new StringBuilder()));
        // Forces an exact 480×800 measure and layout before drawing, so the picture has a fixed
        // size whatever size the window had.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap png = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // Android ignores the quality value for PNG, which is lossless.
            png.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }

    /**
     * Walks depth first in child order, adding each visible, non-empty TextView's text and a
     * newline. A view that is not VISIBLE returns at once, so nothing inside it is collected.
     */
    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}

/*
 * Starts the app through TestApp on a 360x640 dp xhdpi screen with native graphics, waits until a
 * visible "Greetings" text is in Home's view tree, prints every visible non-empty text, and
 * renders the whole window to a PNG so the screen can be looked at.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: launcher on a fresh install, then Home with the shipped categories. Prints the
 * texts on the screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void launcherOpensHomeWithTheShippedCategories() throws Exception {
        HomeActivity home = TestApp.startHome();
        View screen = home.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        TestApp.idleUntil(() -> {
            // Cleared on each poll so the list matches the current tree rather than adding to
            // earlier passes.
            texts.clear();
            collectTexts(screen, texts);
            return texts.contains("Greetings");
        });
        System.out.println("Home shows: " + texts);

        // Native graphics mode makes draw produce real pixels, sized to the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

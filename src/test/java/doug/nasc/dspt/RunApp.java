/*
 * Dumps whichever window is in front after start-up. That is the consent dialog when it is
 * showing, else the activity. print walks the view tree depth first, and the same decor view is
 * drawn into a bitmap with native graphics, so the PNG holds real pixels.
 */
package doug.nasc.dspt;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start, not a test: launches the app as a device would, prints the texts that show and
 * draws the window that shows into target/screen.png. Run: mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 600 ms leaves a margin past the 500 ms consent check.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// isShowing skips a dialog that was created but is no longer on screen.
		View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
		print(root);
		// createBitmap rejects a zero width or height, so the decor view must already be laid out,
		// which setup does.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, the project root when run through Maven.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void print(View view) {
		// A view that is INVISIBLE or GONE hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

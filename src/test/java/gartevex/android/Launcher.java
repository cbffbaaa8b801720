package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as its host would (README's start command; not part of the normal test run):
 * the stand-in servers, then the manifest's launcher activity in the manifest's Application. It
 * walks Welcome's pages to "立即体验", goes on to Main, and for each screen saves
 * target/screens/NN-name.png and prints the texts shown on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {
	int shot;

	@Test
	public void start() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		System.out.println("Application " + context().getClass().getName() + ", launcher activity " + launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.welcome_box);
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i, false);
			show(welcome, "Welcome-" + (i + 1));
		}
		welcome.findViewById(R.id.welcome2_begin).performClick();
		Main main = next(welcome, Main.class);
		Activity main1 = main.getLocalActivityManager().getActivity("Main1");
		waitFor("tab 1 filled", () -> shown((ViewPager) main1.findViewById(R.id.main1_imagelist)) != null
				&& !((TextView) main1.findViewById(R.id.main1_mod1_place)).getText().toString().startsWith("正在"));
		Thread.sleep(1000); // the other pictures of the carousel
		show(main, "Main");
	}

	/** Saves the screen as target/screens/NN-name.png and prints its visible texts. */
	void show(Activity screen, String name) throws Exception {
		View decor = screen.getWindow().getDecorView();
		Bitmap bmp = null;
		for (int i = 0; i < 2; i++) { // the first draw starts the fade-ins, the second shows them done
			waitFor("layout", () -> true);
			bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bmp));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		texts(decor, texts);
		System.out.println(file + ":" + texts);
	}

	static void texts(View v, StringBuilder into) {
		if (v instanceof TextView && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().length() > 0) {
			into.append("  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}
}

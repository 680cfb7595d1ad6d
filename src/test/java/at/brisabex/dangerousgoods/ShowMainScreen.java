package at.brisabex.dangerousgoods;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts DangerousGoodsMain as a device would, lets it settle, prints what
 * the screen shows and writes it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainScreen {

	@Test
	public void show() throws Exception {
		ActivityController<DangerousGoodsMain> controller = Robolectric.buildActivity(DangerousGoodsMain.class).setup();
		DangerousGoodsMain activity = controller.get();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("Title: " + activity.getTitle());
		print(activity.findViewById(R.id.drawer_list), "Drawer: ");
		print(activity.findViewById(R.id.container), "");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			System.out.println("  " + shadowOf(dialog).getMessage());
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			Canvas c = new Canvas(bitmap);
			c.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
			d.draw(c);
		}
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/main-screen.png");
	}

	private static void print(View v, String prefix) {
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				StringBuilder sb = new StringBuilder();
				texts(row, sb);
				System.out.println(prefix + "  " + sb.toString().trim());
			}
		} else if (v instanceof TextView) {
			if (v.isShown() && ((TextView) v).getText().length() > 0)
				System.out.println(prefix + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), prefix);
		}
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append("  ");
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}

/*
 * Shows the main screen as a person would see it, once its list has rows. It prints the title,
 * each drawer row, each list row and any dialog that is showing. It then draws the window into a
 * bitmap, paints a showing dialog centred on top and saves the result as a PNG.
 */
package at.brisabex.dangerousgoods;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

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
		ListView list = ((ListFragment) Screens.fragment(activity, R.id.container)).getListView();
		// Wait for at least one row, so the printout and the picture do not show an empty list.
		Screens.until(() -> list.getAdapter().getCount() > 0);
		View decor = activity.getWindow().getDecorView();
		System.out.println("Title: " + activity.getTitle());
		for (String row : Screens.rows((ListView) activity.findViewById(R.id.drawer_list)))
			System.out.println("Drawer: " + row);
		for (String row : Screens.rows(list))
			System.out.println("  " + row);
		// The latest dialog may be null or already dismissed, so only a dialog that is still
		// showing is printed and drawn.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			System.out.println("  " + shadowOf(dialog).getMessage());
		}
		// The bitmap takes the decor view's laid-out size. With native graphics mode this draws
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			Canvas c = new Canvas(bitmap);
			// The dialog's window is drawn on its own, centred by shifting it half the size
			// difference. For example, a 480-wide screen and a 400-wide dialog give a shift of 40.
			c.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
			d.draw(c);
		}
		// The stream closes even if compress fails. The target directory must exist, or
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/main-screen.png");
	}
}

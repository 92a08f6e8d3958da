package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellavia.animalface.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone: runs the app from its launcher activity under Robolectric, with what a phone has: a
 * back camera 0 and a front camera 1 that see the picture, the services package that push asks
 * for, the app server, and a gallery that answers a pick with the picture. It follows the app
 * into each activity of its own that it starts, gives it the user's steps, and after each writes
 * a screenshot under target/phone/ and a line of what the screen shows.
 *
 * mvn -q test -Dtest=Phone -Dsteps="Camera froze_button Add back" [-Dpicture=file]
 *
 * A step is a view's id name or shown text to tap, back, drag:x1,y1,x2,y2, name=value to set a
 * seek bar, or pick:N to tap the picker's thumbnail N.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ArrayDeque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
	private final Set<SurfaceHolder> surfaces = new HashSet<>();
	private final List<String> leftApp = new ArrayList<>();
	private int toasts, broadcasts, shots;
	private Uri picture;

	@Test
	public void run() throws Exception {
		String file = new File(System.getProperty("picture", "stubs/two_faces.jpg")).getAbsolutePath();
		ShadowCameraPicture.install(file);
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		AppServer server = new AppServer(app);
		picture = MediaStoreStandIn.holding(file);
		try {
			open(new Intent(Intent.ACTION_MAIN).setClass(app, StartActivity.class));
			report("start");
			for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
				if (step.isEmpty() || activities.isEmpty()) {
					continue;
				}
				perform(step);
				report(step);
			}
		} finally {
			server.stop();
		}
	}

	private Activity current() {
		return activities.peek().get();
	}

	private void open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		activities.push(Robolectric.buildActivity(type, intent).setup());
	}

	private void perform(String step) throws Exception {
		Activity activity = current();
		Dialog dialog = shownDialog();
		if (step.equals("back")) {
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null) {
					dialog.dispatchKeyEvent(key);
				} else {
					activity.dispatchKeyEvent(key);
				}
			}
		} else if (step.startsWith("drag:")) {
			String[] at = step.substring(5).split(",");
			float x1 = Float.parseFloat(at[0]), y1 = Float.parseFloat(at[1]);
			float x2 = Float.parseFloat(at[2]), y2 = Float.parseFloat(at[3]);
			long down = SystemClock.uptimeMillis();
			// Touches always go to the activity, even while a dialog shows; on a device, the
			// dialog's window on top would receive them.
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
			for (int i = 1; i <= 10; i++) {
				activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE,
						x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
			}
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x2, y2, 0));
		} else if (step.startsWith("pick:")) {
			AbsListView grid = all(activity.getWindow().getDecorView(), AbsListView.class).get(0);
			int position = Integer.parseInt(step.substring(5));
			grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
					grid.getItemIdAtPosition(position));
		} else if (step.contains("=")) {
			String[] pair = step.split("=");
			((SeekBar) view(activity, dialog, pair[0])).setProgress(Integer.parseInt(pair[1]));
		} else {
			view(activity, dialog, step.replace('_', ' ')).performClick();
		}
	}

	/** What the phone does after a step: runs the app's queued work and follows where it goes. */
	private void settle() throws Exception {
		for (boolean moved = true; moved && !activities.isEmpty();) {
			shadowOf(Looper.getMainLooper()).idle();
			moved = false;
			ShadowActivity.IntentForResult started;
			while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
				Intent intent = started.intent;
				moved = true;
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
					open(intent);
				} else if (Intent.ACTION_PICK.equals(intent.getAction())) {
					// Every pick is answered at once with the one stored picture and RESULT_OK; no
					// gallery appears and the user can't cancel.
					shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(picture));
				} else {
					// Intents for other apps are only noted for the report and never run, so the
					// app stays in front.
					leftApp.add(describe(intent));
				}
			}
			while (!activities.isEmpty() && current().isFinishing()) {
				activities.pop().pause().stop().destroy();
				moved = true;
			}
			// The device's compositor makes each new preview surface.
			if (!activities.isEmpty()) {
				for (SurfaceView surface : all(current().getWindow().getDecorView(), SurfaceView.class)) {
					SurfaceHolder holder = surface.getHolder();
					// Each new surface gets surfaceCreated once and nothing more; a device would
					// follow with surfaceChanged and later surfaceDestroyed.
					if (surfaces.add(holder)) {
						for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
							callback.surfaceCreated(holder);
						}
					}
				}
			}
		}
	}

	private void report(String step) throws Exception {
		settle();
		for (Intent broadcast : shadowOf(app).getBroadcastIntents().subList(broadcasts, shadowOf(app).getBroadcastIntents().size())) {
			leftApp.add(broadcast.toUri(0));
		}
		broadcasts = shadowOf(app).getBroadcastIntents().size();
		StringBuilder line = new StringBuilder(String.format("%02d %s -> ", ++shots, step));
		line.append(activities.isEmpty() ? "app closed" : current().getClass().getSimpleName());
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			line.append(" | toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
		}
		Dialog dialog = shownDialog();
		if (dialog instanceof AlertDialog) {
			line.append(" | dialog \"").append(shadowOf((AlertDialog) dialog).getTitle()).append('"');
		}
		for (String intent : leftApp) {
			line.append(" | leaves the app: ").append(intent);
		}
		leftApp.clear();
		if (!activities.isEmpty()) {
			line.append(" | ").append(screenshot(dialog));
		}
		System.out.println(line);
	}

	private static String describe(Intent intent) {
		Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		return intent.toUri(0) + (stream == null ? "" : " stream " + stream)
				+ (chosen == null ? "" : " of " + describe(chosen));
	}

	private String screenshot(Dialog dialog) throws Exception {
		View screen = current().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		canvas.drawColor(0xff000000);
		screen.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File file = new File("target/phone/" + String.format("%02d.png", shots));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The shown view with that id name, else with that text, in the dialog first. */
	private View view(Activity activity, Dialog dialog, String name) {
		List<View> roots = new ArrayList<>();
		if (dialog != null) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(activity.getWindow().getDecorView());
		int id = activity.getResources().getIdentifier(name.replace(' ', '_'), "id", activity.getPackageName());
		for (View root : roots) {
			View found = id == 0 ? null : root.findViewById(id);
			if (found != null && found.isShown()) {
				return found;
			}
			for (TextView text : all(root, TextView.class)) {
				if (text.isShown() && text.getText().toString().equalsIgnoreCase(name)) {
					return text;
				}
			}
		}
		throw new IllegalArgumentException("no view " + name + " on the screen");
	}

	private static <T> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}

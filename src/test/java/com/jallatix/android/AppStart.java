/*
 * Walks the app from its launch intent to the main screen under Robolectric, one activity per
 * step. Each step builds the activity, checks whether its creation asked for a result (the
 * permission screen), answers that first by granting every requested permission, then finishes the
 * lifecycle and runs the main looper for a while so posted work and network replies land. Each
 * screen is drawn into a PNG, its visible texts are printed, and the next started activity becomes
 * the next step. next() drains Robolectric's queues of started activities, so each call sees only
 * starts made since the previous one.
 */
package com.jallatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.view.ViewPager;
import com.peldatec.srqb.R;

/**
 * The app's start under Robolectric (its host here), against the stand-in backend (stubs/server, started by
 * surefire's listener): launches the manifest's launcher activity, follows the
 * activities it starts (granting the permissions asked for) to the main screen, saves a PNG of each screen
 * under target/screens/ and prints what each shows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launcher activity, as the package manager resolves it.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		// Old screenshots are removed so the directory holds only this run's screens.
		for (File old : dir.listFiles()) {
			old.delete();
		}
		// At most ten screens; a step that starts nothing ends the walk.
		for (int step = 1; intent != null && step <= 10; step++) {
			// Only created at first, so a start requested from onCreate can be handled before the
			// rest of the lifecycle runs.
			ActivityController<? extends Activity> controller = build(intent).create();
			Activity activity = controller.get();
			IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
			Intent pending = null;
			// A plain startActivity is recorded with a negative request code, so only a real start
			// for a result enters this branch.
			if (asked != null && asked.requestCode >= 0) {
				// a screen started for a result (the permissions) comes first and answers
				next();
				Activity permissions = build(asked.intent).create().start().resume().visible().get();
				show(permissions, new File(dir, step + "-" + permissions.getClass().getSimpleName() + ".png"));
				grantAll(permissions);
				// Saved for later: the screen's own later start takes priority over this one.
				pending = next(); // past the system's permission dialog, a screen the splash opened meanwhile
				// Hands the permission screen's result back to the waiting activity, as the system
				// would on its return.
				shadowOf(activity).receiveResult(asked.intent, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());
			}
			controller.start().postCreate(null).resume().visible();
			// Advances the clock by 3 s so delayed posts, such as a splash timer, run.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			// About 2 s in all: 20 real waits of 100 ms, each followed by 100 ms of looper time.
			for (int i = 0; i < 20; i++) {
				// the screen's requests answer from the stand-in backend on their own threads
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			show(activity, new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"));
			intent = next();
			// A screen started after resume wins; otherwise the one opened during the permission
			// step is used.
			intent = intent != null ? intent : pending;
			if (intent == null && activity.getClass().getSimpleName().equals("GuideUI")) {
				// the guide waits for its start button on the last page
				ViewPager pager = activity.findViewById(R.id.guide_vp);
				// The last page index is count minus one.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				// Lets the page change settle before the button is clicked.
				ShadowLooper.idleMainLooper();
				activity.findViewById(R.id.guide_btn_start).performClick();
				intent = next();
				intent = intent != null ? intent : pending;
			}
		}
	}

	/** The last screen of this app started since the previous call. */
	private Intent next() {
		Intent last = null;
		ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = shadow.getNextStartedActivity()) != null;) {
			// Intents without a component are skipped, since build() needs a class name.
			if (i.getComponent() != null && last == null) {
				last = i;
			}
		}
		// Emptied as well, so the for-result check in start() does not see these starts again.
		while (shadow.getNextStartedActivityForResult() != null) {
			// each start is listed for results too
		}
		return last;
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> build(Intent intent) throws Exception {
		// The activity class is loaded by the name in the intent's component; an intent without a
		// component would throw here.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The person grants every permission the screen asks for. */
	private void grantAll(Activity activity) {
		// Only the most recent request is answered; with none, nothing happens.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			// A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
			// permission is reported granted.
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
		}
	}

	private void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero size, so an unlaid-out window still gives a 1 by 1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + "): " + texts);
	}

	private void collect(View view, List<String> texts) {
		// A view that is hidden or off the screen is skipped together with all its children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return; // not on the screen
		}
		// Empty texts are left out of the printed list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Depth-first in child order, so texts print roughly top to bottom as the layout nests
			// them.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

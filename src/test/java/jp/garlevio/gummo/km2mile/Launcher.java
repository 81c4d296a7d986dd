/*
 * Runs a Robolectric test as a standalone program. main hands this class to JUnit, whose single
 * test builds the activity and then reads standard input until end of stream. Each line is fed to
 * one field through key events, and every field is echoed after it. The static type helper is
 * shared with MainActivityTest.
 */
package jp.garlevio.gummo.km2mile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Starts MainActivity under Robolectric, its host here. Each line "FIELD TEXT" of standard input
 * types TEXT into that field, presses Enter and prints the five fields.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		// Robolectric's looper thread never ends by itself, so the run ends here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	static void type(EditText field, String text) {
		// The virtual keyboard's character map turns each character into key events, so the
		// field's key handling sees real key presses rather than a setText.
		for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			field.dispatchKeyEvent(event);
		}
	}

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		String[] units = {"km", "m", "mile", "feet", "yard"};
		EditText[] fields = {activity.etkm, activity.etm, activity.etmile, activity.etfeet, activity.etyard};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// The limit of 2 splits only at the first whitespace run, so TEXT may itself contain
			// spaces. A blank line yields one empty word, which is then reported as an unknown
			// field.
			String[] words = line.trim().split("\\s+", 2);
			int i = Arrays.asList(units).indexOf(words[0]);
			if (i < 0) {
				System.out.println("unknown field: " + words[0]);
				continue;
			}
			// Clearing first makes the typed text replace what the field held instead of appending
			// to it.
			fields[i].setText("");
			type(fields[i], words.length > 1 ? words[1] : "");
			fields[i].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			fields[i].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			for (int j = 0; j < units.length; j++) {
				System.out.println(units[j] + ": " + fields[j].getText());
			}
		}
		// Runs the remaining lifecycle once input ends.
		controller.pause().stop().destroy();
	}
}

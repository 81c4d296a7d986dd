/*
 * Checks MainActivity under Robolectric. setUp builds a fresh activity before each test. Tests
 * type into one field through Launcher.type, press Enter via enter, and check all five fields with
 * assertFields. The expected strings carry three decimals and use the separator of the configured
 * locale.
 */
package jp.garlevio.gummo.km2mile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() {
		// setup() drives the activity through create, start and resume until it is visible, so the
		// fields exist before any test touches them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Types the text into the field as key events, then presses Enter; returns whether Enter was consumed. */
	boolean enter(EditText field, String text) {
		Launcher.type(field, text);
		// Only ACTION_DOWN is sent, and the returned boolean is whatever the field's key handling
		// reports for it.
		return field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	void assertFields(String km, String m, String mile, String feet, String yard) {
		assertEquals(km, activity.etkm.getText().toString());
		assertEquals(m, activity.etm.getText().toString());
		assertEquals(mile, activity.etmile.getText().toString());
		assertEquals(feet, activity.etfeet.getText().toString());
		assertEquals(yard, activity.etyard.getText().toString());
	}

	@Test
	public void startsWithFieldsAndAdAndSurvivesLifecycle() {
		for (int id : new int[] {R.id.etkm, R.id.etm, R.id.etmile, R.id.etfeet, R.id.etyard}) {
			assertTrue(activity.findViewById(id) instanceof EditText);
		}
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		// Runs pause and resume before stopping, to show that no lifecycle callback throws.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void enterInKmConverts() {
		assertTrue(enter(activity.etkm, "2"));
		// For 2 km the expected values are 2000 m, 1.243 mile, 6561.680 feet and 2187.227 yard,
		// each shown with three decimals.
		assertFields("2.000", "2000.000", "1.243", "6561.680", "2187.227");
	}

	@Test
	@Config(qualifiers = "de")
	public void enterAgainConvertsUnderCommaLocale() {
		enter(activity.etkm, "2");
		// With nothing typed, Enter on etmile reconverts from the rounded 1,243 it already shows.
		// So the metre field becomes 2000,415 rather than 2000,000, written with German commas.
		assertTrue(enter(activity.etmile, ""));
		assertFields("2,000", "2000,415", "1,243", "6563,043", "2187,681");
	}

	@Test
	public void enterInMConverts() {
		enter(activity.etm, "1500");
		assertFields("1.500", "1500.000", "0.932", "4921.260", "1640.420");
	}

	@Test
	public void enterInMileConverts() {
		enter(activity.etmile, "1");
		assertFields("1.609", "1609.345", "1.000", "5280.002", "1760.001");
	}

	@Test
	public void enterInFeetConverts() {
		enter(activity.etfeet, "3280.84");
		// 3280.84 feet rounds to exactly 1.000 km, while feet is echoed back as 3280.840.
		assertFields("1.000", "1000.000", "0.621", "3280.840", "1093.613");
	}

	@Test
	public void enterInYardConverts() {
		enter(activity.etyard, "1093.6133");
		assertFields("1.000", "1000.000", "0.621", "3280.840", "1093.613");
	}

	@Test
	public void badTextIsConsumedAndChangesNothing() {
		activity.etm.setText("5");
		// A lone "." is not a number, yet Enter is still consumed. etkm keeps the bad text, and
		// the 5 already set on etm stays unchanged.
		assertTrue(enter(activity.etkm, "."));
		assertFields(".", "5", "", "", "");
	}

	@Test
	public void enterHidesKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first, so its absence after Enter proves the Enter handling hid
		// it.
		imm.showSoftInput(activity.etkm, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		enter(activity.etkm, "1");
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void otherKeysPassThrough() {
		// Typing a digit without Enter changes only etkm, and nothing converts.
		Launcher.type(activity.etkm, "7");
		assertFields("7", "", "", "", "");
	}
}

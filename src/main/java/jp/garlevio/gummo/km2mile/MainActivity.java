/*
 * Converts a distance between kilometres, metres, miles, feet and yards across five text fields,
 * and shows a banner ad. Pressing Enter in any field parses that field's number, converts it to
 * kilometres, derives the other four units from the kilometre value, and rewrites all five fields
 * with three decimals. The ad view is loaded in onCreate and then paused, resumed and destroyed
 * alongside the activity's lifecycle.
 */
package jp.garlevio.gummo.km2mile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	InputMethodManager inputMethodManager;
	AdView adView;
	
	EditText etkm;
	EditText etm;
	EditText etmile;
	EditText etfeet;
	EditText etyard;
	
	/**
	 * Per-kilometre factors: a value in km times a factor gives that unit, and a unit divided by
	 * its factor gives km. For example, 1 km gives 0.621 mile, 3280.840 feet and 1093.613 yard.
	 */
	final float MILE = 0.621371f;	//mile
	final float FEET = 3280.84f;	//feet
	final float YARD = 1093.6133f;	//yard
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		etkm = findViewById(R.id.etkm);
		etm = findViewById(R.id.etm);
		etmile = findViewById(R.id.etmile);
		etfeet = findViewById(R.id.etfeet);
		etyard = findViewById(R.id.etyard);

		adView = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder()
			.build();			
		adView.loadAd(request);
		// Fetched once here so every Enter handler can hide the soft keyboard through the shared
		// field.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		etkm.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean processed = false;
				// Only the key-down half of Enter triggers a conversion, so one press converts
				// once. The key-up event falls through and returns false.
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_ENTER) {
					HideSoftwareKeyboard(v);
					// Enter is reported as consumed even when parsing fails below. In that case
					// all five fields keep their current text.
					processed = true;
					
					float[] kms = new float[1];
					float km = 0;
					if (TryParse(etkm.getText().toString(), kms)) {
						km = kms[0];
						float m = km * 1000;
						float mile = km * MILE;
						float feet = km * FEET;
						float yard = km * YARD;
						
						// The input field is rewritten too, so it shows the same rounding as the
						// others. %.3f uses the default locale and may write a comma decimal
						// separator, which TryParse turns back into a point on the next Enter.
						etkm.setText(String.format("%.3f", km));
						etm.setText(String.format("%.3f", m));
						etmile.setText(String.format("%.3f", mile));
						etfeet.setText(String.format("%.3f", feet));
						etyard.setText(String.format("%.3f", yard));
					}
				}
				return processed;
			}
		});

		
		etm.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean processed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_ENTER) {
					HideSoftwareKeyboard(v);
					processed = true;
					
					float[] ms = new float[1];
					float km = 0;
					if (TryParse(etm.getText().toString(), ms)) {
						float m = ms[0];
						// Metres use kilometres as the pivot. For example, 1500 m gives km = 1.5,
						// then mile = 0.932, feet = 4921.260 and yard = 1640.420.
						km = m / 1000;
						float mile = km * MILE;
						float feet = km * FEET;
						float yard = km * YARD;
						
						etkm.setText(String.format("%.3f", km));
						etm.setText(String.format("%.3f", m));
						etmile.setText(String.format("%.3f", mile));
						etfeet.setText(String.format("%.3f", feet));
						etyard.setText(String.format("%.3f", yard));
					}
				}
				return processed;
			}
		});
		
		
		etmile.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean processed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_ENTER) {
					HideSoftwareKeyboard(v);
					processed = true;
					
					float[] miles = new float[1];
					float km = 0;
					if (TryParse(etmile.getText().toString(), miles)) {
						float mile = miles[0];
						// Dividing by the per-km factor inverts it. For example, 1 mile gives km =
						// 1 / 0.621371 ≈ 1.609 and m ≈ 1609.344.
						km = mile / MILE;
						float m = km * 1000;
						float feet = km * FEET;
						float yard = km * YARD;
						
						etkm.setText(String.format("%.3f", km));
						etm.setText(String.format("%.3f", m));
						etmile.setText(String.format("%.3f", mile));
						etfeet.setText(String.format("%.3f", feet));
						etyard.setText(String.format("%.3f", yard));
					}
				}
				return processed;
			}
		});
		
		
		etfeet.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean processed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_ENTER) {
					HideSoftwareKeyboard(v);
					processed = true;
					
					float[] feetArray = new float[1];
					float km = 0;
					if (TryParse(etfeet.getText().toString(), feetArray)) {
						float feet = feetArray[0];
						// For example, 3280.84 feet gives km = 1.000, so mile = 0.621 and yard =
						// 1093.613.
						km = feet / FEET;
						float m = km * 1000;
						float mile = km * MILE;
						float yard = km * YARD;
						
						etkm.setText(String.format("%.3f", km));
						etm.setText(String.format("%.3f", m));
						etmile.setText(String.format("%.3f", mile));
						etfeet.setText(String.format("%.3f", feet));
						etyard.setText(String.format("%.3f", yard));
					}
				}
				return processed;
			}
		});
		
		
		etyard.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean processed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_ENTER) {
					HideSoftwareKeyboard(v);
					processed = true;
					
					float[] yardArray = new float[1];
					float km = 0;
					if (TryParse(etyard.getText().toString(), yardArray)) {
						float yard = yardArray[0];
						// For example, 1760 yard gives km ≈ 1.609 and mile ≈ 1.000.
						km = yard / YARD;
						float m = km * 1000;
						float mile = km * MILE;
						float feet = km * FEET;
						
						etkm.setText(String.format("%.3f", km));
						etm.setText(String.format("%.3f", m));
						etmile.setText(String.format("%.3f", mile));
						etfeet.setText(String.format("%.3f", feet));
						etyard.setText(String.format("%.3f", yard));
					}
				}
				return processed;
			}
		});
	}
	
	/**
	 * Hides the soft keyboard of the window that holds the given view, using that view's window
	 * token. A flags value of 0 requests no special hide behaviour.
	 */
	private void HideSoftwareKeyboard(View v) {
		IBinder iBinder = v.getWindowToken();
		inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
	}
	
	/**
	 * Reports success through the return value and puts the parsed number in out[0], which is left
	 * untouched on failure. A comma is read as a decimal point, so "2,5" parses as 2.5. An empty
	 * string fails, and so does text with both separators such as "1.000,5", because it becomes
	 * "1.000.5".
	 */
	private Boolean TryParse(String str, float[] out) {
		Boolean success = true;
		try {
			out[0] = Float.parseFloat(str.replace(',', '.'));
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	protected void onPause() {
		// The ad is paused before the activity itself pauses.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		// Resuming here, after the activity has fully resumed, mirrors the pause in onPause.
		adView.resume();
		super.onPostResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}
}

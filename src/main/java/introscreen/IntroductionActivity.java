/*
 * Shows a three-page tutorial in a pager, with a dot indicator, left and right arrows, a finish
 * button and a "do not show" checkbox. The checkbox's state is written to the readedTutorial flag
 * of UserSetting. The pageState field holds the current page, and both the indicator's page
 * listener and the arrow handlers update it. Every way out clears UserSetting.firstInit. When
 * ut.empty accepts the "caller" extra, the screen opens DeviceListActivity; otherwise it finishes
 * back to whoever started it.
 */
package introscreen;

import V.MyViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvodex.appTimer.DeviceListActivity;
import com.valvodex.appTimer.R;
import com.valvodex.appTimer.domain.UserSetting;

import lang.ut;

public class IntroductionActivity extends Activity {

	CirclePageIndicator mIndicator;

	/**
	 * Index of the page shown, 0 to 2. The page listener sets it on every change, and the arrows
	 * step it before moving the pager, so the two agree.
	 */
	int pageState = 0;
	Button btn_finish;
	Button btn_tutor_left_arrow, btn_tutor_right_arrow;
	private RelativeLayout btn_tutor_left_arrowC, btn_tutor_right_arrowC;
	ViewPagerAdapter adapter;
	MyViewPager viewPager;

	public static final String MyPREFERENCES = "MyPrefs";

	public static final String NEXTTIME = "show_next_time";

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int[] image;

	private CheckBox doNotShow;

	private TextView buildNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introscreen);

		try {
			// NameNotFoundException is checked and must be caught even for this app's own package;
			// if it is thrown, the label keeps its layout text.
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int versionCode = pinfo.versionCode;

			TextView t = (TextView) findViewById(R.id.versionLabel);
			String s = "V"+versionCode+" 03/12/18";

			t.setText(s);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		viewPager = (MyViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_tutor_left_arrow = (Button) findViewById(R.id.btn_tutor_left_arrow);
		btn_tutor_left_arrowC = (RelativeLayout) findViewById(R.id.btn_tutor_left_arrowC);
		btn_tutor_right_arrow = (Button) findViewById(R.id.btn_tutor_right_arrow);
		btn_tutor_right_arrowC = (RelativeLayout) findViewById(R.id.btn_tutor_right_arrowC);


		Button hiddenLabel = (Button) findViewById(R.id.hiddenLabel);
		hiddenLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		doNotShow = (CheckBox) findViewById(R.id.doNotShow);
		doNotShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSetting();
			}

		});

		// The checkbox starts from readedTutorial, but firstInit overrides it. For example,
		// readedTutorial true with firstInit true leaves the box unchecked.
		UserSetting us = UserSetting.getOne();
		if (us.readedTutorial == true) {
			doNotShow.setChecked(true);
		}else{
			doNotShow.setChecked(false);
		}
		if (us.firstInit){
			doNotShow.setChecked(false);
		}
		viewPager.setOnSwipeOutListener(new MyViewPager.OnSwipeOutListener() {

			@Override
			public void onSwipeOutAtStart() {
			}

			@Override
			public void onSwipeOutAtEnd() {
				// A swipe past the end closes the screen only from the last page. Like the long
				// swipe below, it stores the checkbox and goes on to the device list without a caller.
				if (viewPager.getCurrentItem() > 1) {
					saveSetting();
					finishFirstInit();
					if (ut.empty(getIntent().getStringExtra("caller"))) {
						startActivity(new Intent(IntroductionActivity.this, DeviceListActivity.class));
					}
					finish();
				}

			}
		});


		// deltaX is downX minus upX, so a positive value is a finger moving left, which is a
		// forward swipe. For example, down at 400 and up at 250 gives 150, which passes the 100
		// threshold.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						downX = event.getX();
						return true;
					}
					case MotionEvent.ACTION_UP: {
						upX = event.getX();
						float deltaX = downX - upX;

						if (deltaX > 0 && deltaX > SWIPE_MIN_DISTANCE) {
							Log.i("swipe", "right");
							// Only a long forward swipe on the last page leaves. Unlike the
							// buttons, this path also stores the checkbox state.
							// A swipe out has already left the screen.
							if (viewPager.getCurrentItem() > 1 && !isFinishing()) {
								String caller = getIntent().getStringExtra("caller");
								saveSetting();
								finishFirstInit();
								if (ut.empty(caller)) {
									Intent in = new Intent(IntroductionActivity.this, DeviceListActivity.class);
									startActivity(in);
								} else {
									finish();
								}
							}
						}
						if (deltaX < 0 && -deltaX > SWIPE_MIN_DISTANCE)
							Log.i("swipe", "left");
						// Returning false on up lets the pager still handle the release.
						return false;
					}
				}
				return false;
			}
		});

		// There are three images, so index 2 is the last page; the "> 1" and "== 2" tests
		// elsewhere depend on this count.
		image = new int[]{R.drawable.tutor2, R.drawable.tutor1 ,R.drawable.tutor3};
		adapter = new ViewPagerAdapter(IntroductionActivity.this, image);
		viewPager.setAdapter(adapter);
		// The indicator is bound to the pager first, and page changes then reach this activity
		// through the indicator's listener rather than the pager's.
		mIndicator.setViewPager(viewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				pageState = arg0;

				// The left arrow is grey only on the first page, where it cannot move back.
				if (pageState == 0) {
					btn_tutor_left_arrow
							.setBackgroundResource(R.drawable.tutor_left_arrow_grey);
				} else {
					btn_tutor_left_arrow
							.setBackgroundResource(R.drawable.tutor_left_arrow_blue);
				}

				if (pageState == 2) {
					btn_tutor_right_arrow
							.setBackgroundResource(R.drawable.tutor_right_arrow_blue);
				} else {
					btn_tutor_right_arrow
							.setBackgroundResource(R.drawable.tutor_right_arrow_blue);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// The same handler serves the arrow and its surrounding layout, so a tap on either acts
		// alike. On the last page it leaves without calling saveSetting; on any other page it
		// advances one page.
		View.OnClickListener r = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("swipe", "press right");
				if (pageState == 2) {
					String caller = getIntent().getStringExtra("caller");
					finishFirstInit();
					if (ut.empty(caller)) {
						Intent in = new Intent(IntroductionActivity.this, DeviceListActivity.class);
						startActivity(in);
					} else {
						finish();
					}
				} else {
					// Incremented before the move; onPageSelected then sets the same value again.
					pageState++;
					viewPager.setCurrentItem(pageState);
				}
			}

		};
		btn_tutor_right_arrowC.setOnClickListener(r);
		btn_tutor_right_arrow.setOnClickListener(r);

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps pageState from going below 0, so a tap on the first page does
				// nothing.
				if (pageState > 0) {
					pageState--;
					viewPager.setCurrentItem(pageState);
				}
			}
		};
		btn_tutor_left_arrowC.setOnClickListener(l);
		btn_tutor_left_arrow.setOnClickListener(l);


		// Leaves from any page, taking the same caller branch as the right arrow on the last page.
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String caller = getIntent().getStringExtra("caller");
				finishFirstInit();
				if (ut.empty(caller)) {
					Intent in = new Intent(IntroductionActivity.this, DeviceListActivity.class);
					startActivity(in);
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Every exit path calls this, so later launches no longer force the checkbox unchecked.
	 */
	private void finishFirstInit() {
		UserSetting us = UserSetting.getOne();
		us.firstInit = false;
		us.save();
	}

	/**
	 * Copies the checkbox into readedTutorial and saves. It runs on each checkbox click and on
	 * both swipe exits.
	 */
	private void saveSetting() {
		UserSetting us = UserSetting.getOne();
		if (doNotShow.isChecked() == true) {
			us.readedTutorial = true;
		}else{
			us.readedTutorial = false;
		}
		us.save();
	}

	private float downX;
	private float upX;
	/**
	 * Horizontal distance in MotionEvent pixel coordinates that a swipe must exceed.
	 */
	private int SWIPE_MIN_DISTANCE = 100;

}

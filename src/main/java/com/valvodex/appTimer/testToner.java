/*
 * JUnit checks that pin ToneFormatter's bit strings for the on, program and clear commands at
 * fixed clock times. Before each test, setUp installs the test Device as the application's
 * gblDevice with DST on, and places a fixed location in the LocationUt singleton. The tests then
 * move the clock with ut.timeMachineGoTo and compare the formatter output with expected strings.
 * The device, the singleton and ToneLogger are static state shared across tests.
 */
package com.valvodex.appTimer;

import android.location.Location;

import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.sound.LocationUt;
import com.valvodex.appTimer.sound.ToneFormatter;

import java.util.ArrayList;
import java.util.Date;

import junit.framework.TestCase;

import lang.ut;

public class testToner extends TestCase {

	/**
	 * One formatter instance per test-case object, used by every test method.
	 */
	ToneFormatter formatter = new ToneFormatter();

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		MyApplication.application.gblDevice = Device.getTestDevice();
		// Guards the DST write in case getTestDevice returns null.
		if (MyApplication.application.gblDevice != null)
			MyApplication.application.gblDevice.useDst = true;

		// The singleton's lastLocation is overwritten here, so a change made by one test does not
		// carry into the next.
		LocationUt location = LocationUt.getInstance();
		Location l = new Location("dummyprovider");
		l.setLatitude(22.279905);
		l.setLongitude(114.222422);
		location.lastLocation = l;
		
	}

	public void testAdd() {
		{
			ut.importantMsg("Testing On");
			ut.timeMachineGoTo(2014, 10, 26, 17, 24, 0);

			String test = formatter.getSoundOn();
			
			String ans = "11110001110101011010010000010100111100100000011100100010110000001011000111000000000011001010";
			
			ToneFormatter.ToneLogger.log("on", test);
			// Exact match over the whole string, so any bit change in the on command fails.
			assertTrue(test.equals(ans));

		}
	}

	public void testWeekDays() {
		{
			String test;

			{
				ut.importantMsg("Testing On");
				ut.timeMachineGoTo(2014, 10, 26, 17, 24, 0);

				String test1 = formatter.getSoundOn();
				ToneFormatter.ToneLogger.log("on", test1);
				// contains only checks this 20-bit segment. Each later step moves the clock
				// forward one day at the same time of day and expects a different segment.
				test = "11010010000010100111";
				assertTrue(test1.contains(test));

				ut.timeMachineGoTo(2014, 10, 27, 17, 24, 0);
				test1 = formatter.getSoundOn();
				test = "11011010000010100001";
				assertTrue(test1.contains(test));

				ut.timeMachineGoTo(2014, 10, 28, 17, 24, 0);
				test1 = formatter.getSoundOn();
				test = "11100010000010100010";
				assertTrue(test1.contains(test));

				ut.timeMachineGoTo(2014, 10, 29, 17, 24, 0);
				test1 = formatter.getSoundOn();
				test = "11101010000010100011";
				assertTrue(test1.contains(test));

				ut.timeMachineGoTo(2014, 10, 30, 17, 24, 0);
				test1 = formatter.getSoundOn();
				test = "11110010000010100100";
				assertTrue(test1.contains(test));

				ut.timeMachineGoTo(2014, 10, 31, 17, 24, 0);
				test1 = formatter.getSoundOn();
				test = "11111010000010100101";
				assertTrue(test1.contains(test));

				ut.timeMachineGoTo(2014, 11, 1, 17, 24, 0);
				test1 = formatter.getSoundOn();
				// Expected segment after the clock crosses into the next month.
				test = "00001010000010100110";
				assertTrue(test1.contains(test));

				ut.timeMachineGoTo(2014, 11, 2, 17, 24, 0);
				test1 = formatter.getSoundOn();
				test = "00010010000010100111";
				assertTrue(test1.contains(test));

			}
		}
	}
	
	
	public void testDUmmy(){
		assertTrue(true);
	}

	public void testDustToDawn() {
		{
			ut.importantMsg("Testing Dust");
			ut.timeMachineGoTo(2014, 10, 26, 17, 28, 0);

			Location l = new Location("dummyprovider");
			l.setLatitude(22.280000);
			l.setLongitude(114.220000);

			LocationUt location = LocationUt.getInstance();
			// Replaces the coordinates set in setUp for the rest of this test only.
			location.lastLocation=l;
			
		}
	}

	public void testRandom() {
		{
			ut.importantMsg("Testing Random");
			ut.timeMachineGoTo(2014, 10, 27, 1, 57, 45);

			Date start = ut.newDateJ();
			start.setHours(9);
			start.setMinutes(00);

			Date end = ut.newDateJ();
			end.setHours(17);
			end.setMinutes(00);
		}
	}
	public void testProgram() {
		{
			ut.importantMsg("Testing Program");
			ut.timeMachineGoTo(2014, 10, 27, 12, 59, 00);

			Interval intv = new Interval();
			// Both intervals are enabled with opposite day flags: this one sets mode4 to mode6,
			// the next sets mode0 to mode2, and neither sets mode3.
			intv.enabled = true;
			intv.mode0 = 0;
			intv.mode1 = 0;
			intv.mode2 = 0;
			intv.mode3 = 0;
			intv.mode4 = 1;
			intv.mode5 = 1;
			intv.mode6 = 1;

			Interval intv1 = new Interval();
			intv1.enabled = true;
			intv1.mode0 = 1;
			intv1.mode1 = 1;
			intv1.mode2 = 1;
			intv1.mode3 = 0;
			intv1.mode4 = 0;
			intv1.mode5 = 0;
			intv1.mode6 = 0;

			ArrayList<Interval> list = new ArrayList<Interval>();
			list.add(intv);
			list.add(intv1);

			// Output for the two-interval list, compared exactly below.
			String test = formatter.getSoundProgram(list);

			String ans = "100100011101010110110011000010110011001000000111001000101100000010110001110001000110111110001110111000000000001000111001111101000011100001111000001100001000100000";
			
			assertTrue(test.equals(ans));

			// Logged after the assertion, so it is only reached when the match succeeds.
			ToneFormatter.ToneLogger.log("program ", test);
		}
	}

	public void testCountDown() {
		{
			ut.importantMsg("Testing Count Down");
			ut.timeMachineGoTo(2014, 10, 26, 17, 29, 0);

			Date v = ut.newDateJ();
			v.setHours(0);
			v.setMinutes(30);
		}

	}
	
	public void testClear(){
		{
		
			ut.importantMsg("Testing Clear");
			ut.timeMachineGoTo(2014, 10, 27, 2, 6, 4);
			
			String test = formatter.getSoundClear();
			String ans = "00000001110101011011000001111110001100100000011100100010110000001011000111000000000010010000";
			
			// Logged before the assertion, so the produced string is recorded even when the
			// comparison fails.
			ToneFormatter.ToneLogger.log("clear ", test);
			
			assertTrue(test.equals(ans));
			
		}
	}

}

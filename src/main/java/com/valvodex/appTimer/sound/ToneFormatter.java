/*
 * Builds the frames for a timer device as strings of '0' and '1' characters and returns them. Most
 * frames are a 4-bit command code, a clock-sync block, an 8-bit length and then payload records,
 * followed by a checksum of 8 or 9 bits. A payload record holds a 5-bit relay id, an 11-bit start
 * minute, an 11-bit duration in minutes that can wrap past midnight, and an 8-bit mode byte. The
 * sync block is rebuilt on each call from the current date, time, weekday, DST state, time zone
 * and the last known location. Every builder logs its fields through ToneLogger into the shared
 * static logTimes map and logText; the two dusk builders clear the map first and print it as JSON
 * at the end.
 */
package com.valvodex.appTimer.sound;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valvodex.appTimer.MyApplication;
import com.valvodex.appTimer.domain.Interval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import lang.strings;
import lang.ut;

public class ToneFormatter {
	/**
	 * gson prints logTimes on one line and gson2 prints it indented; outputLogs uses both.
	 */
	static Gson gson = new GsonBuilder().create();
	static Gson gson2= new GsonBuilder().setPrettyPrinting().create();
	String testSum = "00010001010000011110000000010001010000001110000010000000101000010100001011010000011100000010";
	/**
	 * Sixteen entries, one for each 4-bit index that crc8 computes.
	 */
	int[] u8cCrcHalfTable = { 0x00, 0x31, 0x62, 0x53, 0xc4, 0xf5, 0xa6, 0x97, 0xb9, 0x88,
		0xdb, 0xea, 0x7d, 0x4c, 0x1f,0x2e };
	
	/**
	 * Short frame: the command nibble and its checksum, with no sync block or length. For "0100",
	 * getCheckSum pads to "01000000" (64), so the checksum is "01000000".
	 */
	public String getRecord() {
		String COMMAND = "0100";
		String total = COMMAND;
		
		String checkSum = getCheckSum(total);
		total = ut.append(total,checkSum);
		return total;
	}
	public String getRecordStop() {
		String COMMAND = "1010";
		String total = COMMAND;
		String checkSum = getCheckSum(total);
		total = ut.append(total,checkSum);
		return total;
	}
	/**
	 * Query frames are a 4-bit command, an 8-bit field and a checksum over those 12 bits.
	 */
	public String getSoundQueryRight(){
		String COMMAND = "1001";
		String telePhone = "00000010";
		String total = ut.append(COMMAND,telePhone);
		String checkSum = getCheckSum(total);
		total = ut.append(total, checkSum);
		return total;
	}

	public String getSoundQuery() {
		String COMMAND = "0110";
		String telePhone = "00000001";
		String total = ut.append(COMMAND,telePhone);
		String checkSum = getCheckSum(total);
		total = ut.append(total, checkSum);
		return total;
	} 

	public String getSoundQueryLeft(){
		String COMMAND = "1000";
		String telePhone = "00000010";
		String total = ut.append(COMMAND,telePhone);
		String checkSum = getCheckSum(total);
		total = ut.append(total, checkSum);
		return total;
		
	}

	public String getSoundReturn(){
		String COMMAND = "1011";
		String telePhone = "00000010";
		String total = ut.append(COMMAND,telePhone);
		String checkSum = getCheckSum(total);
		total = ut.append(total, checkSum);
		return total;
	}

	/**
	 * Builds the same "0101" frame as getSoundPlayback.
	 */
	public String getSoundPlaybackStop() {
		String COMMAND = "0101";
		String total = COMMAND;

		String checkSum = getCheckSum(total);
		total = ut.append(total, checkSum);
		return total;
	}

	public String getSoundPlayback() {
		String COMMAND = "0101";
		String total = COMMAND;

		String checkSum = getCheckSum(total);
		total = ut.append(total, checkSum);
		return total;
	}
	
	/**
	 * Prepends zero until the string is at least length characters; a zero longer than one
	 * character can overshoot the length.
	 */
	private String fillZero(String numberStr,int length,String zero){
		String res = numberStr;
		while(res.length()<length){
			res = zero + res;
		}
		return res;
	}
	
	
	/**
	 * Sums the input as 8-bit bytes and keeps the low byte of the sum as eight characters.
	 */
	private String getCheckSum(String total) {
		int intLength = total.length();
		// When the length is already a multiple of 8, this adds a full zero byte, which does not
		// change the sum.
		int appendBit = 8-intLength%8;
		String append = total;
		for(int i=0;i<appendBit;i++)append = append+"0";
		int integer = append.length();
		int bitRound = integer / 8;
		int totalCount=0;
		for(int i=0;i<bitRound;i++){
			String subPath = append.substring(i*8, i*8+8);
			int intValue = convertBinaryToInt(subPath);
			totalCount += intValue;
		}
		String checkSum = toBinaryString(totalCount);
		while(checkSum.length()<8){
			checkSum = "0"+checkSum;
		}
		// Keeps only the low 8 bits, so the sum is taken mod 256. Example: a sum of 300 is
		// "100101100" and becomes "00101100".
		checkSum = checkSum.substring(checkSum.length()-8, checkSum.length());
		// A checksum whose last bit is 1 gets an extra "1", so the result is 9 characters.
		// Example: a sum of 129 gives "10000001" and then "100000011".
		if(checkSum.substring(7).equals("1")){
			checkSum = checkSum+"1";
		}
		Log.i("ToneFormatter", strings.format("CHECKSum GEN: %s->%s", total,checkSum));
		return checkSum;
	}
	
	
	
	
	
	

	private String toBinaryString(int totalCount) {
		return Integer.toBinaryString(totalCount);
	}
	private static int convertBinaryToInt(String checkSum) {
		return Integer.parseInt(checkSum, 2);
	}
	


	/**
	 * Appends number zeros after mute_bit; a number of zero or less returns it unchanged.
	 */
	private String appendZero(int number,String mute_bit){
		String res = mute_bit;
		for(int i=0;i<number;i++){
			res=res+"0";
		}
		return res;
	}
	
	/**
	 * For values 0 to 255 this is bit 7. Example: 0x85 gives 1, and removeSignBit gives 5.
	 */
	public int getSignBit(int input){
		return input>>7;
	}
	
	public int removeSignBit(int input){
		return input&127;
	}
	
	/**
	 * The shift binds tighter than &, so this tests (1 << position) & input.
	 */
	public int isBit(int input,int position){
		boolean isSet = (1 << position & input)>0;
		return (isSet?1:0);
	}
	
	/**
	 * Lower-case hex, left-padded with zeros. Example: (10, 2) gives "0a".
	 */
	public String upfillHex(int number,int length) {
		return upfillHexInt(number, length);
	}
	public String upfillHexInt(int number, int length) {
		String hex = Integer.toHexString(number);
		while(hex.length()<length){
			hex = "0"+hex;
		}
		return hex;
	}
	private String upfill(int number){
		return upfill(number,8);
	}
	/**
	 * Pads with leading zeros but never truncates. A value wider than length gives a longer
	 * string, which shifts every later field in the frame. Negative numbers lose their sign here,
	 * so callers add a separate sign bit.
	 */
	private String upfill(int number, int length) {
		if(number<0){
			number=Math.abs(number);
		}
		String bin = Integer.toBinaryString(number);
		while(bin.length()<length){
			bin = "0"+bin;
		}
		assert(length==bin.length());
		return bin;
	}
	private int binaryToInt(String subPath) {
		return Integer.parseInt(subPath, 2);
	}

	// table-driven CRC-8, processing each data byte one nibble at a time
	int crc8(int[] pu8Data, int u16Len) {
	    int u8Temp;
	    // Each byte is folded in as two 4-bit steps: high nibble first, then low nibble. Data
	    // values must be 0 to 255 so that the table index stays within 0 to 15.
	    int u8CrcData = 0x00;
	    for(int i = 0; i < u16Len; i++){
	    	u8Temp = (u8CrcData >> 4) ^ (pu8Data[i] >> 4);
	    	// The modulo keeps the shifted CRC within 8 bits, since an int shift would otherwise
	    	// carry upward.
	    	u8CrcData = (int) ((u8CrcData << 4) % Math.pow(2, 8));
	    	u8CrcData ^= (u8cCrcHalfTable[u8Temp]);
	    	u8Temp = (u8CrcData >> 4) ^ (pu8Data[i] & 0x0F);
	    	u8CrcData = (int) ((u8CrcData << 4) % Math.pow(2, 8));
	    	u8CrcData ^= (u8cCrcHalfTable[u8Temp]);
	    }
	    return u8CrcData;
	}


	/**
	 * Sets bit 7 for inputs 0 to 127. Example: 5 gives 133.
	 */
	private int addSignBit(int entryDelayM) {
		int signedBit = entryDelayM+128;
		return signedBit;
	}

	/**
	 * Prepends "0" for zero or positive values and "1" for negative ones, so the field grows by
	 * one bit.
	 */
	private String addSignBit(int entryDelayM,String bits) {
		String res = "";
		
		if(entryDelayM>=0){
			res +="0"+bits;
		}else{
			res +="1"+bits;
		}
		return res;
	}
	/**
	 * Parse failures are printed and leave i at 0, giving "0000". One hex digit yields exactly
	 * four bits, for example "a" becomes "1010".
	 */
	String hexToBinary(String Hex) {
		int i = 0;
		try{
			i = Integer.parseInt(Hex, 16);
		}catch(NumberFormatException e){e.printStackTrace();}
		String Bin = Integer.toBinaryString(i);
		while (Bin.length()<4) {
			Bin="0"+Bin;
		}
        return Bin;
    }
	/**
	 * Throws NumberFormatException on input that is not hex.
	 */
	public int hexStringToInt(String checkSum) {
		return Integer.parseInt(checkSum, 16);
	}
	private boolean IntToBool(int bit){
		return bit!=0;
	}
	/**
	 * Uses the long form: command, sync block, zero length and checksum.
	 */
	public String getSoundOn() {
		String COMMAND = "1111";
		return getSimpleCommand(COMMAND);
	}
	
	/**
	 * Builds a program frame (command "1001", as getSoundProgram uses) holding one interval from
	 * sunset to sunrise. It resets logTimes first so that outputLogs prints only this frame's
	 * fields.
	 */
	public String getSoundDust3(int sunset,int sunrise, boolean modes[]){
		logTimes.clear();
		String CMD =  "1001";
		String SYNC = getSyncClockPart();
		String LENGTH = getEventLength(1);
		
		String intervalStrings = "";
		
		intervalStrings += getIntervalString(sunset,sunrise,modes);

		String allBits = ut.append(CMD,SYNC,LENGTH,intervalStrings);
		String CHKSUM = getCheckSum(allBits);
		ToneLogger.log("CMD", CMD);
		ToneLogger.log("LENGTH", LENGTH);
		ToneLogger.log("ALLBIT", allBits);
		ToneLogger.log("CHKSUM", CHKSUM);
		
		String DATA = allBits+CHKSUM;
	
		String allBits_ = ut.append_(CMD, SYNC, LENGTH,intervalStrings,CHKSUM);
		
		ToneLogger.log("DATA", DATA);
		ToneLogger.log("DATA_", allBits_);
		outputLogs();
		return DATA;
	}
	
	/**
	 * Shared by every builder. LinkedHashMap keeps the order of first insertion, and a repeated
	 * key overwrites its value in place.
	 */
	public static LinkedHashMap<String,String> logTimes = new LinkedHashMap<String,String>();

	public static class ToneLogger {
		public static String logText = "";
		/**
		 * params must hold at least one value, since params[0] is read unconditionally. The map
		 * key is the format with every "%s" removed.
		 */
		public static String log(String format, String... params){
			
			String string = params[0];
			String replace = format.replace("%s", "");
			// Short runs of 0s and 1s (under 20 characters) are stored together with their decimal
			// value. Example: "00101" is stored with 5.
			if(string.matches("[01]+")&&string.length()<20){
				
				logTimes.put(replace,strings.format("%s [%s]",string,convertBinaryToInt(string)));
			}else{
				logTimes.put(replace,string);
			}
			String logstr = strings.format(format, params);		


			Log.i("ToneLogger", logstr);
			logText += logstr;
			logText += "\n";
			return logText;
		}
	}

	/**
	 * Writes the same map twice, compact and indented, under one log tag.
	 */
	private void outputLogs() {
		String logstr = gson .toJson(logTimes);
		String logstr2 = gson2.toJson(logTimes);
		
		
		Log.i("getSoundRealDustCommand", "\n================================\n\n\n\n"+logstr+"\n\n\n\n\n================================");
		Log.i("getSoundRealDustCommand", "\n================================\n\n\n\n\n\n\n"+logstr2+"\n\n\n================================");
		
	}
	/**
	 * Minutes from start1 to end1, going forward around a 1440-minute day. Example: start 1200
	 * (20:00) and end 360 (06:00) give 1440 - 840 = 600. Equal values give 1440, which still fits
	 * in 11 bits.
	 */
	private String getInverseDurationScaleDownTime(int end1, int start1) {
		int minutes;
		if(start1<end1){
			minutes = ((end1-start1)); 
		}else{
			minutes = start1-end1;
			minutes = (1440 - minutes);
		}
		String string = upfill(minutes,11);
		return string;
	}
	/**
	 * Assumes e >= i; a negative difference would be written as its absolute value by upfill.
	 */
	private String getDurationScaleDownTime(int i, int e) {
		int minutes = e-i;
		String string = upfill(minutes,11);
		return string;
	}
	private String scaleDownTime(int currentTimeMinutes) {
		return upfill(currentTimeMinutes,11);
	}
	
	/**
	 * The zone is set after the instant, so the hour and minute fields are read in that zone.
	 */
	private int getMinutesInDay(Date sunset) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(sunset);
		cal.setTimeZone(ut.getTimeZone(sunset));
		int nowMinutes = cal.get(Calendar.MINUTE);
		int nowHour = cal.get(Calendar.HOUR_OF_DAY);
		nowMinutes = nowHour*60+nowMinutes;
		return nowMinutes;
	}
	/**
	 * 35 is the width of one record (5 + 11 + 11 + 8 bits). Eight records make 280, which needs 9
	 * bits, and upfill does not truncate.
	 */
	private String getEventLength(int i) {
		return upfill(i*35,8);
	}

	/**
	 * Random ON Dur
	 */
	public String getSoundRandom(int start,int end){
		String CMD =  "0101";
		String LENGTH = getEventLength(1);
		String SYNC = getSyncClockPart();
		String RLY_ID = upfill(0x1F,5);
		String ST = scaleDownTime(start);
		String DUR;
		// start == end takes the else branch and gives a duration of 0, not a full day.
		if(start>end)
		{
			DUR =getInverseDurationScaleDownTime(end ,start);
		}
		else
		{
			DUR =getDurationScaleDownTime(start, end);
		}
		
		// 0xFE sets all seven mode bits that getIntervalModeString can set, leaving bit 0 clear.
		String MODE = upfill(0xFE,8);
		String allBits = ut.append(CMD,SYNC,LENGTH,RLY_ID,ST,DUR,MODE);
		String CHKSUM = getCheckSum(allBits);
		String DATA = allBits+CHKSUM;
		String allBits_ = ut.append(CMD,SYNC,LENGTH,RLY_ID,ST,DUR,MODE,CHKSUM);
		ToneLogger.log("CMD ",CMD);
		ToneLogger.log("RLY_ID ",RLY_ID);
		ToneLogger.log("LENGTH ",LENGTH);
		dump(ST, "ST");
		dump(DUR, "DUR");
		ToneLogger.log("MODE ", MODE);
		ToneLogger.log("ALLBIT ", allBits);
		ToneLogger.log("CHKSUM ", CHKSUM);
		ToneLogger.log("DATA ", DATA);
		ToneLogger.log("DATA_ ", allBits_);
		return DATA;
	}
	
	/**
	 * Only enabled intervals are encoded, and LENGTH counts just those. An empty or fully disabled
	 * list gives LENGTH "00000000" and no record bits.
	 */
	public String getSoundProgram(ArrayList<Interval> list){
		
		ArrayList<Interval> goodList = new ArrayList<Interval>();
		for (Interval interval : list) {
			if(interval.enabled){
				goodList.add(interval);
			}
		}
		String intervalStrings = "";
		for (Interval interval : goodList) {
			intervalStrings += getIntervalString(interval);		
		}
		String CMD =  "1001";
		String SYNC = getSyncClockPart();
		String LENGTH = getEventLength(goodList.size());
		
		
		String allBits = ut.append(CMD,SYNC,LENGTH,intervalStrings);
		String CHKSUM = getCheckSum(allBits);
		ToneLogger.log("CMD", CMD);
		ToneLogger.log("LENGTH", LENGTH);
		ToneLogger.log("ALLBIT", allBits);
		ToneLogger.log("CHKSUM", CHKSUM);
		
		String DATA = allBits+CHKSUM;
	
		String allBits_ = ut.append_(CMD, SYNC, LENGTH,intervalStrings,CHKSUM);
		
		ToneLogger.log("DATA", DATA);
		ToneLogger.log("DATA_", allBits_);
		
		return DATA;
	}
	/**
	 * End before start means the interval crosses midnight. Equal times give a duration of 0.
	 */
	private String getIntervalString(Interval interval) {
		String RLY_ID = upfill(0x1F,5);
		String ST = scaleDownTime(interval.gotStartTimeInDST());
		int start = interval.gotStartTimeInDST();
		int end = interval.gotEndTimeInDST();
		String DUR;
		if(end<start){
			DUR =getInverseDurationScaleDownTime(interval.gotEndTimeInDST(),interval.gotStartTimeInDST());
		}else{
			DUR =getDurationScaleDownTime(interval.gotStartTimeInDST(),interval.gotEndTimeInDST());
		}
		String MODE = getIntervalModeString(interval);
		String string = ut.append(RLY_ID,ST,DUR,MODE);
		ToneLogger.log("RLY_ID", RLY_ID);	
		dump(ST, "ST");
		dump(DUR, "DUR");
		ToneLogger.log("MODE", MODE);
		ToneLogger.log("interval string %s %s %s",""+interval.startTimeRaw,""+interval.endTimeRaw,string);
		return string;
	}
	/**
	 * Same record layout as the Interval overload, but with sunset as the start and sunrise as the
	 * end.
	 */
	private String getIntervalString(int sunset,int sunrise, boolean[] modes) {
		String RLY_ID = upfill(0x1F,5);
		String ST = scaleDownTime(sunset);
		
		String DUR;
		if(sunrise<sunset)
		{
			DUR =getInverseDurationScaleDownTime(sunrise ,sunset);
		}
		else
		{
			DUR =getDurationScaleDownTime(sunset, sunrise);
		}
		String MODE = getIntervalModeString(modes);
		String string = ut.append(RLY_ID,ST,DUR,MODE);
		ToneLogger.log("RLY_ID ", RLY_ID);	
		dump(ST, "ST");
		dump(DUR, "DUR");
		ToneLogger.log("MODE", MODE);
		ToneLogger.log("dust to dawn interval string %s %s %s",""+sunset,""+sunrise,string);
		return string;
	}
	/**
	 * Logs the field in binary, in decimal, and as hours:minutes. Example: "01001011000" is 600,
	 * logged as 10:0.
	 */
	private void dump(String bits, String label) {
		int convertBinaryToInt = convertBinaryToInt(bits);
		ToneLogger.log(label+" %s %s %s:%s", bits,""+convertBinaryToInt,""+convertBinaryToInt/60,""+convertBinaryToInt%60);
	}
	/**
	 * Needs at least seven flags. Flag 0 maps to bit 1, and flags 1 to 6 map to bits 7 down to 2.
	 * Example: flags 0 and 1 give 2 + 128 = 130, "10000010".
	 */
	private String getIntervalModeString(boolean[] modes) {
		int result = 0;
		if(modes[0]) result+= (1<<1);
		if(modes[1]) result+= (1<<7);
		if(modes[2]) result+= (1<<6);
		if(modes[3]) result+= (1<<5);
		if(modes[4]) result+= (1<<4);
		if(modes[5]) result+= (1<<3);
		if(modes[6]) result+= (1<<2);

		return upfill(result,8);
	}
	private String getIntervalModeString(Interval interval) {
		int result = 0;
		if(interval.mode0>0) result+= (1<<1);
		if(interval.mode1>0) result+= (1<<7);
		if(interval.mode2>0) result+= (1<<6);
		if(interval.mode3>0) result+= (1<<5);
		if(interval.mode4>0) result+= (1<<4);
		if(interval.mode5>0) result+= (1<<3);
		if(interval.mode6>0) result+= (1<<2);
			
		return upfill(result,8);
	}
	
	
	public String getSoundClear(){	
		String COMMAND = "0000";

		return getSimpleCommand(COMMAND);
	}

	/**
	 * Hours and minutes are read with the default-zone Date getters and turned into a 12-bit
	 * minute count.
	 */
	public String getSoundCoundDown(Date time, boolean onOff) {
		int hour = time.getHours();
		int minutes = time.getMinutes();
		
		String SYNC = getSyncClockPart();
		String CMD =  "0100";
		// 18 = 5-bit relay id + 12-bit count + 1 status bit.
		String LENGTH = upfill(18,8);
		String RYL_ID = "00001";
		int count = hour*60+minutes;
		String Dncnt = upfill(count,12);
		ToneLogger.log("PLAY count down","1");
		ToneLogger.log("CMD", CMD);
		ToneLogger.log("LENGTH", LENGTH);
		ToneLogger.log("RYL_CMD", RYL_ID);
		ToneLogger.log("DnCnt", Dncnt);
		// The status bit is "0" when onOff is true and "1" when it is false.
		String string = "0";
		if(onOff)
		{
			string="0";
		}
		else
		{
			string="1";
		}
		ToneLogger.log("Status", string);
		String allBits = ut.append(CMD,SYNC,LENGTH,RYL_ID,Dncnt,string);
		String CHKSUM = getCheckSum(allBits);
		ToneLogger.log("allBits", allBits);
		ToneLogger.log("CHKSUM", CHKSUM);
		String DATA = ut.append(allBits,CHKSUM);
		ToneLogger.log("DATA", DATA);
		
		String allBits_ = ut.append_(CMD, SYNC, LENGTH,RYL_ID,Dncnt,string,CHKSUM);
		
		ToneLogger.log("DATA_", allBits_);
		return DATA;
	}

	/**
	 * lastLocation must be non-null or this throws. The frame itself comes from getSoundDust3 with
	 * the same arguments.
	 */
	public String getSoundDust(int time,int time1, boolean[] modes) {

		LocationUt instance = LocationUt.getInstance();
		Location loc = instance.lastLocation;

		com.luckycatlabs.sunrisesunset.dto.Location locationSunDust = new com.luckycatlabs.sunrisesunset.dto.Location(loc.getLatitude(),loc.getLongitude());

		
		
		return getSoundDust3(time,time1,modes);
	}
	
	/**
	 * The argument order is sunrise then sunset, the reverse of getSoundDust3. The frame uses
	 * command "1010" and a mode byte with all flags set.
	 */
	public String getSoundRealDust(int sunrise,int sunset, boolean[] modes,Integer dustStartRaw,Integer dustEndRaw){
		logTimes.clear();
		String SYNC = getSyncClockPart();
		String LENGTH = getEventLength(1);
		String RLY_ID = upfill(0x1F,5);
		// Always counts forward from sunset to sunrise. Example: sunset 1110 and sunrise 390 give
		// 1440 - 720 = 720.
		String DUR =getInverseDurationScaleDownTime(sunrise,sunset);
		String MODE = upfill(0xFE,8);
		String ST = scaleDownTime(sunset);
		String CMD =  "1010";
		String allBits = ut.append(CMD,SYNC,LENGTH,RLY_ID,ST,DUR,MODE);
		String CHKSUM = getCheckSum(allBits);
		String DATA = allBits+CHKSUM;

		ToneLogger.log("CMD", CMD);
		ToneLogger.log("LENGTH", LENGTH);
		ToneLogger.log("RLY_ID", RLY_ID);
		dump(ST,"ST");
		dump(DUR,"DUR");
		ToneLogger.log("MODE", MODE);
		ToneLogger.log("ALLBIT", allBits);
		ToneLogger.log("CHECKSUM", CHKSUM);
		ToneLogger.log("DATA", DATA);
		String allBits_ = ut.append_(CMD,SYNC,LENGTH,RLY_ID,ST,DUR,MODE);
		ToneLogger.log("DATA_", allBits_);

		outputLogs();
		return DATA;
	}
	
	
	/**
	 * Command nibble plus sync block with a zero length and no records, followed by the checksum
	 * of all of it.
	 */
	private String getSimpleCommand(String command){
		
		String CMD =  command;
		String SYNC = getSyncClockPart();
		String LENGTH = "00000000";
		String allBits = CMD+SYNC+LENGTH;
		String CHECKSUM = getCheckSum(allBits);
		String DATA = allBits+CHECKSUM;
		
		String allBits_ = ut.append_(CMD,SYNC,LENGTH);
		
		ToneLogger.log("CMD %s", CMD);
		ToneLogger.log("LENGTH %s", LENGTH);
		ToneLogger.log("ALLBIT %s", allBits);
		ToneLogger.log("CHECKSUM %s", CHECKSUM);
		ToneLogger.log("DATA %s", DATA);
		ToneLogger.log("DATA_ %s", allBits_);
		
		return DATA;
	}

	/**
	 * Every call reads the current clock and LocationUt's lastLocation, so that location must be
	 * set before any frame that uses this block is built.
	 */
	private String getSyncClockPart() {
		String currentTime = getCurrentDateString();
		String DST = getDSTString();
		String TIMEZONE = getTimeZoneString();
		String LAT = getLATString();
		String LNG = getLNGString();
		String CT =getCTString();
		String CD = getCDString();
		// The field widths are date 16, time 12, weekday 3, DST 1, zone 6, longitude 17 and
		// latitude 17, for 72 bits. Longitude comes before latitude.
		String allBits = ut.append(currentTime,CT,CD,DST,TIMEZONE,LNG,LAT);
		String allBits_ = ut.append_(currentTime,CT,CD,DST,TIMEZONE,LNG,LAT);
		
		ToneLogger.log("CT", CT,""+getCTInt());
		ToneLogger.log("CD", CD);
		ToneLogger.log("Clock ALLBit", allBits);
		ToneLogger.log("Clock ALLBit", allBits_);

		return allBits;
	}
	/**
	 * Minutes since midnight, 0 to 1439, which fits the 12-bit field.
	 */
	private int getCTInt(){
		Date time = ut.newDateJ();
		int hour = time.getHours();
		int minutes = time.getMinutes();
		int minutesInDay = hour*60+minutes;
		ToneLogger.log("HOUR ", ""+hour);
		ToneLogger.log("MINUTES ", ""+minutesInDay);
		ToneLogger.log("MINUTES_IN_DAY ", ""+minutesInDay);
		return minutesInDay;
	}

	/**
	 * Monday is 1 up to Sunday, which is 7 ("111"). The switch covers every DAY_OF_WEEK value, so
	 * the result is always 3 bits.
	 */
	private String getCDString() {
		Date time = ut.newDateJ();
		Calendar inst = Calendar.getInstance();
		inst.setTime(time);
		
		String res = "";
		int day = inst.get(Calendar.DAY_OF_WEEK);
		switch(day){
		case Calendar.MONDAY: res = "001"; break;
		case Calendar.TUESDAY: res = "010"; break;
		case Calendar.WEDNESDAY: res = "011"; break;
		case Calendar.THURSDAY: res = "100"; break;
		case Calendar.FRIDAY: res = "101"; break;
		case Calendar.SATURDAY: res = "110"; break;
		case Calendar.SUNDAY: res = "111"; break;
		}
		return res;
	}

	private String getCTString() {
		return upfill(getCTInt(), 12);
	}


	/**
	 * Reads the longitude from lastLocation and encodes it as a signed 17-bit value.
	 */
	private String getLNGString() {
		LocationUt instance = LocationUt.getInstance();
		double lng = instance.lastLocation.getLongitude();
		double[] lngArray = splitDegrees(lng);
		String lngString = degreesToString(lngArray);
		ToneLogger.log("Lng ",lngString);
		return lngString;
	}

	/**
	 * Builds 17 bits: the sign of the coordinate, 9 bits of degree magnitude (up to 511), then 7
	 * bits of the hundredths magnitude.
	 */
	private String degreesToString(double[] degrees) {
		
		double degreeNum = degrees[0];
		double decimalNum = degrees[1];
		
		String degreeString = upfill((int) degreeNum, 9);
		
		degreeString = addSignBit((int) (degreeNum*100+decimalNum),degreeString);
		
		String decimalString = upfill((int) decimalNum, 7);
		
		return degreeString+decimalString;
	}

	/**
	 * The whole degrees, cut toward zero after rounding to hundredths, and the hundredths left,
	 * with the same sign. Example: 12.34 gives 12 and 34; 12.7 gives 12 and 70; -0.3 gives 0 and -30.
	 */
	private double[] splitDegrees(double coordinate) {
		// Math.round returns a long, so dividing by 100 truncates toward zero. floor then leaves
		// that whole number unchanged.
		double c =Math.round(coordinate*100)/100;
		double i =Math.floor(c);
		double numDecimal = coordinate-c;
		double raws = Math.round(numDecimal*100);
		
		return new double[]{i,raws};
		
	}

	private String getLATString() {
		LocationUt instance = LocationUt.getInstance();
		double lat = instance.lastLocation.getLatitude();
		
		double[] latArray = splitDegrees(lat);
		String latString = degreesToString(latArray);
		ToneLogger.log("Lat ", latString);
		return latString;
	}

	/**
	 * The raw offset, without DST, is converted to whole hours, truncating toward zero, so +5:30
	 * gives 5. Example: UTC-5 becomes "00101" with a sign, giving "100101".
	 */
	private String getTimeZoneString() {
		TimeZone defTimeZone = TimeZone.getDefault();

		int offset = defTimeZone.getRawOffset() / 60 /60 /1000;

		String upfill = upfill(Math.abs(offset), 5);
		
		String lastString = addSignBit(offset,upfill);
		
		ToneLogger.log("TimeZone",lastString);
		return lastString;
	}

	/**
	 * Gives "1" only when the default zone is in daylight time now and the device's useDst flag is
	 * set. With no device, useDst stays false.
	 */
	private String getDSTString() {
		boolean useDst = false;
		
		if(MyApplication.application.gblDevice!=null)
		useDst = MyApplication.application.gblDevice.useDst;
		
		TimeZone defTimeZone = TimeZone.getDefault();
		boolean isDST = defTimeZone.inDaylightTime(new Date());
		
		String string = "0";
		if(!isDST){
			ToneLogger.log("DST ","0");
		}else{
			if(useDst){
				string="1";
			}else{
				string="0";
			}

			ToneLogger.log("DST ",string);
		}
		
		return string;
	}

	/**
	 * Year minus 2000 goes in 7 bits (2000 to 2127), the month 1 to 12 in 4 bits (Date months
	 * start at 0), and the day in 5 bits.
	 */
	private String getCurrentDateString() {
		Date date = ut.newDateJ();
		Calendar inst = Calendar.getInstance();
		inst.setTime(date);
		
		int yearInt = inst.get(Calendar.YEAR);
		int monthInt = date.getMonth();
		int dayInt = date.getDate();
		int yearInt2000 = yearInt - 2000;
		String year = upfill(yearInt2000,7);
		String month = upfill(monthInt+1,4);
		String day = upfill(dayInt,5);
		
		ToneLogger.log("YEAR ", year);
		ToneLogger.log("MONTH ", month);
		ToneLogger.log("DAY ", day);

		String yearMonthDay = ut.append(year,month,day);

		return yearMonthDay;
	}

	


	
}

/*
 * Converts date strings between patterns and turns a "yyyy-MM-dd HH:mm:ss" timestamp into a
 * Chinese relative-day label. The three label methods share one scheme: read today's year and
 * day-of-year, parse the input into the same Calendar, let difDays count calendar days between the
 * two, then pick 今天, 明天 or 后天 for 0, 1 or 2 and a date pattern otherwise. The public static
 * formats serve as ready arguments for getFormatDate.
 */
package com.galnelix.decode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatManager {
	public static SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat dateFormat3 = new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat dateFormat4 = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat dateFormat5 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat dateFormat6 = new SimpleDateFormat("yyyy年MM月dd日");
	public static SimpleDateFormat dateFormat7 = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat dateFormat8 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	public static SimpleDateFormat dateFormat12 = new SimpleDateFormat("MM月dd日 HH:mm");
	
	public static SimpleDateFormat dateFormat9 = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat dateFormat10 = new SimpleDateFormat("HH:mm");
		
	
	
	/**
	 * Parses date with FromFormat and formats the result with toFormat. On any exception the trace
	 * is printed and the input comes back unchanged. Example: "2014-08-28" from dateFormat1 to
	 * dateFormat6 gives "2014年08月28日".
	 */
	public static String getFormatDate(String date,SimpleDateFormat FromFormat,SimpleDateFormat toFormat){
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new Date());
			calendar.setTime(FromFormat.parse(date));
			date = toFormat.format(calendar.getTime());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Counts signed days from (year, day) to (year_2, day_2). It starts with the day-of-year
	 * difference and, for each year between them, adds that year's length if year_2 is later or
	 * subtracts it if earlier; getActualMaximum makes leap years count 366. Example: from 2014 day
	 * 365 to 2015 day 1, dif starts at -364, the single loop pass adds 365, and the result is 1.
	 */
	private static int difDays(int year, int day, int year_2, int day_2){
		Calendar c = Calendar.getInstance();
		int dif = day_2 - day;
		for(int y = Math.min(year, year_2); y < Math.max(year, year_2); y++){
			// clear() resets every field so that only YEAR is set, and the maximum day-of-year is
			// then read for that year alone.
			c.clear();
			c.set(Calendar.YEAR, y);
			dif += (year_2 > year ? 1 : -1) * c.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return dif;
	}
	
	/**
	 * 时间格式化
	 * 今天的显示今天 18:30
	 * 明天的显示明天 18:30
	 * 后天的显示后天 18:30
	 * 其它显示 09月04日 18:30
	 * 此方法专属格式2014-08-28 11:23:28
	 * @param dateStr
	 * yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getDayTips(String dateStr){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance(); 
		try {
			calendar.setTime(new Date());
			// YEAR and DAY_OF_YEAR are compared, so days are counted across years. Example:
			// today is day 240 and dateStr is day 241, so difDay is 1 and the result is "明天
			// 18:30".
			int year = calendar.get(calendar.YEAR);
			int day = calendar.get(calendar.DAY_OF_YEAR);
			// From here on, the same Calendar holds the parsed time, so both the HH:mm text and
			// the fallback pattern format the target instant.
			calendar.setTime(simpleDateFormat.parse(dateStr));
			int day_2 = calendar.get(calendar.DAY_OF_YEAR);
			int difDay = difDays(year, day, calendar.get(calendar.YEAR), day_2);
			SimpleDateFormat semple = new SimpleDateFormat("HH:mm");
			String dayStrTime = semple.format(calendar.getTime());
			// Past days (negative difDay) and days three or more ahead fall through to the MM月dd日
			// pattern below.
			if(difDay == 0){
				return "今天 "+dayStrTime;
			}else if(difDay == 1){
				return "明天 "+dayStrTime;
			}else if(difDay == 2){
				return "后天 "+dayStrTime;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat semple = new SimpleDateFormat("MM月dd日 HH:mm");
		return semple.format(calendar.getTime());
	}
	/**
	 * 时间格式化
	 * 今天的显示今天 18:30
	 * 明天的显示明天 18:30
	 * 后天的显示后天 18:30
	 * 其它显示 2014年09月04日 18:30
	 * 此方法专属格式2014-08-28 11:23:28
	 * @param dateStr
	 * yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getRouteTimes(String dateStr){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance(); 
		try {
			calendar.setTime(new Date());
			// Same day comparison as getDayTips. Only the fallback pattern differs,
			// because it includes the year.
			int year = calendar.get(calendar.YEAR);
			int day = calendar.get(calendar.DAY_OF_YEAR);
			calendar.setTime(simpleDateFormat.parse(dateStr));
			int day_2 = calendar.get(calendar.DAY_OF_YEAR);
			int difDay = difDays(year, day, calendar.get(calendar.YEAR), day_2);
			SimpleDateFormat semple = new SimpleDateFormat("HH:mm");
			String dayStrTime = semple.format(calendar.getTime());
			if(difDay == 0){
				return "今天 "+dayStrTime;
			}else if(difDay == 1){
				return "明天 "+dayStrTime;
			}else if(difDay == 2){
				return "后天 "+dayStrTime;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat semple = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return semple.format(calendar.getTime());
	}
	
	
	/**
	 * 日期格式化
	 * 今天的显示今天
	 * 明天的显示明天
	 * 后天的显示后天
	 * 其它显示 09月04日
	 * 解析失败返回空字符串
	 * 此方法专属格式2014-08-28 11:23:28
	 * @param dateStr
	 * yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getOnlyDayTips(String dateStr){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance(); 
		String result;
		try {
			calendar.setTime(new Date());
			int year = calendar.get(calendar.YEAR);
			int day = calendar.get(calendar.DAY_OF_YEAR);
			calendar.setTime(simpleDateFormat.parse(dateStr));
			int day_2 = calendar.get(calendar.DAY_OF_YEAR);
			int difDay = difDays(year, day, calendar.get(calendar.YEAR), day_2);
			if(difDay == 0){
				result = "今天";
			}else if(difDay == 1){
				result = "明天";
			}else if(difDay == 2){
				result = "后天";
			}else{
				SimpleDateFormat semple = new SimpleDateFormat("MM月dd日");
				result = semple.format(calendar.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
		
	}
}

/*
 * Computes the next date and time a scheduled task should run, starting from now and searching at
 * most one year ahead. The int overload reads frequency, period, hour, minute and details from a
 * row of the schedule model and passes them to the string overload. That overload builds a
 * starting calendar, picks the calendar field matching the period, and hands off to defaultData,
 * dayData or monthData. These helpers step nextRunCal by Frequency units until it passes now and
 * matches the days, hours or months listed in the upper-cased details string. All working state
 * lives in public static fields, and each call overwrites the values left by the previous one.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

/** <B>SetNextRun</B> calculates the next run date and time of tasks which use the scheduler.
*/

public class SetNextRun {

  static ResourceBundle messages = Globals.messages;
  /**
   * Working values shared between setNextRun and its helpers; the string overload resets them on
   * every call.
   */
  public static int taskNum, year, month, date, hour, minute, field, Frequency;
  public static String Details, dayOfWeek, hourOfDay, monthOfYear;
  /**
   * currentCal is now, nextRunCal is the candidate being advanced, and nextYearCal, one year from
   * now, bounds every search loop.
   */
  public static GregorianCalendar currentCal, nextYearCal, nextRunCal;
  
  /** setNextRun locates the task and extracts information for scheduling 
  * @return the next run date for the task 
  */

  public static Date setNextRun(int taskNum) {
    String frequency, period, details;
    int hour, minute;
    SetNextRun.taskNum = taskNum;
        
    // Columns are found by their localized header names, so the schedule model's headers must
    // match these bundle strings.
    frequency = Globals.scheduleModel.getValueAt(taskNum,(UtilityMethods.getScheduleColumn(messages.getString("frequency")))).toString();
    period   =  Globals.scheduleModel.getValueAt(taskNum,(UtilityMethods.getScheduleColumn(messages.getString("period")))).toString();
    // The hour and minute cells must hold integer text, or parseInt throws a NumberFormatException
    // to the caller.
    hour      = Integer.parseInt(Globals.scheduleModel.getValueAt(taskNum,(UtilityMethods.getScheduleColumn(messages.getString("hour")))).toString());
    minute    = Integer.parseInt(Globals.scheduleModel.getValueAt(taskNum,(UtilityMethods.getScheduleColumn(messages.getString("minute")))).toString());        
    details   =  Globals.scheduleModel.getValueAt(taskNum,(UtilityMethods.getScheduleColumn(messages.getString("details")))).toString();            
    
    return setNextRun(frequency,period,hour,minute,details); 
  }
  
  /** setNextRun determines the next run date of task of any frequncy
  * @return the next run date for the task 
  */  
  
  public static Date setNextRun(String frequency,String period,int hour,int minute,String details) {

    currentCal = new GregorianCalendar(); // get current date
    nextRunCal = new GregorianCalendar(); // this is the real nextRun date-time computed below
    nextYearCal = new GregorianCalendar(); // prevents runaway calculation
    nextYearCal.add(Calendar.YEAR,1); // add one year
    year  = currentCal.get(Calendar.YEAR);
    month = currentCal.get(Calendar.MONTH);
    date  = currentCal.get(Calendar.DAY_OF_MONTH);
    SetNextRun.minute = minute;
    SetNextRun.hour = hour;
    // Upper-casing lets the upper-case names set by getDayOfWeek and getMonthOfYear be found with
    // indexOf.
    Details = details.toUpperCase();
    Frequency = Integer.parseInt(frequency);

    // This creates the default date; if the period is day or week, it is adjusted in due course. 
    if (period.equals(messages.getString("day")) || 
        period.equals(messages.getString("week")) || 
        period.equals(messages.getString("month")) ) {
      // Day, week and month periods start from today at the requested hour and minute; other
      // periods keep the current time the constructor gave nextRunCal.
      nextRunCal = new GregorianCalendar(year,month,date,SetNextRun.hour,SetNextRun.minute);
    }
   
    // This creates the default date; if the period is hour, it is adjusted in due course 
    if (period.equals(messages.getString("hour"))) {
      nextRunCal.set(Calendar.MINUTE, SetNextRun.minute);      
    }

    // This adjusts the default date if the task frequency divides an hour evenly.
    if (period.equals(messages.getString("minute"))) {
      // Only frequencies that divide 60 evenly take the requested minute, so the steps land on the
      // same minutes every hour; minute 5 with frequency 15 gives :05, :20, :35 and :50. Other
      // frequencies step from the current minute.
      if (Frequency==1||Frequency==2||Frequency==3||Frequency==4||Frequency==5||Frequency==6||Frequency==10||Frequency==12||Frequency==15||Frequency==20||Frequency==30)
        nextRunCal.set(Calendar.MINUTE, SetNextRun.minute);
    }
    
    // if the period is not second, set the second to 0
    if (!period.equals(messages.getString("second")))
      nextRunCal.set(Calendar.SECOND, 0); 
    
    // Now locate the calendar field (second, minute, hour, day, week, month) for the task 
    // The field is used, in the methods that follow, to adjust
    // the calendar by the correct time period. This ends up being either exactly
    // what the task requested (e.g. every 3 minutes) or pretty close (every Monday 
    // and Wednesday).
    
    field = 0;
    // At most one of these branches runs for a period; an unmatched period returns nextRunCal at
    // its starting value.
    if (period.equals(messages.getString("second"))) {
      field = Calendar.SECOND;
      defaultData();
      }
    if (period.equals(messages.getString("minute"))) {
      field = Calendar.MINUTE;
      defaultData();
      }
    if (period.equals(messages.getString("hour"))) {
      field = Calendar.HOUR;
      defaultData();
      }
    if (period.equals(messages.getString("day")) || period.equals(messages.getString("week")))
      dayData();
    if (period.equals(messages.getString("month")))  
      monthData();
      
    return nextRunCal.getTime();
  }
 
  // This method keeps adjusting the calendar by seconds, minutes, or hours.
  // The next run date is the first calculated date/time AFTER the current date/time.  
  // The loop continues until the next year is reached and also checks to see 
  // if this task can run on that day of the week and hour of the day.

  static void defaultData() {
    // The first loop moves the candidate strictly past now; with now at 10:07, a start of 10:00
    // and frequency 5, it steps to 10:05 and then 10:10. The second loop keeps stepping until the
    // day name appears in details and the hour appears wrapped in commas, such as ",10,".
    while ((nextRunCal.before(currentCal) || nextRunCal.equals(currentCal)) && (!nextRunCal.after(nextYearCal)) ) 
      nextRunCal.add(field,Frequency);
    while (nextRunCal.before(nextYearCal)) {
      getDayOfWeek();  
      hourOfDay = Integer.toString(nextRunCal.get(Calendar.HOUR_OF_DAY));
      // The hour is matched as ",H,", so details must list hours with commas on both sides;
      // otherwise "1" would also match "10" or "21".
      if ( Details.indexOf(dayOfWeek) != -1 && 
           Details.indexOf(",".concat(hourOfDay).concat(",")) != -1 )
        break;
      else
        nextRunCal.add(field,Frequency);        
    }
   }   
     
  // This method continues adjusting the calendar by days until either
  // the current date is reached or the next year is reached.
  // It also checks to see if this task can run on that day of the week.
             
  static void dayData() {
    field = Calendar.DAY_OF_MONTH;
    // This loop stops on a candidate equal to now, unlike defaultData, so a day task whose time is
    // exactly now keeps it. It then steps Frequency days at a time until the day name is listed.
    while ((nextRunCal.before(currentCal)) && (!nextRunCal.after(nextYearCal)) ) 
      nextRunCal.add(field,Frequency);
    while (nextRunCal.before(nextYearCal)) {
      getDayOfWeek();
      if (Details.indexOf(dayOfWeek) != -1)
        break;
      else
        nextRunCal.add(field,Frequency);  
    }
   }

  // This method continues adjusting the calendar by months until either
  // a date after the current date is reached or the next year is reached.
  // It also checks to see if this task can run on that month of the year.
             
  static void monthData() {
    field = Calendar.MONTH;
    // Each pass sets the day of month from details before comparing, when the month has that day,
    // so a candidate is accepted only if that date is after now and its month name is listed;
    // otherwise it moves Frequency months ahead.
    while (nextRunCal.before(nextYearCal)) {
      getMonthOfYear();
      int runDate = getRunDate();
      boolean fits = runDate >= 1 && runDate <= nextRunCal.getActualMaximum(Calendar.DAY_OF_MONTH);
      if (fits)
        nextRunCal.set(Calendar.DAY_OF_MONTH, runDate);
      if (fits && nextRunCal.after(currentCal) && (Details.indexOf(monthOfYear) > -1))
        break;
      else {
        nextRunCal.add(Calendar.MONTH,Frequency); 
      }
    }
   }
     
  // This method is used to extract the actual date contained in the details string for the month selected.
  // The method is employed when the task is a monthly task. The date 32 has a special meaning: it represents
  // the last day of the month.
   
  static int getRunDate() {
    // Keeps the largest number from 1 to 32 found as ",N," in details, or 0 if none; details
    // ",1,15," gives 15.
    int thisDate = 0;
    for (int i=1; i<33; i++) 
      if ( Details.indexOf(",".concat(Integer.toString(i)).concat(",")) > -1 )
        thisDate = i;
    int lastDate = nextRunCal.getActualMaximum(Calendar.DAY_OF_MONTH);
    // 32 maps to this month's actual last day, such as 29 for a leap-year February.
    if (thisDate == 32)
      thisDate = lastDate;
    return thisDate;
  }
     
  // This method computes the name of the day-of-the-week based on the day-of-the-week field 
  // stored in the calendar. 
    
  static void getDayOfWeek() {
    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
    if (nextRunCal.get(Calendar.DAY_OF_WEEK)==1)
      dayOfWeek = "SUNDAY";
    if (nextRunCal.get(Calendar.DAY_OF_WEEK)==2)
      dayOfWeek = "MONDAY";
    if (nextRunCal.get(Calendar.DAY_OF_WEEK)==3)
      dayOfWeek = "TUESDAY";
    if (nextRunCal.get(Calendar.DAY_OF_WEEK)==4)
      dayOfWeek = "WEDNESDAY";
    if (nextRunCal.get(Calendar.DAY_OF_WEEK)==5)
      dayOfWeek = "THURSDAY";
    if (nextRunCal.get(Calendar.DAY_OF_WEEK)==6)
      dayOfWeek = "FRIDAY";
    if (nextRunCal.get(Calendar.DAY_OF_WEEK)==7)
      dayOfWeek = "SATURDAY";
  }

  // This method computes the name of the month of the year based on the month field 
  // stored in the calendar. 
  
  static void getMonthOfYear() {
    // Calendar.MONTH is zero-based, so 0 is January and 11 is December.
    if (nextRunCal.get(Calendar.MONTH)==0)
      monthOfYear = "JANUARY";
    if (nextRunCal.get(Calendar.MONTH)==1)
      monthOfYear = "FEBRUARY";
    if (nextRunCal.get(Calendar.MONTH)==2)
      monthOfYear = "MARCH";
    if (nextRunCal.get(Calendar.MONTH)==3)
      monthOfYear = "APRIL";
    if (nextRunCal.get(Calendar.MONTH)==4)
      monthOfYear = "MAY";
    if (nextRunCal.get(Calendar.MONTH)==5)
      monthOfYear = "JUNE";
    if (nextRunCal.get(Calendar.MONTH)==6)
      monthOfYear = "JULY";
    if (nextRunCal.get(Calendar.MONTH)==7)
      monthOfYear = "AUGUST";
    if (nextRunCal.get(Calendar.MONTH)==8)
      monthOfYear = "SEPTEMBER";
    if (nextRunCal.get(Calendar.MONTH)==9)
      monthOfYear = "OCTOBER";
    if (nextRunCal.get(Calendar.MONTH)==10)
      monthOfYear = "NOVEMBER";
    if (nextRunCal.get(Calendar.MONTH)==11)
      monthOfYear = "DECEMBER";
  }

}

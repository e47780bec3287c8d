/*
 * Implements a command-line front end for a scheduler engine. main joins the arguments, checks the
 * module's trial or registration state, and parseCommand sends the :: separated verb to one
 * handler. Task and schedule handlers edit the line-based files under inputs directly: each file
 * starts with a row-count header, followed by one record per line. After editing, they ask a
 * running engine to reload. The engine is reached through short-lived socket connections to
 * localhost on Globals.enginePort, with one text line sent per connection. Shared settings live in
 * Globals and are persisted with Globals.writeUserSettings, while the module's own trial data is
 * serialized to inputs/clmSettings.jsd.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

class CLM
{
  /* Internationalization terms */
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");
  
  /**
   * The only value registerCLM accepts; the comparison is exact and case-sensitive.
   */
  public static String regCode = "commandking";
  /**
   * Trial dates, read from and written to clmSettings.jsd. For a fresh trial, installDate is the
   * moment it starts, and the other two are that moment moved forward by trialPeriod and
   * warningPeriod.
   */
  public static Date installDate;
  public static Date expireDate;
  public static Date warningDate;
  /**
   * Added to the current time with GregorianCalendar.add when readRegSettings starts a new trial,
   * giving expireDate.
   */
  public static int trialPeriod = 30; // days
  /**
   * Gives warningDate. runPermit compares only against expireDate, so this value is stored but
   * does not affect whether a command runs.
   */
  public static int warningPeriod = 20; // days
  /**
   * Passed as the field argument of GregorianCalendar.add, so with Calendar.DATE a trialPeriod of
   * 30 moves the expiry 30 days ahead; Calendar.MONTH would make it 30 months.
   */
  public static int trialFreq = Calendar.DATE; // Unit of measure for the above periods
  /**
   * Registration code saved after a successful registerCLM; it is the second object in
   * clmSettings.jsd.
   */
  public static String code;
  /**
   * Holds the registered marker string once unlocked. readRegSettings sets it to "no" whenever
   * reading fails, and runPermit compares it against the marker.
   */
  public static String registered;
  public static String expired;
 
  /**
   * Entry point for one command per process. The handlers report their own errors, so
   * System.exit(0) is reached even when a command fails inside a handler; only an exception
   * escaping here skips it.
   */
  public static void main(String[] args)
  {
    try
    {
      Globals.loadStartupData("engine");
      
      String commandline = "";
      // With no arguments there is no verb to send, so the usage hint is printed and nothing else
      // runs.
      if(args.length == 0)
      {
        System.out.println("No command entered. For help use: clm ?");
        return;
      }
      
      // Each argument gets a leading space, so "clm list::3" becomes " list::3". parseCommand
      // trims every token, so the extra space is harmless, and arguments split by the shell are
      // joined back with single spaces.
      for(int i =0; i < args.length; i++)
      {
        commandline += " ";
        commandline += args[i];  
      }
      // runPermit is evaluated first, so the trial dates and registration state are always loaded
      // before any handler runs. The substring test for "register" keeps registerCLM and
      // registerSched usable after the trial expires.
      if (!runPermit() && commandline.indexOf("register") == -1)
      {
        System.out.println("Commandline module trial expired.  Please register this commandline module");
        return;
      }

      parseCommand(commandline);
      System.exit(0);
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }     
  }
  
  /**
   * Splits the command with getTokens on the :: separator and treats element 0 as the verb. The
   * verb is compared whole and case-insensitively, so "listx" never matches "list". Verbs that
   * read args.get(1) throw IndexOutOfBoundsException when only the verb is given; the catch below
   * prints that exception. "?" alone shows the general help file.
   */
  public static void parseCommand(String command)
  {
    try
    {
      ArrayList args = UtilityMethods.getTokens(command, "::");
      
      if(args.get(0).toString().trim().equalsIgnoreCase("start"))
        startEngine();      
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("stop"))
        stopEngine();
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("status"))
        checkStatus();
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("list"))
        listTasks(args);
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("mod"))
        modifyTask(args);
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("add"))
        addTask(args);
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("listx"))
        listSchedules(args);
      
      else if(args.get(0).toString().trim().equalsIgnoreCase("modx"))
        modifySchedule(args);
      
      else if(args.get(0).toString().trim().equalsIgnoreCase("addx"))
        addSchedule(args);
      
      else if(args.get(0).toString().trim().equalsIgnoreCase("run"))
        runTask(args.get(1).toString().trim());

      else if(args.get(0).toString().trim().equalsIgnoreCase("sch"))
        scheduleTask(args.get(1).toString());

      else if(args.get(0).toString().trim().equalsIgnoreCase("sus"))
        suspendTask(args.get(1).toString());

      else if(args.get(0).toString().trim().equalsIgnoreCase("del"))
        deleteTask(args.get(1).toString());

      else if(args.get(0).toString().trim().equalsIgnoreCase("delx"))
        deleteSchedule(args.get(1).toString());
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("copy"))
        copyTask(args.get(1).toString());
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("out"))
        listLog("output");
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("err"))
        listLog("debug");
  
      else if(args.get(0).toString().trim().equalsIgnoreCase("act"))
        listLog("activity");
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("task"))
        listTaskLog(args.get(1).toString().trim());
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("emailNotifySet"))
        writeEmailNotifySettings(args);
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("emailNotifyDis"))
        displayEmailNotifySettings();
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("emailSet"))
        writeEmailSettings(args);
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("emailDis"))
        displayEmailSettings();

      else if(args.get(0).toString().trim().equalsIgnoreCase("backupDir"))
        displayBackupDir();
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("backup"))
        backup(args.get(1).toString().trim());
    
      else if(args.get(0).toString().trim().equalsIgnoreCase("restore"))
        restore(args.get(1).toString().trim());
      
      else if(args.get(0).toString().trim().equalsIgnoreCase("registerSched"))
        registerScheduler(args.get(1).toString().trim());
      
      else if(args.get(0).toString().trim().equalsIgnoreCase("registerCLM"))
        registerCLM(args.get(1).toString().trim());

      else if(args.get(0).toString().trim().equalsIgnoreCase("ftpSet"))
        writeFtpSettings(args);

      else if(args.get(0).toString().trim().equalsIgnoreCase("ftpDis"))
        readFtpSettings();

      else if(args.get(0).toString().trim().equalsIgnoreCase("?"))
        if(args.size() == 1)
          listHelp("");
        else
          listHelp(args.get(1).toString().trim());

      else
        System.out.println("Invalid command. For command syntax use: clm ?");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }   
  }
  
  /**
   * Hands the launch to EngineLauncher, then polls once a second until a socket connection
   * succeeds. i runs from 0 to 62, so there are at most 63 one-second sleeps, and the loop ends
   * early once the engine answers. The final isEngineRunning call, not the loop, decides which
   * message is printed.
   */
  public static void startEngine()
  {
    try
    {
      EngineLauncher.launchEngine();
      
      System.out.println("Launching engine. Please wait...(max wait = 60 seconds)");
      
      for(int i = 0; !isEngineRunning() && i <=62; i++)
        Thread.sleep(1000);
      
      if(isEngineRunning())
        System.out.println("\nScheduler engine started");
      else
        System.out.println("\nFailed to start scheduler enginer");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }
  
  /**
   * Sends ShutdownEngine, then polls until connections are refused, waiting at most 63 seconds. If
   * the engine was not running, the send fails silently, the loop exits at once and "Engine
   * stopped" is still printed.
   */
  public static void stopEngine()
  {
    try
    {
      sendEngineServerMsg("ShutdownEngine");
      
      System.out.println("Stopping engine.  Please wait...");
      
      for(int i = 0; isEngineRunning() && i <=62; i++)
        Thread.sleep(1000);

      if(isEngineRunning() == false)
        System.out.println("\nEngine stopped");
      else
        System.out.println("\nFailed to stop engine");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }
  
  /**
   * Status means only whether a socket to Globals.enginePort can be opened; the probe itself sends
   * a line to the engine.
   */
  public static void checkStatus()
  {
    try
    {
      if(isEngineRunning() == true)
        System.out.println("Engine is running");
      else
        System.out.println("Engine is stopped");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }
  
  /**
   * Shows every line of taskData.jsd numbered from 0, or, given list::n, prints line n as a
   * ready-to-edit mod command.
   */
  public static void listTasks(ArrayList command)
  {
    try
    {
      String fileName = "inputs" + File.separator + "taskData.jsd";
      
      File f = new File(fileName);
        
      // createNewFile returns true only when the file did not exist; it also leaves an empty file
      // behind for later commands.
      if(f.createNewFile())
      {
        System.out.println("No tasks to display");
        return;
      }

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      int rowCount;
      try
      {
        // An empty or non-numeric header counts as zero rows rather than ending the command.
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
        
      if( rowCount == 0)
      {
        System.out.println("No tasks to display");
        sr.close();
        return;
      }
      
      ArrayList tasks = new ArrayList();
      
      String line;
      
      // Exactly rowCount lines are read after the header, so the header, not the file length,
      // defines how many tasks exist.
      for (int i = 0; i < rowCount; i++)
      {
        line = sr.readLine();
        tasks.add(line);        
      }
      sr.close();
      
      // If the command is a simple list, display everything else display a row only
      if(command.size() == 1)
      {
        System.out.println("Total tasks = " + rowCount);
        for(int i = 0; i < rowCount; i++)
        {
          line = tasks.get(i).toString();
          System.out.println(i + " - " + line);
        }
        System.out.println("\nUse clm list::n . This will list task 'n' in a format designed for editing");
      }
      else
      {
        // The index is parsed as given; a value outside 0 to rowCount-1 throws, and the exception
        // is printed by the catch below.
        line = tasks.get(Integer.parseInt(command.get(1).toString()) ).toString();
        // The output can be pasted back as a command. For example, row 2 prints as clm
        // "mod::2::<line>", and the quotes keep the record as one shell argument.
        System.out.println("\nclm \"mod::" + command.get(1).toString() + "::" + line + "\"");
      }
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }  
  }  

  /**
   * Replaces one task line in place, so the header count stays the same. It needs exactly three
   * tokens (verb, row and record), and the record must split into 12 fields on |*|.
   */
  public static void modifyTask(ArrayList command)
  {
    try
    {
      if(command.size() != 3)
      {
        System.out.println("Not enough parameters.  usage: mod::TaskNum::TaskType|*|TaskTitle|*|Par1|*|Par2|*|.....|*|Par10");
        return;
      }

      ArrayList taskDet = UtilityMethods.getTokens(command.get(2).toString(), "|*|");
      
      // Twelve fields means type, title and ten parameters, joined by 11 separators. The fields
      // are only counted here; the raw record is what gets stored.
      if(taskDet.size() != 12)
      {
        System.out.println("Not enough parameters.  11 |*| are required.  usage: mod::TaskNum::TaskType|*|TaskTitle|*|Par1|*|Par2|*|.....|*|Par10");
        return;
      }
      
      String fileName = "inputs" + File.separator + "taskData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
      {
        System.out.println("No tasks to display");
        return;
      }

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      
      int rowCount;
      
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
        
      if( rowCount == 0)
      {
        System.out.println("No tasks to display");
        sr.close();
        return;
      }
      
      ArrayList tasks = new ArrayList();
      
      String line;
      
      for (int i = 0; i < rowCount; i++)
      {
        line = sr.readLine();
        tasks.add(line);        
      }
      sr.close();

      int row = Integer.parseInt(command.get(1).toString().trim());
      
      // The trimmed record string is stored as typed, so any separator spacing the user supplied
      // is kept.
      tasks.set(row, command.get(2).toString().trim());
      
      // FileWriter truncates the file, so the header and every line are written again. The header
      // must come first because every reader parses line one as the count.
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      
      bw.write(Integer.toString(rowCount));
      bw.newLine();

      for(int i = 0; i < tasks.size(); i++)
      {
        line = tasks.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      // A stopped engine is not contacted.
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadTaskData");
      
      System.out.println("Finished modifying row. Please verify using: list::" + Integer.toString(row));
      
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }

  /**
   * Appends one task line and increments the header. Unlike list and mod, a missing file does not
   * stop it: the new empty file yields a null first line, parseInt throws, and rowCount becomes 0.
   */
  public static void addTask(ArrayList command)
  {
    try
    {
      if(command.size() != 2)
      {
        System.out.println("Not enough parameters.  usage: add::TaskType|*|TaskTitle|*|Par1|*|Par2|*|.....|*|Par10");
        return;
      }

      ArrayList taskDet = UtilityMethods.getTokens(command.get(1).toString(), "|*|");
      
      if(taskDet.size() != 12)
      {
        System.out.println("Not enough parameters.  11 |*| are required.  usage: add::TaskType|*|TaskTitle|*|Par1|*|Par2|*|.....|*|Par10");
        return;
      }
      
      String fileName = "inputs" + File.separator + "taskData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
        System.out.println("No existing tasks");

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      
      int rowCount;
      
      ArrayList tasks = new ArrayList();
      
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
      
      String line;
      
      for(int i = 0; i < rowCount; i++)
      {
        line = sr.readLine();
        tasks.add(line);        
      }
      sr.close();
      
      String task = command.get(1).toString().trim();

      tasks.add(task);

      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      
      // Incremented once for the single appended line. For example, header 2 with two lines
      // becomes header 3 with three lines.
      rowCount++;
      
      bw.write(Integer.toString(rowCount));
      bw.newLine();

      for(int i = 0; i < tasks.size(); i++)
      {
        line = tasks.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadTaskData");
      
      System.out.println("Finished adding task. Please verify data using: clm list");

    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }

  /**
   * Same flow as listTasks, applied to scheduleData.jsd, with output formatted for the modx
   * command.
   */
  public static void listSchedules(ArrayList command)
  {
    try
    {
      String fileName = "inputs" + File.separator + "scheduleData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
      {
        System.out.println("No scheduled tasks");
        return;
      }

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      int rowCount;
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
        
      if( rowCount == 0)
      {
        System.out.println("No scheduled tasks");
        sr.close();
        return;
      }
      
      ArrayList schedules = new ArrayList();
      
      String line;
      
      for (int i = 0; i < rowCount; i++)
      {
        line = sr.readLine();
        schedules.add(line);        
      }
      sr.close();
      
      // If the command is a simple list, display everything else display a row only
      if(command.size() == 1)
      {
        System.out.println("Total scheduled tasks = " + rowCount);
        for(int i = 0; i < rowCount; i++)
        {
          line = schedules.get(i).toString();
          System.out.println(i + " - " + line);
        }
        System.out.println("\nUse clm listx::n . This will list the schedule 'n' in a format designed for editing");
      }
      else
      {
        // Prints row n wrapped as a modx command so it can be edited and run again.
        line = schedules.get(Integer.parseInt(command.get(1).toString()) ).toString();
        System.out.println("\nclm \"modx::" + command.get(1).toString() + "::" + line + "\"");
      }
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }  

  /**
   * Replaces one schedule line in place. The record must have 9 fields on |*|: type, title,
   * nextRun, freq, periodType, hour, minute, details and a trailing true/false flag. The flag is
   * what sch and sus rewrite.
   */
  public static void modifySchedule(ArrayList command)
  {
    try
    {
      if(command.size() != 3)
      {
        System.out.println("Not enough parameters.  usage: modx::TaskNum::TaskType|*|TaskTitle|*|nextRun|*|freq|*|periodType|*|hour|*|minute|*|Details|*|true/false");
        return;
      }

      ArrayList taskDet = UtilityMethods.getTokens(command.get(2).toString(), "|*|");
      
      if(taskDet.size() != 9)
      {
        System.out.println("Not enough parameters.  8 |*| are required.  usage: modx::TaskNum::TaskType|*|TaskTitle|*|nextRun|*|freq|*|periodType|*|hour|*|minute|*|Details|*|true/false");
        return;
      }
      
      String fileName = "inputs" + File.separator + "scheduleData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
      {
        System.out.println("No scheduled tasks");
        return;
      }

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      
      int rowCount;
      
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
        
      if( rowCount == 0)
      {
        System.out.println("No scheduled tasks");
        sr.close();
        return;
      }
      
      ArrayList schedules = new ArrayList();
      
      String line;
      
      for (int i = 0; i < rowCount; i++)
      {
        line = sr.readLine();
        schedules.add(line);        
      }
      sr.close();

      int row = Integer.parseInt(command.get(1).toString().trim());
      
      schedules.set(row, command.get(2).toString().trim());
      
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      
      bw.write(Integer.toString(rowCount));
      bw.newLine();

      for(int i = 0; i < schedules.size(); i++)
      {
        line = schedules.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadScheduleData");
      
      System.out.println("Finished modifying row. Please verify using: listx::" + Integer.toString(row));

    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }

  /**
   * Appends a schedule line and bumps the header count. It shares addTask's handling of a missing
   * or empty file, which starts at zero rows.
   */
  public static void addSchedule(ArrayList command)
  {
    try
    {
      if(command.size() != 2)
      {
        System.out.println("Not enough parameters.  usage: addx::TaskType|*|TaskTitle|*|nextRun|*|freq|*|periodType|*|hour|*|minute|*|Details|*|true/false");
        return;
      }

      ArrayList taskDet = UtilityMethods.getTokens(command.get(1).toString(), "|*|");
      
      if(taskDet.size() != 9)
      {
        System.out.println("Not enough parameters.  8 |*| are required.  usage: addx::TaskType|*|TaskTitle|*|nextRun|*|freq|*|periodType|*|hour|*|minute|*|Details|*|true/false");
        return;
      }
      
      String fileName = "inputs" + File.separator + "scheduleData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
        System.out.println("No scheduled tasks");

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      
      int rowCount;
      
      ArrayList schedules = new ArrayList();
      
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
      
      String line;
      
      for(int i = 0; i < rowCount; i++)
      {
        line = sr.readLine();
        schedules.add(line);        
      }
      sr.close();
      
      String schedule = command.get(1).toString().trim();

      schedules.add(schedule);

      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      
      rowCount++;
      
      bw.write(Integer.toString(rowCount));
      bw.newLine();

      for(int i = 0; i < schedules.size(); i++)
      {
        line = schedules.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadScheduleData");
      
      System.out.println("Finished adding schedule. Please verify data using: clm listx");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }
  
  /**
   * Looks up the task by row in the in-memory Globals.taskModel rather than rereading
   * taskData.jsd. The title column is found by its localized name, and the engine is sent
   * RunTask^<title>, so the engine is told the title, not the row number. If the engine is
   * stopped, nothing is sent or queued.
   */
  public static void runTask(String indexStr)
  {
    try
    {
      int row = Integer.parseInt(indexStr);
      
      String taskTitle = Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
      
      String message = "RunTask^" + taskTitle;
    
      if(isEngineRunning() == true)
      {
        sendEngineServerMsg(message);
        System.out.println("Engine has been requested to run the task.  Check task status later using: clm out");
      }
      else
      {
        System.out.println("Engine is stopped! Please start engine using: clm start");
      }
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }
  
  /**
   * Turns a schedule on by rewriting its trailing flag from false to true, then rewrites the whole
   * file and asks a running engine to reload.
   */
  public static void scheduleTask(String indexStr)
  {
    try
    {
      int row = Integer.parseInt(indexStr);
      
      String fileName = "inputs" + File.separator + "scheduleData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
      {
        System.out.println("No scheduled tasks");
        return;
      }

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      int rowCount;
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
        
      if( rowCount == 0)
      {
        System.out.println("No scheduled tasks");
        sr.close();
        return;
      }
      
      ArrayList schedules = new ArrayList();
      
      String line;
      
      for (int i = 0; i < rowCount; i++)
      {
        line = sr.readLine();
        schedules.add(line);        
      }
      sr.close();
      
      line = schedules.get(row).toString();
      
      // Drops the last five characters and appends true; for example, "...|*|false" becomes
      // "...|*|true". A line already ending in true, or ending in neither word, is written back
      // unchanged.
      if(line.endsWith("false") == true)
        line = line.substring(0, line.length() - 5) + "true";
        
      schedules.set(row, line);
      
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      
      bw.write(Integer.toString(rowCount));
      bw.newLine();

      for(int i = 0; i < schedules.size(); i++)
      {
        line = schedules.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadScheduleData");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }  

  /**
   * Reverse of scheduleTask: it turns a schedule's trailing true flag into false.
   */
  public static void suspendTask(String indexStr)
  {
    try
    {
      int row = Integer.parseInt(indexStr);
      
      String fileName = "inputs" + File.separator + "scheduleData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
      {
        System.out.println("No scheduled tasks");
        return;
      }

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      int rowCount;
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
        
      if( rowCount == 0)
      {
        System.out.println("No scheduled tasks");
        sr.close();
        return;
      }
      
      ArrayList schedules = new ArrayList();
      
      String line;
      
      for (int i = 0; i < rowCount; i++)
      {
        line = sr.readLine();
        schedules.add(line);        
      }
      sr.close();
      
      line = schedules.get(row).toString();
      
      // Removes the four characters of true and appends false, so "...|*|true" becomes
      // "...|*|false".
      if(line.endsWith("true") == true)
        line = line.substring(0, line.length() - 4) + "false";
        
      schedules.set(row, line);
      
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      
      bw.write(Integer.toString(rowCount));
      bw.newLine();

      for(int i = 0; i < schedules.size(); i++)
      {
        line = schedules.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadScheduleData");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }  

  /**
   * Removes one task by index and writes the file back with the count lowered by one.
   */
  public static void deleteTask(String indexStr)
  {
    try
    {
      int row = Integer.parseInt(indexStr);
      
      String fileName = "inputs" + File.separator + "taskData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
      {
        System.out.println("No existing tasks");
        return;
      }

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      
      ArrayList tasks = new ArrayList();
      
      int rowCount;
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
      
      for (int i = 0; i < rowCount; i++)
      {
        tasks.add(sr.readLine());        
      }
      sr.close();
      
      // The header is lowered before the list changes so that it matches the line count written
      // below.
      rowCount--;
      
      // row is a primitive int, so the ArrayList.remove(int index) overload is used. Later rows
      // move up one: for [A,B,C], del::0 leaves header 2 with [B,C], and every index shown by clm
      // list shifts.
      tasks.remove(row);

      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      
      bw.write(Integer.toString(rowCount));
      bw.newLine();
      
      String line;      

      for(int i = 0; i < tasks.size(); i++)
      {
        line = tasks.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadTaskData");
      
      System.out.println("Finished deleting task. Please verify data using: clm list");
      
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }  

  /**
   * Same index-based removal as deleteTask, applied to scheduleData.jsd, and a running engine is
   * asked to reload schedules.
   */
  public static void deleteSchedule(String indexStr)
  {
    try
    {
      int row = Integer.parseInt(indexStr);
      
      String fileName = "inputs" + File.separator + "scheduleData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
      {
        System.out.println("No scheduled tasks");
        return;
      }

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      
      ArrayList schedules = new ArrayList();
      
      int rowCount;
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
      
      for (int i = 0; i < rowCount; i++)
      {
        schedules.add(sr.readLine());        
      }
      sr.close();
      
      rowCount--;
      
      schedules.remove(row);

      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      
      bw.write(Integer.toString(rowCount));
      bw.newLine();
      
      String line;      

      for(int i = 0; i < schedules.size(); i++)
      {
        line = schedules.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadScheduleData");
      
      System.out.println("Finished deleting schedule. Please verify data using: clm listx");
      
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    } 
  }   
  
  /**
   * Duplicates one task line directly above the original and raises the count. It prints no
   * confirmation.
   */
  public static void copyTask(String indexStr)
  {
    try
    {
      int row = Integer.parseInt(indexStr);
      
      String fileName = "inputs" + File.separator + "taskData.jsd";
      
      File f = new File(fileName);
        
      if(f.createNewFile())
        System.out.println("No existing tasks");

      BufferedReader sr= new BufferedReader(new FileReader(fileName));
      
      ArrayList tasks = new ArrayList();
      
      int rowCount;
      try
      {
        rowCount = Integer.parseInt(sr.readLine());
      }
      catch(Exception x)
      {
        rowCount = 0;
      }
        
      for (int i = 0; i < rowCount; i++)
      {
        tasks.add(sr.readLine());        
      }
      sr.close();
      
      rowCount++;
      // The copy is inserted at row, so the original moves to row+1. For example, [A,B,C] with
      // copy::1 becomes [A,B,B,C] with header 4.
      tasks.add(row, tasks.get(row).toString());
      
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));

      bw.write(Integer.toString(rowCount));
      bw.newLine();
      
      String line;
      
      for(int i = 0; i < tasks.size(); i++)
      {
        line = tasks.get(i).toString();
        bw.write(line);
        bw.newLine();
      }

      bw.close();
      
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadTaskData");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }    
  }  
  
  /**
   * "debug" and "activity" select those logs; any other value, including the "output" passed by
   * parseCommand, shows the output log. The path comes from the File objects held in Globals.
   */
  public static void listLog(String logType)
  {
    try
    {
      String fileName;
      
      if(logType.equals("debug"))
        fileName = Globals.debugLogFile.getPath();
      else if(logType.equals("activity"))
        fileName = Globals.activityLogFile.getPath();
      else
        fileName = Globals.outputLogFile.getPath();
      
      File f = new File(fileName);
        
      // For a missing log, createNewFile creates an empty file and the user is told the log does
      // not exist.
      if(f.createNewFile())
      {
        System.out.println("log file does not exist");
        return;
      }
      else
      {
      
        BufferedReader sr= new BufferedReader(new FileReader(fileName));

        String line;
        while ((line = sr.readLine()) != null) 
        {
          System.out.println(line);
        }

        sr.close();
      }
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }   
  }
  
  /**
   * Prints the per-task log file, named after the task title, from the TaskLogs directory.
   * parseCommand reaches it through the "task" verb.
   */
  public static void listTaskLog(String taskName)
  {
    try
    {
      if(taskName == null || taskName.equals(""))
      {
        System.out.println("usage:  clm tasklog::tasktitle");
        return;
      }
      
      String fileName = "TaskLogs" + File.separator + taskName;
      
      File f = new File(fileName);
        
      if(f.createNewFile())
      {
        System.out.println("log file does not exist");
        return;
      }
      else
      {
      
        BufferedReader sr= new BufferedReader(new FileReader(fileName));

        String line;
        while ((line = sr.readLine()) != null) 
        {
          System.out.println(line);
        }

        sr.close();
      }
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }   
  }
  
  /**
   * Prints the current SMTP settings as a ready-to-edit emailSet command. parseCommand ignores the
   * boolean result.
   */
  public static boolean displayEmailSettings()
  {
    try
    {
      String server =Globals.smtpServer;
      String port =Globals.smtpPort;
      String senderEmail =Globals.emailAddress;
      
      String properties = "clm emailSet::" + server + "::" + port + "::" + senderEmail;
      System.out.println(properties);
      
      return true;
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
      return false;
    }
  }
  
  /**
   * Requires at least four tokens and ignores any extra ones. The Globals fields are assigned
   * first, then persisted, then a running engine is asked to reload user settings.
   */
  public static void writeEmailSettings(ArrayList command)
  {
    try
    {
     if(command.size()<4)
     {
       System.out.println("Not enough parameters.  usage: emailSet::host::port::senderEmail");
       return;
     }
     
     Globals.smtpServer = command.get(1).toString().trim();
     Globals.smtpPort = command.get(2).toString().trim();
     Globals.emailAddress = command.get(3).toString().trim();
     Globals.writeUserSettings();
     
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadUserSettings");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
  }
  
  public static boolean displayEmailNotifySettings()
  {
    try
    {
      // Produces true or false, which writeEmailNotifySettings parses back in the same form.
      String emailNotify = new Boolean(Globals.emailNotify).toString();
      String emailNotifyAddr = Globals.emailNotifyAddress;
      String criteria = Globals.emailNotifyCriteria;      
      String exitCode = Integer.toString(Globals.emailNotifyExitCode);
      
      // The criteria are wrapped in quotes so the printed line matches the usage shown by
      // emailNotifySet.
      String properties =  "clm emailNotifySet::" + emailNotify + "::" + emailNotifyAddr + "::\"" + criteria + "\"::" + exitCode;
      System.out.println(properties);
      
      return true;
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
      return false;
    }
  }
  
  /**
   * Requires at least five tokens. The values are assigned to Globals in order, and the settings
   * file is written only after the exit code parses.
   */
  public static void writeEmailNotifySettings(ArrayList command)
  {
    try
    {
     if(command.size()<5)
     {
       System.out.println("Not enough parameters.  usage: emailNotifySet::true/false::emailAddress::\"exitCodeCriteria in quotes\"::exitCodeValue");
       return;
     }
     
     // new Boolean(String) is true only for "true" in any letter case; any other text turns
     // notification off.
     Globals.emailNotify = new Boolean(command.get(1).toString().trim()).booleanValue();
     Globals.emailNotifyAddress = command.get(2).toString().trim();
     Globals.emailNotifyCriteria = command.get(3).toString().trim();
     // This local variable shadows the static CLM.code, so registration data is untouched.
     String code = command.get(4).toString().trim();     
     // A non-numeric exit code throws here, before writeUserSettings runs, so the settings file
     // keeps its previous values.
     Globals.emailNotifyExitCode = Integer.parseInt(code);
     Globals.writeUserSettings();
    
      if(isEngineRunning() == true)
        sendEngineServerMsg("ReloadUserSettings");
      
      System.out.println("Finished.. Please verify data using: clm emailNotifyDis");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
  }
  
  /**
   * Unlocks the scheduler, not this module; validity is decided by NextRunTime.isValidCode. Both
   * the user settings and NextRunTime's own settings are written before a running engine is told
   * to reload registration and then schedule data.
   */
  public static void registerScheduler(String inCode)
  {
    try
    {
      if(NextRunTime.isValidCode(inCode))
      {
        NextRunTime.registered = "yessireebob";
        System.out.println(NextRunTime.congratMsg);
        
        Globals.softwareType = "registeredVersion-5";
        Globals.writeUserSettings();
        NextRunTime.writeSettings();
        
        if(isEngineRunning() == true)
        {
          sendEngineServerMsg("ReloadRegSettings");
          sendEngineServerMsg("ReloadScheduleData");
        }
      }
      else
        System.out.println("invalid code");

    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
    
  }
  
  /**
   * Unlocks this module. The trial dates written alongside are the ones runPermit already loaded
   * in main, so they survive registration unchanged.
   */
  public static void registerCLM(String inCode)
  {
    try
    {
      if(inCode.equals(regCode))
      {
         registered = "yessireebob";
         
         String message = "Congratulations!!  " +
               "The CLM module is unlocked. " +
               "Registration File is:" + 
               Globals.line +  
               System.getProperty("user.dir") + 
               File.separator + 
               "inputs" + 
               File.separator + "clmSettings.jsd" +
               Globals.line + 
               "Please do not delete, or attempt to open this file";
         
         System.out.println(message);
         // Set before writeRegSettings so that the code is serialized with the registered marker.
         CLM.code = inCode;
         writeRegSettings();
      }
      else
        System.out.println("invalid code. usage: clm registerCLM::code");
        
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
    
  }
  
  /**
   * Serializes five objects in a fixed order: registered, code, installDate, expireDate,
   * warningDate. readRegSettings reads them back in the same order and casts each one, so the two
   * methods must change together.
   */
  public static void writeRegSettings()
  {
    try
    {
      String settingsFile = "inputs" + File.separator + "clmSettings.jsd";

      File f = new File(settingsFile);
      f.createNewFile();
      
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settingsFile));
  
      out.writeObject(registered);
      out.writeObject(code);
      out.writeObject(installDate);
      out.writeObject(expireDate);
      out.writeObject(warningDate);
      
      out.close();
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
  }

  /**
   * Loads the five registration objects. Any failure, whether an empty file, a missing class or a
   * wrong type, resets the module to an unregistered trial starting now.
   */
  public static void readRegSettings()
  {
    try
    {
      String settingsFile = "inputs" + File.separator + "clmSettings.jsd";

      File f = new File(settingsFile);      
      // A missing file is created empty. An ObjectInputStream on an empty file throws, so a first
      // run always goes through the catch branch below.
      f.createNewFile();
      
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
      
      registered = (String)in.readObject();
      code = (String)in.readObject();
      installDate = (Date)in.readObject();
      expireDate = (Date)in.readObject();
      warningDate = (Date)in.readObject();
      
      in.close();
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      registered = "no";
      code = "";
      
      installDate = new Date();
      GregorianCalendar expDate = new GregorianCalendar();
      GregorianCalendar warnDate = new GregorianCalendar();
      expDate.add(trialFreq, trialPeriod);
      expireDate = expDate.getTime();
      warnDate.add(trialFreq, warningPeriod);
      warningDate = warnDate.getTime();
         writeRegSettings();
    }
  }

  /**
   * A registered module passes without printing anything. Otherwise the expiry is printed and
   * compared with the current time to the millisecond, so commands still run on the expiry day
   * until that exact time passes. Any exception returns true.
   */
  public static boolean runPermit()
  {
    try
    {
      readRegSettings();
      
      if(registered.equals("yessireebob"))
        return true;

      System.out.println("CommandLine Module: Trial Expires on " + expireDate);
      
      Calendar today = new GregorianCalendar();
      Calendar expDate = new GregorianCalendar();
      expDate.setTime(expireDate);
      
      if(today.after(expDate))
      {  
        return false;
      }

      return true;
    }
    catch(Exception x)
    {
      System.out.println(x.toString());
      UtilityMethods.debugLog(x);
      return true;
    }
  }

  /**
   * Picks a help file by topic: add, addx, pars or type. An empty or unknown topic gets
   * commands.txt. Only one if can match, and the file is read from Help/<Globals.language>/CLM;
   * for example, "? add" reads Help/<language>/CLM/add.txt.
   */
  public static void listHelp(String helpType)
  {
    try
    {
      String fileName = "commands.txt";
      
      if(helpType.trim().equalsIgnoreCase("add")) 
        fileName = "add.txt";
      
      if(helpType.trim().equalsIgnoreCase("addx")) 
        fileName = "addx.txt";
      
      if(helpType.trim().equalsIgnoreCase("pars")) 
        fileName = "pars.txt";
      
      if(helpType.trim().equalsIgnoreCase("type")) 
        fileName = "type.txt";
      
      fileName = "Help" + File.separator + Globals.language + File.separator +  "CLM" + File.separator + fileName;
      
      BufferedReader sr= new BufferedReader(new FileReader(fileName));

      String line;
      while ((line = sr.readLine()) != null) 
      {
        System.out.println(line);
      }

      sr.close();  
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
  }
  
  /**
   * Prints the stored default backup directory that backup::default and restore::default use.
   */
  public static void displayBackupDir()
  {
    try
    {
      System.out.println(Globals.backupDir);
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
    
  }
  
  /**
   * "default" resolves to Globals.backupDir. A non-existent directory is created with File.mkdir,
   * which makes only the last level, so a missing parent ends the backup.
   */
  public static void backup(String backupDir)
  {
    try
    {
      if(backupDir.equals("default"))
        backupDir = Globals.backupDir;
      
      File f = new File(backupDir);
      if (!f.isDirectory()) 
      {
        System.out.println(messages.getString("notValidDir"));
        if (f.mkdir()) 
          System.out.println(messages.getString("backupDirCreated"));
        else 
        {
          System.out.println(messages.getString("cannotCreateDir"));
          return;
        }
      }
      else 
        System.out.println(messages.getString("backupDirExists"));

      // The chosen directory becomes the saved default before any file is copied, even if later
      // copies fail.
      Globals.backupDir = backupDir;
      Globals.writeUserSettings();
      
      File currentDir = new File("inputs");
      if (!currentDir.isDirectory()) 
      {
        System.out.println(messages.getString("illegalCurrentDir"));
        return;
      }
      else 
      {
        String fileList[] = currentDir.list();
        for (int i = 0; i < fileList.length; i++) 
        {
          // The extension test ignores case, so a file such as TASKDATA.JSD is copied too. Each
          // copy reports its own result, and one failure does not stop the rest.
          if (fileList[i].toLowerCase().endsWith(".jsd")) 
          {
            String source = "inputs" + File.separator + fileList[i];
            String dest = backupDir + File.separator + fileList[i];
            if (CopyFile.copyFile(source, dest)) 
              System.out.println(messages.getString("backupSuccess") + dest);
            else 
              System.out.println( messages.getString("backupFailed") + dest);
          }

        }

      }
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
  }

  
  /**
   * Stops the engine first so its data files are not in use while being overwritten. Unlike
   * backup, it never creates the directory or changes Globals.backupDir. The engine is restarted
   * when at least one file was copied or when it was running before the restore.
   */
  public static void restore(String backupLocation)
  {
    try
    {
      boolean wasRunning = isEngineRunning();
      stopEngine();
      
      File currentDir = new File("inputs");
      // This check comes after stopEngine, so a missing inputs directory leaves the engine
      // stopped.
      if (!currentDir.isDirectory()) 
      {
        System.out.println(messages.getString("illegalCurrentDir"));
        return;
      }
      
      // Restore Dir
      if(backupLocation.equals("default"))
        backupLocation = Globals.backupDir;
      File f = new File(backupLocation);
      if (!f.isDirectory()) 
      {
        System.out.println(messages.getString("notValidDir"));
        if(wasRunning)
          startEngine();
        return;
      }
      System.out.println(messages.getString("backupDirExists"));

      String fileList[] = f.list();
      File dataFile = null;
      int filesCopied = 0;
      int filesFound = 0;
      for (int i = 0; i < fileList.length; i++) 
      {
        if (fileList[i].toLowerCase().endsWith(".jsd")) 
        {
          String source = backupLocation + File.separator + fileList[i];
          String dest = "inputs" + File.separator + fileList[i];
          dataFile = new File(dest);
          filesFound++;
          if (CopyFile.copyFile(source, dest)) 
          {
            System.out.println(messages.getString("restoreSuccess") + dest);
            filesCopied++;
          }
          else 
            System.out.println(messages.getString("restoreFailed") + dest);
        }
      }

      String finishStatement =  messages.getString("finishRestore1") +  Globals.line +
                                           messages.getString("finishRestore2") +  Globals.line + 
                                           messages.getString("finishRestore3") +  Globals.line + 
                                           messages.getString("finishRestore4");
      // startEngine waits up to about a minute for the engine, so the restore command only returns
      // after that wait.
      if(filesCopied > 0)
        System.out.println(finishStatement);
      if(filesCopied > 0 || wasRunning)
        startEngine();
      
      if (filesFound == 0)
        System.out.println(messages.getString("noDataFilesFound"));
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
    
  }

  /**
   * Requires at least six tokens: verb, host, port, user, password and list style. The values are
   * persisted to user settings, and a running engine is asked to reload them.
   */
  public static void writeFtpSettings(ArrayList command)
  {
    try
    {
     if(command.size()<6)
     {
       System.out.println("Not enough parameters.  usage: ftpSet::host::port::user::pwd::listStyle");
       return;
     }
     
     Globals.ftpServer = command.get(1).toString().trim();
     Globals.ftpPort = command.get(2).toString().trim();
     Globals.ftpUsername = command.get(3).toString().trim();
     Globals.ftpPassword = command.get(4).toString().trim();
     Globals.ftpListStyle = command.get(5).toString().trim();
     Globals.writeUserSettings();
     
     if(isEngineRunning() == true)
       sendEngineServerMsg("ReloadUserSettings");
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
  }
  
  /**
   * Prints the FTP settings, password included, as a quoted ftpSet command that can be pasted
   * back. It uses print with Globals.line as the line ending.
   */
  public static void readFtpSettings()
  {
    try
    {
      String ftpServer = Globals.ftpServer;
      String ftpPort = Globals.ftpPort;
      String ftpUsername= Globals.ftpUsername;
      String ftpPassword= Globals.ftpPassword;
      String ftpListStyle= Globals.ftpListStyle;
      
      System.out.print("clm \"ftpSet::" + ftpServer +  "::" + ftpPort  +  "::" + ftpUsername + "::"
                              + ftpPassword + "::" +  ftpListStyle + "\"" + Globals.line);
    }
    catch(Exception x)
    {
      UtilityMethods.debugLog(x);
      System.out.println(x.toString());
    }
    
  }

  /**
   * A successful connect is the whole test; the line is sent and the socket closed without reading
   * a reply. Every status check, start wait or stop wait therefore delivers one
   * ConfirmRunningToCLM line to the engine. Any exception, such as a refused connection, means
   * false.
   */
  public static boolean isEngineRunning()
  {
    try
    {
      Socket ts = new Socket("localhost", Globals.enginePort);

      PrintStream outStream = new PrintStream(ts.getOutputStream());

      outStream.println("ConfirmRunningToCLM");
       outStream.flush();

      ts.close();

      return true;
    }
    catch(Exception x)
    {
      return false;
    }
  }
  
  /**
   * Opens a new connection for each message and sends one line with println. The engine receives
   * ShutdownEngine, the Reload... commands or RunTask^<title>. It returns false on any failure,
   * and the callers in this class ignore the result.
   */
  public static boolean sendEngineServerMsg(String message)
  {
    try
    {
      Socket ts = new Socket("localhost", Globals.enginePort);

      PrintStream outStream = new PrintStream(ts.getOutputStream());

      outStream.println(message);
      outStream.flush();

      ts.close();

      return true;
    }
    catch(Exception x)
    {
      return false;
    }
  }  
  
}

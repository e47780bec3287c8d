/*
 * Refreshes the schedule table's NextRun column. It waits for the engine to run, asks it to write
 * a runtimes file and waits up to 60 seconds for that file. It then copies the file's lines into
 * the rows in order and deletes it.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ResourceBundle;

class updateNextRun extends Thread {

  public static ResourceBundle messages = Globals.messages;

  public void run() {
   try {
    int loopCount=0;
    while (!EngineLauncher.isEngineRunning()) {
       Thread.sleep(1000);
       // With maxLaunchWaitTime 5, the break comes when loopCount reaches 7, after eight
       // one-second sleeps; the code goes on whether or not the engine started.
       if (loopCount > Globals.maxLaunchWaitTime+1) break;
       loopCount++;
    }

    // send message to engine to generate new RunTimes file.
    if (!UtilityMethods.sendEngineServerMsg("WriteNextRunData")) {
        Automize.setStatusText("Engine is shutdown.  NextRun column cannot be updated");
        return;
    }

    File f = new File("inputs"+File.separator+"runtimes");
    loopCount=0;
    while (loopCount<60) {
       Thread.sleep(1000);
       loopCount++;
       if (f.exists()) { break;}
    }

    if (!f.exists()) {
      Automize.setStatusText("NextRun column cannot be updated.  Engine may be busy.  Please try again later");
      return;
    }

    BufferedReader in = new BufferedReader(new FileReader(f));
    try {
    String line;
    // Line i fills row i; rows past the file's last line keep their old value.
    for (int i=0;i<Globals.scheduleModel.getRowCount();i++) {
     if ((line = in.readLine()) != null)
     {
       Globals.scheduleModel.setValueAt(line, i, UtilityMethods.getScheduleColumn(messages.getString("nextRun")));
     }
    }
    } finally {
      in.close();
      f.delete();
    }
   } catch (Exception ex) {
        UtilityMethods.debugLog(ex);
   }
  }
}

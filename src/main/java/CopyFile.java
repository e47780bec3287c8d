/*
 * Copies one file byte for byte, replacing the destination if it exists, and gives the copy the
 * source's modification time, so callers that copy only newer files skip unchanged ones on the
 * next run. A source and destination that are the same file are refused, because opening the
 * destination would empty the source. Returns false after logging on any failure.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFile {

  public static boolean copyFile(String sourcePath, String destPath) {
    try {
      File source = new File(sourcePath);
      File dest = new File(destPath);
      if (source.getCanonicalPath().equals(dest.getCanonicalPath())) {
        throw new IOException("Cannot copy a file onto itself: " + sourcePath);
      }
      InputStream in = new BufferedInputStream(new FileInputStream(source));
      try {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
        boolean copied = false;
        try {
          byte[] buffer = new byte[8192];
          int n;
          while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
          }
          out.flush();
          copied = true;
        } finally {
          try {
            out.close();
          } finally {
            if (!copied) {
              dest.delete();
            }
          }
        }
      } finally {
        in.close();
      }
      dest.setLastModified(source.lastModified());
      return true;
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
      return false;
    }
  }
}

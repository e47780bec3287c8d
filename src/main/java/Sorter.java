/*
 * Sorts a Vector in place with the given Comparator; ZipViewer refills its list from the same
 * Vector afterwards.
 */
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Sorter {

  public static void sort(Vector v, Comparator c) {
    Collections.sort(v, c);
  }
}

/*
 * Walks a directory and reports every entry in it, files and directories alike, to its observers
 * as a java.io.File, synchronously and in name order. Sub-directories are entered only when the
 * caller asks for them. DirMonitorDirTree observes it and keys its stored times on each reported
 * File's path, which is the walked directory's path joined with the entry's name.
 */
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

/**
 * This class walks a directory tree and notifies its observers of each entry.
 */
class FileWalker extends Observable {

    /**
     * Canonical paths of the directories already walked, so a link that points back up the tree
     * is not followed round and round.
     */
    Set visited = new HashSet();

    public FileWalker() {
    }

    /**
     * Reports each entry of dir to the observers; the directory itself is not reported.
     *
     * @param root - The directory the walk started from, handed down on recursion.
     * @param dir - The directory whose entries are reported.
     * @param includeDirs - When true the sub-directories are walked as well.
     */
    public void walk(File root, File dir, boolean includeDirs) {

        try {
            if (!visited.add(dir.getCanonicalPath()))
                return;
        } catch (IOException e) {
            UtilityMethods.debugLog(e);
        }

        // list returns null for a missing or unreadable directory; there is nothing to report.
        String[] names = dir.list();
        if (names == null)
            return;
        Arrays.sort(names);

        for (int i = 0; i < names.length; i++) {
            // Built from dir and the name, so getPath() is <dir>/<name>, the key the observers store.
            File entry = new File(dir, names[i]);

            setChanged();
            notifyObservers(entry);

            if (includeDirs && entry.isDirectory())
                walk(root, entry, includeDirs);
        }
    }
}

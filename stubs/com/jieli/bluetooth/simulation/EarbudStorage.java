// Stand-in for the earbuds' storages (a device, not to be had here): the SD card (index 0) and the charging case's
// flash (index 3) of one simulated earbud are local folders, named by the console ("earbud-storage"). Entries get
// clusters on first sight; folders list dirs first, then files, by name. A storage without a folder is offline.
package com.jieli.bluetooth.simulation;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.external_flash.ExternalFlashIOCtrlCmd;
import com.jieli.bluetooth.bean.command.file_op.DeleteFileByNameCmd;
import com.jieli.bluetooth.bean.command.file_op.FormatCmd;
import com.jieli.filebrowse.bean.FileStruct;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EarbudStorage {
    public static final int SD_CARD = 0;
    public static final int FLASH = 3;
    private static final Map<String, EarbudStorage> ALL = new HashMap<>();

    private final File[] roots = new File[FLASH + 1];
    private final Map<String, Integer> clusters = new HashMap<>();
    private final Map<Integer, File> files = new HashMap<>();
    public final ChargingCaseFlash flash = new ChargingCaseFlash(this);
    /** The file the earbuds play, null before any. */
    public volatile File playing;

    public static synchronized EarbudStorage of(String address) {
        return ALL.computeIfAbsent(address.toUpperCase(), a -> new EarbudStorage());
    }

    public static int handle(int index) {
        return 0x10 + index;
    }

    /** Names the SD card's and the flash's folders (null: that storage is not there). */
    public synchronized void setFolders(File sdCard, File flashFolder) {
        roots[SD_CARD] = sdCard;
        roots[FLASH] = flashFolder;
    }

    public synchronized File root(int index) {
        File root = index >= 0 && index < roots.length ? roots[index] : null;
        return root != null && root.isDirectory() ? root : null;
    }

    public synchronized List<Integer> online() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < roots.length; i++) {
            if (root(i) != null) list.add(i);
        }
        return list;
    }

    public synchronized int cluster(File file) {
        String key = file.getAbsolutePath();
        Integer c = clusters.get(key);
        if (c == null) {
            c = clusters.size() + 1;
            clusters.put(key, c);
            files.put(c, file);
        }
        return c;
    }

    /** The entry at the clusters below the storage's root, or null. */
    public synchronized File resolve(int index, List<Integer> path) {
        File file = root(index);
        for (int c : path) {
            File next = files.get(c);
            if (file == null || next == null || !file.equals(next.getParentFile()) || !next.exists()) return null;
            file = next;
        }
        return file;
    }

    /** A file under the storage's root by its relative path, or null when the path leaves the root. */
    public synchronized File file(int index, String relativePath) {
        File root = root(index);
        if (root == null || relativePath == null) return null;
        File file = new File(root, relativePath).toPath().normalize().toFile();
        return file.toPath().startsWith(root.toPath().normalize()) && !file.equals(root) ? file : null;
    }

    public static final class Page {
        public final List<FileStruct> files;
        public final boolean end;

        Page(List<FileStruct> files, boolean end) {
            this.files = files;
            this.end = end;
        }
    }

    /** Entries offset (1-based) to offset + count - 1 of a folder; null when it is not there. */
    public synchronized Page list(int index, List<Integer> path, int offset, int count) {
        File folder = resolve(index, path);
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) return null;
        Arrays.sort(children, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(f -> f.getName().toLowerCase()));
        List<FileStruct> page = new ArrayList<>();
        for (int i = Math.max(offset, 1) - 1; i < children.length && page.size() < count; i++) {
            page.add(new FileStruct(!children[i].isDirectory(), children[i].getName(), cluster(children[i]), index));
        }
        return new Page(page, Math.max(offset, 1) - 1 + page.size() >= children.length);
    }

    public synchronized String name(int cluster) {
        File file = files.get(cluster);
        return file == null ? null : file.getName();
    }

    /** Plays a file of the storage. */
    public synchronized boolean play(int index, List<Integer> path) {
        File file = path.isEmpty() ? null : resolve(index, path);
        if (file == null || !file.isFile()) return false;
        playing = file;
        return true;
    }

    /** Deletes a file or an empty folder of the storage by cluster. */
    public synchronized boolean delete(int index, int cluster) {
        File file = files.get(cluster);
        File root = root(index);
        return file != null && root != null && file.toPath().startsWith(root.toPath()) && file.delete();
    }

    /** Answers the storage commands; false for any other command. */
    public synchronized boolean answer(CommandBase<?, ?> command) {
        boolean ok;
        if (command instanceof DeleteFileByNameCmd) {
            File file = file(SD_CARD, ((DeleteFileByNameCmd) command).getParam().getFilename());
            ok = file != null && file.isFile() && file.delete();
        } else if (command instanceof FormatCmd) {
            int handle = ((FormatCmd) command).getParam();
            File root = handle == handle(SD_CARD) ? root(SD_CARD) : handle == handle(FLASH) ? root(FLASH) : null;
            ok = root != null && clear(root);
        } else if (command instanceof ExternalFlashIOCtrlCmd) {
            ok = flash.answer((ExternalFlashIOCtrlCmd) command);
        } else {
            return false;
        }
        command.setStatus(ok ? 0 : 1);
        return true;
    }

    private static boolean clear(File folder) {
        boolean ok = true;
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            ok &= (!child.isDirectory() || clear(child)) && child.delete();
        }
        return ok;
    }
}

/*
 * Exercises file operations on a simulated earbud whose storage is a temporary folder: paged
 * listing and its cache, playing, formatting, deleting by cluster and by name, uploading, reading
 * back and cancelling big files, and the errors for a busy or missing storage. Before each test,
 * setUp fills a fresh folder with "music" and twelve one-byte files, attaches it to the simulated
 * earbud's address, connects that device and obtains the FileOpImpl; tearDown destroys it and
 * releases the controller. Flow, Task and Action only record what their callbacks receive, and
 * each test polls them with DartSide.runUntil so the asynchronous work can run.
 */
package com.jieli.bluetooth.impl.rcsp.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.file.BrowseResult;
import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileByClusterParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileByNameParam;
import com.jieli.bluetooth.bean.file.op.ReadFileParam;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.task.DeleteFileTask;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnFlowStateCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.simulation.EarbudStorage;
import com.pelvolin.console.DartSide;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.RegFile;
import com.jieli.filebrowse.bean.SDCardBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import callback.FileDeleteCallback;

/** IFileOp's jobs on the simulated earbuds' SD card (a temporary folder): "music/" and t01..t12.mp3. */
@RunWith(RobolectricTestRunner.class)
public class FileOpImplTest {
    /**
     * One address serves as the key for the simulated storage and for the BluetoothDevice, so the
     * folder set in setUp belongs to the connected device.
     */
    private static final String ADDRESS = "10:20:30:40:50:60";
    /**
     * JUnit makes a new folder for every test and removes it afterwards, so no files carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File sd;
    private BluetoothDevice device;
    private FileOpImpl fileOp;

    /**
     * done is set by both onStop and onError, so waiting on done covers success and failure alike;
     * error stays 0 unless onError ran, which lets tests assert 0 for success.
     */
    public static class Flow<T> implements OnFlowStateCallback<T> {
        public boolean started;
        public boolean done;
        public T result;
        public int error;

        @Override
        public void onStart(BluetoothDevice device) { started = true; }

        @Override
        public void onStop(BluetoothDevice device, T result) { this.result = result; done = true; }

        @Override
        public void onError(BluetoothDevice device, int code, String message) { error = code; done = true; }
    }

    /**
     * cancelled starts at -1, so a cancel with reason 0 can still be told apart from no cancel at
     * all.
     */
    static class Task implements OnTaskStateListener {
        boolean stopped;
        int progress;
        int cancelled = -1;
        int error;

        @Override
        public void onStart() { }

        @Override
        public void onProgress(int progress) { this.progress = progress; }

        @Override
        public void onStop() { stopped = true; }

        @Override
        public void onCancel(int reason) { cancelled = reason; }

        @Override
        public void onError(int code, String message) { error = code; }
    }

    public static class Action<T> implements OnRcspActionCallback<T> {
        public T value;
        public BaseError error;

        @Override
        public void onSuccess(BluetoothDevice device, T message) { value = message; }

        @Override
        public void onError(BluetoothDevice device, BaseError error) { this.error = error; }

        /**
         * Returns true once either callback has stored something within the limit of 1000, and
         * false if neither has.
         */
        public boolean await() { return DartSide.runUntil(() -> value != null || error != null, 1000); }
    }

    /** Connects the simulated earbud; the file operations on it. */
    public static FileOpImpl connect(BluetoothDevice device) {
        // init runs in every test, since tearDown calls RCSPController.release and a later test
        // needs a fresh controller.
        RCSPController.init(RuntimeEnvironment.getApplication(), BluetoothOption.createDefaultOption());
        RCSPController.getInstance().getBluetoothManager().connect(device, 1);
        // Waits up to the limit for the connection; the return value is not asserted, so a failed
        // connect only shows up in later assertions.
        DartSide.runUntil(() -> RCSPController.getInstance().isDeviceConnected(device), 500);
        // The FileOpImpl is taken from the controller's rcspOp, so its requests go over this
        // connection.
        return FileOpImpl.instance(RCSPController.getInstance().getRcspOp());
    }

    @Before
    public void setUp() throws Exception {
        sd = tmp.newFolder("sd");
        assertTrue(new File(sd, "music").mkdir());
        // Each file holds a single byte equal to its number, and "%02d" pads the number, giving
        // t01.mp3 through t12.mp3.
        for (int i = 1; i <= 12; i++) {
            Files.write(new File(sd, String.format("t%02d.mp3", i)).toPath(), new byte[]{(byte) i});
        }
        // The second argument is left null; the busy/offline test later passes null for both to
        // take the storage away.
        EarbudStorage.of(ADDRESS).setFolders(sd, null);
        device = BluetoothUtil.getRemoteDevice(ADDRESS);
        fileOp = connect(device);
    }

    @After
    public void tearDown() {
        fileOp.destroy();
        RCSPController.release();
    }

    /**
     * Takes the first online storage and assumes the connected device reports at least one.
     */
    private SDCardBean storage() {
        return fileOp.getOnlineStorage().get(0);
    }

    /**
     * Starts the request and returns at once without waiting, so a test can put several requests
     * in flight (the busy test relies on this).
     */
    private Flow<BrowseResult> list(Folder folder, int start, int count) {
        Flow<BrowseResult> flow = new Flow<>();
        fileOp.listFiles(device, folder, start, count, flow);
        return flow;
    }

    private List<String> names(Flow<BrowseResult> flow) {
        // Fails the test if the flow never finishes within the limit or ends with an error code.
        assertTrue(DartSide.runUntil(() -> flow.done, 1000));
        assertEquals(0, flow.error);
        List<String> names = new ArrayList<>();
        for (FileStruct f : flow.result.getFiles()) names.add(f.name);
        return names;
    }

    @Test
    public void listsAFolderPageByPageFromTheDeviceThenFromTheCache() {
        Folder root = fileOp.getCurrentFolder(storage());
        // The start index is 1-based: the folder has 13 entries (music plus 12 files), so pages
        // starting at 1, 6 and 11 with count 5 return 5, 5 and 3 entries, and only the third
        // reports finished.
        Flow<BrowseResult> first = list(root, 1, 5);
        assertEquals(List.of("music", "t01.mp3", "t02.mp3", "t03.mp3", "t04.mp3"), names(first));
        assertFalse(first.result.isFinished());
        assertEquals(List.of("t05.mp3", "t06.mp3", "t07.mp3", "t08.mp3", "t09.mp3"), names(list(root, 6, 5)));
        Flow<BrowseResult> last = list(root, 11, 5);
        assertEquals(List.of("t10.mp3", "t11.mp3", "t12.mp3"), names(last));
        assertTrue(last.result.isFinished());
        // The folder is loaded: pages past the first come from the cache, one page each.
        Flow<BrowseResult> cached = list(root, 6, 5);
        assertEquals(List.of("t05.mp3", "t06.mp3", "t07.mp3", "t08.mp3", "t09.mp3"), names(cached));
        // Entries 11 to 13 still follow this page, so it is not finished even though it comes from
        // the cache.
        assertFalse(cached.result.isFinished());
        Flow<BrowseResult> cachedLast = list(root, 11, 5);
        assertEquals(List.of("t10.mp3", "t11.mp3", "t12.mp3"), names(cachedLast));
        assertTrue(cachedLast.result.isFinished());
    }

    @Test
    public void playsAListedMusicFile() {
        Folder root = fileOp.getCurrentFolder(storage());
        names(list(root, 1, 5));
        // Index 1 is t01.mp3 because the listing above filled root.childFiles with "music" at
        // index 0; without that listing this list would be empty.
        RegFile file = (RegFile) root.childFiles.get(1);
        Action<Boolean> played = new Action<>();
        fileOp.playMusic(device, file, played);
        assertTrue(played.await());
        assertTrue(played.value);
        // The simulated storage records which local file is playing, which ties the RegFile back
        // to t01.mp3 on disk.
        assertEquals(new File(sd, "t01.mp3"), EarbudStorage.of(ADDRESS).playing);
    }

    @Test
    public void formatsTheStorage() {
        SDCardBean storage = storage();
        Flow<Integer> format = new Flow<>();
        fileOp.formatStorage(storage, format);
        // Asserted without waiting, so formatStorage must call onStart before it returns.
        assertTrue(format.started);
        assertTrue(DartSide.runUntil(() -> format.done, 1000));
        // The flow's result is the devHandle of the storage that was formatted.
        assertEquals(Integer.valueOf(storage.devHandle), format.result);
        assertEquals(0, sd.list().length);
        // After formatting, both the folder on disk and a fresh listing of the current folder are
        // empty.
        assertEquals(List.of(), names(list(fileOp.getCurrentFolder(storage), 1, 5)));
    }

    @Test
    public void deletesFilesByClusterAndByName() {
        Folder root = fileOp.getCurrentFolder(storage());
        Flow<BrowseResult> flow = list(root, 1, 5);
        names(flow);
        List<FileStruct> deleted = new ArrayList<>();
        boolean[] finished = {false};
        // Files 1 and 2 of the first page are t01.mp3 and t02.mp3; both are deleted in one
        // request, and onSuccess runs once for each.
        fileOp.deleteFile(new DeleteFileByClusterParam(device, flow.result.getFiles().get(1), flow.result.getFiles().get(2)), new FileDeleteCallback() {
            @Override
            public void onError(int code, FileStruct file) { }

            @Override
            public void onSuccess(FileStruct file) { deleted.add(file); }

            @Override
            public void onFinish() { finished[0] = true; }
        });
        assertTrue(DartSide.runUntil(() -> finished[0], 1000));
        assertEquals(2, deleted.size());
        assertFalse(new File(sd, "t01.mp3").exists() || new File(sd, "t02.mp3").exists());
        // A new listing skips the deleted files, so its first three entries move up to music, t03
        // and t04.
        assertEquals(List.of("music", "t03.mp3", "t04.mp3"), names(list(root, 1, 3)));

        // A null callback is accepted; success is therefore checked on disk instead of through a
        // callback.
        fileOp.deleteFile(new DeleteFileByNameParam(device, "t12.mp3"), null);
        assertTrue(DartSide.runUntil(() -> !new File(sd, "t12.mp3").exists(), 1000));
    }

    @Test
    public void createsReadsAndCancelsBigFiles() throws Exception {
        byte[] data = new byte[1500];
        // The bytes follow i*7 truncated to a byte (for example i=37 gives 259, stored as 3), so
        // reordered or dropped chunks would change the content.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        File local = tmp.newFile("local.bin");
        Files.write(local.toPath(), data);
        Task create = new Task();
        fileOp.createBigFile(new CreateFileParam(device, local.getPath(), "up.bin"), create);
        // Asserted right after the call, so the transfer counts as running before the run loop is
        // pumped.
        assertTrue(fileOp.isFileTransferring(device));
        assertTrue(DartSide.runUntil(() -> create.stopped, 2000));
        // The last progress reported before onStop is 100.
        assertEquals(100, create.progress);
        assertArrayEquals(data, Files.readAllBytes(new File(sd, "up.bin").toPath()));

        File back = new File(tmp.getRoot(), "back.bin");
        Task read = new Task();
        // Reads "up.bin" from the device back into a local file so that both directions can be
        // compared with the original bytes.
        fileOp.readBigFile(new ReadFileParam(device, "up.bin", back.getPath()), read);
        assertTrue(DartSide.runUntil(() -> read.stopped, 2000));
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));

        Task cancelled = new Task();
        fileOp.createBigFile(new CreateFileParam(device, local.getPath(), "gone.bin"), cancelled);
        // Runs the loop briefly so the second upload has started but, as the assertion on gone.bin
        // requires, not finished.
        DartSide.run(40);
        Action<Boolean> cancel = new Action<>();
        // The reason 2 passed here is handed to onCancel unchanged, which the next lines check.
        fileOp.cancelBigFileTransfer(device, 2, cancel);
        // Read without waiting, so the cancel is answered before cancelBigFileTransfer returns.
        assertEquals(Boolean.TRUE, cancel.value);
        assertEquals(2, cancelled.cancelled);
        assertFalse(new File(sd, "gone.bin").exists());
        // With no transfer left to cancel, the same Action is overwritten with FALSE.
        fileOp.cancelBigFileTransfer(device, 2, cancel);
        assertEquals(Boolean.FALSE, cancel.value);
    }

    @Test
    public void refusesWhileBusy12305AndWhenOffline12306() {
        SDCardBean storage = storage();
        Folder root = fileOp.getCurrentFolder(storage);
        Flow<BrowseResult> first = list(root, 1, 5);
        // The first listing is still running when the second listing, the format and the delete
        // task start; all three are refused with 12305 before their calls return, since the errors
        // are asserted without waiting.
        Flow<BrowseResult> second = list(root, 1, 5);
        Flow<Integer> format = new Flow<>();
        fileOp.formatStorage(storage, format);
        Task delete = new Task();
        // A DeleteFileTask is started directly so its refusal reaches the Task listener's onError.
        new DeleteFileTask(fileOp.rcspOp, new DeleteFileByClusterParam(device, new FileStruct(true, "t01.mp3", 1, 0)), null, delete).start();
        assertEquals(12305, second.error);
        assertEquals(12305, format.error);
        assertEquals(12305, delete.error);
        // The listing that was already running still completes normally.
        names(first);

        // Removing the folder makes the storage unavailable, and every later operation fails with
        // 12306.
        EarbudStorage.of(ADDRESS).setFolders(null, null);
        assertEquals(12306, list(root, 1, 5).error);
        Flow<Integer> offline = new Flow<>();
        fileOp.formatStorage(storage, offline);
        assertEquals(12306, offline.error);
        // Reuses the Task, so delete.error is overwritten by this second refusal.
        new DeleteFileTask(fileOp.rcspOp, new DeleteFileByClusterParam(device, first.result.getFiles().get(1)), null, delete).start();
        assertEquals(12306, delete.error);
        Action<Boolean> play = new Action<>();
        fileOp.playMusic(device, (RegFile) root.childFiles.get(1), play);
        // playMusic reports through a BaseError, whose sub-code carries 12306.
        assertEquals(12306, play.error.getSubCode());
    }
}

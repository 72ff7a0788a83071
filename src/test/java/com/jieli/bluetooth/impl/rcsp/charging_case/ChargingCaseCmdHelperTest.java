/*
 * Tests ChargingCaseCmdHelper against a device whose flash is a temporary folder. setUp writes
 * three files, connects a FileOpImpl, registers charging case info with one wallpaper resource and
 * lists the flash root. The tests then look up resources and dials, read a file's size and CRC,
 * and delete a file. Asynchronous results arrive in Action objects, which are awaited before their
 * values are read.
 */
package com.jieli.bluetooth.impl.rcsp.charging_case;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.charging_case.ChargingCaseInfo;
import com.jieli.bluetooth.bean.file.BrowseResult;
import com.jieli.bluetooth.bean.response.flash.GetFlashFileInfoResponse;
import com.jieli.bluetooth.bean.settings.v0.ResourceInfo;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.file.FileOpImpl;
import com.jieli.bluetooth.impl.rcsp.file.FileOpImplTest;
import com.jieli.bluetooth.impl.rcsp.file.FileOpImplTest.Action;
import com.jieli.bluetooth.simulation.EarbudStorage;
import com.pelvolin.console.DartSide;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CryptoUtil;
import com.jieli.filebrowse.bean.SDCardBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The charging case's flash (a temporary folder): dial1.bin in use, its background bg_dial1.bin, and dial2.bin. */
@RunWith(RobolectricTestRunner.class)
public class ChargingCaseCmdHelperTest {
    /**
     * The same address keys the storage, the remote device and the cases map.
     */
    private static final String ADDRESS = "10:20:30:40:50:60";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File flash;
    private BluetoothDevice device;
    private FileOpImpl fileOp;
    private ChargingCaseCmdHelper helper;

    @Before
    public void setUp() throws Exception {
        flash = tmp.newFolder("flash");
        Files.write(new File(flash, "dial1.bin").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(flash, "bg_dial1.bin").toPath(), new byte[]{4});
        // The files are 3, 1 and 2 bytes long; the 3-byte dial1.bin is checked by size and CRC
        // below.
        Files.write(new File(flash, "dial2.bin").toPath(), new byte[]{5, 6});
        EarbudStorage.of(ADDRESS).setFolders(null, flash);
        device = BluetoothUtil.getRemoteDevice(ADDRESS);
        fileOp = FileOpImplTest.connect(device);
        ChargingCaseInfo info = new ChargingCaseInfo();
        // CRC 0x1234 is set here so the lookup result can be traced back to this entry. The path
        // is upper case, while the test asks for it in lower case.
        info.getWallpapers().add(new ResourceInfo(0, 0, (short) 0x1234, "/DIAL2.BIN"));
        Map<String, ChargingCaseInfo> cases = new HashMap<>();
        cases.put(ADDRESS, info);
        // cases maps the address to its info, which is how the helper finds the wallpaper for this
        // device.
        helper = new ChargingCaseCmdHelper(fileOp.rcspOp, fileOp, cases);
        // The helper looks resources up in the flash folder as last listed.
        SDCardBean storage = helper.getOnlineFlash(device);
        FileOpImplTest.Flow<BrowseResult> listed = new FileOpImplTest.Flow<>();
        fileOp.listFiles(device, fileOp.getCurrentFolder(storage), 1, 10, listed);
        // setUp fails unless the listing finishes with error 0 within the runUntil limit of 1000.
        assertTrue(DartSide.runUntil(() -> listed.done && listed.error == 0, 1000));
    }

    @After
    public void tearDown() {
        // Destroys the file operator and releases the static RCSPController so the next test's
        // setUp connects afresh.
        fileOp.destroy();
        RCSPController.release();
    }

    @Test
    public void findsResourcesAndTheDials() {
        // Found despite the case difference from "/DIAL2.BIN"; the crc and handle come from the
        // registered info and the flash storage.
        ResourceInfo dial2 = helper.findResourceByPath(device, "/dial2.bin");
        assertEquals(0x1234, dial2.getCrc());
        assertEquals(EarbudStorage.handle(EarbudStorage.FLASH), dial2.getDevHandle());
        // A path that is neither in the info nor in the listing gives null.
        assertEquals(null, helper.findResourceByPath(device, "/none.bin"));

        Action<ResourceInfo> using = new Action<>();
        helper.getUsingDial(device, using);
        assertTrue(using.await());
        // dial1.bin is reported as the dial in use.
        assertEquals("/dial1.bin", using.value.getFilePath());
        Action<ResourceInfo> background = new Action<>();
        helper.getDialBgInfo(device, using.value, background);
        assertTrue(background.await());
        // The background of /dial1.bin is /bg_dial1.bin, the same name with bg_ in front.
        assertEquals("/bg_dial1.bin", background.value.getFilePath());

        Action<GetFlashFileInfoResponse> fileInfo = new Action<>();
        helper.getFileInfo(device, "/dial1.bin", fileInfo);
        assertTrue(fileInfo.await());
        assertEquals(3, fileInfo.value.getSize());
        // The expected value is computed here as the CRC16 of the file's three bytes with initial
        // value 0.
        assertEquals(CryptoUtil.CRC16(new byte[]{1, 2, 3}, (short) 0), fileInfo.value.getCrc());
    }

    @Test
    public void startsAndStopsDeleting() {
        Action<Boolean> start = new Action<>();
        helper.startDeleteFile(device, "/dial2.bin", start);
        assertTrue(start.await());
        assertEquals(Boolean.TRUE, start.value);
        // The file is gone from the folder once start reports true.
        assertFalse(new File(flash, "dial2.bin").exists());
        Action<Boolean> stop = new Action<>();
        helper.stopDeleteFile(device, stop);
        assertTrue(stop.await());
        // Stopping after the deletion has finished still reports true.
        assertEquals(Boolean.TRUE, stop.value);
    }
}

/*
 * Exercises GSMacFileUtilsService on the running machine: volume listing and sizes, HFS-style
 * paths, dock entries, process groups and desktop items. setUp points user.home at the temporary
 * folder, so the dock list is read from there, and tearDown restores the real home after each
 * test.
 */
package com.bellano.ishield.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellano.ishield.GSServiceManager;
import com.bellano.macutils.MacUtils;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GSMacFileUtilsServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String home = System.getProperty("user.home");
    private GSMacFileUtilsService service;

    @Before
    public void setUp() throws Exception {
        service = (GSMacFileUtilsService)GSServiceManager.getServiceManager()
                .getBuildtimeService(GSMacFileUtilsService.NAME, new WizardServicesImpl(tmp.newFolder()));
        System.setProperty("user.home", tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", home);
    }

    @Test
    public void volumesAndTheirSizes() {
        // The first listed volume is taken as the boot volume, the one that must hold /usr.
        String boot = service.listVolumes()[0];
        assertEquals(boot, service.getVolumeFromHfsPath(service.toHfsStylePath("/usr")));
        // A lowercased name must still find the volume. An unknown name gives 0, not an error.
        long total = service.getVolumeTotalBytes(boot.toLowerCase());
        assertTrue(total > 0);
        assertTrue(service.getVolumeFreeBytes(boot) <= total);
        assertEquals(0, service.getVolumeTotalBytes("No such volume"));
    }

    @Test
    public void dockIconsGoWhereAsked() throws IOException {
        File a = tmp.newFile("a"), b = tmp.newFile("b"), c = tmp.newFile("c");
        service.registerFileAsDockIcon(a.getPath(), "A", 0, GSMacFileUtilsService.POSITIONMETHOD_FROMBEGINNING);
        service.registerFileAsDockIcon(b.getPath(), "B", 0, GSMacFileUtilsService.POSITIONMETHOD_FROMBEGINNING);
        // a goes in first and b is put before it. c is placed by counting 1 from the end. Once b
        // is removed, the file must list c then a, one path, tab and label per line.
        service.registerFileAsDockIcon(c.getPath(), "C", 1, GSMacFileUtilsService.POSITIONMETHOD_FROMEND);
        service.unregisterFileAsDockIcon(b.getPath());
        File dock = new File(tmp.getRoot(), "Library/Preferences/Dock.txt");
        assertEquals(Arrays.asList(c + "\tC", a + "\tA"), Files.readAllLines(dock.toPath()));
    }

    @Test
    public void groupsAndDesktopItems() throws IOException {
        List groups = Arrays.asList(service.getCurrentProcessGroups());
        File file = tmp.newFile();
        // The group that owns a newly created file must be one of the process's groups.
        assertTrue(groups.contains(Files.readAttributes(file.toPath(), PosixFileAttributes.class).group().getName()));
        // Admin privilege is expected to match membership in the group named admin.
        assertEquals(groups.contains("admin"), service.hasCurrentProcessAdminPrivilege());
        File item = new File(MacUtils.getDesktopFolder(), "Item");
        assertTrue(item.createNewFile());
        service.removeDesktopItem("Item");
        assertFalse(item.exists());
    }
}

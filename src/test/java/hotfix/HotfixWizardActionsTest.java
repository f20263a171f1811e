/*
 * Builds a fake product folder and hotfix folder, makes an installer with HotfixInstaller and runs
 * it silently once for the whole class. Most tests then inspect what that one run left in the
 * product folder, the hotfix log, the product beans and the registry. The registry folder and
 * temporary folder are class rules, so this state is shared by all tests in any order. Tests that
 * need another run build their own installer on new folders.
 */
package hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bellano.ishield.GSInstalledProductFinderAction;
import com.bellano.ishield.GSSwingWizardUI;
import com.bellano.ishield.RegistryFolder;
import com.bellano.ishield.TextDisplayPanelBellano;
import com.bellano.ishield.UserInputPanelBellano;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.platform.win32.Win32RegistryServiceImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard actions of the example's hotfix installer, run silent.
 */
public class HotfixWizardActionsTest {
    @ClassRule
    public static RegistryFolder registry = new RegistryFolder();

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File product;
    private static Wizard wizard;

    @BeforeClass
    public static void installSilent() throws Exception {
        product = makeProduct(tmp.newFolder("product"));
        wizard = HotfixInstaller.createInstaller(product, makeHotfix(tmp.newFolder("hotfix")), tmp.newFolder("installer"));
        // The install location is pointed elsewhere before the run. Later tests expect the finder
        // to replace it with the product's folder and hide the destination panel.
        productService(wizard).setProductBeanProperty("/product.xml", null, "installLocation", tmp.newFolder("elsewhere").getPath());
        assertEquals(0, wizard.run());
    }

    static File makeProduct(File dir) throws IOException {
        // The product is DEMO 5.1, build 1200, country USA. Later tests expect build 1250 and a
        // USA-only install.
        write(dir, "ProductVersion.xml", "<productversion><codename>DEMO</codename><versionstring>5.1</versionstring>"
                + "<shortversionstring>5.1</shortversionstring><buildnumber>1200</buildnumber>"
                + "<gslanguage>USA</gslanguage><gsprodtype>FULL</gsprodtype></productversion>");
        // Already holds one earlier hotfix tag, and the run must append its own after it.
        write(dir, "Uninstall.AC/Updater.dat", "<HF1100>");
        write(dir, "obsolete.txt", "old");
        write(dir, "doc/readme.txt", "readme");
        return dir;
    }

    static File makeHotfix(File dir) throws IOException {
        write(dir, "files/doc/notes.txt", "notes");
        write(dir, "USA/usa.txt", "usa");
        write(dir, "GER/ger.txt", "ger");
        // Each country has its own removal list. USA names an existing file and one that does not
        // exist, which the log must show as skipped. GER's list must not be applied, since GER is
        // not the installed country.
        write(dir, "remove-USA.txt", "obsolete.txt\nmissing.txt\n");
        write(dir, "remove-GER.txt", "readme.txt\n");
        return dir;
    }

    static void write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        // Creates the parent folders, since names such as Uninstall.AC/Updater.dat and
        // files/doc/notes.txt are nested.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** The hotfix log: UTF-16 with a byte order mark on each line. */
    static String readLog(File f) throws IOException {
        // The UTF-16 decoder takes the byte order from the first mark and keeps later marks as
        // U+FEFF characters, which the replace removes.
        return new String(Files.readAllBytes(f.toPath()), "UTF-16").replace("\uFEFF", "");
    }

    static ProductService productService(Wizard w) throws Exception {
        return (ProductService) w.getServices().getService("productService");
    }

    @Test
    public void startUpMakesNextTheDefaultButtonAndLaterButtonsNot() throws Exception {
        GSSwingWizardUI ui = new GSSwingWizardUI();
        wizard.setUI(ui);
        ui.startup(wizard);
        try {
            ((WizardAction) wizard.getWizardTree().findWizardBean("startup")).execute(new WizardBeanEvent(wizard));
            // After the startup action, Next must be the root pane's default button. finally shuts
            // the UI down even if an assertion fails.
            JButton next = (JButton) ui.getNavigationController().next();
            assertSame(next, next.getRootPane().getDefaultButton());
            final JButton later = new JButton("later");
            // The button is added on the event dispatch thread, and the test waits for that. So
            // isDefaultCapable is read after the add, and a button added after startup must not be
            // able to become default.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((JFrame) ui.getFrame()).getContentPane().add(later);
                }
            });
            assertFalse(later.isDefaultCapable());
        } finally {
            ui.shutdown();
        }
    }

    @Test
    public void methodResolverGivesTheValueOfABeanMethod() {
        assertEquals("DEMO 5.1", wizard.getServices().resolveString("$WM(checkPanel.getSearchProduct)"));
        // A name without a bean part, or a method the bean lacks, resolves to an empty string
        // instead of failing.
        assertEquals("", wizard.getServices().resolveString("$WM(getSearchProduct)"));
        assertEquals("", wizard.getServices().resolveString("$WM(checkPanel.noSuchMethod)"));
    }

    @Test
    public void finderSelectsTheProductInTheFolder() {
        GSInstalledProductFinderAction finder = (GSInstalledProductFinderAction) wizard.getWizardTree().findWizardBean("finder");
        // The finder must pick the product folder even though installLocation was set to another
        // folder before the run.
        assertEquals(product, finder.getProduct().getProductInstallLocation());
    }

    @Test
    public void foundProductBecomesTheInstallLocationAndHidesTheDestinationPanel() throws Exception {
        assertEquals(product.getAbsolutePath(), productService(wizard).getProductBeanProperty("/product.xml", null, "installLocation"));
        assertFalse(wizard.getWizardTree().findWizardBean("destinationPanel").isActive());
    }

    @Test
    public void hotfixLogHasHeaderAndFooter() throws IOException {
        // Today's date in month/day/year form. The first log line must carry it together with the
        // hotfix name and "started".
        String date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        // trim drops trailing line breaks, so the last element is the footer. Lines may end in
        // CRLF or LF.
        String[] lines = readLog(new File(product, "Hotfix.log")).trim().split("\r?\n");
        assertTrue(lines[0], lines[0].contains("HF1250") && lines[0].contains(date) && lines[0].contains("started"));
        assertTrue(lines[lines.length - 1], lines[lines.length - 1].contains("HF1250") && lines[lines.length - 1].contains("finished"));
    }

    @Test
    public void productVersionXmlCarriesTheHotfixBuildNumber() throws IOException {
        assertTrue(read(new File(product, "ProductVersion.xml")).contains("<buildnumber>1250</buildnumber>"));
    }

    @Test
    public void updaterDatEndsWithTheHotfixName() throws IOException {
        assertEquals("<HF1100><HF1250>", read(new File(product, "Uninstall.AC/Updater.dat")));
    }

    @Test
    public void onlyTheInstalledCountryIsInstalledAndRemoved() {
        // Country files land at the product root, not in a USA folder, and the GER file must not
        // appear.
        assertTrue(new File(product, "usa.txt").exists());
        assertFalse(new File(product, "ger.txt").exists());
        // obsolete.txt is on the USA removal list, so the run deletes it.
        assertFalse(new File(product, "obsolete.txt").exists());
        assertTrue(new File(product, "doc/readme.txt").exists());
    }

    @Test
    public void eachPassLeavesOnlyTheInstalledCountryOn() throws Exception {
        Wizard w = HotfixInstaller.createInstaller(product, makeHotfix(tmp.newFolder("hotfix3")), tmp.newFolder("installer3"));
        File ger = tmp.newFolder("ger");
        // A second folder with the same version file but country GER.
        write(ger, "ProductVersion.xml", read(new File(product, "ProductVersion.xml")).replace("USA", "GER"));
        // Runs the country action once per folder, product first. The assertions match the GER
        // folder alone, so each pass replaces the previous choice instead of adding to it.
        for (File folder : new File[] {product, ger}) {
            productService(w).setProductBeanProperty("/product.xml", null, "installLocation", folder.getPath());
            ((WizardAction) w.getWizardTree().findWizardBean("turnOffOtherCountries")).execute(new WizardBeanEvent(w));
        }
        assertEquals(Boolean.FALSE, productService(w).getProductBeanProperty("/product.xml", "usaFeature", "active"));
        assertEquals(Boolean.TRUE, productService(w).getProductBeanProperty("/product.xml", "gerFeature", "active"));
        assertFalse(w.getWizardTree().findWizardBean("USARemoveSectionWizardAction").isActive());
        assertTrue(w.getWizardTree().findWizardBean("GERRemoveSectionWizardAction").isActive());
    }

    @Test
    public void removedFilesAreLoggedDeletedOrSkipped() throws IOException {
        String log = readLog(new File(product, "Hotfix.log"));
        // Builds the expected lines from the same GR_Strings keys and file names, so the test
        // follows that bundle's wording.
        assertTrue(log.contains(LocalizedStringResolver.resolve("GR_Strings", "HotfixLogFileDeleteSuccess.message", new String[] {"obsolete.txt"})));
        assertTrue(log.contains(LocalizedStringResolver.resolve("GR_Strings", "HotfixLogFileDeleteSkipped.message", new String[] {"missing.txt"})));
    }

    @Test
    public void previewTextNamesTheFolder() {
        TextDisplayPanelBellano preview = (TextDisplayPanelBellano) wizard.getWizardTree().findWizardBean("installpreviewtextdisplaypanelgraphisoft");
        String text = wizard.getServices().resolveString(preview.getText());
        // The resolved preview must show the found folder in a blockquote, plus the product name
        // with the hotfix build.
        assertTrue(text, text.contains("<blockquote>" + product.getAbsolutePath() + "</blockquote>") && text.contains("DEMO 5.1 Hotfix 1250"));
    }

    @Test
    public void backIsDisabledOnTheFinishPanel() {
        UserInputPanelBellano finish = (UserInputPanelBellano) wizard.getWizardTree().findWizardBean("finishuserinputpanel");
        assertEquals(WizardPanel.NAVIGATION_BACK_DISABLED, finish.getNavigationOptions());
    }

    @Test
    public void uninstallDeletesTheInstallInformation() throws Exception {
        // A separate product folder, so uninstalling leaves the folder the other tests inspect
        // untouched.
        File other = makeProduct(tmp.newFolder("product2"));
        assertEquals(0, HotfixInstaller.createInstaller(other, makeHotfix(tmp.newFolder("hotfix2")), tmp.newFolder("installer2")).run());
        RegistryService registry = (RegistryService) wizard.getServices().getService("registryService");
        assertEquals(1, registry.getSoftwareObjects("demo-5.1-hotfix-1250").length);
        String uninstallKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";
        Win32RegistryServiceImpl win32 = new Win32RegistryServiceImpl();
        // Creates the Windows uninstall entry by hand, so the uninstaller has a key to delete once
        // setFromWindowsRegistry is on.
        win32.createKey(4, uninstallKey, "demo-5.1-hotfix-1250");

        Wizard uninstaller = HotfixInstaller.createUninstaller(other);
        ((com.bellano.ishield.DeleteInstallInformationWizardAction) uninstaller.getWizardTree().findWizardBean("deleteInfo")).setFromWindowsRegistry(true);
        // The uninstall must remove the hotfix's software object, the usaFiles object, the Windows
        // uninstall key and the installed usa.txt.
        assertEquals(0, uninstaller.run());
        assertEquals(0, registry.getSoftwareObjects("demo-5.1-hotfix-1250").length);
        assertEquals(0, registry.getSoftwareObjects("usaFiles").length);
        assertFalse(win32.keyExists(4, uninstallKey, "demo-5.1-hotfix-1250"));
        assertFalse(new File(other, "usa.txt").exists());
    }
}

/*
 * Builds and runs either a hotfix installer or its uninstaller as an InstallShield Wizard, as
 * chosen by the command line. For an install, a ProductTree maps the hotfix subfolders to file
 * actions, and a WizardTree lists the panels and actions in the order they run. ArchiveBuilder
 * then writes the installer into a folder before that same Wizard is run. Beans find each other
 * only by the id strings set through bean(), such as "finder" and "checkPanel", so an id and every
 * setter that names it must change together.
 */
package hotfix;

import com.bellano.ishield.DeleteInstallInformationWizardAction;
import com.bellano.ishield.FinishHotfixLog;
import com.bellano.ishield.GSAbstractFiles;
import com.bellano.ishield.GSFiles;
import com.bellano.ishield.GSHotfixDestinationUserInputPanel;
import com.bellano.ishield.GSInstalledProductCheckPanel;
import com.bellano.ishield.GSModuleUpdaterFiles;
import com.bellano.ishield.GSProductVersion;
import com.bellano.ishield.GSStartUp;
import com.bellano.ishield.GSSwingWizardUI;
import com.bellano.ishield.GSUpdaterFiles;
import com.bellano.ishield.HotFixFilesLoggerFormatter;
import com.bellano.ishield.ModifyProductVersionXml;
import com.bellano.ishield.ModifyUpdaterDat;
import com.bellano.ishield.RemoveWizardAction;
import com.bellano.ishield.SetBackButtonDisabledFinishPanelWizardAction;
import com.bellano.ishield.SetGSHotfixDestinationUserInputPanel;
import com.bellano.ishield.SetInstallPreviewSimpleTextWizardAction;
import com.bellano.ishield.StartHotfixLog;
import com.bellano.ishield.TextDisplayPanelBellano;
import com.bellano.ishield.TurnOffOtherCountryActions;
import com.bellano.ishield.UserInputPanelBellano;
import com.bellano.ishield.WizardBeanMethodResolver;
import com.installshield.archive.ArchiveBuilder;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.actions.SourceFile;
import com.installshield.product.service.product.ProductServiceImpl;
import com.installshield.product.wizardbeans.InstallAction;
import com.installshield.product.wizardbeans.UninstallAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizardx.panels.UserInputField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A hotfix installer made of the project's beans, doing the installer author's and the
 * framework's part. It builds the installer into a folder, then runs it in a Swing wizard, or
 * silent. Usage:
 * <pre>
 *   HotfixInstaller [--silent] productFolder hotfixFolder
 *   HotfixInstaller --uninstall [--silent] productFolder
 * </pre>
 * The hotfix folder holds files/ (new files), update/ (files replacing installed ones found by
 * name), modules/ (modules merged into installed ones), USA/ and GER/ (country files),
 * remove-USA.txt / remove-GER.txt (names of installed files the country's hotfix deletes) and
 * readme.txt (notes shown first; optional).
 */
public class HotfixInstaller {
    /**
     * Passed to the start log, the updater-data edit and the finish log; build 1250 in
     * getHotfixVersion matches it.
     */
    public static final String HOTFIX_NAME = "HF1250";
    public static final String SEARCH_PRODUCT = "DEMO 5.1";
    /**
     * Each entry yields a feature fed from the hotfix subfolder of exactly that name, plus an
     * optional removal driven by remove-<entry>.txt.
     */
    public static final String[] COUNTRIES = {"USA", "GER"};
    /**
     * Kept as a $P(...) placeholder for the wizard to expand at run time. Every file action, every
     * removal and the start and finish beans write to this one log, and the uninstaller later
     * deletes it by the name Hotfix.log.
     */
    public static final String LOG_FILE = "$P(absoluteInstallLocation)/Hotfix.log";

    public static void main(String[] args) throws IOException {
        boolean silent = false;
        boolean uninstall = false;
        List files = new ArrayList();
        // Flags may come in any position; every other argument is taken as a folder and made
        // absolute against the working directory.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--silent")) {
                silent = true;
            } else if (args[i].equals("--uninstall")) {
                uninstall = true;
            } else {
                files.add(new File(args[i]).getAbsoluteFile());
            }
        }
        // Install needs exactly the product and hotfix folders, and uninstall exactly the product
        // folder. For example, "--uninstall a b" gives 2 folders where 1 is expected, so the usage
        // is printed and the process exits with 2.
        if (files.size() != (uninstall ? 1 : 2)) {
            System.err.println("Usage: HotfixInstaller [--silent] productFolder hotfixFolder");
            System.err.println("       HotfixInstaller --uninstall [--silent] productFolder");
            System.exit(2);
        }
        // The default IS_HOME under target/ is set only when none was given, e.g. with -DIS_HOME.
        if (System.getProperty("IS_HOME") == null) {
            System.setProperty("IS_HOME", new File("target/is-home").getAbsolutePath());
        }
        File product = (File) files.get(0);
        Wizard wizard;
        if (uninstall) {
            wizard = createUninstaller(product);
        } else {
            // The build folder can be chosen with -Dinstaller.dir; otherwise it is
            // target/hotfix-installer, relative to the working directory.
            File installerDir = new File(System.getProperty("installer.dir", "target/hotfix-installer"));
            wizard = createInstaller(product, (File) files.get(1), installerDir);
            System.out.println("Built the installer in " + installerDir.getAbsolutePath());
        }
        // With --silent, no UI is attached to the wizard, and run()'s result becomes the exit
        // status.
        if (!silent) {
            wizard.setUI(new GSSwingWizardUI());
        }
        System.exit(wizard.run());
    }

    /**
     * The finder keeps only products that isSameProduct matches against this version, and the
     * check panel receives it as the hotfix version.
     */
    public static GSProductVersion getHotfixVersion() {
        return new GSProductVersion("DEMO", "5.1", "5.1", 1250, "GEN", "FULL");
    }

    /**
     * Same product fields as getHotfixVersion, with the build lowered from 1250 to 1000; given to
     * the check panel as its minimum.
     */
    public static GSProductVersion getMinimumVersion() {
        return new GSProductVersion("DEMO", "5.1", "5.1", 1000, "GEN", "FULL");
    }

    /** Creates the hotfix installer and builds it into the installer folder. */
    public static Wizard createInstaller(File product, File hotfix, File installerDir) throws IOException {
        // The services are rooted at the same folder that ArchiveBuilder writes to.
        WizardServicesImpl services = new WizardServicesImpl(installerDir);
        ProductTree products = createProductTree(product, hotfix);
        // The product service is registered before the Wizard is made, so the wizard starts with
        // services that already hold the product tree.
        services.putService("productService", new ProductServiceImpl(products, services));
        Wizard wizard = new Wizard("DEMO 5.1 Hotfix 1250", createInstallWizard(product, hotfix), services);
        // Building happens here, at creation. Errors are only reported and the wizard is still
        // returned, so main runs it anyway.
        int errors = new ArchiveBuilder(installerDir, wizard, products).build();
        if (errors > 0) {
            System.err.println("The build logged " + errors + " error(s).");
        }
        return wizard;
    }

    /** Creates the uninstaller of the hotfix installed in the product folder. */
    public static Wizard createUninstaller(File product) {
        // Services are rooted at the product's _uninst folder, and nothing is built.
        WizardServicesImpl services = new WizardServicesImpl(new File(product, "_uninst"));
        // With a null hotfix folder the same features and ids are created, but no file action gets
        // a source.
        ProductTree products = createProductTree(product, null);
        services.putService("productService", new ProductServiceImpl(products, services));
        // Runs the uninstall, then removes Hotfix.log, then deletes the install information, in
        // that order.
        WizardTree tree = new WizardTree(new WizardSequence());
        tree.add(tree.getRoot(), bean(new UninstallAction(), "uninstall"));
        RemoveWizardAction remove = (RemoveWizardAction) tree.add(tree.getRoot(), bean(new RemoveWizardAction(), "removeLog"));
        remove.setFiles(new String[] {"Hotfix.log"});
        // Logs to Uninstall.log rather than to the Hotfix.log it deletes.
        remove.setLogFile("$P(absoluteInstallLocation)/Uninstall.log");
        remove.setDescription("Removing the hotfix log");
        tree.add(tree.getRoot(), bean(new DeleteInstallInformationWizardAction(), "deleteInfo"));
        return new Wizard("DEMO 5.1 Hotfix 1250 Uninstall", tree, services);
    }

    /**
     * The root installs into the product folder. The main feature holds new files, replacements
     * and module merges, and each country's feature sits beside it directly under the root.
     */
    public static ProductTree createProductTree(File product, File hotfix) {
        Product root = new Product();
        root.setBeanId("hotfixProduct");
        root.setDisplayName("DEMO 5.1 Hotfix 1250");
        root.setInstallLocation(product.getAbsolutePath());
        root.setKey(new SoftwareObjectKey("demo-5.1-hotfix-1250"));
        ProductTree tree = new ProductTree(root);
        ProductBean main = tree.add(root, feature("mainFeature", "NEW SECTION"));
        tree.add(main, files(new GSFiles(), "files", hotfix, "files"));
        tree.add(main, files(new GSUpdaterFiles(), "updates", hotfix, "update"));
        tree.add(main, files(new GSModuleUpdaterFiles(), "modules", hotfix, "modules"));
        for (int i = 0; i < COUNTRIES.length; i++) {
            String country = COUNTRIES[i];
            // For USA this gives usaFeature, shown as "USA FILE REPLACE SECTION", with a usaFiles
            // action reading <hotfix>/USA.
            ProductBean feature = tree.add(root, feature(country.toLowerCase() + "Feature", country + " FILE REPLACE SECTION"));
            tree.add(feature, files(new GSFiles(), country.toLowerCase() + "Files", hotfix, country));
        }
        return tree;
    }

    /**
     * Beans directly under the root run in the order added: startup, resolver, finder, optional
     * readme, check, destination, country filter, preview, install sequence, then the finish
     * panel.
     */
    public static WizardTree createInstallWizard(File product, File hotfix) throws IOException {
        WizardTree tree = new WizardTree(new WizardSequence());
        WizardBean root = tree.getRoot();
        tree.add(root, bean(new GSStartUp(), "startup"));
        tree.add(root, bean(new WizardBeanMethodResolver(), "methodResolver"));
        // The check panel is pointed at this bean by the id "finder"; only the product folder from
        // the command line is searched.
        tree.add(root, bean(new HotfixFinderAction(new File[] {product}), "finder"));
        // The readme panel is added only when readme.txt is a file in the hotfix folder; a null
        // hotfix folder skips it.
        File readme = hotfix != null ? new File(hotfix, "readme.txt") : null;
        if (readme != null && readme.isFile()) {
            TextDisplayPanelBellano readmePanel = (TextDisplayPanelBellano) tree.add(root, bean(new TextDisplayPanelBellano(), "readmePanel"));
            readmePanel.setDescription("Please read the notes of the hotfix.");
            readmePanel.setTextSource(TextDisplayPanelBellano.LOCAL_FILE);
            readmePanel.setFileName(readme.getAbsolutePath());
            readmePanel.setContentType(TextDisplayPanelBellano.TEXT_CONTENT_TYPE);
            readmePanel.setShowBorder(true);
        }

        // Later beans reach this panel by the id "checkPanel". It is linked to the finder and
        // given the minimum version, the hotfix version and the product name.
        GSInstalledProductCheckPanel check = (GSInstalledProductCheckPanel) tree.add(root, bean(new GSInstalledProductCheckPanel(), "checkPanel"));
        check.setFinderBeanId("finder");
        check.setMinimumProductVersion(getMinimumVersion());
        check.setHotfixProductVersion(getHotfixVersion());
        check.setSearchProduct(SEARCH_PRODUCT);

        // Added before the destination panel that it names, so it runs before that panel is shown.
        SetGSHotfixDestinationUserInputPanel setDestination = (SetGSHotfixDestinationUserInputPanel) tree.add(root, bean(new SetGSHotfixDestinationUserInputPanel(), "setDestination"));
        setDestination.setGSInstalledProductCheckPanelId("checkPanel");
        setDestination.setGSHotfixDestinationUserInputPanelId("destinationPanel");

        GSHotfixDestinationUserInputPanel destination = (GSHotfixDestinationUserInputPanel) tree.add(root, bean(new GSHotfixDestinationUserInputPanel(), "destinationPanel"));
        destination.setGSInstalledProductCheckPanelId("checkPanel");
        destination.setSearchProduct(SEARCH_PRODUCT);
        destination.setDescription("Hotfix destination");
        // The label's $WM(checkPanel.getSearchProduct) names the check panel by id; the folder
        // field is prefilled with the product path.
        destination.setFields(new UserInputField[] {
            field(UserInputField.TYPE_LABEL, "", "Select the folder of $WM(checkPanel.getSearchProduct)."),
            field(UserInputField.TYPE_DIRECTORY, "Folder", product.getAbsolutePath())});

        TurnOffOtherCountryActions turnOff = (TurnOffOtherCountryActions) tree.add(root, bean(new TurnOffOtherCountryActions(), "turnOffOtherCountries"));
        turnOff.setGSInstalledProductCheckPanelId("checkPanel");
        tree.add(root, bean(new SetInstallPreviewSimpleTextWizardAction(), "setPreview"));
        // Its Next button reads Install because the install sequence comes right after it.
        TextDisplayPanelBellano preview = (TextDisplayPanelBellano) tree.add(root, bean(new TextDisplayPanelBellano(), "installpreviewtextdisplaypanelgraphisoft"));
        preview.setNextButtonText("Install");
        preview.setBusyMessage("Preparing the preview...");

        // A nested sequence whose children run as one block in the order added, between the
        // preview and the finish panel.
        WizardBean sequence = tree.add(root, bean(new WizardSequence(), "installwizardsequence"));
        StartHotfixLog startLog = (StartHotfixLog) tree.add(sequence, bean(new StartHotfixLog(), "startLog"));
        startLog.setHotfixName(HOTFIX_NAME);
        startLog.setLogFile(LOG_FILE);
        tree.add(sequence, bean(new InstallAction(), "install"));
        for (int i = 0; i < COUNTRIES.length; i++) {
            // A removal is added only if remove-<country>.txt exists. readLines runs now, while
            // the tree is built, so the names are stored in the bean.
            File list = hotfix != null ? new File(hotfix, "remove-" + COUNTRIES[i] + ".txt") : null;
            if (list != null && list.isFile()) {
                RemoveWizardAction remove = (RemoveWizardAction) tree.add(sequence, bean(new RemoveWizardAction(), COUNTRIES[i] + "RemoveSectionWizardAction"));
                remove.setFiles(readLines(list));
                remove.setLogFile(LOG_FILE);
                remove.setDescription("Removing the " + COUNTRIES[i] + " files");
            }
        }
        // Version and updater edits run after the install and removals, and before the finish log.
        ModifyProductVersionXml modifyVersion = (ModifyProductVersionXml) tree.add(sequence, bean(new ModifyProductVersionXml(), "modifyVersion"));
        modifyVersion.setGSInstalledProductCheckPanelId("checkPanel");
        ModifyUpdaterDat modifyUpdaterDat = (ModifyUpdaterDat) tree.add(sequence, bean(new ModifyUpdaterDat(), "modifyUpdaterDat"));
        modifyUpdaterDat.setHotfixName(HOTFIX_NAME);
        FinishHotfixLog finishLog = (FinishHotfixLog) tree.add(sequence, bean(new FinishHotfixLog(), "finishLog"));
        finishLog.setHotfixName(HOTFIX_NAME);
        finishLog.setLogFile(LOG_FILE);

        tree.add(root, bean(new SetBackButtonDisabledFinishPanelWizardAction(), "disableBack"));
        UserInputPanelBellano finish = (UserInputPanelBellano) tree.add(root, bean(new UserInputPanelBellano(), "finishuserinputpanel"));
        finish.setDescription("Finished");
        // The $L and $P expressions in the label are left for the wizard to expand.
        finish.setFields(new UserInputField[] {field(UserInputField.TYPE_LABEL, "",
            "$L(GR_Strings, FinishUserInputPanel.description, $P(displayName))\n\n$L(GR_Strings, FinishUserInputPanel.click.text)")});
        return tree;
    }

    /**
     * Sets the id and returns the same bean, so that creating, naming and adding fit in one
     * expression. Callers cast what tree.add returns back to the type they passed in.
     */
    private static WizardBean bean(WizardBean bean, String id) {
        bean.setBeanId(id);
        return bean;
    }

    private static ProductBean feature(String id, String displayName) {
        ProductFeature feature = new ProductFeature();
        feature.setBeanId(id);
        feature.setDisplayName(displayName);
        return feature;
    }

    /**
     * With a null hotfix folder, as in the uninstaller, no source is set. Every action still gets
     * the shared log and the formatter, given by class name.
     */
    private static ProductAction files(GSAbstractFiles action, String id, File hotfix, String folder) {
        action.setBeanId(id);
        if (hotfix != null) {
            // One SourceFile names a whole subfolder, e.g. <hotfix>/update for the updates action.
            action.setFiles(new SourceFile[] {new SourceFile(new File(hotfix, folder).getPath())});
        }
        action.setLogFile(LOG_FILE);
        action.setFormatter(HotFixFilesLoggerFormatter.class.getName());
        return action;
    }

    private static UserInputField field(int type, String caption, String value) {
        UserInputField field = new UserInputField();
        field.setType(type);
        field.setCaption(caption);
        field.setValue(value);
        return field;
    }

    /**
     * Trims each line and drops blank ones, so "  a.dll ", "" and "b.dll" give {"a.dll", "b.dll"}.
     * FileReader uses the platform's default charset.
     */
    private static String[] readLines(File file) throws IOException {
        List lines = new ArrayList();
        BufferedReader in = new BufferedReader(new FileReader(file));
        for (String line; (line = in.readLine()) != null;) {
            if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
        in.close();
        return (String[]) lines.toArray(new String[lines.size()]);
    }
}

// Stand-in (stubs/) for the installer framework's builder: calls the build methods of the wizard
// beans, their Swing views and the product actions, and writes the installer as a plain folder:
// resources/ (resources, index/<n> entries, index.properties), archives/, and the lists
// classes.txt, services.txt and bundles.txt.
package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductTree;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * Each build runs the wizard beans, then the Swing view of each wizard panel that has one, then
 * every ProductAction in tree order. Once the canceled flag is set the remaining beans are
 * skipped, but index.properties and the three sorted, duplicate-free lists are still written.
 * Listeners hear start, write start, write end and finish in that order, from a copy of the list
 * so that one may remove itself. Indexed resources are numbered from a counter starting at 0,
 * stored as n.name, n.type and so on, with each extra byte as two lowercase hex digits. Each
 * logEvent of type err raises the count that build returns, while a class or bundle that fails to
 * load throws IOException instead.
 */
public class ArchiveBuilder implements WizardBuilderSupport, ProductBuilderSupport {
    private final File dir;
    private final Wizard wizard;
    private final ProductTree products;
    private final List listeners = new ArrayList();
    private final Properties index = new Properties();
    private final Collection classes = new TreeSet();
    private final Collection services = new TreeSet();
    private final Collection bundles = new TreeSet();
    private Locale[] locales = {Locale.getDefault()};
    private int nextIndex;
    private int errors;
    private boolean canceled;

    public ArchiveBuilder(File installerDir, Wizard wizard, ProductTree products) {
        this.dir = installerDir;
        this.wizard = wizard;
        this.products = products;
    }

    /** Builds the installer; returns the number of errors logged. */
    public int build() throws IOException {
        fire(0);
        List beans = wizard.getWizardTree().getBeans();
        for (int i = 0; i < beans.size() && !canceled; i++) {
            WizardBean bean = (WizardBean) beans.get(i);
            bean.build(this);
            if (bean instanceof WizardPanel) {
                Class viewClass = Wizard.findViewClass(bean.getClass(), "SwingImpl");
                if (viewClass != null) {
                    try {
                        WizardPanelImpl view = (WizardPanelImpl) viewClass.newInstance();
                        view.setPanel((WizardPanel) bean);
                        view.build(this);
                    } catch (InstantiationException e) {
                        logEvent(this, "err", e);
                    } catch (IllegalAccessException e) {
                        logEvent(this, "err", e);
                    }
                }
            }
        }
        beans = products.getBeans();
        for (int i = 0; i < beans.size() && !canceled; i++) {
            if (beans.get(i) instanceof ProductAction) {
                ((ProductAction) beans.get(i)).build(this);
            }
        }
        fire(1);
        File resources = new File(dir, "resources");
        resources.mkdirs();
        OutputStream out = new FileOutputStream(new File(resources, ArchiveIndex.INDEX_RESOURCE));
        try {
            index.store(out, null);
        } finally {
            out.close();
        }
        writeList("classes.txt", classes);
        writeList("services.txt", services);
        writeList("bundles.txt", bundles);
        fire(2);
        fire(3);
        return errors;
    }

    private void fire(int what) {
        BuildEvent event = new BuildEvent(this);
        List copy = new ArrayList(listeners);
        for (int i = 0; i < copy.size(); i++) {
            BuildListener l = (BuildListener) copy.get(i);
            if (what == 0) {
                l.buildStarted(event);
            } else if (what == 1) {
                l.writeStarting(event);
            } else if (what == 2) {
                l.writeFinished(event);
            } else {
                l.buildFinished(event);
            }
        }
    }

    private void writeList(String name, Collection lines) throws IOException {
        PrintWriter out = new PrintWriter(new FileOutputStream(new File(dir, name)));
        for (Iterator i = lines.iterator(); i.hasNext();) {
            out.println(i.next());
        }
        out.close();
    }

    public void putClass(String className) throws IOException {
        try {
            Class.forName(className, false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IOException("Class not found: " + className);
        }
        classes.add(className);
    }

    public void putArchive(String path, AllArchiveFilter filter) throws IOException {
        File archive = new File(path);
        FileUtils.copy(archive.toURI().toURL().openStream(), new File(new File(dir, "archives"), archive.getName()));
    }

    public void putResource(URL url, String name) throws IOException {
        putResource(url.openStream(), name);
    }

    public void putResource(InputStream in, String name) throws IOException {
        FileUtils.copy(in, new File(new File(dir, "resources"), name));
    }

    public void putResourceBundles(String bundle) throws IOException {
        for (int i = 0; i < locales.length; i++) {
            try {
                ResourceBundle.getBundle(bundle, locales[i]);
            } catch (RuntimeException e) {
                throw new IOException("Resource bundle not found: " + bundle);
            }
        }
        bundles.add(bundle);
    }

    public void putRequiredService(String name) {
        services.add(name);
    }

    public ArchiveIndexEntry putIndexedResource(URL url, int type, String name, FileAttributes attributes,
            long lastModified, byte[] extra) throws IOException {
        int n = nextIndex++;
        File data = new File(new File(dir, "resources"), ArchiveIndex.RESOURCE_PREFIX + n);
        File source;
        try {
            source = new File(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e.toString());
        }
        if (source.isDirectory()) {
            data.getParentFile().mkdirs();
            new FileOutputStream(data).close();
        } else {
            FileUtils.copy(url.openStream(), data);
        }
        StringBuffer hex = new StringBuffer();
        for (int i = 0; extra != null && i < extra.length; i++) {
            hex.append(Integer.toHexString((extra[i] & 0xFF) | 0x100).substring(1));
        }
        index.setProperty(n + ".name", name);
        index.setProperty(n + ".type", String.valueOf(type));
        index.setProperty(n + ".attributes", attributes != null ? String.valueOf(attributes.getAttributes()) : "");
        index.setProperty(n + ".modified", String.valueOf(lastModified));
        index.setProperty(n + ".size", String.valueOf(data.length()));
        index.setProperty(n + ".extra", hex.toString());
        return new ArchiveIndexEntry(data.length());
    }

    public int getCurrentArchiveIndexOffset() {
        return nextIndex;
    }

    public void addBuildListener(BuildListener listener) {
        listeners.add(listener);
    }

    public void removeBuildListener(BuildListener listener) {
        listeners.remove(listener);
    }

    public void logEvent(Object source, String type, Object message) {
        if ("err".equals(type)) {
            errors++;
        }
        System.err.println("[" + type + "] " + source + ": " + message);
    }

    public Locale[] getSelectedLocales() {
        return locales;
    }

    public void setSelectedLocales(Locale[] locales) {
        this.locales = locales;
    }

    public boolean isBuildCanceled() {
        return canceled;
    }

    public void setBuildCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}

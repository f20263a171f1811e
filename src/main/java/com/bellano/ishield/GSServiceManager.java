/*
 * Loads and packages installer services: classes that extend GSService and each have a companion
 * descriptor class named by appending "Descriptor". At build time, putService checks both classes
 * and then packages the descriptor's required classes, archives and libraries into an
 * ArchiveBuilderSupport. Each support records which services it holds, so a service is packaged
 * only once per build, and buildFinished clears that record. The getService overloads pick a
 * build-time loader or a run-time loader and cache it by service name in a map the two kinds
 * share. The run-time loader extracts the packaged libraries into a random temp directory, loads
 * them, and then creates and initializes the service. Callers obtain the single instance through
 * getServiceManager.
 */
package com.bellano.ishield;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class GSServiceManager implements BuildListener {
    /**
     * Maps a service class name to its GSServiceLoader. Build-time and run-time lookups share this
     * map, so whichever kind of loader is stored first for a name is returned by both.
     */
    private HashMap m_services;
    /**
     * Maps each ArchiveBuilderSupport to a HashSet of the service names already packaged into it;
     * buildFinished removes the entry.
     */
    private HashMap m_archives;
    
    private static final String SERVICES_DIRECTORY = "GSServices";
    private static final String DESCRIPTOR = "Descriptor";
    /**
     * Path relative to the $A(IS_HOME) directory under which each service's build-time home lies.
     */
    private static final String EXTENSIONS_HOME_DIRECTORY = "extensions" + File.separatorChar + "bellano";
    
    private static GSServiceManager theServiceManager = null;
    /**
     * Root of every run-time service home; it is created at most once per JVM by getTempDirectory.
     */
    private static File m_tempDirectory = null;
    
    /**
     * Private, so getServiceManager is the only way to get an instance.
     */
    private GSServiceManager() {
        m_services = new HashMap();
        m_archives = new HashMap();
    }
    
    
    /**
     * Build-time lookup for a product action; the support argument is only checked for null, and
     * the home directory is resolved through the action's WizardServices.
     */
    public GSService getService(String name, ProductAction action, ProductBuilderSupport support) throws GSServiceException {
        if ( name == null || name.length() == 0 )
            throw new IllegalArgumentException("Invalid service name.");
        if ( action == null )
            throw new IllegalArgumentException("Invalid product action.");
        if ( support == null )
            throw new IllegalArgumentException("Invalid product builder support.");
        
        return getBuildtimeService(name, action.getServices());
    }
    
    /**
     * Run-time lookup for a product action; the service's home is placed under the shared temp
     * directory rather than under IS_HOME.
     */
    public GSService getService(String name, ProductAction action, ProductActionSupport support) throws GSServiceException {
        if ( name == null || name.length() == 0 )
            throw new IllegalArgumentException("Invalid service name.");
        if ( action == null )
            throw new IllegalArgumentException("Invalid product action.");
        if ( support == null )
            throw new IllegalArgumentException("Invalid product action support.");
        
        return getRuntimeService(name, action.getServices());
    }
    
    /**
     * Build-time lookup for a wizard bean, resolving the home through the bean's WizardServices.
     */
    public GSService getService(String name, WizardBean bean, WizardBuilderSupport support) throws GSServiceException {
        if ( name == null || name.length() == 0 )
            throw new IllegalArgumentException("Invalid service name.");
        if ( bean == null )
            throw new IllegalArgumentException("Invalid wizard bean."); 
        if ( support == null )
            throw new IllegalArgumentException("Invalid wizard builder support.");
        
        return getBuildtimeService(name, bean.getServices()); 
    }   
    
    /**
     * Run-time lookup for a wizard bean; it needs no support object because nothing is packaged.
     */
    public GSService getService(String name, WizardBean bean) throws GSServiceException {
        if ( name == null || name.length() == 0 )
            throw new IllegalArgumentException("Invalid service name.");
        if ( bean == null )
            throw new IllegalArgumentException("Invalid wizard bean.");
        
        return getRuntimeService(name, bean.getServices());
    }
    
    /**
     * Packages a service into a product archive in three steps: the classes by name, then each
     * required archive in full, then each library as a resource. The service name is recorded
     * against the support, so a second call with the same support and name does nothing until
     * buildFinished runs.
     */
    public void putService(String name, ProductAction action, ArchiveBuilderSupport support) throws GSServiceException, IOException {
        if ( name == null || name.length() == 0 )
            throw new IllegalArgumentException("Invalid service name.");
        if ( action == null )
            throw new IllegalArgumentException("Invalid product action.");
        if ( support == null )
            throw new IllegalArgumentException("Invalid archive builder support.");
        if ( !isValidService(name) )
            throw new GSServiceException("The specified service (" + name + ") is not valid or not found.");
        
        if ( !isServiceAdded(support, name)) {
            GSServiceDescriptor sd = getServiceDescriptor(name);
            // Required archives and libraries are read from this directory, so they must exist
            // there when the build runs.
            File homeDirectory = getServiceBuildtimeHomeDirectory(name, action.getServices());
            
            String[] list = null;
            
            // isValidService checks only the class types; getServiceDescriptor throws if the
            // descriptor cannot be constructed.
            if ( (list = sd.getRequiredClasses()) != null && list.length > 0 ) {
                for ( int i = 0; i < list.length; ++i )
                    support.putClass(list[i]);
            }
            // Archive names are relative to the home; for example, lib.jar for com.x.Foo is read
            // from <IS_HOME>/extensions/bellano/GSServices/Foo/lib.jar.
            if ( (list = sd.getRequiredArchives()) != null && list.length > 0 ) {
                for ( int i = 0; i < list.length; ++i )
                    support.putArchive(new File(homeDirectory, list[i]).getAbsolutePath(), new AllArchiveFilter());
            }
            if ( (list = sd.getRequiredLibraries()) != null && list.length > 0 ) {
                for ( int i = 0; i < list.length; ++i ) {
                    try {
                        support.putResource(
                                new File(homeDirectory, list[i]).toURL(), 
                                SERVICES_DIRECTORY + "/" + list[i]
                                );
                    } catch ( MalformedURLException muex ) {
                        // Don't handle this case.
                    }
                }
            }
            
            // The name is recorded only after all three lists have been packaged, so an
            // IOException from putClass or putArchive leaves it unrecorded and a later call
            // retries.
            addService(support, name);
            // Registering the listener is what lets buildFinished forget this support's record
            // once the build ends.
            support.addBuildListener(this);
        }
    }
    
    /**
     * Same packaging steps as the product-action overload, but the home directory is resolved
     * through the bean's WizardServices.
     */
    public void putService(String name, WizardBean bean, WizardBuilderSupport support) throws GSServiceException, IOException {
        if ( name == null || name.length() == 0 )
            throw new IllegalArgumentException("Invalid service name.");
        if ( bean == null )
            throw new IllegalArgumentException("Invalid wizard bean.");
        if ( support == null )
            throw new IllegalArgumentException("Invalid wizard builder support.");
        if ( !isValidService(name) )
            throw new GSServiceException("The specified service (" + name + ") is not valid or not found.");
        
        if ( !isServiceAdded(support, name)) {
            GSServiceDescriptor sd = getServiceDescriptor(name);
            File homeDirectory = getServiceBuildtimeHomeDirectory(name, bean.getServices());
            
            String[] list = null;
            
            if ( (list = sd.getRequiredClasses()) != null && list.length > 0 ) {
                for ( int i = 0; i < list.length; ++i )
                    support.putClass(list[i]);
            }
            if ( (list = sd.getRequiredArchives()) != null && list.length > 0 ) {
                for ( int i = 0; i < list.length; ++i )
                    support.putArchive(new File(homeDirectory, list[i]).getAbsolutePath(), new AllArchiveFilter());
            }
            if ( (list = sd.getRequiredLibraries()) != null && list.length > 0 ) {
                for ( int i = 0; i < list.length; ++i ) {
                    try {
                        support.putResource(
                                new File(homeDirectory, list[i]).toURL(), 
                                SERVICES_DIRECTORY + "/" + list[i]
                                );
                    } catch ( MalformedURLException muex ) {
                        // Don't handle this case.
                    }
                }
            }
            
            addService(support, name);
            support.addBuildListener(this);
        }
    }
    
    /**
     * Supports that never received a service are not in m_archives and are ignored.
     */
    public void buildFinished(BuildEvent buildEvent) {
        ArchiveBuilderSupport support = buildEvent.getSupport();
        
        // Forgets the per-build record and removes one registration of the listener, so that the
        // next build with the same support object packages its services again.
        if ( m_archives.containsKey(support) ) {
            m_archives.remove(support);
            support.removeBuildListener(this);
        }
    }
    
    /**
     * Empty, like writeFinished and writeStarting; only buildFinished matters to this listener.
     */
    public void buildStarted(BuildEvent buildEvent) {
    }
    
    public void writeFinished(BuildEvent buildEvent) {
    }
    
    public void writeStarting(BuildEvent buildEvent) {
    }
    
    /**
     * Returns the cached service when a loader exists for the name. Otherwise it creates a loader,
     * asks it for the service and stores the loader only if that succeeds, so a GSServiceException
     * leaves nothing cached and the next call starts over.
     */
    public GSService getBuildtimeService(String name, WizardServices ws) throws GSServiceException {
        // The lookup uses only the name, so a run-time loader cached earlier is returned here too.
        if ( m_services.containsKey(name) )
            return ((GSServiceLoader)m_services.get(name)).getService();
        
        // The home directory is resolved through the given WizardServices, for example
        // <IS_HOME>/extensions/bellano/GSServices/Foo for com.x.Foo.
        GSServiceLoader loader = new GSBuildtimeServiceLoader(name, getServiceBuildtimeHomeDirectory(name, ws), ws);
        GSService service = loader.getService();
        
        m_services.put(name, loader);
        return service;
    }
    
    /**
     * Same caching as getBuildtimeService, but a new loader extracts the libraries from the
     * installer into the temp directory.
     */
    public GSService getRuntimeService(String name, WizardServices ws) throws GSServiceException {
        if ( m_services.containsKey(name) )
            return ((GSServiceLoader)m_services.get(name)).getService();
        
        GSServiceLoader loader = new GSRuntimeServiceLoader(name, getServiceRuntimeHomeDirectory(name, ws), ws);
        GSService service = loader.getService();
        
        m_services.put(name, loader);
        return service;
    }
    
    /**
     * True only when this support already holds a set that contains the name.
     */
    private boolean isServiceAdded(ArchiveBuilderSupport support, String name) {
        return m_archives.containsKey(support) && ((HashSet)m_archives.get(support)).contains(name);
    }
    
    /**
     * Creates the set for a support the first time one of its services is recorded.
     */
    private void addService(ArchiveBuilderSupport support, String name) {
        if ( !m_archives.containsKey(support) )
            m_archives.put(support, new HashSet());
        ((HashSet)m_archives.get(support)).add(name);
    }
    
    
    /**
     * Synchronized so that concurrent first calls create only one instance; the instance methods
     * are not synchronized and share the two HashMaps.
     */
    public static synchronized GSServiceManager getServiceManager() {
        if ( theServiceManager == null )
            theServiceManager = new GSServiceManager();
        
        return theServiceManager;
    }
    
    /**
     * Puts the manager, its loaders, the descriptor, the service base class and the exception
     * class into the archive, so the installed program can call getService for the run-time side.
     */
    public static void putClasses(ArchiveBuilderSupport support) throws IOException{
        if ( support == null )
            throw new IllegalArgumentException("Invalid archive builder support.");
        
        // Packages the manager and its helper classes so the runtime side can load services from
        // the installer.
        support.putClass(GSService.class.getName());
        support.putClass(GSServiceDescriptor.class.getName());
        support.putClass(GSServiceException.class.getName());
        support.putClass(GSServiceManager.class.getName());
        support.putClass(GSBuildtimeServiceLoader.class.getName());
        support.putClass(GSRuntimeServiceLoader.class.getName());
        support.putClass(GSServiceLoader.class.getName());
    }
    
    
    /**
     * Both classes must load through Class.forName and extend the matching base class. For
     * example, com.x.Foo needs a com.x.FooDescriptor that extends GSServiceDescriptor. Each
     * failure prints its reason to System.err and returns false rather than throwing.
     */
    private static final boolean isValidService(String name) {
        Class service = null, descriptor = null;
        
        try {
            service = Class.forName(name);
            if ( service != null && !GSService.class.isAssignableFrom(service) ) {
                System.err.println("The specified service class (" + name + ") does not extends the service base class.");
                return false;
            }
        } catch ( ClassNotFoundException cnfex ) {
            System.err.println("The specified service class (" + name + ") is not found.");
            return false;
        }
        
        try {
            descriptor = Class.forName(name + DESCRIPTOR);
            if ( descriptor != null && !GSServiceDescriptor.class.isAssignableFrom(descriptor) ) {
                System.err.println("The descriptor of the specified service class (" + name + DESCRIPTOR + ") does not extends the service descriptor base class.");
                return false;
            }
        } catch ( ClassNotFoundException cnfex ) {
            System.err.println("Service descriptor class for the specified service class (" + name + DESCRIPTOR + ") is not found.");
            return false;
        }
        
        return true;
    }
    
    /**
     * Throws a service exception when the descriptor cannot be instantiated, after printing the
     * cause.
     */
    private static GSServiceDescriptor getServiceDescriptor(String name) throws GSServiceException {
        try {
            // newInstance needs a no-argument constructor. A missing class, a failing constructor
            // or a class that is not a descriptor (ClassCastException) all reach the Throwable
            // branch and end in the GSServiceException below.
            return (GSServiceDescriptor)Class.forName(name + DESCRIPTOR).newInstance();
        } catch ( IllegalAccessException iaex ) {
            System.err.println("The constructor of the specified service descriptor class (" + name + DESCRIPTOR + ") is inaccessible.");
        } catch ( Throwable th ) {
            th.printStackTrace();
        }
        
        throw new GSServiceException("Failed to instantiate the descriptor of the specified service (" + name + ").");
    }
    
    private static final File getServiceBuildtimeHomeDirectory(String name, WizardServices ws) {
        // The build-time home is $A(IS_HOME)/extensions/bellano/GSServices/<short name>.
        // Required archives and libraries are read relative to this directory.
        return new File(ws.resolveString("$A(IS_HOME)"), EXTENSIONS_HOME_DIRECTORY + File.separator + SERVICES_DIRECTORY + File.separator + getServiceShortName(name));
    }
    
    /**
     * Gives <temp root>/GSServices/<short name>; for example, com.x.Foo with the random name 12345
     * under /tmp gives /tmp/12345/GSServices/Foo.
     */
    private static final File getServiceRuntimeHomeDirectory(String name, WizardServices ws) {
        return new File(getTempDirectory(), SERVICES_DIRECTORY + File.separator + getServiceShortName(name));
    }
    
    private static File getTempDirectory() {
        // The first call picks the directory, and every later run-time home is placed inside it.
        if ( m_tempDirectory == null ) {
            // The java.io.tmpdir system property supplies the base directory for the random
            // subdirectory.
            File tempDirectory = new File(System.getProperty("java.io.tmpdir"));
            File dir = tempDirectory;
            Random random = new Random();
            
            // Probes random numeric subdirectory names until mkdir creates one; a name that
            // exists, or that another user creates first, is skipped. The first probe is the temp
            // directory itself, which normally exists, so at least one random name is tried.
            // Math.abs of Integer.MIN_VALUE stays negative, so a name can begin with '-'.
            while ( !dir.mkdir() && dir.exists() )
                dir = new File(tempDirectory, Integer.toString(Math.abs(random.nextInt())));
            
            m_tempDirectory = dir;
            // deleteOnExit only removes the directory if it is empty at JVM exit, so the folders
            // and library files inside must be deleted first. Files registered later are deleted
            // earlier at exit, and these are registered after the directory.
            m_tempDirectory.deleteOnExit();
        }
        
        return m_tempDirectory;
    }
    
    /**
     * Keeps the text after the last dot, so com.x.Foo becomes Foo; a name without a dot is
     * returned unchanged.
     */
    private static final String getServiceShortName( String name ) {
        int index;
        
        if ( (index = name.lastIndexOf('.')) != -1 )
            return name.substring(index + 1);
        else
            return name;
    }
    
    /**
     * Streams the URL's content into the file in 8 KB chunks through a 64 KB buffer, replacing any
     * existing file. The explicit flush lets a write error propagate, while errors from close are
     * swallowed in the finally block.
     */
    private static final void copy(URL url, File file) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        
        try {
            is = url.openStream();
            os = new BufferedOutputStream(new FileOutputStream(file), 64 * 1024);
            
            byte[] buffer = new byte[8 * 1024];
            
            int read;
            // The loop stops as soon as read returns -1 at end of stream.
            while ( (read = is.read(buffer)) > 0 )
                os.write(buffer, 0, read);
            
            os.flush();
        } finally {
            if ( is != null )
                try {
                is.close();
            } catch ( IOException ioex) {
                // Don't handle this case.
            }
            if ( os != null )
                try {
                os.close();
            } catch ( IOException ioex ) {
                // Don't handle this case.
            }
        }
    }
    
    /**
     * Loads a service on the installed system; the service and its extracted libraries are
     * prepared once, on the first successful getService call.
     */
    private static class GSRuntimeServiceLoader extends GSServiceLoader {
        private GSService m_service;
        
        public GSRuntimeServiceLoader(String name, File home, WizardServices ws) {
            super(name, home, ws);
        }
        
        public GSService getService() throws GSServiceException {
            if ( m_service == null ) {
                // A home that already exists is reused, and its directories are not registered for
                // deletion a second time.
                if ( !m_home.exists() ) {
                    if ( !m_home.mkdirs() )
                        throw new GSServiceException("Failed to create the service home directory.");
                    // The GSServices directory is registered before the home and the library files
                    // are registered after it. Because files registered later are deleted first at
                    // exit, the order is files, then home, then GSServices, then the temp root.
                    m_home.getParentFile().deleteOnExit();
                    m_home.deleteOnExit();
                }
                
                // A new descriptor instance is created each time the service is prepared.
                String[] libraries = getServiceDescriptor(m_name).getRequiredLibraries();
                
                if ( libraries != null && libraries.length > 0 ) {
                    URL libraryURL = null;
                    for ( int i = 0; i < libraries.length; ++i ) {
                        // Each library is written directly into the home under its listed file
                        // name.
                        File f = new File(m_home, libraries[i]);
                        try {
                            // A library that was never packaged has no URL.
                            if ( (libraryURL = m_ws.getResource(SERVICES_DIRECTORY + "/" + libraries[i])) == null )
                                throw new IOException("Library not found.");
                            copy(libraryURL, f);
                        } catch ( IOException ioex ) {
                            // A missing resource and a failed copy both end here, before any
                            // library has been loaded.
                            throw new GSServiceException("Failed to extract library: " + libraries[i]);
                        }
                        
                        // Registered only after a successful copy, so the file is deleted at exit
                        // before its directory.
                        f.deleteOnExit();
                    }
                }
                
                // Every library is extracted before the first one is loaded.
                if ( libraries != null && libraries.length > 0 ) {
                    // Libraries load in descriptor order, so a library must be listed after any
                    // library it depends on.
                    for ( int i = 0; i < libraries.length; ++i ) {
                        try {
                            System.load(new File(m_home, libraries[i]).getAbsolutePath());
                        } catch ( UnsatisfiedLinkError ulex ) {
                            throw new GSServiceException("Failed to load the library (" + libraries[i] + ") required by service (" + m_name + ").", ulex);
                        }
                    }
                }
                
                // A failure here leaves m_service null, so the next call repeats extraction and
                // loading.
                try {
                    m_service = (GSService)Class.forName(m_name).newInstance();
                } catch ( ClassNotFoundException cnfex ) {
                    throw new GSServiceException("Failed to load the specified service (" + m_name + ").", cnfex);
                } catch ( Throwable th ) {
                    throw new GSServiceException("Failed to instantiate the specified service (" + m_name + ").", th);
                }
            
                // m_service is set before init runs, so later calls return this instance without
                // calling init again.
                m_service.init(m_home);
            }
            
            return m_service;
        }
        
        protected void finalize() {
            // m_service stays null when getService failed or was never called. The cleanup
            // deletes only the files directly inside m_home; the directory delete fails if
            // anything else remains there.
            if ( m_service != null )
                m_service.destroy();
            
            if ( m_home.exists() ) {
                File[] files = null;
                
                if ( (files = m_home.listFiles()) != null && files.length > 0 )
                    for ( int i = 0; i < files.length; ++i )
                    files[i].delete();
                m_home.delete();
            }
        }
    }
    
    /**
     * Loads a service during the build directly from its IS_HOME-based home; nothing is extracted
     * and nothing is deleted.
     */
    private static class GSBuildtimeServiceLoader extends GSServiceLoader {
        private GSService m_service;
        
        public GSBuildtimeServiceLoader(String name, File home, WizardServices ws) {
            super(name, home, ws);
        }
        
        public GSService getService() throws GSServiceException {
            if ( m_service == null ) {
                // Library files are loaded from the home directory that putService also packages
                // them from.
                String[] libraries = getServiceDescriptor(m_name).getRequiredLibraries();
                
                if ( libraries != null && libraries.length > 0 ) {
                    for ( int i = 0; i < libraries.length; ++i ) {
                        try {
                            System.load(new File(m_home, libraries[i]).getAbsolutePath());
                        } catch ( UnsatisfiedLinkError ulex ) {
                            throw new GSServiceException("Failed to load the library (" + libraries[i] + ") required by service (" + m_name + ").", ulex);
                        }
                    }
                }
                
                try {
                    m_service = (GSService)Class.forName(m_name).newInstance();
                } catch ( ClassNotFoundException cnfex ) {
                    throw new GSServiceException("Failed to load the specified service (" + m_name + ").", cnfex);
                } catch ( Throwable th ) {
                    throw new GSServiceException("Failed to instantiate the specified service (" + m_name + ").", th);
                }
                
                // The service receives the build-time home, where its archives and libraries lie.
                m_service.init(m_home);
            }
            
            return m_service;
        }
        
        protected void finalize() {
            // destroy runs only for a service that was created; a failed or never-made getService
            // call leaves m_service null.
            if ( m_service != null )
                m_service.destroy();
        }
    }
    
    /**
     * Holds the service name, its home directory and the WizardServices used to find resources;
     * the constructor rejects a null or empty name and a null home or services object.
     */
    private static abstract class GSServiceLoader {
        protected String m_name;
        protected File m_home;
        protected WizardServices m_ws;
        
        protected GSServiceLoader(String name, File home, WizardServices ws) {
            if ( name == null || name.length() == 0 )
                throw new IllegalArgumentException("Invalid service name.");
            if ( home == null )
                throw new IllegalArgumentException("Invalid service home.");
            if ( ws == null )
                throw new IllegalArgumentException("Invalid wizard services.");
            
            m_name = name;
            m_home = home;
            m_ws = ws;
        }
        
        public String getServiceName() {
            return m_name;
        }
        
        public File getServiceHome() {
            return m_home;
        }
        
        /**
         * Implementations create the service on the first successful call and return the same
         * instance afterwards.
         */
        public abstract GSService getService() throws GSServiceException;
    }
}

/*
 * Deletes each file named in files from the installed product as an asynchronous wizard action.
 * Each name is looked up in a file list built from the resolved install location. A found file is
 * deleted and logged as a success or a failure; a name that is not found is logged as skipped.
 * Every entry goes to the resolved log file, and afterwards the resolved description becomes the
 * status text.
 */
package com.bellano.ishield;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;

public class RemoveWizardAction extends AsynchronousWizardAction {
    
    private String description = "";
    /**
     * Empty by default, so until setFiles is called execute only opens the log and sets the status
     * description.
     */
    private String files[] = new String[0];
    private String logFile = "";
    
    public void execute(WizardBeanEvent wbe) {
        
        GSLogFile gsLogFile = GSLogFileFactory.getLogFile( new File( resolveString( this.logFile ) ) );
        
        final int length = this.files.length;
        for (int i=0 ; i<length ;i++) {
            
            GSFileList fileList = GSFileListCache.getFileList( new File( resolveString( "$P(absoluteInstallLocation)" ) ) );
            // A null result means the name was not found, which leads to the skipped message
            // rather than an error.
            File file = fileList.search( this.files[i] );
            
            if( file != null ) {
                
                // File.delete reports failure by returning false rather than throwing, so one
                // failed delete does not stop the loop.
                if( file.delete() ) {
                    gsLogFile.log( resolveString( "$L(GR_Strings, HotfixLogFileDeleteSuccess.message, "+this.files[i]+")" ) );
                } else {
                    gsLogFile.log( resolveString( "$L(GR_Strings, HotfixLogFileDeleteFailed.message, "+this.files[i]+")" ) );
                }
                
            } else {
                gsLogFile.log( resolveString( "$L(GR_Strings, HotfixLogFileDeleteSkipped.message, "+this.files[i]+")" ) );
            }   
        } 
        getState().setStatusDescription( resolveString( description ) );
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }
    
    public String[] getFiles() {
         return this.files;
    }
     
    public void setFiles(String files[]) {
         this.files = files;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public String getLogFile() {
        return this.logFile;
    }

    public void build(WizardBuilderSupport support) {
        super.build( support );

        try {
            support.putClass( GSAbstractFiles.class.getName() );
            support.putClass( GSFileList.class.getName() );
            support.putClass( GSFileListCache.class.getName() );
            support.putClass( GSLogFileFactory.class.getName() );
            support.putClass( GSLogFile.class.getName() );
        }

        catch( IOException ioex) {
            logEvent( this, "err", ioex );
        }
        
    }
}

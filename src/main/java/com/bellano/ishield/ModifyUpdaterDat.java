package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Wizard action that appends the hotfix name, wrapped in angle brackets, to
 * Uninstall.AC/Updater.dat under the install location.
 */
public class ModifyUpdaterDat extends WizardAction {

    private String hotfixName = "";
    
    @Override
    public void execute(WizardBeanEvent event)
    {
        // If the file is missing, getBody returns "", so the file is written with only the new
        // entry. If it exists but can't be read, getBody returns null and the file is left as it is.
        String updaterDatBody = getBody();
        if (updaterDatBody == null)
            return;
        // Each run adds one entry. For example, "<HF1>" followed by hotfixName "HF2" gives
        // "<HF1><HF2>". Running the action twice with the same name adds a duplicate.
        updaterDatBody += '<' + hotfixName + '>';
        writeDat(updaterDatBody);
    }

    /**
     * Returns the whole current file text, "" if the file is missing, or null if it exists and
     * can't be read. The text is decoded with the platform default charset.
     */
    private String getBody()
    {
        String temp = "";
        String Path = resolveString( "$P(absoluteInstallLocation)" );
        Path += "/Uninstall.AC/Updater.dat";
        Reader in = null;
        
        try {
            StringBuffer buffer = new StringBuffer();
            FileInputStream fis = new FileInputStream(Path);
            InputStreamReader isr = new InputStreamReader(fis);
            in = new BufferedReader(isr);
            int ch;
            // Reads one char at a time until read() returns -1 at end of stream.
            while ((ch = in.read()) > -1) {
              buffer.append((char)ch);
            }
            temp = buffer.toString();
        } catch(IOException ex) {
            if (new File(Path).exists()) {
                logEvent(this, "err", ex);
                temp = null;
            } else {
                temp = "";
            }
        } finally {
            if (in != null)
                try { in.close(); } catch(IOException ex) { }
        }
        return temp;
    }

    /**
     * Overwrites Updater.dat with body, creating the Uninstall.AC folder first if needed. IO
     * errors are logged.
     */
    private void writeDat(String body)
    {
        FileOutputStream out = null;
        try {
            String Path = resolveString( "$P(absoluteInstallLocation)" );
            Path+= "/Uninstall.AC";
            File uninstallFolder=new File(Path);
            if(!uninstallFolder.exists())
            {
                uninstallFolder.mkdir();
            }
            // Checked again after mkdir, because mkdir may fail or the path may be an existing
            // regular file.
            if(uninstallFolder.exists() && uninstallFolder.isDirectory())
            {
                Path += "/Updater.dat";
                
                File dest= new File(Path);
                out = new FileOutputStream(dest);
                // Encodes with the platform default charset, the same one getBody decodes with.
                byte[] bytes = body.getBytes();
                out.write (bytes, 0, bytes.length);
                out.close();
            }    

        } catch(IOException ex) {
            logEvent(this, "err", ex);
        } finally {
            if (out != null)
                try { out.close(); } catch(IOException ex) { }
        }
        
    }

    public void setHotfixName(String hotfixName) {
        this.hotfixName = hotfixName;
    }

    public String getHotfixName() {
        return hotfixName;
    }
}

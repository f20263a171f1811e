/*
 * Rewrites the build number in ProductVersion.xml under the install location with the hotfix build
 * number. execute looks up the product check panel by the configured bean id and takes the build
 * number of its hotfix version. It then reads the whole file into a string, splices the number
 * between the first opening tag and the next closing tag, and writes the string back. The file is
 * rewritten only when both tags are found.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A wizard action writing the hotfix build number into ProductVersion.xml.
 */

public class ModifyProductVersionXml extends WizardAction
{ 
	/**
	 * Bean id of the panel execute reads; the found bean is cast straight to
	 * GSInstalledProductCheckPanel, so the id must name such a panel.
	 */
	private String GSInstalledProductCheckPanelId = "";
    
    public void execute(WizardBeanEvent event) {
    	WizardBean wizardBean = getWizardTree().findWizardBean( GSInstalledProductCheckPanelId );
    	GSInstalledProductCheckPanel gsInstalledProductCheckPanel = (GSInstalledProductCheckPanel)wizardBean;
    	GSProductVersion gsProductVersion = gsInstalledProductCheckPanel.getHotfixProductVersion();
    	String buildNumberString = Integer.toString(gsProductVersion.getBuildNumber());
    	
    	String xmlBody = getXmlBody();
    	int pos = xmlBody.indexOf ("<buildnumber>");
		if (pos != -1) {
			// skip past the "<buildnumber>" tag
			pos = pos + 13;
			// Searching from just past the opening tag keeps the closing tag after it.
			int pos2 = xmlBody.indexOf ("</buildnumber>", pos);
			if (pos2 != -1) {
				// Only the first tag pair changes; for example "<buildnumber>12</buildnumber>"
				// with build 345 becomes "<buildnumber>345</buildnumber>", and the rest of the
				// text is kept as it was.
				xmlBody = xmlBody.substring (0, pos) + buildNumberString + xmlBody.substring (pos2);
				writeXml (xmlBody);
			}
		}
    }
    
    private String getXmlBody () {
   		// A read error is logged and gives an empty string, which has no tag, so execute writes
   		// nothing.
   		String temp = "";
   		Reader in = null;
       	try {
           	// read the ProductVersion.xml file
           	StringBuffer buffer = new StringBuffer ();
           	String Path = resolveString ("$P(absoluteInstallLocation)");
           	Path += "/ProductVersion.xml";
           	FileInputStream fis = new FileInputStream (Path);
           	// InputStreamReader uses the platform default charset, which matches getBytes in
           	// writeXml, so the untouched text is written back in the same encoding.
           	InputStreamReader isr = new InputStreamReader (fis);
           	in = new BufferedReader (isr);
           	int ch;
           	// Reads one char at a time until read returns -1 at end of stream.
           	while ((ch = in.read ()) > -1) {
               	buffer.append ((char)ch);
           	}
           	temp = buffer.toString();
       		} catch (IOException ex) {
           	logEvent (this, "err", ex);
           	temp = "";
   		} finally {
   			if (in != null)
   				try { in.close (); } catch (IOException ex) { }
   		}
   		return temp;
    }
    
    private void writeXml (String body) {
    	FileOutputStream out = null;
       	try {
           	// write the ProductVersion.xml file
           	String Path = resolveString ("$P(absoluteInstallLocation)");
           	Path += "/ProductVersion.xml";
           	File dest = new File (Path);
           	out = new FileOutputStream (dest);
           	byte[] bytes = body.getBytes ();
           	out.write (bytes, 0, bytes.length);
           	// The explicit close is repeated in finally; closing an already closed stream again
           	// has no effect.
           	out.close ();
       	} catch (IOException ex) {
       		logEvent (this, "err", ex);
       	} finally {
       		if (out != null)
       			try { out.close (); } catch (IOException ex) { }
       	}
    }   

	public void setGSInstalledProductCheckPanelId( String GSInstalledProductCheckPanelId ) {
		this.GSInstalledProductCheckPanelId = GSInstalledProductCheckPanelId;
	}
	
	public String getGSInstalledProductCheckPanelId() {
		return this.GSInstalledProductCheckPanelId;
	}
    
}

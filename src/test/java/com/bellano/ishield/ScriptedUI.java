/*
 * A GSSwingWizardUI for tests that replaces the user with a queue of Runnables and records
 * messages and busy texts instead of showing dialogs. A test queues steps, builds a wizard with
 * wizard() and calls run(). Each waitForCommand takes one step from the front of the queue and
 * runs it on the event thread before the normal wait. A step must therefore press a button, and a
 * wizard that needs more steps than were queued fails on the empty queue's removeFirst. The static
 * helpers build fields and product folders and search component trees.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductServiceImpl;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizardx.panels.UserInputField;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The wizard frame with a script as its user: each time the wizard waits for a command, the next
 * step runs on the event thread and must press a button. Messages are recorded, not shown.
 */
class ScriptedUI extends GSSwingWizardUI
{
	/**
	 * Steps in the order they run, one for each wait for a command.
	 */
	final LinkedList steps = new LinkedList();
	/**
	 * Each entry is the message type, a space and the message text.
	 */
	final List messages = new ArrayList();
	final List busy = new ArrayList();

	/** A wizard of the beans in a row, run in this frame. */
	Wizard wizard( File installerDir, WizardBean[] beans )
	{
		WizardServicesImpl services = new WizardServicesImpl( installerDir );
		// The wizard's services get a product service built on an empty ProductTree, so beans that
		// look one up find it.
		services.putService( "productService", new ProductServiceImpl( new ProductTree( new Product() ), services ) );
		WizardTree tree = new WizardTree( new WizardSequence() );
		for ( int i = 0; i < beans.length; i++ )
			tree.add( tree.getRoot(), beans[i] );
		Wizard wizard = new Wizard( "Test", tree, services );
		wizard.setUI( this );
		return wizard;
	}

	/** Runs the wizard; the frame is closed afterwards. */
	int run( Wizard wizard )
	{
		try
		{
			return wizard.run();
		}
		finally
		{
			shutdown();
		}
	}

	public int waitForCommand()
	{
		try
		{
			// invokeAndWait blocks the wizard thread until the step has finished on the event
			// thread, so the button press is done before the normal wait begins.
			SwingUtilities.invokeAndWait( (Runnable)steps.removeFirst() );
		}
		catch ( InvocationTargetException e )
		{
			// The step's own Error or RuntimeException is rethrown unwrapped, so a failed
			// assertion inside a step fails the test as itself. A Runnable cannot throw a checked
			// exception, so the cast covers every other cause.
			if ( e.getCause() instanceof Error )
				throw (Error)e.getCause();
			throw (RuntimeException)e.getCause();
		}
		catch ( InterruptedException e )
		{
			// An interrupt while waiting ends the wizard with an unchecked exception.
			throw new IllegalStateException( e );
		}
		return super.waitForCommand();
	}

	public void displayUserMessage( String title, String message, int type )
	{
		messages.add( type + " " + message );
	}

	public void setBusy( String message )
	{
		// The message is recorded and then passed on so the frame still shows the busy state.
		busy.add( message );
		super.setBusy( message );
	}

	/**
	 * Fires the button's action as a user click would; the component must be an AbstractButton.
	 */
	static void click( Component button )
	{
		( (AbstractButton)button ).doClick();
	}

	static UserInputField field( int type, String caption, String value )
	{
		UserInputField field = new UserInputField();
		field.setType( type );
		field.setCaption( caption );
		field.setValue( value );
		return field;
	}

	/** The first component of the type in the container, depth first. */
	static Component find( Container container, Class type )
	{
		Component[] children = container.getComponents();
		for ( int i = 0; i < children.length; i++ )
		{
			// A match is returned before its own children are searched, and a child container is
			// searched fully before its next sibling.
			Component found = type.isInstance( children[i] ) ? children[i]
				: children[i] instanceof Container ? find( (Container)children[i], type ) : null;
			if ( found != null )
				return found;
		}
		// Returns null when no component of the type is found.
		return null;
	}

	/** A product folder with a ProductVersion.xml of DEMO 5.1 of the build. */
	static File product( File folder, int build ) throws IOException
	{
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream( new File( folder, "ProductVersion.xml" ) );
		// The fields match the DEMO 5.1 search with language USA and type FULL, so only the build
		// number varies between products.
		out.write( ( "<productversion><codename>DEMO</codename><versionstring>5.1</versionstring>"
			+ "<shortversionstring>5.1</shortversionstring><buildnumber>" + build + "</buildnumber>"
			+ "<gslanguage>USA</gslanguage><gsprodtype>FULL</gsprodtype></productversion>" ).getBytes( "UTF-8" ) );
		out.close();
		return folder;
	}
}

/*
 * Declares no members, so all behavior comes unchanged from GSUserInputPanelConsoleImpl.
 */
package com.bellano.ishield;

public class GSHotfixDestinationUserInputPanelConsoleImpl extends GSUserInputPanelConsoleImpl
{
	
}

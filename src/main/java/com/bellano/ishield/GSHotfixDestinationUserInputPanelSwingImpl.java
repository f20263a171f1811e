/*
 * Declares no members, so all behavior comes unchanged from GSUserInputPanelSwingImpl.
 */
package com.bellano.ishield;

public class GSHotfixDestinationUserInputPanelSwingImpl extends GSUserInputPanelSwingImpl
{
	
}

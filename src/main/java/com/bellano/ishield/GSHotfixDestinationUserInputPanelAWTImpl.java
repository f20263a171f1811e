/*
 * Declares no members, so all behavior comes unchanged from GSUserInputPanelAWTImpl.
 */
package com.bellano.ishield;

public class GSHotfixDestinationUserInputPanelAWTImpl extends GSUserInputPanelAWTImpl
{
	
}

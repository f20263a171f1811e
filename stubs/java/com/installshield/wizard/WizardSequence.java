// Stand-in (stubs/) for the installer framework's wizard sequence: a bean that only holds children.
package com.installshield.wizard;

/**
 * A group of wizard beans; the wizard runs its children when the sequence is active.
 */
public class WizardSequence extends WizardBean {
}

// Stand-in (stubs/) for the installer framework's AsynchronousWizardAction: run in line, with a state.
package com.installshield.wizard;

import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.OperationState;

/**
 * A wizard action reporting its progress through an operation state.
 */
public abstract class AsynchronousWizardAction extends WizardAction {
    private final OperationState state = new OperationState();

    public MutableOperationState getState() {
        return state;
    }
}

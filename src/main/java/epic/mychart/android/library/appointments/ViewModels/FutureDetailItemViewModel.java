/*
 * Base for detail cards on future appointments. It exposes header, detail, button and state as
 * observables and tracks actionComplete and loadRequested, so that loading transitions land on the
 * right state. Subclasses call reset and then endLoading before filling content. They then use
 * markActionComplete or resetButtonState to move between the completed state and the button state.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import uimodels.ActionButton2;
import epic.mychart.android.library.customobjects.StringProvider;

public abstract class FutureDetailItemViewModel {
    public enum State {
        DISPLAYING_BUTTON, LOADING, ACTION_COMPLETE
    }

    public final PEChangeObservable<StringProvider> header = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> detail = new PEChangeObservable<>(null);
    public final PEChangeObservable<ActionButton2> button = new PEChangeObservable<>(null);
    public final PEChangeObservable<State> state = new PEChangeObservable<>(State.DISPLAYING_BUTTON);

    /**
     * Read by endLoading to choose ACTION_COMPLETE over DISPLAYING_BUTTON; set by
     * markActionComplete and cleared by reset and resetButtonState.
     */
    public boolean actionComplete = false;
    /**
     * True from startLoading until endLoading; while it is set, resetButtonState keeps the state
     * at LOADING.
     */
    public boolean loadRequested = false;

    public PEChangeObservable<StringProvider> getHeader() {
        return header;
    }

    public PEChangeObservable<StringProvider> getDetail() {
        return detail;
    }

    public PEChangeObservable<ActionButton2> getButton() {
        return button;
    }

    public PEChangeObservable<State> getState() {
        return state;
    }

    /**
     * Clears header and detail but not the button, and forces LOADING, so endLoading must follow
     * to leave the loading state.
     */
    public void reset() {
        setHeader(null);
        setDetail(null);
        setState(State.LOADING);
        actionComplete = false;
    }

    public void startLoading() {
        setState(State.LOADING);
        loadRequested = true;
    }

    public void endLoading() {
        if (actionComplete) {
            setState(State.ACTION_COMPLETE);
        } else {
            setState(State.DISPLAYING_BUTTON);
        }
        loadRequested = false;
    }

    public void setHeader(StringProvider text) {
        this.header.setValue(text);
    }

    public void setDetail(StringProvider text) {
        this.detail.setValue(text);
    }

    public void setButton(ActionButton2 button) {
        this.button.setValue(button);
    }

    public void setState(State state) {
        this.state.setValue(state);
    }

    public void markActionComplete() {
        this.setState(State.ACTION_COMPLETE);
        this.actionComplete = true;
    }

    public void resetButtonState() {
        if (loadRequested) {
            setState(State.LOADING);
        } else {
            setState(State.DISPLAYING_BUTTON);
        }
        this.actionComplete = false;
    }
}

package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

public class FooterSpacerViewModel implements ListItemViewModel {
	public PEChangeObservable<Integer> height;

	public FooterSpacerViewModel(int height) {
		// Starts at 0, then is set to the given height so observers receive it as a change.
		this.height = new PEChangeObservable<>(0);
		this.height.setValue(height);
	}
}

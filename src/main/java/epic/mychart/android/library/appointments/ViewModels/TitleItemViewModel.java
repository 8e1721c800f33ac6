package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

public class TitleItemViewModel implements ListItemViewModel {
	public PEChangeObservable<Integer> title;

	public TitleItemViewModel(int title) {
		// Starts at 0, then is set to the given title so observers receive it as a change.
		this.title = new PEChangeObservable<>(0);
		this.title.setValue(title);
	}
}

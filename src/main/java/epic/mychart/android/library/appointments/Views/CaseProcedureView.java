/*
 * Shows one surgical procedure: its name, a detail line built from the surgeon text, and the
 * surgeon's photo. Unlike the bound section views, setViewModel copies values once and registers
 * no observers. Later changes in the model appear only after another setViewModel call.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.SurgicalProcedureViewModel;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.utilities.ViewUtils;

import provider.photo.ProviderPhotoRequest;

/**
 * View for a surgical case
 */
public class CaseProcedureView extends LinearLayout {
    public TextView procedureNameView;
    public TextView procedureDetailView;
    public ProviderImageView surgeonPhotoView;

    @Keep
    public CaseProcedureView(Context context) {
        super(context);
        initViews();
    }

    public CaseProcedureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CaseProcedureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.wp_apt_future_appointment_surgical_case_details, this);
        this.procedureNameView = findViewById(R.id.wp_future_appointment_procedure_name);
        this.procedureDetailView = findViewById(R.id.wp_future_appointment_procedure_detail);
        this.surgeonPhotoView = findViewById(R.id.wp_future_appointment_primary_surgeon_photo);
    }

    /**
     * The view model must be non-null. Each call overwrites all three widgets, so views that are
     * reused never keep stale text.
     */
    public void setViewModel(SurgicalProcedureViewModel viewModel) {
        Context context = getContext();
        ViewUtils.setText(procedureNameView, viewModel.getProcedureText(context));
        ViewUtils.setText(procedureDetailView, viewModel.getSurgeonText(context));
        ProviderPhotoRequest photoRequest = viewModel.getProviderImage();
        String beautyName = viewModel.getProviderText(context);
        // Without a photo request the image is removed from layout with GONE.
        if (photoRequest == null) {
            surgeonPhotoView.setVisibility(View.GONE);
        } else {
            // Show the surgeon picture.
            surgeonPhotoView.setVisibility(View.VISIBLE);
            // A null provider name is replaced with an empty string before the image loads.
            surgeonPhotoView.loadImage(photoRequest, beautyName != null ? beautyName : "");
        }
    }
}

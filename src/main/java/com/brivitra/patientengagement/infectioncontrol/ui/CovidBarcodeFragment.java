/*
 * Fetches the patient's barcode images once the fragment's view exists and stacks them in a
 * vertical list. newInstance packs the patient context and covid status into the arguments,
 * onCreate reads them back, and onCreateView binds the views before it starts the request. The
 * answer is merged into one list, each entry is decoded to a bitmap and added as an ImageView, and
 * a failed call or an empty answer ends in the shared error text.
 */
package com.brivitra.patientengagement.infectioncontrol.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.model.BarcodeResponse;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the patient's covid barcodes (health card QR codes) from the server and shows them one
 * under the other: the vaccination codes, then the test result codes when the status has a test
 * result health card.
 */
public class CovidBarcodeFragment extends Fragment {
    /**
     * Both keys are used only to put and get the arguments, so newInstance and onCreate must use
     * the same constant.
     */
    private static final String KEY_PATIENT_CONTEXT = ".infectioncontrol.CovidBarcodeFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_COVID_STATUS = ".infectioncontrol.CovidBarcodeFragment.KEY_COVID_STATUS";

    private PatientContext patientContext;
    private CovidStatus covidStatus;

    private View loadingView;
    private TextView introText;
    private LinearLayout barcodeList;
    private TextView errorText;

    /**
     * The context goes in as a Parcelable and the status as a Serializable, and onCreate reads
     * them back with the matching getters. Because they live in the arguments, they are there
     * again when the system rebuilds the fragment with its no-argument constructor.
     */
    public static CovidBarcodeFragment newInstance(PatientContext patientContext, CovidStatus covidStatus) {
        CovidBarcodeFragment fragment = new CovidBarcodeFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putSerializable(KEY_COVID_STATUS, covidStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
            covidStatus = (CovidStatus) getArguments().getSerializable(KEY_COVID_STATUS);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_covid_barcode_fragment, container, false);
        loadingView = rootView.findViewById(R.id.wp_ic_barcode_loading);
        introText = rootView.findViewById(R.id.wp_ic_barcode_intro);
        barcodeList = rootView.findViewById(R.id.wp_ic_barcode_list);
        errorText = rootView.findViewById(R.id.wp_ic_barcode_error);
        // The views must be bound before this call, because loading touches them. Each new view of
        // the fragment starts a fresh request.
        loadBarcodes();
        return rootView;
    }

    private void loadBarcodes() {
        if (patientContext == null || covidStatus == null) {
            showError();
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        // The status's test result health card flag is passed on; the other arguments are fixed as
        // null or false.
        WebService<BarcodeResponse> webService = BarcodeResponse.createRequest(patientContext,
                covidStatus.getTestResultHealthCardAvailable(), null, false, null);
        webService.setCompleteListener(this::onBarcodesLoaded);
        webService.setErrorListener(exception -> showError());
        webService.run();
    }

    private void onBarcodesLoaded(BarcodeResponse response) {
        // The answer can arrive after the user closed the sheet.
        if (getContext() == null || getView() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // Vaccine codes go first, then test result codes: two vaccine codes and one test code give
        // a list of three in that order.
        List<byte[]> barcodes = new ArrayList<>();
        if (response != null && response.getVaccineBarcodes() != null) {
            barcodes.addAll(response.getVaccineBarcodes());
        }
        if (response != null && response.getTestResultsBarcodes() != null) {
            barcodes.addAll(response.getTestResultsBarcodes());
        }
        // A null answer, or one with both lists missing or empty, ends here.
        if (barcodes.isEmpty()) {
            showError();
            return;
        }
        // The count is taken before decoding, so with three codes the plural for 3 is chosen even
        // if one of them later fails to decode.
        introText.setText(getResources().getQuantityString(R.plurals.wp_infection_control_qr_display_intro_text_scan_code, barcodes.size(), barcodes.size()));
        introText.setVisibility(View.VISIBLE);
        // Clears images from an earlier answer so they are not shown twice.
        barcodeList.removeAllViews();
        for (byte[] barcode : barcodes) {
            Bitmap bitmap = BarcodeResponse.decodeBitmap(barcode);
            // Bytes that do not decode are skipped with no message.
            if (bitmap == null) {
                continue;
            }
            ImageView imageView = new ImageView(getContext());
            // Keeps the code's aspect ratio when the image is scaled to the list width.
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            barcodeList.addView(imageView);
        }
    }

    private void showError() {
        // The error listener can fire after the view is gone, and then there is nothing to update.
        if (getView() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        introText.setVisibility(View.GONE);
        errorText.setText(R.string.wp_infection_control_prelogin_covid_general_loading_error);
        errorText.setVisibility(View.VISIBLE);
    }
}

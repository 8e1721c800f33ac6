/*
 * Holds the barcode images for vaccines and for test results, each kept as a byte array, plus a
 * learn-more link, as parsed from the barcode reply. createRequest builds the web request through
 * the shared CovidServiceProvider and always asks for JSON. decodeBitmap turns one stored byte
 * array into an Android Bitmap.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.infectioncontrol.webservices.CovidServiceProvider;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BarcodeResponse implements Serializable {

    @SerializedName("VaccineBarcodes")
    private List<byte[]> vaccineBarcodes;

    @SerializedName("TestResultsBarcodes")
    private List<byte[]> testResultsBarcodes;

    @SerializedName("LearnMoreLink")
    private ResourceLink learnMoreLink;

    public static Bitmap decodeBitmap(byte[] imageAsBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha, so it needs half the memory of
        // ARGB_8888. With inScaled false, the decoded image keeps its own pixel size instead of
        // being scaled to screen density.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inScaled = false;
        // BitmapFactory returns null when the bytes are not a decodable image; a null array throws
        // on .length.
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);
    }

    public static WebService<BarcodeResponse> createRequest(
        PatientContext patientContext,
        boolean includeTestBarcodes,
        String collectionDateUpperBound,
        boolean showCoronatest,
        String coronaTestCertToken
    ) {
        boolean isJson = true;
        // The raw cast adapts the provider's return type, and isJson is always true here.
        WebService<BarcodeResponse> webService = (WebService) CovidServiceProvider.getInstance().createBarcodeRequest(
            patientContext,
            isJson,
            includeTestBarcodes,
            collectionDateUpperBound,
            showCoronatest,
            coronaTestCertToken
        );
        return webService;
    }

    public ResourceLink getLearnMoreLink() {
        return learnMoreLink;
    }

    public List<byte[]> getTestResultsBarcodes() {
        return testResultsBarcodes;
    }

    public List<byte[]> getVaccineBarcodes() {
        return vaccineBarcodes;
    }
}

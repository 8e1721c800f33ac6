package com.brivitra.patientengagement.testresults.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.testresults.R;
import com.brivitra.patientengagement.testresults.listener.TestResultsListener;
import com.brivitra.patientengagement.testresults.model.TestResult;

/**
 * One row of the result list: name, date, the preview (who sent it and what it says), the sender's photo and the
 * unread mark in the style of the result's type.
 */
public class ResultViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameText;
    private final TextView dateText;
    private final TextView previewNameText;
    private final TextView previewBodyText;
    private final ProviderImageView providerImage;
    private final UnreadIndicatorView unreadIndicator;

    public ResultViewHolder(@NonNull View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.wp_testresults_item_name);
        dateText = itemView.findViewById(R.id.wp_testresults_item_date);
        previewNameText = itemView.findViewById(R.id.wp_testresults_item_preview_name);
        previewBodyText = itemView.findViewById(R.id.wp_testresults_item_preview_body);
        providerImage = itemView.findViewById(R.id.wp_testresults_item_provider_image);
        unreadIndicator = itemView.findViewById(R.id.wp_testresults_item_unread_indicator);
    }

    public void setTestResult(TestResult testResult, PatientContext patientContext, int position, TestResultsListener listener) {
        nameText.setText(testResult.getName());
        dateText.setText(testResult.getResultDate() == null ? "" :
                DateUtil.getDateString(testResult.getResultDate(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR));
        // Hidden details keep the preview of the result's body off the list.
        boolean showPreview = !testResult.isHideDetails() && !StringUtils.isNullOrWhiteSpace(testResult.getPreviewName());
        previewNameText.setVisibility(showPreview ? View.VISIBLE : View.GONE);
        previewBodyText.setVisibility(showPreview && !StringUtils.isNullOrWhiteSpace(testResult.getPreviewBody()) ? View.VISIBLE : View.GONE);
        providerImage.setVisibility(showPreview ? View.VISIBLE : View.GONE);
        if (showPreview) {
            previewNameText.setText(testResult.getPreviewName());
            previewBodyText.setText(testResult.getPreviewBody());
            providerImage.setProviderImage(testResult, testResult.getPreviewName(), patientContext);
        }
        TestResult.ResultType type = testResult.getResultType() == null ? TestResult.ResultType.UNKNOWN : testResult.getResultType();
        unreadIndicator.setStyle(type.getUnreadIndicatorStyle());
        unreadIndicator.setUnread(!testResult.getRead());
    }
}

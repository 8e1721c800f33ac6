package epic.mychart.android.library.api.general;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.Date;

/**
 * A provider, as the library's public API hands it out and takes it back.
 */
public interface IWPProvider {

    String getId();

    String getName();

    String getPcpType();

    boolean isPcp();

    Date getOutOfContactEndDate();

    String getPhotoUrl();

    /**
     * The organization in which the patient can message this provider.
     */
    PEOrganizationInfo getPEOrganizationForMessage();
}

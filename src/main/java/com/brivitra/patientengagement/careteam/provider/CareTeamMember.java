package com.brivitra.patientengagement.careteam.provider;

import android.content.Context;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;

import java.util.ArrayList;

/**
 * Interface for model classes which can be displayed on a care team list.
 */
public interface CareTeamMember extends Parcelable, IProviderImageDataSource {

    /**
     * @param context Required for retrieving localized resources
     * @return the sort options for a given {@link CareTeamMember} class
     */
    ArrayList<CareTeamList.SortOption> getSortOptions(final Context context);

    /**
     * Returns the primary string of text that represents this member.
     *
     * @param context Context that can be used for loading resources.
     * @return The role of the care team member.
     */
    String getRolesText(Context context);

    /**
     * Returns the name of the member.
     *
     * @return the name of the member.
     */
    String getName();
}

/*
 * Extends the visit model with featured, feature priority, presence and RTLS flags, and builds the
 * four sort options a care team list offers. Every comparator first places featured providers
 * ahead through compareFeaturedTo, then applies its own key: current time frame and start instant,
 * name, role text, or last-in-room time, with name as the final tie-break. Comparators only order
 * pairs that are both CareTeamProvider; any other pair compares as equal. The Parcel constructor
 * and writeToParcel append these four fields after the ProviderVisit layout, so both must keep the
 * same order.
 */
package com.brivitra.patientengagement.careteam.provider;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.careteam.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Data model class to hold provider information specific to the Care Team details list.
 */

public class CareTeamProvider extends ProviderVisit implements CareTeamMember {

    /**
     * Featured providers sort ahead of every non-featured one in all four sort options.
     */
    @SerializedName("IsFeatured")
    private final boolean isFeatured;

    /**
     * Only consulted when both providers are featured. Lower values sort first because
     * compareFeaturedTo returns this priority minus the other's: priorities 2 and 5 give 2 - 5 =
     * -3, so the priority-2 provider comes first.
     */
    @SerializedName("FeaturePriority")
    private final int featurePriority;

    /**
     * Exposed through isThereNow(); no comparator in this class reads it.
     */
    @SerializedName("IsThereNow")
    private final boolean isThereNow;

    @SerializedName("WasAddedViaRTLS")
    private final boolean wasAddedViaRtls;

    /**
     * Builds a new list on each call with four options in a fixed insertion order: recency, name,
     * role, most recently visited. Each option pairs a menu item id and a label loaded from
     * context with its comparator. The role comparator keeps a reference to the passed context for
     * computing role text.
     */
    @Override
    public ArrayList<CareTeamList.SortOption> getSortOptions(final Context context) {
        final ArrayList<CareTeamList.SortOption> providerSortOptions = new ArrayList<>();
        // Sort by most recently present
        final CareTeamList.SortOption mostRecentlyPresentSortOption = new CareTeamList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_recency_item,
                                                                                                   context.getResources().getString(R.string.wp_care_team_sorting_recency_option),
                                                                                                   new Comparator<CareTeamMember>() {
                                                                                                       @Override
                                                                                                       public int compare(CareTeamMember firstMember, CareTeamMember secondMember) {
                                                                                                           // When either member is not a CareTeamProvider, the
                                                                                                           // comparator falls through to return 0, so such
                                                                                                           // members are never ordered against others.
                                                                                                           if (firstMember instanceof CareTeamProvider && secondMember instanceof CareTeamProvider) {
                                                                                                               // Featured status outranks every other key; the
                                                                                                               // recency rules below apply only when both providers
                                                                                                               // are equally featured.
                                                                                                               int featureResult = CareTeamProvider.compareFeatured((CareTeamProvider)firstMember, (CareTeamProvider)secondMember);
                                                                                                               if (featureResult != 0) {
                                                                                                                   return featureResult;
                                                                                                               }

                                                                                                               // isCurrent is true when the time frame is missing
                                                                                                               // or Current, so a provider with no time frame ranks
                                                                                                               // with the current ones, ahead of past or future
                                                                                                               // ones.
                                                                                                               if (((CareTeamProvider)firstMember).isCurrent() && !((CareTeamProvider)secondMember).isCurrent()) {
                                                                                                                   return -1;
                                                                                                               }

                                                                                                               if (!((CareTeamProvider)firstMember).isCurrent() && ((CareTeamProvider)secondMember).isCurrent()) {
                                                                                                                   return 1;
                                                                                                               }

                                                                                                               // A missing start instant is replaced by the
                                                                                                               // earliest possible date, so providers without one
                                                                                                               // fall to the end of this newest-first order.
                                                                                                               Date firstStartInstant = ((CareTeamProvider)firstMember).getStartInstant() != null ? ((CareTeamProvider)firstMember).getStartInstant() : new Date(Long.MIN_VALUE);
                                                                                                               Date secondStartInstant = ((CareTeamProvider)secondMember).getStartInstant() != null ? ((CareTeamProvider)secondMember).getStartInstant() : new Date(Long.MIN_VALUE);
                                                                                                               // The operands are swapped to get newest first: if
                                                                                                               // the first started at 10:00 and the second at 9:00,
                                                                                                               // second.compareTo(first) is negative and the first
                                                                                                               // provider comes first.
                                                                                                               int recencyResult = secondStartInstant.compareTo(firstStartInstant);

                                                                                                               // getName returns "" for a missing name, so the
                                                                                                               // tie-break never sees null. String.compareTo
                                                                                                               // compares by character code, so uppercase letters
                                                                                                               // sort before lowercase ones.
                                                                                                               return recencyResult != 0 ? recencyResult : firstMember.getName().compareTo(secondMember.getName());
                                                                                                           }

                                                                                                           return 0;
                                                                                                       }
                                                                                                   });
        providerSortOptions.add(mostRecentlyPresentSortOption);
        // Sort by name
        CareTeamList.SortOption nameSortOption = new CareTeamList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_name_item,
                                                                             context.getResources().getString(R.string.wp_care_team_sorting_name_option),
                                                                             new Comparator<CareTeamMember>() {
                                                                                 @Override
                                                                                 public int compare(CareTeamMember firstMember, CareTeamMember secondMember) {
                                                                                     // Same guard as the other options: non-provider
                                                                                     // pairs return 0 below.
                                                                                     if (firstMember instanceof CareTeamProvider && secondMember instanceof CareTeamProvider) {
                                                                                         int featureResult = CareTeamProvider.compareFeatured((CareTeamProvider)firstMember, (CareTeamProvider)secondMember);
                                                                                         if (featureResult != 0) {
                                                                                             return featureResult;
                                                                                         }
                                                                                         // Plain String.compareTo: "Zed" sorts before "adam"
                                                                                         // because 'Z' has a lower code than 'a'.
                                                                                         return firstMember.getName().compareTo(secondMember.getName());
                                                                                     }

                                                                                     return 0;
                                                                                 }
                                                                             });
        providerSortOptions.add(nameSortOption);
        // Sort by role
        CareTeamList.SortOption roleSortOption = new CareTeamList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_role_item,
                                                                             context.getResources().getString(R.string.wp_care_team_sorting_role_option),
                                                                             new Comparator<CareTeamMember>() {
                                                                                 @Override
                                                                                 public int compare(CareTeamMember firstMember, CareTeamMember secondMember) {
                                                                                     // The context captured from getSortOptions is reused
                                                                                     // here to compute role text for every comparison.
                                                                                     if (firstMember instanceof CareTeamProvider && secondMember instanceof CareTeamProvider) {
                                                                                         int featureResult = CareTeamProvider.compareFeatured((CareTeamProvider)firstMember, (CareTeamProvider)secondMember);
                                                                                         if (featureResult != 0) {
                                                                                             return featureResult;
                                                                                         }

                                                                                         // getRolesText returns "" when the provider has no
                                                                                         // attending flag, no roles and no admitting flag,
                                                                                         // and "" sorts before any non-empty role text.
                                                                                         int roleResult = ((CareTeamProvider)firstMember).getRolesText(context).compareTo(((CareTeamProvider)secondMember).getRolesText(context));
                                                                                         // Providers with identical role text fall back to
                                                                                         // name order.
                                                                                         return roleResult != 0 ? roleResult : firstMember.getName().compareTo(secondMember.getName());
                                                                                     }

                                                                                     return 0;
                                                                                 }
                                                                             });
        providerSortOptions.add(roleSortOption);
        // Sort by most recently visited
        CareTeamList.SortOption mostRecentlyVisitedSortOption = new CareTeamList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item,
                                                                                            context.getResources().getString(R.string.wp_care_team_sorting_most_recently_visited_option),
                                                                                            new Comparator<CareTeamMember>() {
                                                                                                @Override
                                                                                                public int compare(CareTeamMember firstMember, CareTeamMember secondMember) {
                                                                                                    // Same guard as the other options: non-provider
                                                                                                    // pairs return 0 below.
                                                                                                    if (firstMember instanceof CareTeamProvider && secondMember instanceof CareTeamProvider) {
                                                                                                        int featureResult = CareTeamProvider.compareFeatured((CareTeamProvider)firstMember, (CareTeamProvider)secondMember);
                                                                                                        if (featureResult != 0) {
                                                                                                            return featureResult;
                                                                                                        }

                                                                                                        // A missing last-in-room date becomes the earliest
                                                                                                        // possible date, so providers never seen in the room
                                                                                                        // sort after all who were.
                                                                                                        Date firstLastInRoom = (((CareTeamProvider)firstMember).getLastInRoom() != null ? ((CareTeamProvider)firstMember).getLastInRoom() : new Date(Long.MIN_VALUE));
                                                                                                        Date secondLastInRoom = (((CareTeamProvider)secondMember).getLastInRoom() != null ? ((CareTeamProvider)secondMember).getLastInRoom() : new Date(Long.MIN_VALUE));
                                                                                                        // Operands are swapped, as in the recency option, so
                                                                                                        // the most recent last-in-room time comes first.
                                                                                                        int recencyResult = secondLastInRoom.compareTo(firstLastInRoom);
                                                                                                        // Equal last-in-room times, including two missing
                                                                                                        // ones, fall back to name order.
                                                                                                        return recencyResult != 0 ? recencyResult : firstMember.getName().compareTo(secondMember.getName());
                                                                                                    }

                                                                                                    return 0;
                                                                                                }
                                                                                            });
        providerSortOptions.add(mostRecentlyVisitedSortOption);

        return providerSortOptions;
    }

    /**
     * Returns whether the provider is featured or not.
     *
     * @return true if the provider is featured
     */
    public boolean isFeatured() {
        return isFeatured;
    }

    /**
     * Returns true if provider is currently there; false if not.
     *
     * @return true if provider is there now.
     */
    public boolean isThereNow() {
        return isThereNow;
    }

    /**
     * Returns whether the provider was added via RTLS or not
     *
     * @return true if the provider was added via RTLS
     */
    public boolean wasAddedViaRtls() {
        return wasAddedViaRtls;
    }

    /**
     * Determines if the provider is featured comparing between two objects
     *
     * @param first  left hand side object being compared
     * @param second right hand side object being compared
     * @return negative if first is more featured <br> 0 if they are equally featured <br> positive if second is more featured
     */
    public static int compareFeatured(CareTeamProvider first, CareTeamProvider second) {
        // Static entry point used by all four comparators; a negative result means the first
        // provider should come first.
        return first.compareFeaturedTo(second);
    }

    /**
     * Compares featured priority
     *
     * @param o rhs object being compared
     * @return -1 if only this is featured, 1 if only the other is featured, otherwise the difference of the priorities
     */
    private int compareFeaturedTo(CareTeamProvider o) {
        // When both are featured, the subtraction yields priority order: 1 and 4 give -3, and
        // equal priorities give 0, which lets the caller's next key decide.
        if (isFeatured && o.isFeatured) {
            return featurePriority - o.featurePriority;
        }

        // Exactly one featured provider: the featured one wins regardless of priority.
        if (isFeatured) return -1;
        if (o.isFeatured) return 1;
        // Neither featured: 0 hands the decision to the comparator's own keys.
        return 0;
    }

    /**
     * super(in) must consume all ProviderVisit and BaseProvider fields before these reads, which
     * follow the same order as writeToParcel below.
     */
    public CareTeamProvider(Parcel in) {
        super(in);
        // Booleans travel as single bytes; any nonzero byte reads back as true.
        this.isFeatured = in.readByte() != 0;
        this.featurePriority = in.readInt();
        this.isThereNow = in.readByte() != 0;
        this.wasAddedViaRtls = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields are written first so this layout lines up with the Parcel constructor and
        // with ProviderProfile, which appends its own fields after these.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isFeatured ? 1 : 0));
        dest.writeInt(featurePriority);
        dest.writeByte((byte) (isThereNow ? 1 : 0));
        dest.writeByte((byte) (wasAddedViaRtls ? 1 : 0));
    }

    /**
     * Recreates instances through the Parcel constructor, so it relies on the write order in
     * writeToParcel.
     */
    public static final Parcelable.Creator<CareTeamProvider> CREATOR = new Parcelable.Creator<CareTeamProvider>() {
        @Override
        public CareTeamProvider createFromParcel(Parcel in) {
            return new CareTeamProvider(in);
        }

        @Override
        public CareTeamProvider[] newArray(int size) {
            return new CareTeamProvider[size];
        }
    };

}

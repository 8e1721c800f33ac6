/*
 * Holds a provider's bio text alongside the visit data, copied from a ProviderProfile, and turns
 * it into ordered label/text pairs for display. getBioDetails adds the about-me pair first, then
 * the role description with HTML removed under a proxy-aware label, then one pair per answered
 * question, skipping blank entries. Parcel read and write keep the same order after the
 * ProviderVisit fields.
 */
package com.brivitra.patientengagement.careteam.provider;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.Pair;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ProviderBio extends ProviderVisit {

    @SerializedName("AboutMeStatement")
    private final String aboutMeStatement;
    @SerializedName("RoleDescription")
    private final String roleDescription;
    @SerializedName("AboutMeQuestions")
    private final BioQuestion[] aboutMeQuestions;

    /**
     * Basic question and answer response when in the Questions About Me section.
     */
    public static class BioQuestion implements Parcelable {
        @SerializedName("Question")
        public final String question;
        @SerializedName("Answer")
        public final String answer;

        /**
         * Reads question then answer, the order writeToParcel writes them.
         */
        private BioQuestion(Parcel in) {
            this.question = in.readString();
            this.answer = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.question);
            dest.writeString(this.answer);
        }

        @SuppressWarnings("unused") /* Accessibility */
        public static final Parcelable.Creator<BioQuestion> CREATOR
                = new Parcelable.Creator<BioQuestion>() {
            @Override
            public BioQuestion createFromParcel(Parcel in) {
                return new BioQuestion(in);
            }

            @Override
            public BioQuestion[] newArray(int size) {
                return new BioQuestion[size];
            }
        };
    }

    /**
     * super(providerProfile) copies only the visit and base fields; the featured, priority,
     * presence and RTLS flags of the profile are not carried into this object.
     */
    public ProviderBio(ProviderProfile providerProfile) {
        super(providerProfile);
        this.aboutMeStatement = providerProfile.getAboutMeStatement();
        this.roleDescription = providerProfile.getRoleDescription();
        this.aboutMeQuestions = providerProfile.getAboutMeQuestions();
    }

    /**
     * Getter for the pairs that make up the provider's bio.
     *
     * @param context        For grabbing resources/loading strings from the phone.
     * @param patientContext For grabbing patient meta info (like name) and determining if we're in proxy mode.
     * @return The pairs (1 of type label and the other the bio text) that represent the provider bio See
     * {@link com.brivitra.patientengagement.careteam.provider.ProviderBio.BioQuestion}.
     */
    public ArrayList<Pair<String, String>> getBioDetails(Context context,
                                                         PatientContext patientContext) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();

        // Blank or null statements are left out; a kept statement is trimmed.
        if (!StringUtils.isNullOrWhiteSpace(aboutMeStatement)) {
            pairs.add(new Pair<>(context.getResources().getString(R.string.wp_care_team_bio_about_me_label),
                                 aboutMeStatement.trim()));
        }

        // Html.fromHtml removes markup, so a description made only of tags becomes blank and is
        // skipped below; a null description stays null.
        String strippedRoleDescription = roleDescription == null
                ? null
                : Html.fromHtml(roleDescription).toString();
        if (!StringUtils.isNullOrWhiteSpace(strippedRoleDescription)) {
            String label;

            // The proxy label, which embeds the nickname, is used only in proxy mode with a
            // patient whose nickname is not blank; every other case gets the plain label.
            if (patientContext.isPatientProxy() && patientContext.getPatient() != null
                    && !StringUtils.isNullOrWhiteSpace(patientContext.getPatient().getNickname())) {
                label =
                        context.getResources().getString(R.string.wp_care_team_bio_role_description_label_proxy,
                                                         patientContext.getPatient().getNickname());
            } else {
                label =
                        context.getResources().getString(R.string.wp_care_team_bio_role_description_label);
            }

            pairs.add(new Pair<>(label, strippedRoleDescription));
        }

        // A null question array adds nothing.
        if (aboutMeQuestions != null) {
            for (BioQuestion question : aboutMeQuestions) {
                // A question is shown only when both its question and answer are non-blank; both
                // are trimmed.
                if (!StringUtils.isNullOrWhiteSpace(question.question) && !StringUtils.isNullOrWhiteSpace(question.answer)) {
                    pairs.add(new Pair<>(question.question.trim(), question.answer.trim()));
                }
            }
        }

        // Returns an empty list when no section has content.
        return pairs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, matching the private Parcel constructor, which calls super(in)
        // before reading these three fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.aboutMeStatement);
        dest.writeString(this.roleDescription);
        dest.writeTypedArray(this.aboutMeQuestions, flags);
    }

    private ProviderBio(Parcel in) {
        super(in);
        this.aboutMeStatement = in.readString();
        this.roleDescription = in.readString();
        this.aboutMeQuestions = in.createTypedArray(BioQuestion.CREATOR);
    }

    @SuppressWarnings("unused") /* Accessibility */
    public static final Parcelable.Creator<ProviderBio> CREATOR = new Parcelable.Creator<ProviderBio>() {
        @Override
        public ProviderBio createFromParcel(Parcel source) {
            return new ProviderBio(source);
        }

        @Override
        public ProviderBio[] newArray(int size) {
            return new ProviderBio[size];
        }
    };

}

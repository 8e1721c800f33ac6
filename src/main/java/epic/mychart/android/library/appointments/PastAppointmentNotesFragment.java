package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AvsPdf;
import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Models.Vitals;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.UnitConverter;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * A fragment responsible for displaying a past appointment's notes
 *
 */
public class PastAppointmentNotesFragment extends MyChartFragment
{
	/**
	 * An interface for listening for clicks on items inside AvsPdf instances related to a PastAppointment
	 */
	public interface AvsItemListener
	{
		/**
		 * index is the position of the clicked entry in the appointment's AVS PDF list.
		 */
		void onItemClick(int index);
	}

	public PastAppointment appointment;

	public NestedScrollView scrollView;
	public TextView visitTypeText;
	public TextView dateText;
	public TextView providerNameText;
	public TextView departmentNameText;
	public LinearLayout visitSummaryLayout;
	public AvsItemListener listener;
	public ImageView extIconView;
	public TextView extOrgText;

	/**
	 * Returns a new instance of this Fragment class
	 * @return returns a PastAppointmentNotesFragment instance
	 */
	public static PastAppointmentNotesFragment newInstance(Appointment appointment)
	{
		Bundle args = new Bundle();
		// onCreateView reads the appointment back with this same key string. The two must stay
		// identical, or appointment stays null and bindData hides everything.
		args.putParcelable("epic.mychart.android.library.appointments$appointment", appointment);

		PastAppointmentNotesFragment fragment = new PastAppointmentNotesFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Creates the section inside a PastAppointment notes view
	 * @param inflater inflates the view
	 * @param container the parent view for this section
	 * @param sectionHeader the section's header string, set to null for no header text
	 * @param sectionIcon the section's drawable icon, set to null for no drawable icon
	 * @return the LinearLayout that corresponds to the section
	 */
	public final LinearLayout createSection(LayoutInflater inflater, ViewGroup container, String sectionHeader, Drawable sectionIcon)
	{
		// The view is not attached yet. The header and icon are set up first, and the view is
		// added to the container at the end.
		View notesView = inflater.inflate(R.layout.wp_apt_past_appointment_section, container, false);

		TextView headerNameText = (TextView) notesView.findViewById(R.id.PastAppointment_SectionHeader);
		// Only null hides the header; an empty string leaves an empty header visible.
		if(sectionHeader != null)
		{
			headerNameText.setText(sectionHeader);
		}
		else
		{
			headerNameText.setVisibility(View.GONE);
		}

		ImageView sectionIconView = (ImageView) notesView.findViewById(R.id.wp_item_image);
		if(sectionIcon != null)
		{
			sectionIconView.setImageDrawable(sectionIcon);
		}
		else
		{
			sectionIconView.setVisibility(View.GONE);
		}

		// Without a theme, the layout's own colors stay.
		IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
		if(theme != null)
		{
			headerNameText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
		}

		container.addView(notesView);
		// Callers get the inner item container, not the section root. Items and click listeners
		// therefore land below the section's header.
		return (LinearLayout) notesView.findViewById(R.id.wp_appointment_detail_item_container);
	}

	/**
	 * Adds a section that contains a list of vitals to the notes view
	 * @param inflater inflates the view
	 * @param container the parent view for the vitals section
	 */
	public final void addVitals(LayoutInflater inflater, ViewGroup container)
	{
		Vitals vitals = appointment.getVitals();

		// Without attachToRoot set to false, this layout is attached to the container at once.
		// inflate then returns the container itself, so the lookups below search the whole
		// container rather than only this section.
		View notesView = inflater.inflate(R.layout.wp_apt_pastappointment_vitals, container);

		TextView vitalsHeaderText = (TextView) notesView.findViewById(R.id.wp_appointment_past_vitals_header);
		String vitalsHeader = getResources().getQuantityString(R.plurals.wp_pastappointment_vitals, vitals.getCount());
		vitalsHeaderText.setText(vitalsHeader);

		TextView vitalsNoData = (TextView) notesView.findViewById(R.id.PastAppointment_VitalsNoData);
		View vitalsLayout = notesView.findViewById(R.id.PastAppointment_Vitals);
		TextView bpText = (TextView) notesView.findViewById(R.id.PastAppointment_BPText);
		TextView pulseText = (TextView) notesView.findViewById(R.id.PastAppointment_PulseText);
		TextView tempText = (TextView) notesView.findViewById(R.id.PastAppointment_TempText);
		TextView respirationText = (TextView) notesView.findViewById(R.id.PastAppointment_RespirationText);
		TextView heightText = (TextView) notesView.findViewById(R.id.PastAppointment_HeightText);
		TextView weightText = (TextView) notesView.findViewById(R.id.PastAppointment_WeightText);

		// Without data, only the muted no-data label shows and the readings layout is hidden.
		if(vitals.hasData())
		{
			vitalsNoData.setVisibility(View.GONE);
			vitalsLayout.setVisibility(View.VISIBLE);
			bpText.setText(valueOrNoReading(vitals.getBloodPressure()));
			pulseText.setText(valueOrNoReading(vitals.getPulse()));
			// The temperature is converted before the blank check, so the no-reading text shows
			// when the converted string is blank. For example, 98.6 °F is 37 °C.
			String convertedTemp = UnitConverter.fahrenheitToCelsiusString(vitals.getTemperature());
			tempText.setText(valueOrNoReading(convertedTemp));
			respirationText.setText(valueOrNoReading(vitals.getRespiration()));
			heightText.setText(valueOrNoReading(vitals.getHeight()));
			weightText.setText(valueOrNoReading(vitals.getWeight()));
		}
		else
		{
			vitalsLayout.setVisibility(View.GONE);
			vitalsNoData.setTextColor(ViewUtil.getColorFromResources(getResources(), R.color.wp_PastAppointments_VitalLabelsTextColor));
		}

		IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
		if(theme != null)
		{
			vitalsLayout.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
			vitalsHeaderText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
		}
	}

	/**
	 * Adds a section with an icon that is clickable
	 * @param inflater inflates the view
	 * @param container the parent view for the section
	 * @param sectionHeader the clickable section's header string
	 * @param sectionMessage the item's message string
	 * @param drawable the drawable for the item icon
	 * @param clickListener the click listener for the whole item
	 */
	public final void addClickableSection(LayoutInflater inflater, ViewGroup container, String sectionHeader, String sectionMessage, Drawable drawable, View.OnClickListener clickListener)
	{
		LinearLayout detailLayout = createSection(inflater, container, sectionHeader, drawable);
		detailLayout.setOnClickListener(clickListener);
		addDetailItem(inflater, detailLayout, sectionMessage);

	}

	/**
	 * Adds a section to the view that contains a list of medications
	 * @param inflater inflates the view
	 * @param container the parent view for the medications section
	 * @param sectionHeader the section's header string
	 * @param sectionMessage the section's medications
	 */
	public final void addMedications(LayoutInflater inflater, ViewGroup container, String sectionHeader, List<Medication> sectionMessage)
	{
		// Unless the local user has the MEDSREVIEW key, the whole section, header included, is
		// left out.
		if(!SessionManager.patientHasKey("MEDSREVIEW", SessionManager.getLocalUserIndex()))
		{
			return;
		}

		// With no duplicate medication, the plain list section is used, and it skips blank
		// entries. The warning layout is used only when at least one entry is a duplicate, and
		// there a blank entry becomes a "no data" row.
		if(!hasMedicationWarning(sectionMessage))
		{
			addListSection(inflater, container, sectionHeader, sectionMessage);
			return;
		}

		View notesView = inflater.inflate(R.layout.wp_apt_past_medications, container, false);

		TextView headerNameText = (TextView) notesView.findViewById(R.id.PastAppointment_MedicationsHeader);
		headerNameText.setText(sectionHeader);

		container.addView(notesView);

		TextView warningsHolder = (TextView) notesView.findViewById(R.id.wp_pastappointment_warningsholder);
		warningsHolder.setText(R.string.wp_pastappointment_duplicatemedswarning);


		LinearLayout detailLayout = (LinearLayout) notesView.findViewById(R.id.wp_appointment_meds_item_container);
		// A divider goes before every item but the first, so three medications give two dividers.
		for(int i = 0; i < sectionMessage.size(); i++)
		{
			if(i != 0)
			{
				View dividerView = inflater.inflate(R.layout.wp_thin_separator, container, false);
				detailLayout.addView(dividerView);
			}

			Medication medication = sectionMessage.get(i);
			String messageString = medication.toString();
			// A duplicate with empty text falls through to the plain item, which shows the "no
			// data" text instead of an empty warning.
			if(medication.isDuplicate() && messageString.length() > 0)
			{
				View warning = inflater.inflate(R.layout.wp_apt_past_detail_item_warning, detailLayout, false);
				TextView warningMessage = (TextView) warning.findViewById(R.id.wp_PastAppointment_Section_Item_Warning_Text);
				warningMessage.setText(messageString);
				detailLayout.addView(warning);
			}
			else
			{
				addDetailItem(inflater, detailLayout, messageString);
			}
		}

		IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
		if(theme != null)
		{
			headerNameText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
		}
	}

	/**
	 * Tells whether any of the medications in a list contain a warning
	 * @param sectionMessage the section's medications
	 * @return true if any of medications have warnings, otherwise false
	 */
	public final boolean hasMedicationWarning(List<Medication> sectionMessage)
	{
		for(Medication medication : sectionMessage)
		{
			if(medication.isDuplicate())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds an item to the section instance
	 * @param inflater inflates the view
	 * @param detailLayout the section layout where we will add the item
	 * @param messageString the item's message string
	 */
	public final void addDetailItem(LayoutInflater inflater, LinearLayout detailLayout, String messageString)
	{
		TextView message = (TextView) inflater.inflate(R.layout.wp_apt_past_detail_item, detailLayout, false);
		// messageString must not be null, since length() is called on it. An empty string turns
		// the row into the muted "no data" placeholder, and addListSection relies on this for
		// empty lists.
		if(messageString.length() > 0)
		{
			message.setText(messageString);
		}
		else
		{
			message.setText(R.string.wp_pastappointment_nodata);
			message.setTextColor(ViewUtil.getColorFromResources(getResources(), R.color.wp_PastAppointments_VitalLabelsTextColor));
		}

		detailLayout.addView(message);
	}

	/**
	 * Adds an item to tell the user to go to the website to see the appointment's notes
	 * @param container the parent view for the item
	 */
	public final void addWebsiteItem(ViewGroup container)
	{
		Activity activity = getActivity();
		// Without an attached activity, nothing is added.
		if(activity == null)
		{
			return;
		}

		TextView message = (TextView)activity.getLayoutInflater().inflate(R.layout.wp_apt_past_detail_item, container, false);
		message.setText(R.string.wp_pastappointment_seewebsite);
		container.addView(message);
	}

	/**
	 * Determines if we should show the section that typically displays the appointment's notes, depending on certain criteria
	 * @param appointment the past appointment to check
	 * @return true if we should show the appointment's notes, false if we should show the website item instead
	 */
	public final boolean shouldShowNotes(PastAppointment appointment)
	{
		List<AvsPdf> avsPdfList = appointment.getAvsPdfs();
		// With no PDFs, ED, surgery and hospital visits return false, so the website note is
		// shown. Every other visit returns true, and so does any visit with at least one PDF.
		if(avsPdfList == null || appointment.getAvsPdfs().size() <= 0)
		{
			return !(appointment.isEdVisit() || appointment.isSurgeryVisit() || appointment.isAdmissionVisit());
		}

		return true;
	}


	/**
	 * Adds a section to the view that contains a list of items
	 * @param inflater inflates the view
	 * @param container the parent view for the section
	 * @param header the section's header string
	 * @param items the section's item objects
	 */
	public final void addListSection(LayoutInflater inflater, ViewGroup container, String header, List<?> items)
	{
		LinearLayout detailLayout = createSection(inflater, container, header, null);

		int numItems = items.size();
		// An empty list still gets one row, because the empty string makes addDetailItem show "no
		// data".
		if(numItems > 0)
		{
			for(int i = 0; i < numItems; i++)
			{
				if(i != 0)
				{
					View dividerView = inflater.inflate(R.layout.wp_thin_separator, container, false);
					detailLayout.addView(dividerView);
				}

				Object item = items.get(i);
				String messageString = item.toString();
				// Items whose text is null or whitespace get no row.
				if(!StringUtils.isNullOrWhiteSpace(messageString))
				{
					addDetailItem(inflater, detailLayout, messageString);
				}
			}
		}
		else
		{
			addDetailItem(inflater, detailLayout, "");
		}
	}

	/**
	 * Returns the given vital value, or the "no reading" string if it is blank
	 * @param value the vital value
	 * @return the given value if nonempty, otherwise the "no reading" string
	 */
	public final String valueOrNoReading(String value)
	{
		// getContext() must be non-null here, so this is only called while the fragment is
		// attached.
		return StringUtils.isNullOrWhiteSpace(value) ? getContext().getString(R.string.wp_pastappointment_vital_noreading) : value;
	}

	/**
	 * Binds the appointment's data to the views
	 */
	public final void bindData()
	{
		Context context = getContext();
		// Both the appointment and a context are needed; otherwise the whole scroll view is
		// hidden.
		if(appointment != null && context != null)
		{
			scrollView.setVisibility(View.VISIBLE);

			String visitType =
				appointment.isAdmissionVisit()
					? appointment.getHospitalVisitType().getString(context)
					: appointment.getVisitTypeText().getString(context);
			ViewUtils.setText(visitTypeText, visitType);

			Provider provider = appointment.getPrimaryProvider();
			String providerName = provider != null ? provider.getName() : "";
			ViewUtils.setText(providerNameText, providerName);

			// Hospital visits show the visit details here instead of the provider specialty. With
			// no provider, this line is empty.
			String departmentName = appointment.isAdmissionVisit()
				? appointment.getVisitDetails()
				: provider != null ? provider.getDisplayDepartmentName() : "";
			ViewUtils.setText(departmentNameText, departmentName);

			// For hospital visits, the admission and discharge lines are joined by a newline only
			// when both exist. With neither date, the text stays empty.
			String date = "";
			if(appointment.isAdmissionVisit())
			{
				if(appointment.getAdjustedDateTime() != null)
				{
					String admittedDate =
						DateUtil.formatDateOfType(context, appointment.getAdjustedDateTime(), DateUtil.DateFormatType.LONG);
					date = date + context.getString(R.string.wp_appointment_admission_date_string, admittedDate);
				}

				if(appointment.getDischargeDate() != null)
				{
					if(!StringUtils.isNullOrWhiteSpace(date))
					{
						date = date + "\n";
					}

					String dischargedDate =
						DateUtil.formatDateOfType(context, appointment.getDischargeDate(), DateUtil.DateFormatType.LONG);
					date = date + context.getString(R.string.wp_appointment_discharged_date_string, dischargedDate);
				}
			}
			else
			{
				// All-day visits show only the long date; other visits show the date and the time.
				date =
					DateUtil.formatDateOfType(
						context,
						appointment.getAdjustedDateTime(),
						appointment.isAllDayVisit() ? DateUtil.DateFormatType.LONG : DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME);
			}

			ViewUtils.setText(dateText, date);


			// External organization names show only when the H2G feature is on and the visit's
			// organization is external. If the list is null, the icon and text keep the visibility
			// they had from the layout.
			if(SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) && appointment.getOrgInfo().isExternal() )
			{
				List<OrganizationInfo> orgInfoList = appointment.getOrgInfoList();
				if (orgInfoList != null)
				{
					extIconView.setVisibility(View.VISIBLE);
					extOrgText.setVisibility(View.VISIBLE);
					StringBuilder sb = new StringBuilder();
					// Names are joined by newlines with none at the end. For example, A and B give
					// "A\nB".
					for (int i = 0; i < orgInfoList.size(); i++)
					{
						sb.append(orgInfoList.get(i).getOrganizationName());
						if (i != orgInfoList.size() - 1)
						{
							sb.append("\n");
						}
					}
					extOrgText.setText(sb.toString());

					// The icon comes from the visit's own organization info, not from the entries
					// in the list.
					CommunityUtil.loadOrganizationIcon(getContext(), appointment.getOrgInfo(), extIconView);
				}
			}
			else
			{
				extIconView.setVisibility(View.GONE);
				extOrgText.setVisibility(View.GONE);
			}

			IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
			if(theme != null)
			{
				visitTypeText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
				providerNameText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
			}

			// Exactly one of three things is added: the website note, the PDF rows, or the detail
			// sections. Any PDFs replace the detail sections entirely.
			if(!shouldShowNotes(appointment))
			{
				addWebsiteItem(visitSummaryLayout);
			}
			else if (appointment.getAvsPdfs() != null && appointment.getAvsPdfs().size() > 0)
			{
				addAvsPdfItems();
			}
			else
			{
				addSections();
			}
		}
		else
		{
			scrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds a non-clickable section with a header and a single text item
	 * @param inflater inflates the view
	 * @param container the parent view for the section
	 * @param sectionHeader the section's header string
	 * @param sectionMessage the item's message string
	 */
	public final void addTextSection(LayoutInflater inflater, ViewGroup container, String sectionHeader, String sectionMessage)
	{
		// A text section is a clickable section with no icon and no click listener.
		addClickableSection(inflater, container, sectionHeader, sectionMessage, null, null);
	}

	/**
	 * Adds sections for a past appointment
	 */
	public final void addSections()
	{
		Activity activity = getActivity();
		// Without an attached activity, no sections are added.
		if(activity == null)
		{
			return;
		}

		LayoutInflater inflater = activity.getLayoutInflater();
		// Sections appear in the order getSectionTypes returns them.
		for(PastAppointment.SectionType sectionType : appointment.getSectionTypes())
		{
			String sectionHeader;
			switch(sectionType)
			{
				case PatientInstructions:
					sectionHeader = getString(R.string.wp_pastappointment_patientinstructions);
					addTextSection(inflater, visitSummaryLayout, sectionHeader, appointment.getPatientInstructions());
					break;
				case FollowUp:
					sectionHeader = getString(R.string.wp_pastappointment_followupinstructions);
					addTextSection(inflater, visitSummaryLayout, sectionHeader, appointment.getFollowUpInstructions());
					break;
				case Diagnosis:
					int numberOfDiagnoses = appointment.getDiagnoses().size();

					sectionHeader = getResources().getQuantityString(R.plurals.wp_pastappointment_diagnosis, numberOfDiagnoses);
					addListSection(inflater, visitSummaryLayout, sectionHeader, appointment.getDiagnoses());
					break;
				case ReasonForVisit:
					int numberOfReasons = appointment.getReasonsForVisit().size();

					sectionHeader = getResources().getQuantityString(R.plurals.wp_pastappointment_reasons, numberOfReasons);
					addListSection(inflater, visitSummaryLayout, sectionHeader, appointment.getReasonsForVisit());
					break;
				case Vitals:
					addVitals(inflater, visitSummaryLayout);
					break;
				case Medications:
					List<Medication> medications = appointment.getMedications();
					// This header is built even when addMedications then adds nothing because the
					// MEDSREVIEW key is missing.
					sectionHeader = getResources().getQuantityString(R.plurals.wp_pastappointment_medications, medications.size());
					addMedications(inflater, visitSummaryLayout, sectionHeader, appointment.getMedications());
					break;
			}
		}
	}

	/**
	 * Adds the list of avs pdfs
	 */
	public final void addAvsPdfItems() {
		Activity activity = getActivity();
		if(activity == null) {
			return;
		}

		//Create the pdf icon
		Drawable pdfIcon =
				ContextCompat.getDrawable(getActivity(), R.drawable.wp_icon_statements);
		// One tinted drawable instance is shared by every PDF row.
		UiUtil.colorifyDrawable(getContext(), pdfIcon);


		LayoutInflater inflater = activity.getLayoutInflater();

		List<AvsPdf> avsPdfList = appointment.getAvsPdfs();
		for(int i = 0; i < avsPdfList.size(); i++) {
			// Each row's listener captures its own position, and that position is the index passed
			// to onItemClick.
			final int index = i;
			AvsPdf avsPdf = avsPdfList.get(i);
			String avsPdfString = avsPdf.toString();
			addClickableSection(inflater,
				visitSummaryLayout,
				null,
				avsPdfString,
				pdfIcon,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// listener is set in onAttach and cleared in onDetach.
						listener.onItemClick(index);
					}
				});
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// check whether the activity has implemented the callback interface
		if (!(context instanceof AvsItemListener))
		{
			throw new ClassCastException(context.toString()
					+ " must implement " + AvsItemListener.class.getName());
		}

		listener = (AvsItemListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result =  inflater.inflate(R.layout.wp_apt_avs_notes_fragment, container, false);

		scrollView = (NestedScrollView) result.findViewById(R.id.wp_PastAppointment_Parent);
		visitTypeText = (TextView) result.findViewById(R.id.wp_PastAppointment_VisitType);
		dateText = (TextView) result.findViewById(R.id.wp_PastAppointment_Date);
		providerNameText = (TextView) result.findViewById(R.id.wp_PastAppointment_ProviderName);
		departmentNameText = (TextView) result.findViewById(R.id.wp_PastAppointment_DepartmentName);
		visitSummaryLayout = (LinearLayout) result.findViewById(R.id.wp_PastAppointment_VisitSummary);
		extIconView = (ImageView) result.findViewById(R.id.wp_PastAppointment_ExtIcon);
		extOrgText = (TextView) result.findViewById(R.id.wp_PastAppointment_ExtOrg);

		// Arguments are read here, before onViewCreated calls bindData, so appointment is set by
		// the time the views are bound. Without the key, appointment stays null and bindData hides
		// the scroll view.
		Bundle args = getArguments();
		if(args != null && args.containsKey("epic.mychart.android.library.appointments$appointment"))
		{
			appointment = args.getParcelable("epic.mychart.android.library.appointments$appointment");
		}

		IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
		if(theme != null)
		{
			result.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
			scrollView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
		}

		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// This runs after onCreateView, so the view fields and appointment are already set.
		// Sections go into a freshly inflated layout each time, so a recreated view does not
		// repeat them.
		bindData();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment holds no reference to the host after detaching.
		listener = null;
	}
}

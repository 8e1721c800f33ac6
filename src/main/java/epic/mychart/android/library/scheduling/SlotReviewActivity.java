package epic.mychart.android.library.scheduling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.IPETheme.BrandedColor;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.Services.PostAppointmentResponse;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.messages.MaxLengthFilter;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import app.scheduling.AppointmentParser;
import app.scheduling.AppointmentResourceDetails;

import epic.mychart.android.library.utilities.IdleTimer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity for displaying additional information on a given slot and for scheduling an appointment in that given slot.
 */
public class SlotReviewActivity extends TitledMyChartActivity
{
	private static final String INTENT_EXTRA_ORIGIN = "epic.mychart.android.library.scheduling.SlotReviewActivity.EXTRA_ORIGIN";
	private static final String INTENT_EXTRA_SLOT = "epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_slot";
	private static final String INTENT_EXTRA_REASON_IDX = "epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_reason_index";
	private static final String INTENT_EXTRA_PROVIDER_IDS = "epic.mychart.android.library.scheduling.SlotReviewActivity.intent_extra_provider_ids";

	public Slot slot;

	public long reasonIndex;

	public HashMap<String, ArrayList<String>> providerIds;

	public ScheduleStartActivity.Origin origin;

	public View contentView;

	public View loadingView;

	public EditText commentsField;

	public CustomButton scheduleButton;

	public TextView warningsText;

	public TextView instructionsText;

	public TextView departmentText;

	public TextView phoneText;

	public TextView phoneButtonText;

	public TextView providerText;

	public TextView directionsText;

	public TextView mapButtonText;

	public TextView visitTypeText;

	public TextView dateTimeText;

	public int iconSize;

	public PostAppointmentResponse postAppointmentResponse;

	public AppointmentParser slotReviewInfo;

	/**
	 * Constructs and returns an Intent to launch this activity with the parameters specified.
	 * @param context The context to construct the Intent with.
	 * @param slot The Slot associated with this activity.
	 * @param reasonIndex The reason index for this activity.
	 * @param providerIds The Provider ids for this activity.
	 * @param origin The origin for this activity: where the slot review is launch from.
	 * @return An Intent to launch SlotReviewActivity.
	 */
	public static Intent newIntent(Context context, Slot slot, long reasonIndex, HashMap<String, ArrayList<String>> providerIds, ScheduleStartActivity.Origin origin)
	{
		Intent slotReviewIntent = new Intent(context, SlotReviewActivity.class);
		// Slot travels as a Parcelable, while origin and the provider map travel as Serializable;
		// onCreate reads each extra back the same way.
		slotReviewIntent.putExtra(INTENT_EXTRA_SLOT, slot);
		slotReviewIntent.putExtra(INTENT_EXTRA_REASON_IDX, reasonIndex);
		slotReviewIntent.putExtra(INTENT_EXTRA_PROVIDER_IDS, providerIds);
		slotReviewIntent.putExtra(INTENT_EXTRA_ORIGIN, origin);
		return slotReviewIntent;
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.wp_sch_slot_review;
	}

	@Override
	public void saveState(Bundle bundle)
	{
		// No local data to be saved for state.
	}

	@Override
	public void setupScreen()
	{
		contentView = findViewById(R.id.SlotReview_Content);
		loadingView = findViewById(R.id.SlotReview_Loading);
		commentsField = (EditText) findViewById(R.id.SlotReview_Comments);
		scheduleButton = (CustomButton) findViewById(R.id.SlotReview_Schedule);
		warningsText = (TextView) findViewById(R.id.SlotReview_Warnings);
		instructionsText = (TextView)findViewById(R.id.SlotReview_Instructions);
		departmentText = (TextView)findViewById(R.id.SlotReview_Department);
		phoneText = (TextView)findViewById(R.id.SlotReview_Phone_Text);
		phoneButtonText = (TextView)findViewById(R.id.SlotReview_phoneTextButton);
		providerText = (TextView)findViewById(R.id.SlotReview_Provider);
		directionsText = (TextView)findViewById(R.id.SlotReview_Directions_Text);
		mapButtonText = (TextView)findViewById(R.id.SlotReview_MapTextButton);
		visitTypeText = (TextView)findViewById(R.id.SlotReview_VisitType);
		dateTimeText = (TextView)findViewById(R.id.SlotReview_DateTime);

		// The content stays hidden until slot info arrives and showData shows it.
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// The title stays empty until showData sets it to the reason for visit.
		setTitle("");
		IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
		// Without a theme, the icons and colors are left as defined in the layout.
		if (theme != null)
		{
			UiStyleUtil.setIconText(this, phoneButtonText, R.drawable.wp_icon_call, iconSize,
					theme.getBrandedColor(this, BrandedColor.TINT_COLOR));
			UiStyleUtil.setIconText(this, mapButtonText, R.drawable.wp_icon_directions, iconSize,
					theme.getBrandedColor(this, BrandedColor.TINT_COLOR));
			findViewById(R.id.SlotReview_Container).setBackgroundColor(theme.getBrandedColor(this, BrandedColor.BACKGROUND_COLOR));
			visitTypeText.setTextColor(theme.getBrandedColor(this, BrandedColor.HEADER_TEXT_COLOR));
			dateTimeText.setTextColor(theme.getBrandedColor(this, BrandedColor.HEADER_TEXT_COLOR));
		}

		setupListeners();
	}

	@Override
	public boolean isDataLoaded()
	{
		// True only once slot review info has been parsed from the server or restored from
		// retained state.
		return slotReviewInfo != null;
	}

	@Override
	public boolean isDataShown()
	{
		return false;
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		Intent intent = getIntent();
		slot = intent.getParcelableExtra(INTENT_EXTRA_SLOT);
		// Defaults to -1 when the extra is missing, and that value is sent unchanged as
		// ReasonForVisitIndex.
		reasonIndex = intent.getLongExtra(INTENT_EXTRA_REASON_IDX, -1);
		origin = (ScheduleStartActivity.Origin)intent.getSerializableExtra(INTENT_EXTRA_ORIGIN);
		providerIds = (HashMap<String, ArrayList<String>>)intent.getSerializableExtra(INTENT_EXTRA_PROVIDER_IDS);
		iconSize = (int)this.getResources().getDimension(R.dimen.wp_textview_icon_size);
	}

	@Override
	public boolean restoreCustomState(Object object)
	{
		// Receives the object returned by getRetainedState, so already-loaded slot info carries
		// over without a new request. A null result reports failure.
		slotReviewInfo = (AppointmentParser) object;
		return slotReviewInfo != null;
	}

	@Override
	public void restoreState(Bundle bundle)
	{

	}

	@Override
	public Object getRetainedState()
	{
		return slotReviewInfo;
	}

	@Override
	public void showData()
	{

		// Any non-blank error code takes the error path. The content view then stays hidden and
		// the loading view stays visible.
		if (!StringUtils.isNullOrWhiteSpace(slotReviewInfo.getErrorCode()))
		{
			showSlotError();
		}
		else
		{
			setTitle(slotReviewInfo.getReasonForVisit().getName());

			// Show the content.
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

			//Comments add/required
			if (!slotReviewInfo.isCommentsRequired())
			{
				// When comments are optional, the button is enabled straight away; otherwise it
				// stays disabled until text is entered.
				setScheduleButtonEnabled(true);
				commentsField.setHint(R.string.wp_slotreview_comments);
			}
			else
			{
				setScheduleButtonEnabled(false);
				commentsField.setHint(R.string.wp_slotreview_commentsrequired);
			}

			updateDateTime();
			updateDepartmentInfo();
			updateInstructions();
			updateWarnings();
		}
	}

	/**
	 * Alter the errors shown based on the error code.
	 */
	public final void showSlotError()
	{
		// Stays -1 for any error code other than the three recognised ones, and is passed to
		// showWarning unchanged.
		int messageResId = -1;

		String errorCodeParsed = slotReviewInfo.getErrorCode();
		if (errorCodeParsed.equalsIgnoreCase("slottaken"))
		{
			messageResId = R.string.wp_slotreview_slottaken;
		}
		else if (errorCodeParsed.equalsIgnoreCase("duplicatevisit"))
		{
			messageResId = R.string.wp_slotreview_duplicatevisit;
		}
		else if (errorCodeParsed.equalsIgnoreCase("anotherappt"))
		{
			messageResId = R.string.wp_slotreview_anotherappt;
		}

		showWarning(messageResId);
	}

	/**
	 * Hook up event listeners
	 */
	public final void setupListeners()
	{
		// Both a key listener and a text watcher recompute readiness. Returning false lets the key
		// event still reach the field.
		commentsField.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent)
			{
				setScheduleButtonEnabled(isReadyToSchedule());
				return false;
			}
		});
		commentsField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				setScheduleButtonEnabled(isReadyToSchedule());
				// Typing a comment counts as user activity for the idle timeout.
				IdleTimer.reset();
			}
		});
		// Replaces any filters from the layout. Comments are capped at 100 characters, and the
		// warning text uses the same number, so change both together.
		commentsField.setFilters(new InputFilter[] {
				new MaxLengthFilter(this, 100, getString(R.string.wp_slotreview_maxcommentslength, String.valueOf
						(100))), new CharacterSetInputFilter(this)
		});

		phoneText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				phonePressed(view);
			}
		});

		phoneButtonText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				phonePressed(view);
			}
		});

		directionsText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				directionsPressed(view);
			}
		});

		mapButtonText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				directionsPressed(view);
			}
		});

		scheduleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				schedulePressed(view);
			}
		});
	}

	/**
	 * Enable/disable the "schedule" button
	 * @param enabled Whether or not to enable the button.
	 */
	public final void setScheduleButtonEnabled(boolean enabled)
	{
		scheduleButton.setPseudoEnabled(enabled);
	}

	/**
	 * Check if we have all the required info to schedule
	 * @return True if the required info is filled in and we can schedule
	 */
	public final boolean isReadyToSchedule()
	{
		// False until slot info has loaded. When comments are required, whitespace-only text does
		// not count.
		return slotReviewInfo != null && (!slotReviewInfo.isCommentsRequired() || !StringUtils.isNullOrWhiteSpace(commentsField.getText().toString()));
	}

	/**
	 * Helper to bind provider information to the given view.
	 * @param provider The Provider to bind information to.
	 * @param providerImageView The ProviderImageView of the Provider.
	 */
	public final void bindProvider(Provider provider, ProviderImageView providerImageView)
	{
		ViewUtils.setTextOrHide(providerText, provider.getName());

		// The provider photo is shown only if it is already cached; otherwise the view is hidden.
		if (ProviderImageView.isImageCached(provider))
		{
			providerImageView.setVisibility(View.VISIBLE);
			providerImageView.loadImage(provider, provider.getName());
		}
		else
		{
			providerImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Update department information displayed for the slot.
	 */
	public final void updateDepartmentInfo()
	{
		// Null and empty resource lists are treated the same way: every department, provider and
		// visit type view is hidden.
		if (slotReviewInfo.getResources() == null || slotReviewInfo.getResources().size() <= 0)
		{
			visitTypeText.setVisibility(View.GONE);
			departmentText.setVisibility(View.GONE);
			phoneText.setVisibility(View.GONE);
			phoneButtonText.setVisibility(View.GONE);
			directionsText.setVisibility(View.GONE);
			mapButtonText.setVisibility(View.GONE);
			providerText.setVisibility(View.GONE);
		}
		else
		{
			// Only the first resource is shown; any others are ignored.
			AppointmentResourceDetails resourceDetails = slotReviewInfo.getResources().get(0);
			Department department = resourceDetails.getDepartment();
			Provider provider = resourceDetails.getProvider();
			String visitType = slotReviewInfo.getReasonForVisit().getName();
			ViewUtils.setTextOrHide(visitTypeText, visitType);

			String represent = department.getName();
			ViewUtils.setTextOrHide(departmentText, represent);
			String address = department.getAddress().toString();
			// The directions text and map button are shown or hidden together, based on the
			// address text.
			if (!StringUtils.isNullOrWhiteSpace(address))
			{
				directionsText.setText(address);
				directionsText.setVisibility(View.VISIBLE);
				mapButtonText.setVisibility(View.VISIBLE);
			}
			else
			{
				directionsText.setVisibility(View.GONE);
				mapButtonText.setVisibility(View.GONE);
			}

			String phone = department.getPreferredPhone();
			// The phone text and call button are shown or hidden together, so either one can dial.
			if (!StringUtils.isNullOrWhiteSpace(phone))
			{
				phoneText.setText(phone);
				phoneText.setVisibility(View.VISIBLE);
				phoneButtonText.setVisibility(View.VISIBLE);
			}
			else
			{
				phoneText.setVisibility(View.GONE);
				phoneButtonText.setVisibility(View.GONE);
			}

			ProviderImageView providerImageView = (ProviderImageView) findViewById(R.id.SlotReview_Providerphoto);
			if (provider != null)
			{
				bindProvider(provider, providerImageView);
			}
			else
			{
				providerText.setVisibility(View.GONE);
				providerImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Update the date and time information of the slot displayed.
	 */
	public final void updateDateTime()
	{
		// Both date and time are required; if either is missing, the whole line is hidden.
		if (slotReviewInfo.getTime() != null && slotReviewInfo.getDate() != null)
		{
			String dateString = DateUtil.formatDateOfType(null, slotReviewInfo.getDate(), DateUtil.DateFormatType.FULL);
			String timeString = DateUtil.formatDateOfType(null, slotReviewInfo.getTime(), DateUtil.DateFormatType.TIME);
			dateTimeText.setText(getString(R.string.wp_slotreview_datetime, dateString, timeString));
		}
		else
		{
			dateTimeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Update the display of instructions.
	 */
	public final void updateInstructions()
	{
		if (StringUtils.isNullOrWhiteSpace(slotReviewInfo.getSchedulingInstructions()))
		{
			// Hides the whole instructions card, not just the text inside it.
			findViewById(R.id.SlotReview_InstructionsCard).setVisibility(View.GONE);
		}
		else
		{
			instructionsText.setText(slotReviewInfo.getSchedulingInstructions());
		}
	}

	/**
	 * Update the display of warnings associated with a slot.
	 */
	public final void updateWarnings()
	{
		// Setup Warnings
		boolean showWarnings = !slotReviewInfo.getWarnings().isEmpty();
		// Each warning is followed by a newline, and trim removes the last one. For example,
		// ["referralrequired", "x"] becomes the referral string, a newline, then "x".
		if (showWarnings)
		{
			StringBuilder builder = new StringBuilder();
			for (String warning : slotReviewInfo.getWarnings())
			{
				builder.append(translateWarning(warning));
				builder.append("\n");
			}
			warningsText.setText(String.format(getString(R.string.wp_slotreview_warning), builder.toString().trim()));
		}
		else
		{
			warningsText.setVisibility(View.GONE);
		}
	}

	/**
	 * Helper function to translate a given warning
	 * @param warning The warning to be translated.
	 * @return The translated warning
	 */
	public final String translateWarning(String warning)
	{
		String warningString;
		if (warning.equalsIgnoreCase("referralrequired"))
		{
			warningString = getString(R.string.wp_slotreview_referralrequired);
		}
		else if (warning.equalsIgnoreCase("servicenotcovered"))
		{
			warningString = getString(R.string.wp_slotreview_servicenotcovered);
		}
		else if (warning.equalsIgnoreCase("provoutofnetwork"))
		{
			warningString = getString(R.string.wp_slotreview_provoutofnetwork);
		}
		else
		{
			// Unrecognised warning codes are shown exactly as received.
			warningString = warning;
		}

		return warningString;
	}

	/**
	 * Helper function to build the slot review request
	 * @return The built slot review request
	 */
	public final String buildSlotReviewRequest()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(XmlUtils.openTagWithNamespace("SlotReviewRequest", CustomAsyncTask.Namespace.MyChart_2011_Service));
		appendSlotDetails(builder);
		builder.append(XmlUtils.closeTag("SlotReviewRequest"));
		return builder.toString();
	}

	/**
	 * Helper function to append slot details to a given StringBuilder
	 * @param builder The builder to append the slot details.
	 */
	public final void appendSlotDetails(StringBuilder builder)
	{
		// Shared by the slot review and post appointment requests, so both send the same reason
		// index, provider/department list and slot, in this order. providerIds must be non-null,
		// and every key must map to a non-null list.
		builder.append(XmlUtils.buildSimpleElement("ReasonForVisitIndex", Long.toString(reasonIndex)));
		builder.append(XmlUtils.buildSimpleElement("UseTeams", "false"));
		builder.append(XmlUtils.openTag("ProviderDepartments"));
		// HashMap iteration order is unspecified, so the order of providers in the XML can differ
		// between runs.
		for (String providerId : providerIds.keySet())
		{
			builder.append(XmlUtils.openTag("SlotRequestProvider"));
			builder.append(XmlUtils.buildSimpleElement("ProviderID", providerId));
			builder.append(XmlUtils.openTag("Departments"));
			for (String departmentId : providerIds.get(providerId))
			{
				builder.append(XmlUtils.openTag("SlotDepartment"));
				builder.append(XmlUtils.buildSimpleElement("ID", departmentId));
				// Department names are always sent empty; only the ID comes from providerIds.
				builder.append(XmlUtils.buildSimpleElement("Name", ""));
				builder.append(XmlUtils.closeTag("SlotDepartment"));
			}
			builder.append(XmlUtils.closeTag("Departments"));
			builder.append(XmlUtils.closeTag("SlotRequestProvider"));
		}
		builder.append(XmlUtils.closeTag("ProviderDepartments"));
		slot.appendXml(builder);
	}

	/**
	 * Helper function to build the post appointment request.
	 * @param comments Comments to be added to the request.
	 * @return The built post appointment request.
	 */
	public final String buildPostAppointmentRequest(String comments)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(XmlUtils.openTagWithNamespace("PostAppointmentRequest", CustomAsyncTask.Namespace.MyChart_2011_Service));
		appendSlotDetails(builder);
		// Any "]]>" in the text would close the CDATA section early, so it is rewritten first and
		// the wrapper's own terminator stays the only one. For example, "a]]>b" is sent as
		// "<![CDATA[a]]&gt;b]]>".
		comments = comments.replace("]]>", "]]&gt;");
		comments = "<![CDATA[" + comments + "]]>";
		builder.append(XmlUtils.buildSimpleElement("Comments", comments));
		builder.append(XmlUtils.closeTag("PostAppointmentRequest"));

		return builder.toString();
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
	{
		super.onOffsetChanged(appBarLayout, verticalOffset);

		// Offset callbacks can arrive before setupScreen has looked up contentView.
		if (contentView != null && appBarLayout != null)
		{
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
			// Bottom margin is the app bar height plus verticalOffset, which is zero when the bar
			// is expanded and negative as it collapses. For example, height 200 and offset -150
			// give a margin of 50.
			marginParams.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);
			contentView.requestLayout();
		}
	}

	/**
	 * Requests the slot review information from the server.
	 */
	@Override
	public void fetchData()
	{
		// Fetches slot details. Nothing further happens when the response is blank or does not
		// parse into SlotReviewInformation, so the loading view remains.
		CustomAsyncTask task = new CustomAsyncTask(new AsyncCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				if (!StringUtils.isNullOrWhiteSpace(result))
				{
					slotReviewInfo = XmlUtils.parseObject(result,
							"SlotReviewInformation", AppointmentParser.class);
					if (slotReviewInfo != null)
					{
						showData();
					}
				}
			}

			@Override
			public void onError(NetworkCallResult result)
			{
				// Passes true here but false after a failed post, so the two network failures are
				// handled differently by onDeviceError.
				onDeviceError(result, true);
			}

		});
		// No progress dialog here, because the layout's loading view was already made visible in
		// setupScreen.
		task.setShowDialog(false);
		task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
		task.postWithCount("scheduling/slotReview", buildSlotReviewRequest(), Session.getLocalUserIndex());
	}

	/**
	 * Called when the phone button is clicked.
	 * @param view The View triggering this event.
	 */
	@SuppressWarnings("unused")
	public void phonePressed(View view)
	{
		UiStyleUtil.animatePulseDefault(view);
		// Reads the first resource without checking. This relies on the phone views being shown
		// only when at least one resource exists, because updateDepartmentInfo hides them
		// otherwise.
		ViewUtils.dialPhone(this, slotReviewInfo.getResources().get(0).getDepartment().getPreferredPhone());
	}

	/**
	 * Called when the direction button is clicked.
	 * @param view The View triggering this event.
	 */
	@SuppressWarnings("unused")
	public void directionsPressed(View view)
	{
		UiStyleUtil.animatePulseDefault(view);
		// Rechecks the resources itself, unlike phonePressed, so an empty list does nothing here.
		if (slotReviewInfo.getResources() != null && !slotReviewInfo.getResources().isEmpty())
		{
			Department department = slotReviewInfo.getResources().get(0).getDepartment();
			String address = department.getAddress().toString();
			ViewUtils.openDirections(this, address, "for scheduling appointment", view);
		}
	}

	/**
	 * Called when the schedule button is clicked.
	 * @param view The View triggering this event.
	 */
	@SuppressWarnings("unused")
	public void schedulePressed(View view)
	{
		// The button is only pseudo-disabled, so it is rechecked on click. A click while comments
		// are still required shows the comments-required message instead of posting.
		if (isReadyToSchedule())
		{
			// Perform scheduling
			CustomAsyncTask postAppointmentTask = new CustomAsyncTask(this, getString(R.string.wp_slotreview_scheduling), new AsyncCallback<String>()
			{
				@Override
				public void onSuccess(String result) throws Throwable
				{
					postAppointmentResponse = new PostAppointmentResponse();
					postAppointmentResponse.readXml(XmlUtils.createParser(result), "PostAppointmentInformation");

					// There are three outcomes: success navigates away, a timeout gets its own
					// message, and anything else gets the generic failure message.
					if (postAppointmentResponse.getSuccess())
					{
						navigateAfterSchedule(postAppointmentResponse.getCsn());
					}
					else if (postAppointmentResponse.getDidTimeout())
					{
						// If we timed out scheduling the appointment, display a different alert
						showSimpleMessage(R.string.wp_slotreview_didtimeout);
					}
					else
					{
						showSimpleMessage(R.string.wp_slotreview_schedulefailed);
					}
				}

				@Override
				public void onError(NetworkCallResult result)
				{
					onDeviceError(result, false);
				}
			});
			postAppointmentTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
			postAppointmentTask.postWithCount("scheduling/post", buildPostAppointmentRequest(commentsField.getText().toString()),
					Session.getLocalUserIndex());
		}
		else
		{
			// Display error
			showSimpleMessage(R.string.wp_slotreview_commentsrequired);
		}
	}

	/**
	 * After scheduling the appointment, direct to the correct page and display a toast.
	 */
	public final void navigateAfterSchedule(String csn)
	{
		Toast.makeText(this, getString(R.string.wp_slotreview_scheduled), Toast.LENGTH_LONG).show();

		//Scheduling has ended, so don't monitor locations
		AppointmentLocationManager.setMonitoring(false);

		Intent parentIntent = null;
		// origin must be non-null, because switching on a null enum throws. Origins not listed
		// here just close this screen.
		switch (origin)
		{
			case APPOINTMENTS_ACTIVITY:
				parentIntent = AppointmentListFragment.createIntentWithCsn(this, csn, null);
				break;
			case MAIN_ACTIVITY:
				parentIntent = MyChartManager.getMainActivityIntentInternal(this);
				break;
			case LIBRARY:
				// The library origin goes back into the scheduling flow with the new appointment's
				// CSN.
				parentIntent = ScheduleStartActivity.createCompleteIntent(this, csn, origin);
				break;
			default:
				break;
		}

		if (parentIntent != null)
		{
			// CLEAR_TOP reuses an existing instance of the target activity and removes the
			// scheduling screens above it from the back stack.
			parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(parentIntent);
		}
		else
		{
			finish();
		}

	}
}

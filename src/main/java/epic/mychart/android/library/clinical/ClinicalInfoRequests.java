package epic.mychart.android.library.clinical;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;

/**
 * <p>Defines methods used to access clinical information about a patient, including goals and care teams.</p>
 *
 * <p>Note that methods in this class make use of the currently selected patient(s).</p>
 *
 * @see ClinicalInfoRequests.CareTeamCallback
 * @see ClinicalInfoRequests.GoalsCallback
 */
public final class ClinicalInfoRequests
{
	/**
	 * Defines a set of methods used to handle retrieving a patient's care team.
	 */
	public interface CareTeamCallback
	{
		/**
		 * Called when a patient's care team has been successfully retrieved.
		 *
		 * @param careTeams The {@code List} of {@link Provider} objects that make up the care team.
		 * @param orgs The {@code List} of {@link OrganizationInfo} objects related to the care team.
		 */
		public void onGetCareTeam(List<Provider> careTeams, List<OrganizationInfo> orgs);

		/**
		 * Called when a patient's care team has not been successfully retrieved.
		 */
		public void onNotGetCareTeam();
	}

	/**
	 * Defines a set of methods used to handle retrieving a patient's goals.
	 */
	public interface GoalsCallback
	{
		/**
		 * Called when a patient's goals have been successfully retrieved.
		 *
		 * @param goals The {@code List} of {@link Goal} objects for the retrieved goals.
		 * @param isSharingNotesEnabled A {@code boolean} representing whether or not goal note sharing is enabled.
		 */
		public void onGetGoals(List<Goal> goals, boolean isSharingNotesEnabled);

		/**
		 * Called when a patient's goals have not been successfully retrieved.
		 */
		public void onNotGetGoals();
	}

	/**
	 * Builds the XML request for the GetGoals service.
	 *
	 * @param conditionId The string ID of the health condition to request goals for.
	 * @return The resulting XML request as a string.
	 * @throws IOException
	 */
	public static String buildGetGoalsRequest(String conditionId) throws IOException
	{
		// Same namespace that fetchGoals sets on its task.
		XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
		writer.startDocumentUtf8();
		{
			writer.startDefaultNamespaceTag("GetGoalsRequest");
			{
				// The condition ID is written as given.
				writer.writeDefaultElementSimple("ConditionID", conditionId);
			}
			writer.endDefaultNamespaceTag("GetGoalsRequest");
		}
		writer.endDocument();
		return writer.toString();
	}

	/**
	 * Builds the XML request for the GetProviders service.
	 *
	 * @param showExternal A {@code boolean} that indicates whether external providers will be fetched.
	 * @return The resulting XML request as a {@code String}.
	 * @throws IOException
	 */
	public static String buildGetProvidersRequest(boolean showExternal) throws IOException
	{
		XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
		writer.startDocumentUtf8();
		{
			writer.startDefaultNamespaceTag("GetProvidersRequest");
			{
				// Sources and Actions are sent as empty elements.
				writer.writeDefaultElementSimple("Sources", "");
				writer.writeDefaultElementSimple("Actions", "");
				writer.writeDefaultElementSimple("showExternal", Boolean.toString(showExternal));
				// isPrimaryStandalone is always false in this request.
				writer.writeDefaultElementSimple("isPrimaryStandalone", Boolean.toString(false));
			}
			writer.endDefaultNamespaceTag("GetProvidersRequest");
		}
		writer.endDocument();
		return writer.toString();
	}

	/**
	 * <p>Fetches a patient's care team.</p>
	 *
	 * @param index The index of the patient to fetch the care team for.
	 * @param callback The callback to notify upon success or failure.
	 */
	public static void fetchCareTeam(final int index, final CareTeamCallback callback)
	{
		AsyncCallback cb = new AsyncCallback<ServiceResponse>()
		{
			@Override
			public void onError(NetworkCallResult result)
			{
				// Errors flagged as skip-report reach neither callback method, so the caller
				// receives no outcome at all.
				if (callback != null && !result.isSkipReport())
				{
					callback.onNotGetCareTeam();
				}
			}

			@Override
			public void onSuccess(ServiceResponse result)
			{
				if (callback != null)
				{
					// Providers are parsed here from raw XML held in the response, while
					// organizations come from the response as a list.
					ObjectList<Provider> providerList = XmlUtils.parseListFromText(result.getBody(), "Provider", Provider.class);
					List<Provider> providers = providerList.getObjectList();
					callback.onGetCareTeam(providers, result.getOrganizations());
				}
			}
		};

		CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(cb);
		task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
		// Also enabled in fetchGoals.
		task.setUseOfflineCache(true);

		try
		{
			// Result class is set before posting so the response is built as ServiceResponse;
			// fetchGoals sets none and receives the raw String.
			task.setResultClass(ServiceResponse.class);
			// Always asks for external providers; index selects which patient's count is used.
			task.postWithCount("ClinicalInfo/GetProviders", buildGetProvidersRequest(true), index);
		}
		catch (IOException e)
		{
			// Only a failure to build the request lands here, and the callback is then called
			// directly from this method.
			if (callback != null)
			{
				callback.onNotGetCareTeam();
			}
		}
	}


	/**
	 * <p>Fetches a patient's goals.</p>
	 *
	 * @param index The index of the patient to fetch the goals for.
	 * @param conditionId The ID of the condition to fetch goals for.
	 * @param callback The callback to notify upon success or failure.
	 */
	public static void fetchGoals(final int index, String conditionId, final GoalsCallback callback)
	{
		// Set up callback to handle result.
		AsyncCallback cb = new AsyncCallback<String>()
		{
			@Override
			public void onError(NetworkCallResult result)
			{
				if (callback != null && !result.isSkipReport())
				{
					callback.onNotGetGoals();
				}
			}

			@Override
			public void onSuccess(String result)
			{
				if (callback != null)
				{
					// Goals are parsed from the raw response text at the Goal element.
					ObjectList<Goal> goalList = XmlUtils.parseListFromText(result, "Goal", Goal.class);
					List<Goal> goals = goalList.getObjectList();
					// A missing element gives null, and Boolean.parseBoolean(null) is false; only
					// "true", in any case, gives true.
					String isSharingNotesEnabledString = goalList.getExtraElements().get("IsSharingNotesEnabled");
					boolean isSharingNotesEnabled = Boolean.parseBoolean(isSharingNotesEnabledString);
					callback.onGetGoals(goals, isSharingNotesEnabled);
				}
			}
		};

		CustomAsyncTask<String> task = new CustomAsyncTask<>(cb);
		task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
		task.setUseOfflineCache(true);

		try
		{
			// index selects the patient, as in fetchCareTeam.
			task.postWithCount("ClinicalInfo/GetGoals", buildGetGoalsRequest(conditionId), index);
		}
		catch (IOException e)
		{
			if (callback != null)
			{
				callback.onNotGetGoals();
			}
		}
	}

	/**
	 * <p>Fetches the care team for the <b>default patient</b>.</p>
	 *
	 * @param callback The callback to notify with the results of the fetch.
	 *
	 * @see #isClinicalInfoAvailable()
	 * @see ClinicalInfoRequests.CareTeamCallback
	 */
	public static void fetchCareTeamDefault(final CareTeamCallback callback)
	{
		// The local user index picks the default patient.
		final int index = SessionManager.getLocalUserIndex();
		fetchCareTeam(index, callback);
	}

	/**
	 * <p>Fetches the goals for the <b>default patient</b>.</p>
	 *
	 * @param conditionId The ID of the condition to fetch goals for.
	 * @param callback The callback to notify with the results of the fetch.
	 *
	 * @see #isClinicalInfoAvailable()
	 * @see ClinicalInfoRequests.GoalsCallback
	 */
	public static void fetchGoalsDefault(String conditionId, final GoalsCallback callback)
	{
		final int index = SessionManager.getLocalUserIndex();
		fetchGoals(index, conditionId, callback);
	}

	/**
	 * Indicates whether clinical information for patients is available.
	 *
	 * @return true If the user has access to clinical info.
	 */
	public static boolean isClinicalInfoAvailable()
	{
		// Checks the 2016 feature set of the session, not a per-patient key.
		return SessionManager.hasFeature2016(AuthenticateResponse.Available2016Features.CLINICAL_INFO);
	}

	/**
	 * Returns whether or not goals review is enabled for the <b>currently selected patient</b>.
	 *
	 * @return A {@code boolean} representing whether goals review is enabled.
	 */
	public static boolean isGoalsReviewEnabled()
	{
		// Per-patient access key; isGoalsReviewEnabledFor checks the same key for a given patient.
		return SessionManager.currentPatientHasKey("GOALSREVIEW");
	}

	/**
	 * Returns whether or not goals review is enabled for the given patient.
	 *
	 * @param patient An {@code IWPPatient} to determine goals review availability for.
	 * @return A {@code boolean} representing whether goals review is enabled for the given patient.
	 */
	public static boolean isGoalsReviewEnabledFor(IWPPatient patient)
	{
		return SessionManager.hasAccessKey("GOALSREVIEW", patient);
	}

	/**
	 * Returns whether or not the provider widget list is enabled for the <b>currently selected patient</b>.
	 *
	 * @return A {@code boolean} representing whether the provider widget list is enabled.
	 */
	public static boolean isProviderWidgetListEnabled()
	{
		// Same key that isProviderWidgetListEnabledFor checks for a given patient.
		return SessionManager.currentPatientHasKey("PROVIDERWIDGETLIST");
	}

	/**
	 * Returns whether or not the provider widget list is enabled for the given patient.
	 *
	 * @param patient An {@code IWPPatient} to determine provider list availability for.
	 * @return A {@code boolean} representing whether the provider widget list is enabled for the given patient.
	 */
	public static boolean isProviderWidgetListEnabledFor(IWPPatient patient)
	{
		return SessionManager.hasAccessKey("PROVIDERWIDGETLIST", patient);
	}
}

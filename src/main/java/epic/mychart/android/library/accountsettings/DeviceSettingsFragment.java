package epic.mychart.android.library.accountsettings;

import android.content.Context;
import android.os.Bundle;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.DeviceStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Retained fragment that loads devices, patient preferences and two-factor information. It reports
 * each result to its host through DeviceSettingsListener.
 */
public class DeviceSettingsFragment extends MyChartFragment {

    /**
     * The host activity must implement this, or onAttach throws. onPreferencesLoaded and
     * onTwoFactorInfoLoaded receive null when their request fails.
     */
    public interface DeviceSettingsListener {
        void onDeviceError(NetworkCallResult result, boolean isLoadDevices);
        void onTwoFactorInfoLoaded(IAuthenticationComponentAPI.ITwoFactorInformation twoFactorInfo);
        void onPreferencesLoaded(GetPatientPreferencesResponse response);
        void onDevicesLoaded(Device currentDevice, List<Device> otherDevices);
    }

    /**
     * Gets a new instance of DeviceSettingsFragment, which will automatically load the devices.
     * @return A DeviceSettingsFragment
     */
    public static DeviceSettingsFragment newInstance() {
        return new DeviceSettingsFragment();
    }

    public DeviceSettingsListener listener;

    public Device device;
    /**
     * Holds every loaded device except the current one, which goes to device.
     */
    public List<Device> devices = new ArrayList<>();
    public GetPatientPreferencesResponse preferences;
    public IAuthenticationComponentAPI.ITwoFactorInformation twoFactorInfo;

    /**
     * The preferences and two-factor flags become true on success or failure. devicesLoaded
     * becomes true only on success, so a failed device load keeps isReady false and makes reset a
     * no-op.
     */
    public boolean devicesLoaded;
    public boolean preferencesLoaded;
    public boolean twoFactorReady;

    // <editor-fold desc="Getters">

    /**
     * Gets the patient's stored preferences.
     * @see AccountSettingsApi.GetPreferencesCallback
     * @return The patient's stored preferences. Will return null if loading fails.
     */
    public GetPatientPreferencesResponse getPreferences() {
        return preferences;
    }

    /**
     * Gets the patient's stored devices, not including the current device.
     * @see AccountSettingsApi.LoadDevicesCallback
     * @return The patient's devices.
     */
    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Gets the current device that is using MyChart.
     * @return The patient's current device.
     */
    public Device getDevice() {
        return device;
    }

    /**
     * Gets the two-factor information.
     * @return The object containing two-factor configuration information.
     */
    public IAuthenticationComponentAPI.ITwoFactorInformation getTwoFactorInfo(){
        return twoFactorInfo;
    }

    /**
     * Determines if all data has been loaded.
     * @return True if all data has been loaded, false otherwise.
     */
    public boolean isReady() {
        return isDevicesLoaded() && isPreferencesReady() && isTwoFactorReady();
    }

    /**
     * Determines whether the devices have finished loading.
     * @return True if the devices have finished loading, false otherwise.
     */
    public boolean isDevicesLoaded() {
        return devicesLoaded;
    }

    /**
     * Determines whether the preferences request is finished. Note that even if this returns true,
     * onPreferencesLoaded may return null if the request failed.
     * @return True if the preferences request has finished regardless of success, false otherwise.
     */
    public boolean isPreferencesReady() {
        // When preferences cannot be fetched, loadData never requests them, so they count as
        // ready.
        if(!AccountSettingsApi.canGetPreferences()) {
            return true;
        }
        return preferencesLoaded;
    }

    /**
     * Determines whether the two-factor request is finished. Note that even if this returns true,
     * the two-factor information requested may return null if the request failed or not enabled for the user.
     * @return True if the two-factor request has finished regardless of success, false otherwise.
     */
    public boolean isTwoFactorReady() {
        IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        UserContext userContext = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse());
        // This is the same opt-in test loadData uses, so users without two-factor opt-in never
        // hold back isReady.
        if(!authenticationComponentAPI.supportsTwoFactorOptIn(userContext)){
            return true;
        }

        return twoFactorReady;
    }
    // </editor-fold>

    // <editor-fold desc="Data loading">

    /**
     * Loads all of the information needed to populate the DeviceSettingsFragment.
     */
    public final void loadData() {
        // The requests are independent and may complete in any order. The listener hears about
        // each one separately.
        loadDevices();
        if (AccountSettingsApi.canGetPreferences()) {
            loadPreferences();
        }

        IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        UserContext userContext = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse());
        if (userContext != null && authenticationComponentAPI.supportsTwoFactorOptIn(userContext)) {
            loadTwoFactorInfo(authenticationComponentAPI, userContext);
        }
    }

    public final void loadTwoFactorInfo(IAuthenticationComponentAPI authenticationComponentAPI, UserContext userContext) {
        authenticationComponentAPI.loadTwoFactorInformation(userContext, new OnWebServiceCompleteListener<IAuthenticationComponentAPI.ITwoFactorInformation>() {
            @Override
            public void onWebServiceComplete(IAuthenticationComponentAPI.ITwoFactorInformation twoFactorInformation) {
                // The result is stored and the flag set before the listener runs, so the listener
                // sees consistent getters.
                twoFactorInfo = twoFactorInformation;
                twoFactorReady = true;
                if(listener != null) {
                    listener.onTwoFactorInfoLoaded(twoFactorInfo);
                }
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException e) {
                // An error still marks two-factor as ready and reports null.
                twoFactorReady = true;
                if(listener != null) {
                    listener.onTwoFactorInfoLoaded(null);
                }
            }
        });
    }

    public final void loadDevices() {
        AccountSettingsApi.loadDevices(new AccountSettingsApi.LoadDevicesCallback() {
            @Override
            public void onDeviceLoaded(ObjectList<Device> deviceList) {
                // The entry equal to the stored device is merged into the DeviceStorage copy and
                // becomes the current device, and the saved push status is synced to it. If no
                // entry matches, device stays null.
                for (Device d : deviceList.getObjectList()) {
                    if (d.equals(DeviceStorage.getDevice())) {
                        DeviceStorage.getDevice().copyFrom(d);
                        device = DeviceStorage.getDevice();
                        Device.setSavedPnStatus(device.getPnStatus());
                    } else {
                        // This appends without clearing first, and reset supplies a fresh list
                        // before reloading.
                        devices.add(d);
                    }
                }
                devicesLoaded = true;
                if(listener != null) {
                    listener.onDevicesLoaded(device, devices);
                }
            }

            @Override
            public void onDeviceNotLoaded(NetworkCallResult result) {
                // devicesLoaded stays false here.
                if(listener != null) {
                    listener.onDeviceError(result, true);
                }
            }
        });
    }

    public final void loadPreferences() {
        AccountSettingsApi.getPatientPreferences(new AccountSettingsApi.GetPreferencesCallback() {
            @Override
            public void onError(NetworkCallResult result) {
                preferencesLoaded = true;
                if(listener != null) {
                    listener.onPreferencesLoaded(null);
                }
            }

            @Override
            public void onPreferencesLoaded(GetPatientPreferencesResponse result) {
                preferences = result;
                preferencesLoaded = true;
                if(listener != null) {
                    listener.onPreferencesLoaded(preferences);
                }
            }
        });
    }

    // </editor-fold>

    // <editor-fold desc="Lifecycle">
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof DeviceSettingsListener) {
            listener = (DeviceSettingsListener)context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + DeviceSettingsListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retained so the loaded data and pending callbacks survive configuration changes.
        // Callbacks arriving while detached see a null listener and only update fields, which the
        // new host can read through the getters.
        setRetainInstance(true);
        loadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks check for null, so nothing is delivered to a detached host.
        listener = null;
    }
    // </editor-fold>

    /**
     * Resets the entire object and reloads all data. If isReady is false when you call this,
     * it will do nothing.
     */
    public void reset() {
        // Ignored while any request is still pending, so two loads never overlap.
        if(!isReady()) {
            return;
        }

        device = null;
        // A new list is used, so a list already handed to the listener is not emptied.
        devices = new ArrayList<>();
        devicesLoaded = false;
        preferences = null;
        preferencesLoaded = false;
        twoFactorInfo = null;
        twoFactorReady = false;

        loadData();
    }

    /**
     * This also wipes the locally stored device data, passcode state and restricted-access token,
     * and sets the saved push status to OFF.
     */
    public void clearDevices() {
        devices.clear();
        device = null;
        Device.setSavedPnStatus(Device.PnStatus.OFF);
        DeviceStorage.clearCurrentPasscodeState(getContext());
        DeviceStorage.clearDeviceData(getContext());
        clearCovidToken();
    }

    public final void clearCovidToken() {
        IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        if (authenticationComponentAPI != null) {
            UserContext userContext = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse());
            authenticationComponentAPI.removeRestrictedAccessToken(userContext, IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, false);
        }
    }

    public void ensureDevice() {
        if (device == null) {
            device = DeviceStorage.getDevice();
        }
    }

    /**
     * For the current device only local state is cleared. Other devices are matched with equals,
     * and the list is walked backwards so each removal does not shift entries still to be checked.
     */
    public void removeDevice(Device d) {
        if (d.equals(DeviceStorage.getDevice())) {
            device = null;
            d.setPnStatus(Device.PnStatus.OFF);
            Device.setSavedPnStatus(Device.PnStatus.OFF);
            DeviceStorage.clearCurrentPasscodeState(getContext());
            DeviceStorage.clearDeviceData(getContext());
            clearCovidToken();
        } else {
            for (int i = devices.size() - 1; i >= 0; i--) {
                if (d.equals(devices.get(i))) {
                    devices.remove(i);
                }
            }
        }
    }

    /**
     * With no current device, the stored device is adopted and switched ON. The saved status
     * always ends equal to the device's new status.
     */
    public void toggleDevicePush() {
        if (device == null) {
            device = DeviceStorage.getDevice();
            device.setPnStatus(Device.PnStatus.ON);
        } else if (device.getPnStatus() == Device.PnStatus.ON) {
            device.setPnStatus(Device.PnStatus.OFF);
        } else {
            device.setPnStatus(Device.PnStatus.ON);
        }
        Device.setSavedPnStatus(device.getPnStatus()); // Store saved status
    }
}

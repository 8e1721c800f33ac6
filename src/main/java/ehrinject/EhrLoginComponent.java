package ehrinject;

/** Entry point of the generated component through which the Hilt base injects EHRLoginBaseActivity. */
public interface EhrLoginComponent {
    void inject(com.prinelio.client.ehr.EHRLoginBaseActivity eHRLoginBaseActivity);
}

package physician;

/** Entry point of the generated component through which the Hilt base injects PhysicianDetailActivity. */
public interface PhysicianDetailComponent {
    void injectPhysicianDetailActivity(com.prinelio.client.ui.providers.detail.PhysicianDetailActivity physicianDetailActivity);
}

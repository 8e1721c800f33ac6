package attribute;

/** Entry point of the generated component through which the Hilt base injects PhysicianAttributeListActivity. */
public interface PhysicianAttributeListComponent {
    void injectPhysicianAttributeListActivity(com.prinelio.client.ui.providers.detail.attribute.PhysicianAttributeListActivity physicianAttributeListActivity);
}

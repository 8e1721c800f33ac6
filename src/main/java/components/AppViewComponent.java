package components;

/**
 * Base of the generated View component in DaggerAppComponent: the Hilt and entry-point interfaces it
 * serves, and the members DaggerAppComponent implements.
 */
public abstract class AppViewComponent implements
        dagger.hilt.android.components.ViewComponent,
        dagger.hilt.internal.GeneratedComponent,
        app.campusmap.ParkingLevelSelectorComponent,
        design.ColorSwatchComponent,
        injection.SearchToolbarInjector,
        ui.actions.ActionButtonComponent,
        textfield.SearchFieldComponent {

    public abstract void injectColorSwatch(com.prinelio.client.ui.widget.design.ColorSwatch swatch);

    public abstract void injectParkingLevelSelector(com.prinelio.client.ui.parking.level.selector.ParkingLevelSelector selector);

    public abstract void injectActionButton(com.prinelio.client.ui.widget.action.ActionButton button);

    public abstract void injectSearchToolbar(com.prinelio.client.ui.widget.toolbar.SearchToolbar toolbar);

    public abstract void injectSearchField(com.prinelio.client.ui.widget.textfield.SearchField field);
}

package design;

/** Entry point of the generated component through which the Hilt base injects ColorSwatch. */
public interface ColorSwatchComponent {
    void injectColorSwatch(com.prinelio.client.ui.widget.design.ColorSwatch colorSwatch);
}

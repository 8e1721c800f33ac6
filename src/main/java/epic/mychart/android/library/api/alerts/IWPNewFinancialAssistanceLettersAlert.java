package epic.mychart.android.library.api.alerts;

/**
 * The FinancialAssistanceLetters alert, as the host application sees it.
 */
public interface IWPNewFinancialAssistanceLettersAlert extends IWPAlert {
    int getLettersCount();
}

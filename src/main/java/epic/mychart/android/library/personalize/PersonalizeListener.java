package epic.mychart.android.library.personalize;

/**
 * Listens to Personalization events and listeners.
 */
public interface PersonalizeListener {
    /**
     * Reset the listener to remove all current {@link PersonalizedPerson}s.
     */
    void reset();

    /**
     * Add a {@link PersonalizedPerson} to the Personalization cache, for later
     * Personalization action.
     * @param person The person to add.
     */
    void addPerson(PersonalizedPerson person);

    /**
     * Remove a {@link PersonalizedPerson} from Personalization cache, to
     * stop later Personalization changes from affecting the given person.
     * @param person The person to remove.
     */
    void removePerson(PersonalizedPerson person);
}

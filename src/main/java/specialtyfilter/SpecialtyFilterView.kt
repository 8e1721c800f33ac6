package specialtyfilter

import app.filter.FilterListener

/** The specialty filter screen as SpecialtyFilterPresenter sees it; specialties are their names. */
interface SpecialtyFilterView : FilterListener<String>

package base

/** Common supertype of the presenter-driven screen contracts (it declares nothing itself). */
interface BaseView

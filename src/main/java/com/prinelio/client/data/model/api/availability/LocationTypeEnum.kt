package com.prinelio.client.data.model.api.availability

/** Kinds of bookable care locations; ALL stands for every kind (a list filter). */
enum class LocationTypeEnum { ALL, PRIMARY, QUICKCARE, URGENT, ER }

/*
 * Visit date and place details that Gson fills from JSON, mostly as preformatted text. It also
 * carries an ISO date string and a numeric year. getDate parses the ISO string through the
 * component API registered under MyChartRef. getYear prefers the year of that parsed date and
 * falls back to the serialized Year when no date can be had. Both methods look up the component
 * API and parse again on every call, so nothing is cached.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class VisitDisplayDetails {

        @SerializedName(value = "MonthDisplayText")
        private String _monthDisplayText;

        @SerializedName(value = "DayDisplayText")
        private String _dayDisplayText;

        @SerializedName(value = "TimeDisplayText")
        private String _timeDisplayText;

        @SerializedName(value = "DepartmentDisplayText")
        private String _departmentDisplayText;

        @SerializedName(value = "ArrivalLocationDisplayText")
        private String _arrivalLocationDisplayText;

        @SerializedName(value = "ProviderDisplayText")
        private String _providerDisplayText;

        @SerializedName(value = "Year")
        private int _year; // Fallback when no ISO date is available.

        @SerializedName(value = "DateIso")
        private String _dateIso;

        @SerializedName(value = "WeekdayDisplayText")
        private String _weekdayDisplayText;

        @SerializedName(value = "YearDisplayText")
        private String _yearDisplayText;

        public String getMonthDisplayText() {
            return _monthDisplayText;
        }

        public String getDayDisplayText() {
            return _dayDisplayText;
        }

        public String getTimeDisplayText() {
            return _timeDisplayText;
        }

        public String getDepartmentDisplayText() {
            return _departmentDisplayText;
        }

        public String getArrivalLocationDisplayText() {
            return _arrivalLocationDisplayText;
        }

        public String getProviderDisplayText() {
            return _providerDisplayText;
        }

        /**
         * Returns null when no component API is registered under MyChartRef or when DateIso is
         * null or blank. Otherwise the server-format parsing, including any failure handling, is
         * left to the component API.
         */
        public Date getDate() {
            IMyChartRefComponentAPI myChartRefComponentAPI =
                    ComponentAPIProvider
                            .getComponentAPIProvider()
                            .get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);

            if (myChartRefComponentAPI != null && !StringUtils.isNullOrWhiteSpace(_dateIso)) {
                return myChartRefComponentAPI.getDateFromServerDateFormat(_dateIso);
            }
            return null;
        }

        /**
         * A parsed date wins over the serialized Year. For example, when DateIso parses to a date
         * in year Y, the method returns Y even if Year holds a different number, and when getDate
         * returns null it returns Year, or 0 if that key was absent.
         */
        public int getYear() {
            Date date = getDate();

            if (date == null) {
                return _year;
            }

            // Calendar.getInstance uses the device's default time zone, so for an instant near a
            // year boundary the year returned depends on that zone.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.get(Calendar.YEAR);
        }

        public String getWeekdayDisplayText() {
            return _weekdayDisplayText;
        }

        public String getYearDisplayText() {
            return _yearDisplayText;
        }
    }

package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * The group of server services a web request belongs to.
 */
public enum WebServiceCategory {
    MyChartMobile
}

package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * The versioned namespace of a web request; its suffix is appended to the base URL.
 */
public enum MyChartNamespace {
    Namespace_2015("_2015"),
    Namespace_2016("_2016"),
    Namespace_2018("_2018"),
    Namespace_2019("_2019"),
    Namespace_2020("_2020"),
    Namespace_2021("_2021");

    private final String _suffix;

    MyChartNamespace(String suffix) {
        _suffix = suffix;
    }

    public String getSuffix() {
        return _suffix;
    }
}

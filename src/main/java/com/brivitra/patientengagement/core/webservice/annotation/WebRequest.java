package com.brivitra.patientengagement.core.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a web service method of a service interface: its path, category and namespace.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WebRequest {
    String uriTemplate();

    WebServiceCategory serviceCategory() default WebServiceCategory.MyChartMobile;

    MyChartNamespace myChartNamespace();

    boolean isThreaded() default false;
}

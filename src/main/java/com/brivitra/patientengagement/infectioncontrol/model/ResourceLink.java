package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import ma.c_2;

/**
 * Display name and target URL of a linked resource.
 */
public class ResourceLink implements Serializable {

    @c_2("Name")
    private String name;

    @c_2("URL")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

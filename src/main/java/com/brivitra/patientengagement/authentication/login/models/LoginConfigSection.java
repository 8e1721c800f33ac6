/*
 * Reads one named section of a login configuration XML document into a list of maps. Each map is
 * keyed by a lowercased child-element name and holds that element's text, and the maps are then
 * turned into LoginFeature or LoginMethod objects. parse must run first, with the parser
 * positioned on the section's start tag. getFeatures and getMethods only read the stored entries,
 * so before parse they return empty lists.
 */
package com.brivitra.patientengagement.authentication.login.models;

import com.brivitra.patientengagement.authentication.login.models.options.LoginFeature;
import com.brivitra.patientengagement.authentication.login.models.options.LoginMethod;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One list section of an organization's login configuration file ("Features" or "LoginMethods"): each
 * child element is one entry, whose child elements Text, Link and ImageUrl give its values.
 */
public class LoginConfigSection {
    private final String _name;
    /**
     * Keys are lowercased with Locale.ROOT, so "ImageUrl" in the file and "imageurl" in the
     * getters name the same value.
     */
    private final List<Map<String, String>> _entries = new ArrayList<>();

    public LoginConfigSection(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Throws XmlPullParserException unless the current event is a START_TAG named _name, in
        // any namespace.
        parser.require(XmlPullParser.START_TAG, null, _name);
        // Ends at the section's END_TAG, and continue skips text and whitespace events between
        // entries.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String entryTag = parser.getName();
            Map<String, String> entry = new HashMap<>();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // A repeated child name in one entry overwrites the earlier value in the map.
                entry.put(name.toLowerCase(Locale.ROOT), LoginConfigurationFile.getNextText(parser, name));
            }
            // Confirms the entry closed on its own tag.
            parser.require(XmlPullParser.END_TAG, null, entryTag);
            _entries.add(entry);
        }
    }

    public List<LoginFeature> getFeatures() {
        List<LoginFeature> features = new ArrayList<>();
        for (Map<String, String> entry : _entries) {
            // A child element that is absent gives null, so an entry with only Text and Link
            // yields a LoginFeature whose image URL is null.
            features.add(new LoginFeature(entry.get("text"), entry.get("link"), entry.get("imageurl")));
        }
        return features;
    }

    public List<LoginMethod> getMethods() {
        List<LoginMethod> methods = new ArrayList<>();
        for (Map<String, String> entry : _entries) {
            // The section name is not checked, so getMethods and getFeatures both read whatever
            // section was parsed.
            methods.add(new LoginMethod(entry.get("text"), entry.get("link"), entry.get("imageurl")));
        }
        return methods;
    }
}

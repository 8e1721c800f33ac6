/*
 * Reads one InfoBanner element from a pull parser into a banner type, a short text and a long
 * text, which OrganizationLogin later reads through the getters. The parser must sit on the
 * InfoBanner start tag when parse is called, and the loop runs until next() reports an end tag.
 * Each child's text comes from LoginConfigurationFile.getNextText, and children with any other
 * name are read and dropped.
 */
package com.brivitra.patientengagement.authentication.login.models;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The information banner of an organization's login configuration file: element InfoBanner with the
 * children BannerType (a Banner.BannerType value), ShortText and LongText.
 */
public class LoginInfoBannerConfig {
    /**
     * Stays UNKNOWN when no BannerType child appears.
     */
    private Banner.BannerType _bannerType = Banner.BannerType.UNKNOWN;
    private String _shortText;
    private String _longText;

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "InfoBanner");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            String text = LoginConfigurationFile.getNextText(parser, name);
            // Child names match regardless of case, so "bannertype" and "BANNERTYPE" are both
            // accepted.
            if (name.equalsIgnoreCase("BannerType")) {
                try {
                    // trim lets text such as " 2 " with surrounding whitespace or newlines parse
                    // as 2.
                    _bannerType = Banner.BannerType.fromInt(Integer.parseInt(text.trim()));
                } catch (NumberFormatException e) {
                    // A non-numeric value such as "warning" resets the type to UNKNOWN instead of
                    // aborting the whole parse.
                    _bannerType = Banner.BannerType.UNKNOWN;
                }
            } else if (name.equalsIgnoreCase("ShortText")) {
                // If the element repeats, the last ShortText wins.
                _shortText = text;
            } else if (name.equalsIgnoreCase("LongText")) {
                _longText = text;
            }
        }
    }

    public Banner.BannerType getBannerType() {
        return _bannerType;
    }

    public String getShortText() {
        return _shortText;
    }

    public String getLongText() {
        return _longText;
    }
}

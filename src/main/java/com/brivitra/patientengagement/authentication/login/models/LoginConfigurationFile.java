/*
 * Reads a login configuration XML document with an XmlPullParser. It fills up to three parts: a
 * Features section, a LoginMethods section and an info banner. Child elements are matched by name,
 * ignoring case; unknown elements are skipped whole, and a repeated element replaces the earlier
 * one.
 */
package com.brivitra.patientengagement.authentication.login.models;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginConfigurationFile {
    private LoginConfigSection _features;
    private LoginConfigSection _loginMethods;
    private LoginInfoBannerConfig _infoBanner;

    /**
     * Reads an element that contains only text. The parser must be on that element's start tag,
     * and it is left on the matching end tag. For example, <Name>Foo</Name> gives "Foo", and
     * <Name/> or <Name></Name> gives "". A child element inside the text makes the final require
     * throw.
     */
    public static String getNextText(XmlPullParser parser, String tagTypeToGetTextFrom) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagTypeToGetTextFrom);
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, tagTypeToGetTextFrom);
        return result;
    }

    public LoginConfigSection getFeatures() {
        return _features;
    }

    public LoginInfoBannerConfig getInfoBanner() {
        return _infoBanner;
    }

    public LoginConfigSection getLoginMethods() {
        return _loginMethods;
    }

    /**
     * The parser must be on the LoginConfiguration start tag. The loop ends at the first END_TAG
     * it reads, so each child branch must leave the parser on that child's own end tag. Otherwise
     * the loop would stop inside the document.
     */
    public void parseXML(XmlPullParser parser) throws IOException, XmlPullParserException {
        LoginConfigSection currentSection = null;
        parser.require(XmlPullParser.START_TAG, null, "LoginConfiguration");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equalsIgnoreCase("InfoBanner")) {
                _infoBanner = new LoginInfoBannerConfig();
                _infoBanner.parse(parser);
                continue;
            } else if (name.equalsIgnoreCase("Features")) {
                currentSection = _features = new LoginConfigSection("Features");
            } else if (name.equalsIgnoreCase("LoginMethods")) {
                currentSection = _loginMethods = new LoginConfigSection("LoginMethods");
            } else {
                // Skips an unknown element together with all its children. Depth starts at 1
                // because the start tag has already been read. For <X><A/></X>: start A gives 2,
                // end A gives 1, end X gives 0, and the loop stops on X's end tag.
                int depth = 1;
                while (depth != 0) {
                    int event = parser.next();
                    if (event == XmlPullParser.END_TAG) {
                        depth--;
                    } else if (event == XmlPullParser.START_TAG) {
                        depth++;
                    }
                }
                continue;
            }

            // Reached only from the Features or LoginMethods branches, which have just assigned
            // currentSection, so it is never null here.
            currentSection.parse(parser);
        }
    }
}

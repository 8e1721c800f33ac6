/*
 * Mutable label record holding visibility, priority, long and short names, a filename and a type
 * code that is meant to be one of the LABELTYPE constants.
 */
package com.prinelio.map;

@SuppressWarnings("UnusedDeclaration")
public class GZMMapLabel
{
    public static final int LABELTYPE_NONE     = 0;
    public static final int LABELTYPE_POI      = 1;
    public static final int LABELTYPE_LANDMARK = 2;


    public boolean visible;
    public int    priority;
    public String longName;
    public String shortName;
    public String filename;
    public int type;


    public GZMMapLabel(boolean vis, int p, String longn, String shortn)
    {
        visible  = vis;
        priority = p;
        longName = longn;
        shortName= shortn;
        // Both constructors start filename as an empty string rather than null; the shorter one
        // also fixes type to LABELTYPE_NONE.
        filename = "";
        type     = LABELTYPE_NONE;
    }

    public GZMMapLabel(boolean vis, int p, String longn, String shortn, int ty)
    {
        visible  = vis;
        priority = p;
        longName = longn;
        shortName= shortn;
        filename = "";
        type     = ty;
    }


}

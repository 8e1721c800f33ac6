/*
 * Snapshot of a view transform unpacked from a float array: position, scale, three rotation angles
 * and alpha, printable through toString.
 */
package com.prinelio.map;

public class GZMViewState
{
    public float x;
    public float y;
    public float z;
    public float scale;
    public float rotateAngleX;
    public float rotateAngleY;
    public float rotateAngleZ;
    public float alpha;

    /**
     * Reads the fixed order x, y, z, scale, rotateAngleX, rotateAngleY, rotateAngleZ, alpha from
     * indices 0 to 7; an array shorter than eight elements throws ArrayIndexOutOfBoundsException
     * and extra elements are ignored.
     */
    public GZMViewState(float[] viewState)
    {
        x = viewState[0];
        y = viewState[1];
        z = viewState[2];
        scale          = viewState[3];
        rotateAngleX   = viewState[4];
        rotateAngleY   = viewState[5];
        rotateAngleZ   = viewState[6];
        alpha          = viewState[7];
    }

    @Override
    public String toString()
    {
        return "GZMViewState{" +
               "x=" + x +
               ", y=" + y +
               ", z=" + z +
               ", scale=" + scale +
               ", rotateAngleX=" + rotateAngleX +
               ", rotateAngleY=" + rotateAngleY +
               ", rotateAngleZ=" + rotateAngleZ +
               ", alpha=" + alpha +
               '}';
    }
}

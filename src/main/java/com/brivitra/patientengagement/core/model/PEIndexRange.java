package com.brivitra.patientengagement.core.model;

/**
 * A range of list indexes: a lower bound and a length.
 */
public class PEIndexRange {
    private final int _lowerBound;
    private final int _length;

    public PEIndexRange(int lowerBound, int length) {
        _lowerBound = lowerBound;
        _length = length;
    }

    public int getLowerBound() {
        return _lowerBound;
    }

    public int getLength() {
        return _length;
    }

    public int getUpperBoundExclusive() {
        return _lowerBound + _length;
    }
}

/*
 * Declares six public int constants in a final class that has no methods or state.
 */
package com.iab.omid.library.amazon.adsession.pyLZ.hketddihtkhcnhoddfgdhdk;

public final class Constants
{
    public static final int FOFRQHTFMG = -1757958253;
    public static final int KBEYBOQNQK = -718193249;
    public static final int LZYOLEERCI = -1813538065;
    public static final int OIGVSCPEQT = -1618217548;
    public static final int QKCWBQUGSM = 524868053;
    public static final int XJHXGBNTYW = 283422741;
}

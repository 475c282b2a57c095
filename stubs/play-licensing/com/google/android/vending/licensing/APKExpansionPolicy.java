/*
 * Stand-in for Google's Play License Verification Library, which no registry here serves: only what this app calls.
 * The policy that would keep the licence server's answer and the expansion files it names: as the server of this
 * stand-in always refuses, it keeps nothing and knows no expansion file.
 */
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Knows the app's expansion files: none.
 */
public class APKExpansionPolicy {

    /**
     * @param context    the context.
     * @param obfuscator the obfuscator (not used: nothing is stored).
     */
    public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
    }//APKExpansionPolicy()

    /**
     * Forgets the last answer: there is none.
     */
    public void resetPolicy() {
    }//resetPolicy()

    /**
     * Gets the size of an expansion file.
     *
     * @param index 0 for the main file, 1 for the patch file.
     * @return {@code -1}: unknown.
     */
    public long getExpansionFileSize(int index) {
        // Always -1; the library's policy returns the size the licence server named.
        return -1;
    }//getExpansionFileSize()

    /**
     * Gets the URL of an expansion file.
     *
     * @param index 0 for the main file, 1 for the patch file.
     * @return {@code null}: unknown.
     */
    public String getExpansionURL(int index) {
        return null;
    }//getExpansionURL()

}

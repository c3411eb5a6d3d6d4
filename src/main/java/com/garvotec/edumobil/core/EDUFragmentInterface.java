/*
 * Callbacks telling an implementer it became active or inactive, each with a flag.
 */
package com.garvotec.edumobil.core;

public interface EDUFragmentInterface {
    void onFragmentActive(boolean reload);

    void onFragmentInActive(boolean unload);
}

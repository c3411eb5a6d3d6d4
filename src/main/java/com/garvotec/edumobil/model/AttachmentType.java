/*
 * Four attachment categories an item can carry, one of them NONE.
 */
package com.garvotec.edumobil.model;

public enum AttachmentType {
    NONE,
    IMAGE,
    VIDEO,
    DOCUMENT
}

/*
 * Declares an empty abstract class with no declared members.
 */
package com.app.fanytelbusiness.utils;

public abstract class UtilsAbstractMarkerOne {
}

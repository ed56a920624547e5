/*
 * Declares an empty public final class with no fields or methods.
 */
package com.draviria;

public final class DNSSetter$$ExternalSyntheticBackport0 {}

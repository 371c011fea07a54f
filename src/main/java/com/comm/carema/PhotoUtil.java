package com.comm.carema;

/**
 * Empty class with no fields or methods, so there is nothing here to call.
 */
public class PhotoUtil {}

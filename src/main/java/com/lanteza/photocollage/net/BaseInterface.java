package com.lanteza.photocollage.net;

/**
 * The side that asked for a store request; handed back with its result.
 */
public interface BaseInterface {
}

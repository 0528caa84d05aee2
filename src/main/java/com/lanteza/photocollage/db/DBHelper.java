/*
 * Declares an empty DBHelper class with no fields or methods.
 */
package com.lanteza.photocollage.db;

public class DBHelper {
}

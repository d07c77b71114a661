/*
 * Extends StatusCodes with one VERSION_CODE constant.
 */
package location.service;

import results.StatusCodes;

public class LocationConstants extends StatusCodes {

    public final static int VERSION_CODE = 8502;
}

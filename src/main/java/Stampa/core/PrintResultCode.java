package Stampa.core;

/**
 * Outcomes of a print attempt: success, nothing to print, print failure, unknown error.
 */
public enum PrintResultCode {
    SUCCESS, ERROR_NO_DATA_TO_PRINT, ERROR_PRINTING, ERROR_UNKNOWN
}

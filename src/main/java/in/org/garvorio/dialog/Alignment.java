/*
 * Three horizontal placements: start, centre and end.
 */
package in.org.garvorio.dialog;

public enum Alignment {
    START, CENTER, END
}

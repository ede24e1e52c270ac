/*
 * Names the three widget sizes: small, medium and large.
 */
package work.byland.exocus;

public enum WidgetFamily {
    SMALL,
    MEDIUM,
    LARGE
}

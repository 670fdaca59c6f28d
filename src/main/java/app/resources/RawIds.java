/*
 * Holds one compile-time int resource id constant for a raw resource.
 */
package app.resources;

public final class RawIds
{
    public static final int zxl_beep = 2131558402;
}

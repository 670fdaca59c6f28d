/*
 * Maps string resource names to fixed int ids so code can refer to a string by a named constant
 * instead of a bare number. The class has only static final int fields and no behaviour; callers
 * read the fields directly.
 */
package app.resources;

/**
 * Being compile-time constants, these values are copied into each class that reads them, so a
 * changed value takes effect there only after that class is recompiled.
 */
public final class StringIds
{
    /**
     * The abc_ entries take one unbroken run of consecutive ids from here to
     * abc_toolbar_collapse_description; the fields after them sit at scattered values.
     */
    public static final int abc_action_bar_home_description = 2131623938;
    public static final int abc_action_bar_up_description = 2131623939;
    public static final int abc_action_menu_overflow_description = 2131623940;
    public static final int abc_action_mode_done = 2131623941;
    public static final int abc_activity_chooser_view_see_all = 2131623942;
    public static final int abc_activitychooserview_choose_application = 2131623943;
    public static final int abc_capital_off = 2131623944;
    public static final int abc_capital_on = 2131623945;
    public static final int abc_menu_alt_shortcut_label = 2131623946;
    public static final int abc_menu_ctrl_shortcut_label = 2131623947;
    public static final int abc_menu_delete_shortcut_label = 2131623948;
    public static final int abc_menu_enter_shortcut_label = 2131623949;
    public static final int abc_menu_function_shortcut_label = 2131623950;
    public static final int abc_menu_meta_shortcut_label = 2131623951;
    public static final int abc_menu_shift_shortcut_label = 2131623952;
    public static final int abc_menu_space_shortcut_label = 2131623953;
    public static final int abc_menu_sym_shortcut_label = 2131623954;
    public static final int abc_prepend_shortcut_label = 2131623955;
    public static final int abc_search_hint = 2131623956;
    public static final int abc_searchview_description_clear = 2131623957;
    public static final int abc_searchview_description_query = 2131623958;
    public static final int abc_searchview_description_search = 2131623959;
    public static final int abc_searchview_description_submit = 2131623960;
    public static final int abc_searchview_description_voice = 2131623961;
    public static final int abc_shareactionprovider_share_with = 2131623962;
    public static final int abc_shareactionprovider_share_with_application = 2131623963;
    public static final int abc_toolbar_collapse_description = 2131623964;
    public static final int bar_code = 2131623987;
    public static final int qr_code = 2131624757;
    public static final int search_menu_title = 2131624810;
    public static final int status_bar_notification_info_overflow = 2131624836;
    public static final int tips_scan_code = 2131624931;
    /**
     * No two fields in this class share a value, even though app_name and the two permission_
     * fields break the ascending order of the lines above them.
     */
    public static final int app_name = 2131623978;
    public static final int permission_camera = 2131624543;
    public static final int permission_external_storage = 2131624544;
}

/*
 * Lists view and other identifiers as named int constants, one static final field per name, so
 * code can refer to an id by name instead of a raw number. The class has no methods or state
 * beyond these fields. Values ascend down the list as far as wrap_content, after which a trailing
 * group starting at quit is appended out of value order.
 */
package app.resources;

/**
 * Every field is a compile-time constant, so any class that reads one holds its own copy of the
 * number; changing a value here without recompiling those classes leaves them using the old
 * number.
 */
public final class ViewIds
{
    /**
     * The fields from action_bar to add take twenty consecutive values, one apart, so any new
     * value chosen inside this run would repeat one already used.
     */
    public static final int action_bar = 2131296305;
    public static final int action_bar_activity_content = 2131296306;
    public static final int action_bar_container = 2131296307;
    public static final int action_bar_root = 2131296308;
    public static final int action_bar_spinner = 2131296309;
    public static final int action_bar_subtitle = 2131296310;
    public static final int action_bar_title = 2131296311;
    public static final int action_container = 2131296312;
    public static final int action_context_bar = 2131296313;
    public static final int action_divider = 2131296314;
    public static final int action_image = 2131296315;
    public static final int action_menu_divider = 2131296316;
    public static final int action_menu_presenter = 2131296317;
    public static final int action_mode_bar = 2131296318;
    public static final int action_mode_bar_stub = 2131296319;
    public static final int action_mode_close_button = 2131296320;
    public static final int action_text = 2131296321;
    public static final int actions = 2131296322;
    public static final int activity_chooser_view_content = 2131296323;
    public static final int add = 2131296324;
    public static final int alertTitle = 2131296331;
    public static final int async = 2131296334;
    public static final int blocking = 2131296345;
    public static final int bottom = 2131296350;
    public static final int buttonPanel = 2131296428;
    public static final int checkbox = 2131296448;
    public static final int chronometer = 2131296450;
    public static final int content = 2131296466;
    public static final int contentPanel = 2131296467;
    public static final int custom = 2131296470;
    public static final int customPanel = 2131296471;
    public static final int decor_content_parent = 2131296479;
    public static final int default_activity_button = 2131296480;
    public static final int edit_query = 2131296518;
    public static final int end = 2131296523;
    public static final int expand_activities_button = 2131296535;
    public static final int expanded_menu = 2131296536;
    public static final int forever = 2131296560;
    public static final int gone = 2131296613;
    public static final int grid = 2131296615;
    public static final int group_divider = 2131296616;
    public static final int home = 2131296621;
    public static final int icon = 2131296625;
    public static final int icon_group = 2131296626;
    public static final int image = 2131296633;
    public static final int info = 2131296667;
    public static final int invisible = 2131296669;
    public static final int italic = 2131296670;
    public static final int launch_product_query = 2131296716;
    public static final int left = 2131296718;
    public static final int line = 2131296720;
    public static final int line1 = 2131296721;
    public static final int line3 = 2131296722;
    public static final int listMode = 2131296723;
    public static final int list_item = 2131296726;
    public static final int message = 2131296815;
    public static final int multiply = 2131296830;
    public static final int none = 2131296843;
    public static final int normal = 2131296844;
    /**
     * The three notification_ fields, like the tag_ trio further down, hold three consecutive
     * values.
     */
    public static final int notification_background = 2131296845;
    public static final int notification_main_column = 2131296846;
    public static final int notification_main_column_container = 2131296847;
    public static final int packed = 2131296872;
    public static final int parent = 2131296873;
    public static final int parentPanel = 2131296874;
    public static final int percent = 2131296877;
    public static final int progress_circular = 2131296891;
    public static final int progress_horizontal = 2131296892;
    public static final int radio = 2131296901;
    public static final int return_scan_result = 2131296916;
    public static final int right = 2131296919;
    public static final int right_icon = 2131296920;
    public static final int right_side = 2131296921;
    public static final int screen = 2131296948;
    public static final int scrollIndicatorDown = 2131296949;
    public static final int scrollIndicatorUp = 2131296950;
    public static final int scrollView = 2131296951;
    /**
     * search_badge through search_voice_btn take ten consecutive values, one per field in the
     * listed order.
     */
    public static final int search_badge = 2131296952;
    public static final int search_bar = 2131296953;
    public static final int search_button = 2131296954;
    public static final int search_close_btn = 2131296955;
    public static final int search_edit_frame = 2131296956;
    public static final int search_go_btn = 2131296957;
    public static final int search_mag_icon = 2131296958;
    public static final int search_plate = 2131296959;
    public static final int search_src_text = 2131296960;
    public static final int search_voice_btn = 2131296961;
    public static final int select_dialog_listview = 2131296967;
    public static final int shortcut = 2131296973;
    public static final int spacer = 2131296980;
    /**
     * split_action_bar through src_over take six consecutive values, one apart.
     */
    public static final int split_action_bar = 2131296984;
    public static final int spread = 2131296985;
    public static final int spread_inside = 2131296986;
    public static final int src_atop = 2131296987;
    public static final int src_in = 2131296988;
    public static final int src_over = 2131296989;
    public static final int start = 2131296991;
    public static final int statusbar_view = 2131296995;
    public static final int submenuarrow = 2131296997;
    public static final int submit_area = 2131296998;
    public static final int tabMode = 2131297003;
    public static final int tag_transition_group = 2131297010;
    public static final int tag_unhandled_key_event_manager = 2131297011;
    public static final int tag_unhandled_key_listeners = 2131297012;
    public static final int text = 2131297013;
    public static final int text2 = 2131297014;
    public static final int textSpacerNoButtons = 2131297015;
    public static final int textSpacerNoTitle = 2131297016;
    public static final int time = 2131297040;
    public static final int title = 2131297043;
    public static final int titleDividerNoCustom = 2131297044;
    public static final int title_template = 2131297046;
    public static final int top = 2131297048;
    public static final int topPanel = 2131297049;
    public static final int translucent_view = 2131297052;
    /**
     * uniform through wrap_content close the ascending run with values well above
     * translucent_view, and no field in the ascending run lies between them.
     */
    public static final int uniform = 2131297229;
    public static final int up = 2131297230;
    public static final int wrap = 2131297241;
    public static final int wrap_content = 2131297242;
    /**
     * The fields from quit to the end are not in value order; each value falls inside the
     * ascending run above, for example quit at 2131296899 lies between progress_horizontal at
     * 2131296892 and radio at 2131296901.
     */
    public static final int quit = 2131296899;
    /**
     * decode, decode_failed and decode_succeeded hold three consecutive values that sit directly
     * below decor_content_parent, and no field above repeats them.
     */
    public static final int decode = 2131296476;
    public static final int decode_failed = 2131296477;
    public static final int decode_succeeded = 2131296478;
    /**
     * ivCode and ivFlash are one apart and fall between italic and launch_product_query in value.
     */
    public static final int ivCode = 2131296672;
    public static final int ivFlash = 2131296673;
    public static final int restart_preview = 2131296913;
    public static final int viewfinderView = 2131297235;
    /**
     * fragmentContent sits one above forever, and viewfinderView falls between up and wrap.
     */
    public static final int fragmentContent = 2131296561;
    /**
     * surfaceView falls two above submit_area and below tabMode; across the whole class no two
     * fields share a value, so each id maps back to a single name.
     */
    public static final int surfaceView = 2131297000;
}

package androidx.core;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 2130903079;

    public static final int font = 2130903167;

    /**
     * <p>May be a string value, such as
     * "<code>com.google.android.geo.providers.candidateprovider</code>".
     *
     * <p>This may also be a reference to a resource (in the form
     * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
     * theme attribute (in the form
     * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
     * containing a value of this type.
     */
    public static final int fontProviderAuthority = 2130903169;

    /**
     * <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
     * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
     */
    public static final int fontProviderCerts = 2130903170;

    /**
     * <p>May be an integer value, such as "<code>100</code>".
     *
     * <p>Must be one of the following constant values.
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
     * <tr><td><code>blocking</code></td><td>0</td><td></td></tr>
     * <tr><td><code>async</code></td><td>1</td><td></td></tr>
     * </table>
     */
    public static final int fontProviderFetchStrategy = 2130903171;

    public static final int fontProviderFetchTimeout = 2130903172;

    /**
     * <p>May be a string value, such as
     * "<code>com.example.android.fontrequest</code>".
     *
     * <p>This may also be a reference to a resource (in the form
     * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
     * theme attribute (in the form
     * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
     * containing a value of this type.
     */
    public static final int fontProviderPackage = 2130903173;

    /**
     * <p>May be a string value, such as
     * "<code>subset=Sans Arabic</code>".
     *
     * <p>This may also be a reference to a resource (in the form
     * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
     * theme attribute (in the form
     * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
     * containing a value of this type.
     */
    public static final int fontProviderQuery = 2130903174;

    /**
     * <p>May be an integer value, such as "<code>100</code>".
     */
    public static final int fontStyle = 2130903175;

    /**
     * <p>May be a string value, such as "<code>sans-serif</code>".
     *
     * <p>This may also be a reference to a resource (in the form
     * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
     * theme attribute (in the form
     * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
     * containing a value of this type.
     */
    public static final int fontVariationSettings = 2130903176;

    /**
     * <p>May be an integer value, such as "<code>100</code>".
     */
    public static final int fontWeight = 2130903177;

    /**
     * <p>May be an integer value, such as "<code>100</code>".
     */
    public static final int ttcIndex = 2130903366;

    private attr() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131034186;

    public static final int notification_icon_bg_color = 2131034187;

    public static final int ripple_material_light = 2131034197;

    public static final int secondary_text_default_material_light = 2131034199;

    private color() {}
  }

  public static final class dimen {
    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int compat_button_inset_horizontal_material = 2131099723;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int compat_button_inset_vertical_material = 2131099724;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int compat_button_padding_horizontal_material = 2131099725;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int compat_button_padding_vertical_material = 2131099726;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int compat_control_corner_material = 2131099727;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int compat_notification_large_icon_max_height = 2131099728;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int compat_notification_large_icon_max_width = 2131099729;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_action_icon_size = 2131099745;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_action_text_size = 2131099746;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_big_circle_margin = 2131099747;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_content_margin_start = 2131099748;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_large_icon_height = 2131099749;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_large_icon_width = 2131099750;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_main_column_padding_top = 2131099751;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_media_narrow_margin = 2131099752;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_right_icon_size = 2131099753;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_right_side_padding_top = 2131099754;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_small_icon_background_padding = 2131099755;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_small_icon_size_as_large = 2131099756;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_subtext_size = 2131099757;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_top_pad = 2131099758;

    /**
     * <p>This is a dimension value
     * (floating point value followed by "<code>in</code>" for inches, "<code>dp</code>" for density-independent
     * pixels, "<code>sp</code>" for scale-independent pixels, "<code>pt</code>" for points, "<code>px</code>"
     * for pixels, or "<code>mm</code>" for millimeters).
     */
    public static final int notification_top_pad_large_text = 2131099759;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 2131165358;

    public static final int notification_bg = 2131165359;

    public static final int notification_bg_low = 2131165360;

    public static final int notification_bg_low_normal = 2131165361;

    public static final int notification_bg_low_pressed = 2131165362;

    public static final int notification_bg_normal = 2131165363;

    public static final int notification_bg_normal_pressed = 2131165364;

    public static final int notification_icon_background = 2131165365;

    public static final int notification_template_icon_bg = 2131165366;

    public static final int notification_template_icon_low_bg = 2131165367;

    public static final int notification_tile_bg = 2131165368;

    public static final int notify_panel_notification_icon_bg = 2131165369;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container = 2131230734;

    public static final int action_divider = 2131230736;

    public static final int action_image = 2131230737;

    public static final int action_text = 2131230743;

    public static final int actions = 2131230744;

    public static final int async = 2131230751;

    public static final int blocking = 2131230764;

    public static final int chronometer = 2131230779;

    public static final int forever = 2131230803;

    public static final int icon = 2131230816;

    public static final int icon_group = 2131230817;

    public static final int info = 2131230820;

    public static final int italic = 2131230822;

    public static final int line1 = 2131230827;

    public static final int line3 = 2131230828;

    public static final int normal = 2131230842;

    public static final int notification_background = 2131230845;

    public static final int notification_main_column = 2131230846;

    public static final int notification_main_column_container = 2131230847;

    public static final int right_icon = 2131230864;

    public static final int right_side = 2131230865;

    public static final int tag_transition_group = 2131230916;

    public static final int tag_unhandled_key_event_manager = 2131230917;

    public static final int tag_unhandled_key_listeners = 2131230918;

    public static final int text = 2131230919;

    public static final int text2 = 2131230920;

    public static final int time = 2131230923;

    public static final int title = 2131230924;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131296260;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 2131361825;

    public static final int notification_action_tombstone = 2131361826;

    public static final int notification_template_custom_big = 2131361827;

    public static final int notification_template_icon_group = 2131361828;

    public static final int notification_template_part_chronometer = 2131361829;

    public static final int notification_template_part_time = 2131361830;

    private layout() {}
  }

  public static final class string {
    /**
     * <p>This is a string value, which should be formatted and
     * filled in using normal Java String rules, as described in the
     * {@link java.util.Formatter} class.  This will yield a
     * CharSequence that you can apply styled text to.
     */
    public static final int status_bar_notification_info_overflow = 2131558590;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131624173;

    public static final int TextAppearance_Compat_Notification_Info = 2131624174;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131624175;

    public static final int TextAppearance_Compat_Notification_Time = 2131624176;

    public static final int TextAppearance_Compat_Notification_Title = 2131624177;

    public static final int Widget_Compat_NotificationActionContainer = 2131624281;

    public static final int Widget_Compat_NotificationActionText = 2131624282;

    private style() {}
  }

  public static final class styleable {
    /**
     * Attributes that can be used with a ColorStateListItem.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #ColorStateListItem_alpha androidx.core:alpha}</code></td><td></td></tr>
     * <tr><td><code>{@link #ColorStateListItem_android_alpha android:alpha}</code></td><td></td></tr>
     * <tr><td><code>{@link #ColorStateListItem_android_color android:color}</code></td><td></td></tr>
     * </table>
     *
     * @see #ColorStateListItem_alpha
     * @see #ColorStateListItem_android_alpha
     * @see #ColorStateListItem_android_color
     */
    public static final int[] ColorStateListItem = {16843173, 16843551, 2130903079};

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name androidx.core:alpha
     */
    public static final int ColorStateListItem_alpha = 2;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:alpha
     */
    public static final int ColorStateListItem_android_alpha = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:color
     */
    public static final int ColorStateListItem_android_color = 0;

    /**
     * Attributes that can be used with a FontFamilyFont.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_font android:font}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontStyle android:fontStyle}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontVariationSettings android:fontVariationSettings}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontWeight android:fontWeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_ttcIndex android:ttcIndex}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_font androidx.core:font}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontStyle androidx.core:fontStyle}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontVariationSettings androidx.core:fontVariationSettings}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontWeight androidx.core:fontWeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_ttcIndex androidx.core:ttcIndex}</code></td><td></td></tr>
     * </table>
     *
     * @see #FontFamilyFont_android_font
     * @see #FontFamilyFont_android_fontStyle
     * @see #FontFamilyFont_android_fontVariationSettings
     * @see #FontFamilyFont_android_fontWeight
     * @see #FontFamilyFont_android_ttcIndex
     * @see #FontFamilyFont_font
     * @see #FontFamilyFont_fontStyle
     * @see #FontFamilyFont_fontVariationSettings
     * @see #FontFamilyFont_fontWeight
     * @see #FontFamilyFont_ttcIndex
     */
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903167,
        2130903175, 2130903176, 2130903177, 2130903366};

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:font
     */
    public static final int FontFamilyFont_android_font = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontStyle
     */
    public static final int FontFamilyFont_android_fontStyle = 2;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontVariationSettings
     */
    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontWeight
     */
    public static final int FontFamilyFont_android_fontWeight = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:ttcIndex
     */
    public static final int FontFamilyFont_android_ttcIndex = 3;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:font
     */
    public static final int FontFamilyFont_font = 5;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:fontStyle
     */
    public static final int FontFamilyFont_fontStyle = 6;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:fontVariationSettings
     */
    public static final int FontFamilyFont_fontVariationSettings = 7;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:fontWeight
     */
    public static final int FontFamilyFont_fontWeight = 8;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name androidx.core:ttcIndex
     */
    public static final int FontFamilyFont_ttcIndex = 9;

    /**
     * Attributes that can be used with a FontFamily.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderAuthority androidx.core:fontProviderAuthority}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderCerts androidx.core:fontProviderCerts}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy androidx.core:fontProviderFetchStrategy}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout androidx.core:fontProviderFetchTimeout}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderPackage androidx.core:fontProviderPackage}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderQuery androidx.core:fontProviderQuery}</code></td><td></td></tr>
     * </table>
     *
     * @see #FontFamily_fontProviderAuthority
     * @see #FontFamily_fontProviderCerts
     * @see #FontFamily_fontProviderFetchStrategy
     * @see #FontFamily_fontProviderFetchTimeout
     * @see #FontFamily_fontProviderPackage
     * @see #FontFamily_fontProviderQuery
     */
    public static final int[] FontFamily = {2130903169, 2130903170, 2130903171, 2130903172, 2130903173, 2130903174};

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderAuthority}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderAuthority
     */
    public static final int FontFamily_fontProviderAuthority = 0;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderCerts}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderCerts
     */
    public static final int FontFamily_fontProviderCerts = 1;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderFetchStrategy}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderFetchStrategy
     */
    public static final int FontFamily_fontProviderFetchStrategy = 2;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderFetchTimeout}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderFetchTimeout
     */
    public static final int FontFamily_fontProviderFetchTimeout = 3;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderPackage}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderPackage
     */
    public static final int FontFamily_fontProviderPackage = 4;

    /**
     * <p>This symbol is the offset where the {@link androidx.core.R.attr#fontProviderQuery}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name androidx.core:fontProviderQuery
     */
    public static final int FontFamily_fontProviderQuery = 5;

    /**
     * Attributes that can be used with a GradientColorItem.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #GradientColorItem_android_color android:color}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColorItem_android_offset android:offset}</code></td><td></td></tr>
     * </table>
     *
     * @see #GradientColorItem_android_color
     * @see #GradientColorItem_android_offset
     */
    public static final int[] GradientColorItem = {16843173, 16844052};

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     *
     * @attr name android:color
     */
    public static final int GradientColorItem_android_color = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#offset}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     *
     * @attr name android:offset
     */
    public static final int GradientColorItem_android_offset = 1;

    /**
     * Attributes that can be used with a GradientColor.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #GradientColor_android_centerColor android:centerColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_centerX android:centerX}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_centerY android:centerY}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_endColor android:endColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_endX android:endX}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_endY android:endY}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_gradientRadius android:gradientRadius}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_startColor android:startColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_startX android:startX}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_startY android:startY}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_tileMode android:tileMode}</code></td><td></td></tr>
     * <tr><td><code>{@link #GradientColor_android_type android:type}</code></td><td></td></tr>
     * </table>
     *
     * @see #GradientColor_android_centerColor
     * @see #GradientColor_android_centerX
     * @see #GradientColor_android_centerY
     * @see #GradientColor_android_endColor
     * @see #GradientColor_android_endX
     * @see #GradientColor_android_endY
     * @see #GradientColor_android_gradientRadius
     * @see #GradientColor_android_startColor
     * @see #GradientColor_android_startX
     * @see #GradientColor_android_startY
     * @see #GradientColor_android_tileMode
     * @see #GradientColor_android_type
     */
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
        16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerColor
     */
    public static final int GradientColor_android_centerColor = 7;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerX}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerX
     */
    public static final int GradientColor_android_centerX = 3;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerY}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerY
     */
    public static final int GradientColor_android_centerY = 4;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endColor
     */
    public static final int GradientColor_android_endColor = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endX}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endX
     */
    public static final int GradientColor_android_endX = 10;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endY}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endY
     */
    public static final int GradientColor_android_endY = 11;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#gradientRadius}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:gradientRadius
     */
    public static final int GradientColor_android_gradientRadius = 5;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startColor
     */
    public static final int GradientColor_android_startColor = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startX}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startX
     */
    public static final int GradientColor_android_startX = 8;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startY}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startY
     */
    public static final int GradientColor_android_startY = 9;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tileMode}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:tileMode
     */
    public static final int GradientColor_android_tileMode = 6;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#type}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:type
     */
    public static final int GradientColor_android_type = 2;

    private styleable() {}
  }
}

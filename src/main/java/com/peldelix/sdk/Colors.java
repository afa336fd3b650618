/*
 * Holds the SDK's default look as compile-time constants: packed ARGB color ints, font names, font
 * sizes and weights, corner radii and android.view.Gravity alignment flags, grouped into element
 * backgrounds, button states and text styles. No code runs here; the class only defines values.
 * Many entries are built from the SDK_DEFAULT_* base values or from other entries, so changing a
 * base value moves every entry that refers to it by name. Every initializer is a constant
 * expression, so javac copies each value into the classes that read it, and those classes must be
 * recompiled to pick up a change.
 */
package com.peldelix.sdk;

import android.view.Gravity;

/**
 * Default colors, fonts, font sizes, font weights and alignments of the SDK's UI elements.
 */
public final class Colors
{
    /**
     * Colors are ARGB ints written as 0xAARRGGBB, the form android.graphics.Color uses; a leading
     * ff alpha byte means fully opaque. The value 0xffcfd3d9 also appears below for the dividers,
     * the dashboard divider and the timestamp font color, but each is a separate literal, so
     * editing one leaves the others unchanged.
     */
    public static final int ELEMENT_POST_BG_COLOR = 0xffcfd3d9;
    public static final int ELEMENT_NOTIFICATION_BG_COLOR = 0xff1a1a1a;
    public static final int ELEMENT_SEPARATOR_BG_COLOR = 0xffffffff;
    public static final int ELEMENT_ACTIONBAR_BG_COLOR = 0xfff6f6f6;
    /**
     * TXT_INPUTFIELD_HINT_FONT_COLOR reads this field by name, so changing it also recolors input
     * field hint text.
     */
    public static final int ELEMENT_DIVIDERS_BG_COLOR = 0xffcfd3d9;
    public static final int ELEMENT_INPUTFIELD_BG_COLOR = 0xffffffff;
    public static final int ELEMENT_LOAD_MORE_BG_COLOR = 0xffffc04c;
    /**
     * The load-more bar is the first element with a full text set of font, font color, size,
     * weight and alignment. The no-connection bar and the top bar follow the same five-field
     * pattern.
     */
    public static final String ELEMENT_LOAD_MORE_FONT = "ROBOTO";
    public static final int ELEMENT_LOAD_MORE_FONT_COLOR = 0xffffffff;
    /**
     * The literal 14 equals SDK_DEFAULT_FONT_SIZE but does not refer to it, so this size stays put
     * if the default changes.
     */
    public static final int ELEMENT_LOAD_MORE_FONT_SIZE = 14;
    public static final int ELEMENT_LOAD_MORE_FONT_WEIGHT = 1;
    /**
     * Gravity.CENTER is 0x11, CENTER_VERTICAL 0x10 ORed with CENTER_HORIZONTAL 0x01, so text is
     * centered on both axes.
     */
    public static final int ELEMENT_LOAD_MORE_ALIGNMENT = Gravity.CENTER;
    public static final int ELEMENT_NOTIFICATION_UNREAD_BG_COLOR = 0xffd7e2f2;
    public static final int ELEMENT_NOTIFICATION_READ_BG_COLOR = 0xffffffff;
    public static final int ELEMENT_SOCIALBAR_HANDLE_BG_COLOR = 0xff41a5ef;
    public static final int ELEMENT_LIST_ODD_BG_COLOR = 0xffeaedf1;
    public static final int ELEMENT_LIST_EVEN_BG_COLOR = 0xffffffff;
    /**
     * Each notification divider color is its own literal; 0xffffc04c here matches the load-more
     * background only by value.
     */
    public static final int ELEMENT_NOTIFICATION_DIVIDER_CONFIRMATION_BG_COLOR = 0xff25c86a;
    public static final int ELEMENT_NOTIFICATION_DIVIDER_ACHIEVEMENT_BG_COLOR = 0xffffc04c;
    public static final int ELEMENT_NOTIFICATION_DIVIDER_HIGHSCORE_BG_COLOR = 0xffff7f2a;
    public static final int ELEMENT_NOTIFICATION_DIVIDER_SAVE_GAME_BG_COLOR = 0xff488ee7;
    public static final int ELEMENT_SEGMENTED_DIVIDER_BG_COLOR = 0xff357097;
    /**
     * Both input field error font colors read this field by name, so the no-connection bar and
     * error text share one color.
     */
    public static final int ELEMENT_NO_CONNECTION_BAR_BG_COLOR = 0xfffa5a59;
    public static final String ELEMENT_NO_CONNECTION_BAR_FONT = "ROBOTO";
    public static final int ELEMENT_NO_CONNECTION_BAR_FONT_COLOR = 0xffffffff;
    public static final int ELEMENT_NO_CONNECTION_BAR_FONT_SIZE = 14;
    public static final int ELEMENT_NO_CONNECTION_BAR_FONT_WEIGHT = 1;
    public static final int ELEMENT_NO_CONNECTION_BAR_ALIGNMENT = Gravity.CENTER;
    /**
     * Alpha byte 0xcc is 204 of 255, about 80 percent opacity over black, so content drawn beneath
     * stays partly visible.
     */
    public static final int ELEMENT_LIGHTBOX_BG_COLOR = 0xcc000000;
    public static final int ELEMENT_SETTING_BOX_BG_COLOR = 0xffffffff;
    public static final int ELEMENT_TERMS_AND_CONDITIONS_BOX_BG_COLOR = 0xffffffff;
    public static final int ELEMENT_TARGET_BOX_BG_COLOR = 0xfff6f6f6;
    public static final int ELEMENT_USER_BOX_BG_COLOR = 0xff1a1a1a;
    public static final int ELEMENT_LEADERBOARD_OWN_POSITION_BG_COLOR = 0xffff7f2a;
    public static final int ELEMENT_TOPBAR_BG_COLOR = 0xff2a3b45;
    public static final String ELEMENT_TOPBAR_FONT = "ROBOTO";
    public static final int ELEMENT_TOPBAR_FONT_COLOR = 0xffffffff;
    /**
     * The top bar size is a literal 22 rather than a step from SDK_DEFAULT_FONT_SIZE. Its weight,
     * 0, differs from the 1 used by the load-more and no-connection bars.
     */
    public static final int ELEMENT_TOPBAR_FONT_SIZE = 22;
    public static final int ELEMENT_TOPBAR_FONT_WEIGHT = 0;
    public static final int ELEMENT_TOPBAR_ALIGNMENT = Gravity.CENTER;
    public static final int ELEMENT_ACTIVITY_BG_COLOR = 0xffffffff;
    /**
     * Alpha byte 0xbf is 191 of 255, about 75 percent opacity, slightly more see-through than the
     * lightbox's 0xcc.
     */
    public static final int INTERSTITIAL_BG_COLOR = 0xbf000000;

    /**
     * These base values feed most text styles below. Derived sizes are steps of plus or minus 2
     * from SDK_DEFAULT_FONT_SIZE, and most alignments are SDK_DEFAULT_ALIGNMENT or Gravity.CENTER.
     */
    public static final String SDK_DEFAULT_FONT = "ROBOTO";
    public static final int SDK_DEFAULT_FONT_COLOR = 0xff9ea6b2;
    public static final int SDK_DEFAULT_FONT_SIZE = 14;
    public static final int SDK_DEFAULT_FONT_WEIGHT = 0;
    /**
     * Gravity.LEFT is 3 (0x03). Several text alignments below OR other Gravity flags into this
     * value.
     */
    public static final int SDK_DEFAULT_ALIGNMENT = Gravity.LEFT;
    /**
     * The same value appears as the literal in ELEMENT_LIST_ODD_BG_COLOR, but the two are not
     * linked.
     */
    public static final int SDK_DEFAULT_BG_COLOR = 0xffeaedf1;

    /**
     * Each button has two states: normal and active, normal and selected, or follow and following.
     * Each state has its own font, font color, size, weight and alignment, and most buttons also
     * set a radius and a background color, so a change to one state does not carry over to the
     * other.
     */
    public static final String BTN_POST_NORMAL_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * Only the normal post button takes SDK_DEFAULT_FONT_COLOR; the active state uses a literal.
     */
    public static final int BTN_POST_NORMAL_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final String BTN_POST_ACTIVE_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int BTN_POST_ACTIVE_FONT_COLOR = 0xffffffff;
    /**
     * Resolves at compile time to 14 + 2 = 16. Every button font size in this class uses this same
     * step.
     */
    public static final int BTN_POST_NORMAL_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_POST_NORMAL_FONT_WEIGHT = 1;
    public static final int BTN_POST_ACTIVE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_POST_ACTIVE_FONT_WEIGHT = 1;
    /**
     * Radius 3 is repeated as a literal for each button state. No shared constant links them.
     */
    public static final int BTN_POST_NORMAL_RADIUS = 3;
    public static final int BTN_POST_ACTIVE_RADIUS = 3;
    public static final int BTN_POST_NORMAL_BG_COLOR = 0xffffffff;
    /**
     * The active post background matches BTN_CALL_TO_ACTION_NORMAL_BG_COLOR only by value.
     */
    public static final int BTN_POST_ACTIVE_BG_COLOR = 0xff25c86a;
    public static final int BTN_POST_NORMAL_ALIGNMENT = Gravity.CENTER;
    public static final int BTN_POST_ACTIVE_ALIGNMENT = Gravity.CENTER;

    public static final String BTN_FACEBOOK_NORMAL_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int BTN_FACEBOOK_NORMAL_FONT_COLOR = 0xffffffff;
    public static final String BTN_FACEBOOK_ACTIVE_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int BTN_FACEBOOK_ACTIVE_FONT_COLOR = 0xffffffff;
    public static final int BTN_FACEBOOK_NORMAL_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_FACEBOOK_NORMAL_FONT_WEIGHT = 1;
    public static final int BTN_FACEBOOK_ACTIVE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_FACEBOOK_ACTIVE_FONT_WEIGHT = 1;
    public static final int BTN_FACEBOOK_NORMAL_RADIUS = 3;
    public static final int BTN_FACEBOOK_ACTIVE_RADIUS = 3;
    /**
     * The normal and active backgrounds differ, while both font colors are opaque white.
     */
    public static final int BTN_FACEBOOK_NORMAL_BG_COLOR = 0xff3b5998;
    public static final int BTN_FACEBOOK_ACTIVE_BG_COLOR = 0xff40588b;
    public static final int BTN_FACEBOOK_NORMAL_ALIGNMENT = Gravity.CENTER;
    public static final int BTN_FACEBOOK_ACTIVE_ALIGNMENT = Gravity.CENTER;

    public static final String BTN_CALL_TO_ACTION_NORMAL_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int BTN_CALL_TO_ACTION_NORMAL_FONT_COLOR = 0xffffffff;
    public static final String BTN_CALL_TO_ACTION_SELECTED_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int BTN_CALL_TO_ACTION_SELECTED_FONT_COLOR = 0xffffffff;
    public static final int BTN_CALL_TO_ACTION_NORMAL_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_CALL_TO_ACTION_NORMAL_FONT_WEIGHT = 1;
    public static final int BTN_CALL_TO_ACTION_SELECTED_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_CALL_TO_ACTION_SELECTED_FONT_WEIGHT = 1;
    public static final int BTN_CALL_TO_ACTION_NORMAL_RADIUS = 3;
    public static final int BTN_CALL_TO_ACTION_SELECTED_RADIUS = 3;
    /**
     * The normal call-to-action background has the same value as BTN_POST_ACTIVE_BG_COLOR, but it
     * is written separately.
     */
    public static final int BTN_CALL_TO_ACTION_NORMAL_BG_COLOR = 0xff25c86a;
    public static final int BTN_CALL_TO_ACTION_SELECTED_BG_COLOR = 0xff2fb166;
    public static final int BTN_CALL_TO_ACTION_NORMAL_ALIGNMENT = Gravity.CENTER;
    public static final int BTN_CALL_TO_ACTION_SELECTED_ALIGNMENT = Gravity.CENTER;

    public static final String BTN_FOLLOW_FOLLOW_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int BTN_FOLLOW_FOLLOW_FONT_COLOR = 0xffffffff;
    public static final String BTN_FOLLOW_FOLLOWING_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * The following state changes the font color as well as the background, unlike the other
     * buttons, whose state pairs share a font color.
     */
    public static final int BTN_FOLLOW_FOLLOWING_FONT_COLOR = 0xffe7b419;
    public static final int BTN_FOLLOW_FOLLOW_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_FOLLOW_FOLLOW_FONT_WEIGHT = 1;
    public static final int BTN_FOLLOW_FOLLOWING_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_FOLLOW_FOLLOWING_FONT_WEIGHT = 1;
    public static final int BTN_FOLLOW_FOLLOW_RADIUS = 3;
    public static final int BTN_FOLLOW_FOLLOWING_RADIUS = 3;
    /**
     * BTN_SEGMENTED_NORMAL_BG_COLOR uses the same literal, again with no link between the two.
     */
    public static final int BTN_FOLLOW_FOLLOW_BG_COLOR = 0xff2d77a7;
    public static final int BTN_FOLLOW_FOLLOWING_BG_COLOR = 0xffffffff;
    /**
     * Only the following state defines a border. Style and width are strings, and the width holds
     * four comma-separated numbers, not an int.
     */
    public static final String BTN_FOLLOW_FOLLOWING_BORDER_STYLE = "SOLID";
    public static final String BTN_FOLLOW_FOLLOWING_BORDER_WIDTH = "1,1,1,1";
    public static final int BTN_FOLLOW_FOLLOWING_BORDER_COLOR = 0xffd7d7d7;
    public static final int BTN_FOLLOW_FOLLOW_ALIGNMENT = Gravity.CENTER;
    public static final int BTN_FOLLOW_FOLLOWING_ALIGNMENT = Gravity.CENTER;

    /**
     * Segmented buttons define no radius entries, unlike the other button groups.
     */
    public static final String BTN_SEGMENTED_NORMAL_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int BTN_SEGMENTED_NORMAL_FONT_COLOR = 0xffffffff;
    public static final String BTN_SEGMENTED_SELECTED_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int BTN_SEGMENTED_SELECTED_FONT_COLOR = 0xffffffff;
    public static final int BTN_SEGMENTED_NORMAL_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_SEGMENTED_NORMAL_FONT_WEIGHT = 1;
    public static final int BTN_SEGMENTED_SELECTED_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE + 2;
    public static final int BTN_SEGMENTED_SELECTED_FONT_WEIGHT = 1;
    public static final int BTN_SEGMENTED_NORMAL_BG_COLOR = 0xff2d77a7;
    /**
     * TXT_COUNTER_AMOUNT_FONT_COLOR reads this field by name, so the counter text follows the
     * selected segment color.
     */
    public static final int BTN_SEGMENTED_SELECTED_BG_COLOR = 0xff67b7f2;
    public static final int BTN_SEGMENTED_NORMAL_ALIGNMENT = Gravity.CENTER;
    public static final int BTN_SEGMENTED_SELECTED_ALIGNMENT = Gravity.CENTER;

    /**
     * Dashboard boxes define only a background and an alignment per state, plus one divider color,
     * and no font fields.
     */
    public static final int BTN_DASHBOARD_BOX_NORMAL_BG_COLOR = 0xffffffff;
    public static final int BTN_DASHBOARD_BOX_SELECTED_BG_COLOR = 0xfff6f6f6;
    public static final int BTN_DASHBOARD_BOX_NORMAL_ALIGNMENT = Gravity.CENTER;
    public static final int BTN_DASHBOARD_BOX_SELECTED_ALIGNMENT = Gravity.CENTER;
    public static final int BTN_DASHBOARD_DIVIDER_BG_COLOR = 0xffcfd3d9;

    public static final String TXT_TIMESTAMP_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_TIMESTAMP_FONT_COLOR = 0xffcfd3d9;
    public static final int TXT_TIMESTAMP_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_TIMESTAMP_FONT_WEIGHT = 0;
    /**
     * Gravity.CENTER_HORIZONTAL is 0x01, a bit that LEFT (0x03) already has set. So 0x03 | 0x01
     * stays 0x03, and every alignment built this way equals SDK_DEFAULT_ALIGNMENT.
     */
    public static final int TXT_TIMESTAMP_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT | Gravity.CENTER_HORIZONTAL;

    public static final String TXT_ENTITY_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * Reused by name for the list, target box, dashboard entity and leaderboard titles, so one
     * edit recolors all of them.
     */
    public static final int TXT_ENTITY_FONT_COLOR = 0xff323945;
    public static final int TXT_ENTITY_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_ENTITY_FONT_WEIGHT = 1;
    public static final int TXT_ENTITY_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT | Gravity.CENTER_HORIZONTAL;

    public static final String TXT_LIST_CONTENT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int  TXT_LIST_CONTENT_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_LIST_CONTENT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_LIST_CONTENT_FONT_WEIGHT = 0;
    /**
     * Same OR as the timestamp alignment; the result is still 0x03.
     */
    public static final int TXT_LIST_CONTENT_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT | Gravity.CENTER_HORIZONTAL;
    public static final String TXT_LIST_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * Java rejects a simple-name read of a static field declared further down, so this line has to
     * stay below TXT_ENTITY_FONT_COLOR.
     */
    public static final int TXT_LIST_TITLE_FONT_COLOR = TXT_ENTITY_FONT_COLOR;
    public static final int TXT_LIST_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_LIST_TITLE_FONT_WEIGHT = 1;
    public static final int TXT_LIST_TITLE_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT | Gravity.CENTER_HORIZONTAL;

    public static final String TXT_NOTIFICATIONS_CONTENT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_NOTIFICATIONS_CONTENT_FONT_COLOR = 0xffffffff;
    /**
     * 14 - 2 = 12. Notification title and content are both this size and centered, and differ only
     * in weight.
     */
    public static final int TXT_NOTIFICATIONS_CONTENT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE - 2;
    public static final int TXT_NOTIFICATIONS_CONTENT_FONT_WEIGHT = 0;
    public static final int TXT_NOTIFICATIONS_CONTENT_ALIGNMENT = Gravity.CENTER;
    public static final String TXT_NOTIFICATIONS_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * The title color follows the content color, so changing the content color recolors both.
     */
    public static final int TXT_NOTIFICATIONS_TITLE_FONT_COLOR = TXT_NOTIFICATIONS_CONTENT_FONT_COLOR;
    public static final int TXT_NOTIFICATIONS_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE - 2;
    public static final int TXT_NOTIFICATIONS_TITLE_FONT_WEIGHT = 1;
    public static final int TXT_NOTIFICATIONS_TITLE_ALIGNMENT = Gravity.CENTER;

    /**
     * Same value as SDK_DEFAULT_FONT_COLOR, but written as a literal, so it does not track the
     * default.
     */
    public static final int TXT_NOTIFICATION_TIMESTAMP_FONT_COLOR = 0xff9ea6b2;

    /**
     * Placeholder title and content share font, color, size and centered alignment; only the
     * weight differs, 0 against 1.
     */
    public static final String TXT_PLACEHOLDER_CONTENT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_PLACEHOLDER_CONTENT_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_PLACEHOLDER_CONTENT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_PLACEHOLDER_CONTENT_FONT_WEIGHT = 0;
    public static final int TXT_PLACEHOLDER_CONTENT_ALIGNMENT = Gravity.CENTER;
    public static final String TXT_PLACEHOLDER_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_PLACEHOLDER_TITLE_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_PLACEHOLDER_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_PLACEHOLDER_TITLE_FONT_WEIGHT = 1;
    public static final int TXT_PLACEHOLDER_TITLE_ALIGNMENT = Gravity.CENTER;

    public static final String TXT_TARGET_BOX_CONTENT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_TARGET_BOX_CONTENT_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_TARGET_BOX_CONTENT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_TARGET_BOX_CONTENT_FONT_WEIGHT = 0;
    /**
     * Target box text uses SDK_DEFAULT_ALIGNMENT as is, without the CENTER_HORIZONTAL OR used by
     * the list and entity styles.
     */
    public static final int TXT_TARGET_BOX_CONTENT_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_TARGET_BOX_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_TARGET_BOX_TITLE_FONT_COLOR = TXT_ENTITY_FONT_COLOR;
    public static final int TXT_TARGET_BOX_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_TARGET_BOX_TITLE_FONT_WEIGHT = 1;
    public static final int TXT_TARGET_BOX_TITLE_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;

    public static final String TXT_USER_BOX_CONTENT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_USER_BOX_CONTENT_FONT_COLOR = 0xffffffff;
    public static final int TXT_USER_BOX_CONTENT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_USER_BOX_CONTENT_FONT_WEIGHT = 0;
    public static final int TXT_USER_BOX_CONTENT_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_USER_BOX_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * The title and amount colors both read TXT_USER_BOX_CONTENT_FONT_COLOR by simple name, which
     * is legal only because the content field is declared first.
     */
    public static final int TXT_USER_BOX_TITLE_FONT_COLOR = TXT_USER_BOX_CONTENT_FONT_COLOR;
    public static final int TXT_USER_BOX_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_USER_BOX_TITLE_FONT_WEIGHT = 1;
    public static final int TXT_USER_BOX_TITLE_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_USER_BOX_AMOUNT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_USER_BOX_AMOUNT_FONT_COLOR = TXT_USER_BOX_CONTENT_FONT_COLOR;
    /**
     * A literal 14 rather than SDK_DEFAULT_FONT_SIZE, so this size does not follow a change to the
     * default.
     */
    public static final int TXT_USER_BOX_AMOUNT_FONT_SIZE = 14;
    public static final int TXT_USER_BOX_AMOUNT_FONT_WEIGHT = 1;
    public static final int TXT_USER_BOX_AMOUNT_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;

    public static final String TXT_DASHBOARD_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_DASHBOARD_TITLE_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_DASHBOARD_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_DASHBOARD_TITLE_FONT_WEIGHT = 0;
    public static final int TXT_DASHBOARD_TITLE_ALIGNMENT = Gravity.CENTER;
    public static final String TXT_DASHBOARD_AMOUNT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_DASHBOARD_AMOUNT_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_DASHBOARD_AMOUNT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_DASHBOARD_AMOUNT_FONT_WEIGHT = 1;
    public static final int TXT_DASHBOARD_AMOUNT_ALIGNMENT = Gravity.CENTER;
    public static final String TXT_DASHBOARD_ENTITY_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * The qualified Colors. prefix reads the same value as the simple-name references above.
     */
    public static final int TXT_DASHBOARD_ENTITY_TITLE_FONT_COLOR = Colors.TXT_ENTITY_FONT_COLOR;
    public static final int TXT_DASHBOARD_ENTITY_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_DASHBOARD_ENTITY_TITLE_FONT_WEIGHT = 1;
    public static final int TXT_DASHBOARD_ENTITY_TITLE_ALIGNMENT = Gravity.CENTER;

    public static final String TXT_INPUTFIELD_NORMAL_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_INPUTFIELD_NORMAL_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_INPUTFIELD_NORMAL_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_INPUTFIELD_NORMAL_FONT_WEIGHT = 0;
    public static final int TXT_INPUTFIELD_NORMAL_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_INPUTFIELD_HINT_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * Hint text takes the divider background color rather than a font color of its own.
     */
    public static final int TXT_INPUTFIELD_HINT_FONT_COLOR = Colors.ELEMENT_DIVIDERS_BG_COLOR;
    public static final int TXT_INPUTFIELD_HINT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_INPUTFIELD_HINT_FONT_WEIGHT = 0;
    public static final int TXT_INPUTFIELD_HINT_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_INPUTFIELD_ERROR_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_INPUTFIELD_ERROR_FONT_COLOR = Colors.ELEMENT_NO_CONNECTION_BAR_BG_COLOR;
    /**
     * 14 - 2 = 12. The error text and the error hint share this size and color, and the error hint
     * alone adds a background.
     */
    public static final int TXT_INPUTFIELD_ERROR_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE - 2;
    public static final int TXT_INPUTFIELD_ERROR_FONT_WEIGHT = 0;
    public static final int TXT_INPUTFIELD_ERROR_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_INPUTFIELD_ERROR_HINT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_INPUTFIELD_ERROR_HINT_FONT_COLOR = Colors.ELEMENT_NO_CONNECTION_BAR_BG_COLOR;
    public static final int TXT_INPUTFIELD_ERROR_HINT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE - 2;
    public static final int TXT_INPUTFIELD_ERROR_HINT_FONT_WEIGHT = 0;
    public static final int TXT_INPUTFIELD_ERROR_HINT_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    /**
     * Matches ELEMENT_ACTIONBAR_BG_COLOR and ELEMENT_TARGET_BOX_BG_COLOR by value only.
     */
    public static final int TXT_INPUTFIELD_ERROR_HINT_BG_COLOR = 0xfff6f6f6;

    /**
     * Menu items define no alignment. The normal and selected states differ only in font color.
     */
    public static final String TXT_MENU_ITEM_NORMAL_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_MENU_ITEM_NORMAL_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;;
    public static final int TXT_MENU_ITEM_NORMAL_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_MENU_ITEM_NORMAL_FONT_WEIGHT = 0;

    public static final String TXT_MENU_ITEM_SELECTED_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * The literal equals ELEMENT_SOCIALBAR_HANDLE_BG_COLOR, which TXT_LINK_FONT_COLOR reads by
     * name. The selected menu color does not follow that field.
     */
    public static final int TXT_MENU_ITEM_SELECTED_FONT_COLOR = 0xff41a5ef;
    public static final int TXT_MENU_ITEM_SELECTED_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_MENU_ITEM_SELECTED_FONT_WEIGHT = 0;

    public static final String TXT_LEADERBOARD_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_LEADERBOARD_TITLE_FONT_COLOR = Colors.TXT_ENTITY_FONT_COLOR;
    public static final int TXT_LEADERBOARD_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_LEADERBOARD_TITLE_FONT_WEIGHT = 1;
    public static final int TXT_LEADERBOARD_TITLE_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_LEADERBOARD_RANK_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_LEADERBOARD_RANK_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    /**
     * 14 - 2 = 12. Rank text is the only leaderboard style smaller than the default size.
     */
    public static final int TXT_LEADERBOARD_RANK_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE - 2;
    public static final int TXT_LEADERBOARD_RANK_FONT_WEIGHT = 0;
    public static final int TXT_LEADERBOARD_RANK_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_LEADERBOARD_CONTENT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_LEADERBOARD_CONTENT_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_LEADERBOARD_CONTENT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_LEADERBOARD_CONTENT_FONT_WEIGHT = 0;
    public static final int TXT_LEADERBOARD_CONTENT_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    /**
     * The own-position styles repeat the title, rank and content layout above with literal white
     * font colors, keeping the same sizes, weights and left alignment.
     */
    public static final String TXT_LEADERBOARD_OWN_POSITION_TITLE_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_LEADERBOARD_OWN_POSITION_TITLE_FONT_COLOR = 0xffffffff;
    public static final int TXT_LEADERBOARD_OWN_POSITION_TITLE_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_LEADERBOARD_OWN_POSITION_TITLE_FONT_WEIGHT = 1;
    public static final int TXT_LEADERBOARD_OWN_POSITION_TITLE_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_LEADERBOARD_OWN_POSITION_RANK_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_LEADERBOARD_OWN_POSITION_RANK_FONT_COLOR = 0xffffffff;
    public static final int TXT_LEADERBOARD_OWN_POSITION_RANK_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE - 2;
    public static final int TXT_LEADERBOARD_OWN_POSITION_RANK_FONT_WEIGHT = 0;
    public static final int TXT_LEADERBOARD_OWN_POSITION_RANK_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;
    public static final String TXT_LEADERBOARD_OWN_POSITION_CONTENT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_LEADERBOARD_OWN_POSITION_CONTENT_FONT_COLOR = 0xffffffff;
    public static final int TXT_LEADERBOARD_OWN_POSITION_CONTENT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_LEADERBOARD_OWN_POSITION_CONTENT_FONT_WEIGHT = 0;
    public static final int TXT_LEADERBOARD_OWN_POSITION_CONTENT_ALIGNMENT = Colors.SDK_DEFAULT_ALIGNMENT;

    /**
     * Link text defines no alignment entry, so it has only font, color, size and weight.
     */
    public static final String TXT_LINK_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * Link color is read from ELEMENT_SOCIALBAR_HANDLE_BG_COLOR by name, so the two change
     * together.
     */
    public static final int TXT_LINK_FONT_COLOR = Colors.ELEMENT_SOCIALBAR_HANDLE_BG_COLOR;
    public static final int TXT_LINK_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_LINK_FONT_WEIGHT = 0;

    /**
     * Terms text and its links are both 12 and share SDK_DEFAULT_FONT_COLOR; the link differs only
     * in weight 1, and only the content sets an alignment.
     */
    public static final String TXT_TERMS_AND_CONDITIONS_CONTENT_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_TERMS_AND_CONDITIONS_CONTENT_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_TERMS_AND_CONDITIONS_CONTENT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE - 2;
    public static final int TXT_TERMS_AND_CONDITIONS_CONTENT_FONT_WEIGHT = 0;
    public static final int TXT_TERMS_AND_CONDITIONS_CONTENT_ALIGNMENT = Gravity.CENTER;
    public static final String TXT_TERMS_AND_CONDITIONS_LINK_FONT = Colors.SDK_DEFAULT_FONT;
    public static final int TXT_TERMS_AND_CONDITIONS_LINK_FONT_COLOR = Colors.SDK_DEFAULT_FONT_COLOR;
    public static final int TXT_TERMS_AND_CONDITIONS_LINK_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE - 2;
    public static final int TXT_TERMS_AND_CONDITIONS_LINK_FONT_WEIGHT = 1;

    public static final String TXT_COUNTER_AMOUNT_FONT = Colors.SDK_DEFAULT_FONT;
    /**
     * The counter takes the selected segmented button background as its font color, linked by
     * name.
     */
    public static final int TXT_COUNTER_AMOUNT_FONT_COLOR = Colors.BTN_SEGMENTED_SELECTED_BG_COLOR;
    public static final int TXT_COUNTER_AMOUNT_FONT_SIZE = Colors.SDK_DEFAULT_FONT_SIZE;
    public static final int TXT_COUNTER_AMOUNT_FONT_WEIGHT = 0;
    public static final int TXT_COUNTER_AMOUNT_ALIGNMENT = Gravity.CENTER;
}

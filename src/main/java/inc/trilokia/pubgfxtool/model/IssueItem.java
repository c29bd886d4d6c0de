/*
 * Describes one problem shown in the issues list as a fixed bundle of Android resource ids plus
 * two enums: the kind of issue and the action its button triggers. Callers get items from the
 * static factories, which set every field for each known kind, then read them through the getters
 * when binding a row. isActionable and isAccessIssue let callers decide whether to offer a button
 * and how to group the item.
 */
package inc.trilokia.pubgfxtool.model;

import inc.trilokia.pubgfxtool.R;

/**
 * The data model for a single issue item.
 * This class holds all the information needed to display a single entry
 * in the "Issues" RecyclerView.
 */
public class IssueItem {

    /**
     * Kinds of issue. Every constant except VERIFICATION_FAILED counts as an access issue in
     * isAccessIssue, so any new constant joins that group unless that check changes.
     */
    public enum IssueType {
        SHIZUKU_SERVICE_NOT_RUNNING, SHIZUKU_PERMISSION_NOT_GRANTED, SHIZUKU_NOT_INSTALLED, GLTOOL_NOT_INSTALLED,
        GLTOOL_NOT_SET_UP, GLTOOL_NOT_WORKING, GLTOOL_NEEDS_WIFI, VERIFICATION_FAILED
    }

    /**
     * What the item's button does. SHOW_INFO is the one value that isActionable treats as having
     * no action.
     */
    public enum ActionType {
        NAVIGATE_TO_SHIZUKU_SETTINGS, OPEN_SHIZUKU_APP, REQUEST_PERMISSION, INSTALL_SHIZUKU,
        OPEN_GLTOOL, INSTALL_GLTOOL, OPEN_WIFI_SETTINGS, REINSTALL_APP, SHOW_INFO
    }

    private final IssueType type;
    /**
     * The int fields hold Android resource ids (R.string or R.drawable), not text or images, so
     * they must be resolved through a Context before display.
     */
    private final int titleResId;
    private final int descriptionResId;
    private final int iconResId;
    /**
     * Every factory below passes 1, so all predefined issues share the same severity.
     */
    private final int severity;
    private final ActionType actionType;
    private final int actionButtonTextResId;


    /**
     * No argument is checked. A null type or actionType makes both isActionable and isAccessIssue
     * return true, because null differs from the constant each one compares against.
     */
    public IssueItem(IssueType type, int titleResId, int descriptionResId, int iconResId, int severity, ActionType actionType, int actionButtonTextResId) {
        this.type = type;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.iconResId = iconResId;
        this.severity = severity;
        this.actionType = actionType;
        this.actionButtonTextResId = actionButtonTextResId;
    }

    public IssueType getType() { return type; }
    public int getTitleResId() { return titleResId; }
    public int getDescriptionResId() { return descriptionResId; }
    public int getIconResId() { return iconResId; }
    public int getSeverity() { return severity; }
    public ActionType getActionType() { return actionType; }
    public int getActionButtonTextResId() { return actionButtonTextResId; }
    
    // Checks if the issue can be acted upon by the user
    public boolean isActionable() {
        return actionType != ActionType.SHOW_INFO;
    }
    
    // Checks if this is an access-related issue
    public boolean isAccessIssue() {
        return type != IssueType.VERIFICATION_FAILED;
    }

    // --- Static factory methods for creating pre-defined issues ---

    public static IssueItem createShizukuNotInstalledIssue() {
        // All factories except createVerificationIssue use R.drawable.ic_shizuku as the icon, and
        // that includes the GLTOOL ones.
        return new IssueItem(
            IssueType.SHIZUKU_NOT_INSTALLED,
            R.string.issue_shizuku_not_installed_title,
            R.string.issue_shizuku_not_installed_desc,
            R.drawable.ic_shizuku,
            1,
            ActionType.INSTALL_SHIZUKU,
            R.string.install_shizuku_btn
        );
    }

    public static IssueItem createShizukuServiceIssue() {
        return new IssueItem(
            IssueType.SHIZUKU_SERVICE_NOT_RUNNING,
            R.string.issue_shizuku_service_title,
            R.string.issue_shizuku_service_desc,
            R.drawable.ic_shizuku,
            1,
            ActionType.OPEN_SHIZUKU_APP,
            R.string.open_shizuku
        );
    }

    public static IssueItem createShizukuPermissionIssue() {
        return new IssueItem(
            IssueType.SHIZUKU_PERMISSION_NOT_GRANTED,
            R.string.issue_shizuku_permission_title,
            R.string.issue_shizuku_permission_desc,
            R.drawable.ic_shizuku,
            1,
            ActionType.REQUEST_PERMISSION,
            R.string.grant_permission
        );
    }

    public static IssueItem createGltoolNotInstalledIssue() {
        return new IssueItem(
            IssueType.GLTOOL_NOT_INSTALLED,
            R.string.issue_gltool_missing_title,
            R.string.issue_gltool_missing_desc,
            R.drawable.ic_shizuku,
            1,
            ActionType.INSTALL_GLTOOL,
            R.string.access_get_gltool
        );
    }

    /**
     * createGltoolNotWorkingIssue and createGltoolSetupIssue differ only in their type and text
     * resources; both offer OPEN_GLTOOL with the same button label.
     */
    public static IssueItem createGltoolNotWorkingIssue() {
        return new IssueItem(
            IssueType.GLTOOL_NOT_WORKING,
            R.string.issue_gltool_broken_title,
            R.string.issue_gltool_broken_desc,
            R.drawable.ic_shizuku,
            1,
            ActionType.OPEN_GLTOOL,
            R.string.gltool_open
        );
    }

    public static IssueItem createGltoolSetupIssue() {
        return new IssueItem(
            IssueType.GLTOOL_NOT_SET_UP,
            R.string.issue_gltool_setup_title,
            R.string.issue_gltool_setup_desc,
            R.drawable.ic_shizuku,
            1,
            ActionType.OPEN_GLTOOL,
            R.string.gltool_open
        );
    }

    public static IssueItem createGltoolWifiIssue() {
        return new IssueItem(
            IssueType.GLTOOL_NEEDS_WIFI,
            R.string.issue_gltool_wifi_title,
            R.string.issue_gltool_wifi_desc,
            R.drawable.ic_shizuku,
            1,
            ActionType.OPEN_WIFI_SETTINGS,
            R.string.issue_gltool_wifi_btn
        );
    }

    /**
     * The only factory that yields a non-access issue, because isAccessIssue excludes
     * VERIFICATION_FAILED; it is also the only one with its own icon.
     */
    public static IssueItem createVerificationIssue() {
        return new IssueItem(
            IssueType.VERIFICATION_FAILED,
            R.string.issue_verification_title,
            R.string.issue_verification_desc,
            R.drawable.ic_verification,
            1,
            ActionType.REINSTALL_APP,
            R.string.reinstall
        );
    }
}

/*
 * Thin static wrappers over Android view-inspection, tracing and view APIs. The map methods
 * register a named, typed property with a PropertyMapper under an attribute id and return the
 * property id the mapper assigns. The read methods later pass such an id and a current value to a
 * PropertyReader. The other helpers get or set a view's transition alpha, fetch an edit text's
 * cursor drawable and ask whether system tracing is on.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.view.Menu;
import android.view.View;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;
import android.widget.EditText;

public abstract class ViewInspectorProperties {
    /**
     * intId is the attribute resource id; the returned int identifies this property in later
     * PropertyReader calls, so it must be kept.
     */
    public static int mapTitleMarginTop(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("titleMarginTop", intId);
    }

    /**
     * Object-typed properties are read back with PropertyReader.readObject.
     */
    public static int mapCollapseIcon(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("collapseIcon", intId);
    }

    public static int mapContentInsetEnd(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("contentInsetEnd", intId);
    }

    public static int mapContentInsetEndWithActions(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("contentInsetEndWithActions", intId);
    }

    /**
     * Transition alpha is kept apart from the view's own alpha and is composited with it when
     * drawing.
     */
    public static float transitionAlphaOf(View view) {
        return view.getTransitionAlpha();
    }

    /**
     * Boolean properties are read back with PropertyReader.readBoolean under the returned id.
     */
    public static int mapShowText(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapBoolean("showText", intId);
    }

    /**
     * getTextCursorDrawable may return null when no cursor drawable is set.
     */
    public static Drawable cursorDrawableOf(EditText editText) {
        return editText.getTextCursorDrawable();
    }

    public static void applyTransitionAlpha(View view, float f) {
        view.setTransitionAlpha(f);
    }

    /**
     * intId must come from a mapResourceId call, such as mapPopupTheme, made while properties were
     * being mapped.
     */
    public static void readResourceId(PropertyReader propertyReader, int intId, int value) {
        propertyReader.readResourceId(intId, value);
    }

    /**
     * The menu is recorded as an object value under an id from a mapObject call, such as the one
     * mapMenu returns.
     */
    public static void readMenuObject(PropertyReader propertyReader, int intId, Menu menu) {
        propertyReader.readObject(intId, menu);
    }

    /**
     * Trace.isEnabled is true only while the system is capturing a trace.
     */
    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }

    public static int mapSplitTrack(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapBoolean("splitTrack", intId);
    }

    public static int mapContentInsetLeft(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("contentInsetLeft", intId);
    }

    public static int mapContentInsetRight(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("contentInsetRight", intId);
    }

    /**
     * Start and end insets follow layout direction, while the left and right ones above do not.
     */
    public static int mapContentInsetStart(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("contentInsetStart", intId);
    }

    public static int mapContentInsetStartWithNavigation(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("contentInsetStartWithNavigation", intId);
    }

    public static int mapLogo(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("logo", intId);
    }

    public static int mapLogoDescription(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("logoDescription", intId);
    }

    public static int mapCollapseContentDescription(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("collapseContentDescription", intId);
    }

    public static int mapMenu(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("menu", intId);
    }

    public static int mapNavigationContentDescription(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("navigationContentDescription", intId);
    }

    public static int mapNavigationIcon(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("navigationIcon", intId);
    }

    public static int mapSwitchMinWidth(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("switchMinWidth", intId);
    }

    /**
     * popupTheme maps as a resource id rather than an int, so its value is read back with
     * readResourceId.
     */
    public static int mapPopupTheme(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapResourceId("popupTheme", intId);
    }

    public static int mapSubtitle(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("subtitle", intId);
    }

    public static int mapTitle(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapObject("title", intId);
    }

    public static int mapTitleMarginBottom(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("titleMarginBottom", intId);
    }

    public static int mapSwitchPadding(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("switchPadding", intId);
    }

    public static int mapTitleMarginEnd(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("titleMarginEnd", intId);
    }

    /**
     * The four title margin methods differ only in the property name they register.
     */
    public static int mapTitleMarginStart(PropertyMapper propertyMapper, int intId) {
        return propertyMapper.mapInt("titleMarginStart", intId);
    }
}

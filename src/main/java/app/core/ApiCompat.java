/*
 * Thin static wrappers over platform APIs: hour-cycle enum values and ordinals, the photo picker's
 * image limit, predictive back callbacks, the background-launch setting on ActivityOptions, locale
 * matching, and the accessibility CollectionItemInfo builder. Each wrapper forwards directly to
 * one platform call and adds no checks of its own, so a null argument fails the way the platform
 * call does. Each newer-API reference sits inside its own method, so the runtime needs that class
 * only when that method runs. The class itself performs no version checks.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityOptions;
import android.icu.text.DateFormat;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;

import java.util.Locale;

/**
 * Static wrappers around newer platform APIs.
 */
public abstract class ApiCompat {

    /**
     * An ordinal is the enum's declaration position, so compare these only with values from these
     * same getters, never with fixed integers.
     */
    public static int getHourCycle11Ordinal() { return DateFormat.HourCycle.HOUR_CYCLE_11.ordinal(); }
    public static int getHourCycle12Ordinal() { return DateFormat.HourCycle.HOUR_CYCLE_12.ordinal(); }
    public static int getHourCycle23Ordinal() { return DateFormat.HourCycle.HOUR_CYCLE_23.ordinal(); }
    public static int getHourCycle24Ordinal() { return DateFormat.HourCycle.HOUR_CYCLE_24.ordinal(); }
    public static DateFormat.HourCycle getHourCycle11() { return DateFormat.HourCycle.HOUR_CYCLE_11; }
    public static DateFormat.HourCycle getHourCycle12() { return DateFormat.HourCycle.HOUR_CYCLE_12; }
    public static DateFormat.HourCycle getHourCycle23() { return DateFormat.HourCycle.HOUR_CYCLE_23; }
    public static DateFormat.HourCycle getHourCycle24() { return DateFormat.HourCycle.HOUR_CYCLE_24; }
    /**
     * values() builds a fresh array on every call, so a caller may modify it without affecting
     * later calls.
     */
    public static DateFormat.HourCycle[] getHourCycles() { return DateFormat.HourCycle.values(); }

    /**
     * Forwards to the MediaStore limit on how many images one photo-picker request may return.
     */
    public static int getPickImagesMaxLimit() { return MediaStore.getPickImagesMaxLimit(); }

    public static void registerBackCallback(
            OnBackInvokedDispatcher dispatcher,
            androidx.appcompat.app.b callback) {
        // The fixed priority of 1000000 is above the default priority of 0. The dispatcher sends a
        // back event to the highest-priority registered callback first, so this one takes
        // precedence over default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(
                1000000, callback);
    }

    /**
     * The three getters differ only in receiver type. Each returns the dispatcher owned by that
     * object, which is where callbacks are registered and later unregistered.
     */
    public static OnBackInvokedDispatcher getActivityBackDispatcher(
            Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher getComponentBackDispatcher(
            ComponentActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher getDialogBackDispatcher(
            ComponentDialog dialog) {
        return dialog.getOnBackInvokedDispatcher();
    }

    /**
     * This is an unchecked cast. A null argument returns null, and any other object that is not a
     * dispatcher throws ClassCastException here rather than at a later use.
     */
    public static OnBackInvokedDispatcher toBackInvokedDispatcher(Object obj) {
        return (OnBackInvokedDispatcher) obj;
    }

    /**
     * Pass the same dispatcher and the same callback instance that were used at registration.
     */
    public static void unregisterBackCallback(
            OnBackInvokedDispatcher dispatcher,
            OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }

    /**
     * Sets whether a PendingIntent sent with these options may start an activity while the sender
     * is in the background.
     */
    public static void setBackgroundActivityLaunchAllowed(
            ActivityOptions options, boolean allowed) {
        options.setPendingIntentBackgroundActivityLaunchAllowed(allowed);
    }

    public static OnBackInvokedCallback toBackInvokedCallback(Object obj) {
        return (OnBackInvokedCallback) obj;
    }

    /**
     * True when both locales share language and script; region is not part of this comparison.
     */
    public static boolean matchesLanguageAndScript(Locale locale, Locale other) {
        return LocaleList.matchesLanguageAndScript(locale, other);
    }

    /**
     * Each builder setter below returns the same builder so calls can be chained, ending with
     * buildCollectionItemInfo. Fields that are never set keep the builder's defaults.
     */
    public static AccessibilityNodeInfo.CollectionItemInfo.Builder newCollectionItemInfoBuilder() {
        return new AccessibilityNodeInfo.CollectionItemInfo.Builder();
    }

    public static AccessibilityNodeInfo.CollectionItemInfo.Builder setCollectionItemRowSpan(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder, int span) {
        return builder.setRowSpan(span);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo.Builder setCollectionItemColumnSpan(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder, int span) {
        return builder.setColumnSpan(span);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo.Builder setCollectionItemHeading(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder, boolean heading) {
        return builder.setHeading(heading);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo.Builder setCollectionItemSelected(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder, boolean selected) {
        return builder.setSelected(selected);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo buildCollectionItemInfo(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder) {
        return builder.build();
    }

    /**
     * A static action constant that marks a node as able to show text suggestions.
     */
    public static AccessibilityNodeInfo.AccessibilityAction getShowTextSuggestionsAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS;
    }

    public static AccessibilityNodeInfo.CollectionItemInfo.Builder setCollectionItemColumnIndex(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder, int index) {
        return builder.setColumnIndex(index);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo.Builder setCollectionItemRowIndex(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder, int index) {
        return builder.setRowIndex(index);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo.Builder setCollectionItemRowTitle(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder, String title) {
        return builder.setRowTitle(title);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo.Builder setCollectionItemColumnTitle(
            AccessibilityNodeInfo.CollectionItemInfo.Builder builder, String title) {
        return builder.setColumnTitle(title);
    }

}

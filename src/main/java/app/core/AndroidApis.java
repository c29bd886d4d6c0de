/*
 * Static one-line wrappers around platform and JDK calls. They cover Duration and Instant
 * conversions, notification channels, shortcuts, autofill, vibration, animator sets, font
 * variation settings, receiver registration and method-handle lookup. Each either forwards its
 * arguments unchanged or casts an Object to a platform type. The cast helpers throw
 * ClassCastException when given any other type.
 */
package app.core;

import android.animation.AnimatorSet;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextPaint;
import android.view.autofill.AutofillManager;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.navigation.NavigationBarItemView;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.Instant;

public abstract class AndroidApis {
    /**
     * Drops any sub-millisecond part; throws ArithmeticException if the result does not fit in a
     * long.
     */
    public static long toMillis(Duration duration) {
        return duration.toMillis();
    }

    /**
     * Throws ArithmeticException when the instant is too far from the epoch for a long millisecond
     * count.
     */
    public static long toEpochMilli(Instant instant) {
        return instant.toEpochMilli();
    }

    public static NotificationChannel asNotificationChannel(Object obj) {
        return (NotificationChannel) obj;
    }

    public static NotificationChannelGroup asNotificationChannelGroup(Object obj) {
        return (NotificationChannelGroup) obj;
    }

    public static Intent createShortcutResultIntent(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
        return shortcutManager.createShortcutResultIntent(shortcutInfo);
    }

    /**
     * Half-float channels take 8 bytes per pixel, twice the size of ARGB_8888.
     */
    public static Bitmap.Config getRgbaF16Config() {
        return Bitmap.Config.RGBA_F16;
    }

    // 200 ms one-shot vibration at the default amplitude.
    public static VibrationEffect createShortVibration() {
        return VibrationEffect.createOneShot(200L, -1);
    }

    public static AutofillManager asAutofillManager(Object obj) {
        return (AutofillManager) obj;
    }

    public static Class getAutofillManagerClass() {
        return AutofillManager.class;
    }

    /**
     * Rethrows whatever the target throws, checked or unchecked, which is why the method declares
     * Throwable.
     */
    public static Object invokeWithArguments(MethodHandle methodHandle, Object[] objArr) throws Throwable {
        return methodHandle.invokeWithArguments(objArr);
    }

    public static String getFontVariationSettings(TextPaint textPaint) {
        return textPaint.getFontVariationSettings();
    }

    /**
     * Binds obj as the leading argument, so the returned handle takes one parameter fewer.
     */
    public static MethodHandle bindTo(MethodHandle methodHandle, Object obj) {
        return methodHandle.bindTo(obj);
    }

    /**
     * Yields a handle that invokes method as a super-call from cls and skips overrides. The lookup
     * needs private access to cls, or IllegalAccessException is thrown.
     */
    public static MethodHandle unreflectSpecial(MethodHandles.Lookup lookup, Method method, Class cls) throws IllegalAccessException {
        return lookup.unreflectSpecial(method, cls);
    }

    public static MethodHandles.Lookup lookup() {
        // The returned lookup carries the access rights of this class, not of the caller of this
        // wrapper.
        return MethodHandles.lookup();
    }

    public static MethodHandles.Lookup asLookup(Object obj) {
        return (MethodHandles.Lookup) obj;
    }

    public static void reverse(AnimatorSet animatorSet) {
        // Plays the set backwards from its current position.
        animatorSet.reverse();
    }

    public static void setCurrentPlayTime(AnimatorSet animatorSet, long playTime) {
        // Seeks every child animation to this time, in milliseconds from the start.
        animatorSet.setCurrentPlayTime(playTime);
    }

    // Flag 2 is Context.RECEIVER_EXPORTED.
    public static void registerReceiver(Context context, AppReceiver appReceiver, IntentFilter intentFilter) {
        context.registerReceiver(appReceiver, intentFilter, 2);
    }

    public static void vibrate(Vibrator vibrator, VibrationEffect vibrationEffect) {
        vibrator.vibrate(vibrationEffect);
    }

    public static void notifyValueChanged(AutofillManager autofillManager, MaterialCheckBox materialCheckBox) {
        autofillManager.notifyValueChanged(materialCheckBox);
    }

    public static void setDefaultFocusHighlightEnabled(NavigationBarItemView navigationBarItemView, boolean z) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(z);
    }

    /**
     * Returns false when the launcher cannot pin shortcuts, in which case requestPinShortcut has
     * no effect.
     */
    public static boolean isRequestPinShortcutSupported(ShortcutManager shortcutManager) {
        return shortcutManager.isRequestPinShortcutSupported();
    }

    public static boolean requestPinShortcut(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo, IntentSender intentSender) {
        // If intentSender is non-null, it is sent once the shortcut is pinned. The return value
        // only says whether the request was submitted.
        return shortcutManager.requestPinShortcut(shortcutInfo, intentSender);
    }

    public static Class getLookupClass() {
        return MethodHandles.Lookup.class;
    }
}

/*
 * Thin static wrappers that call Android framework members directly. They give the rest of the
 * code one place to reach display cutouts, precomputed text, typeface weights, accessibility
 * headings, shortcut disabled reasons and signing info. Every wrapped member exists only from API
 * level 28, so callers must check the platform version before calling any of them. No wrapper adds
 * logic of its own: null arguments and framework exceptions pass straight through to the caller.
 */
package app.core;

import android.animation.ValueAnimator;
import android.content.pm.ShortcutInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Typeface;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public abstract class PlatformCompat {
   /**
    * From API 26: false when the user turned animations off (animator duration scale 0).
    */
   public static boolean animationsEnabled() {
      return ValueAnimator.areAnimatorsEnabled();
   }

   public static int getDisabledReason(ShortcutInfo info) {
      return info.getDisabledReason();
   }

   public static int getWeight(Typeface typeface) {
      return typeface.getWeight();
   }

   public static int getCutoutMode(WindowManager.LayoutParams params) {
      return params.layoutInDisplayCutoutMode;
   }

   public static Typeface create(Typeface family, int weight, boolean italic) {
      return Typeface.create(family, weight, italic);
   }

   /**
    * The three PrecomputedText helpers are used as a chain: newParamsBuilder with a paint, then
    * optionally setTextDirection, then build.
    */
   public static PrecomputedText.Params.Builder setTextDirection(PrecomputedText.Params.Builder builder, TextDirectionHeuristic heuristic) {
      return builder.setTextDirection(heuristic);
   }

   public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
      return new PrecomputedText.Params.Builder(paint);
   }

   public static PrecomputedText.Params build(PrecomputedText.Params.Builder builder) {
      return builder.build();
   }

   public static DisplayCutout getDisplayCutout(WindowInsets insets) {
      return insets.getDisplayCutout();
   }

   /**
    * A plain cast that throws ClassCastException for any other type, so check with isDisplayCutout
    * first when the object's type is not known.
    */
   public static DisplayCutout toDisplayCutout(Object value) {
      return (DisplayCutout)value;
   }

   public static WindowInsets consumeDisplayCutout(WindowInsets insets) {
      return insets.consumeDisplayCutout();
   }

   public static void setAccessibilityHeading(View view) {
      view.setAccessibilityHeading(true);
   }

   public static void setCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
      params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
   }

   public static boolean hasMultipleSigners(SigningInfo info) {
      return info.hasMultipleSigners();
   }

   public static boolean isPrecomputedText(CharSequence sequence) {
      return sequence instanceof PrecomputedText;
   }

   public static boolean isDisplayCutout(Object value) {
      return value instanceof DisplayCutout;
   }

   /**
    * Returns the signers of the current APK contents, while getSigningCertificateHistory returns
    * the certificate lineage; hasMultipleSigners tells the two cases apart.
    */
   public static Signature[] getApkContentsSigners(SigningInfo info) {
      return info.getApkContentsSigners();
   }

   public static Signature[] getSigningCertificateHistory(SigningInfo info) {
      return info.getSigningCertificateHistory();
   }
}

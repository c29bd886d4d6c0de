/*
 * Decides when to ask the user for a rating, shows the rating dialog and carries out the chosen
 * answer. The constructor records a first-seen time in the kit_review_ask preferences. shouldAsk
 * compares the stored counters and timestamps in those preferences against the limits held in the
 * fields. show builds the dialog and hands this object to its button listeners. handleAction
 * resets showing, then launches the Play in-app review, sends a feedback e-mail, or stops future
 * prompts.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import inc.trilokia.pubgfxtool.R;

import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ReviewPrompt {
   public final Context appContext;
   public final SharedPreferences prefs;
   /**
    * A prompt is allowed only after at least 2 days since first_seen, at least 60 days between
    * asks, at least 3 recorded events and fewer than 4 asks so far.
    */
   public final long minInstallAge = TimeUnit.DAYS.toMillis(2L);
   public final long askInterval = TimeUnit.DAYS.toMillis(60L);
   public final int minEvents = 3;
   public final int maxAsks = 4;
   public final String feedbackEmail = "feedback@support.example";
   public final int starThreshold = 4;
   /**
    * Starts false; show sets it true and handleAction sets it back to false.
    */
   public final MutableStateFlow<Boolean> showing = AppKit.newObservable(Boolean.FALSE);

   public ReviewPrompt(FragmentActivity activity) {
      Context context = activity.getApplicationContext();
      this.appContext = context;
      this.prefs = context.getSharedPreferences("kit_review_ask", 0);
      // Only the first construction stores first_seen, so install age is measured from the first
      // time a prompt object was created.
      if (this.prefs.getLong("first_seen", 0L) == 0L) {
         this.prefs.edit().putLong("first_seen", System.currentTimeMillis()).apply();
      }

   }

   /**
    * All four conditions must hold. Example: 5 events, 1 ask, first seen 10 days ago and last
    * asked 30 days ago gives false until the 60-day gap has passed. With asked_at still 0 the gap
    * check is skipped. A missing first_seen defaults to now, which fails the age test.
    */
   public static boolean shouldAsk(ReviewPrompt prompt) {
      long now = System.currentTimeMillis();
      SharedPreferences prefs = prompt.prefs;
      int events = prefs.getInt("events", 0);
      int asks = prefs.getInt("asks", 0);
      long askedAt = prefs.getLong("asked_at", 0L);
      long firstSeen = prefs.getLong("first_seen", now);
      int minEvents = prompt.minEvents;
      long minInstallAge = prompt.minInstallAge;
      long askInterval = prompt.askInterval;
      int maxAsks = prompt.maxAsks;
      return events >= minEvents && asks < maxAsks && now - firstSeen >= minInstallAge && (askedAt == 0L || now - askedAt >= askInterval);
   }

   /** Counts one more ask and stores its time, so shouldAsk waits askInterval before the next. */
   public final void recordAsk() {
      this.prefs.edit().putInt("asks", this.prefs.getInt("asks", 0) + 1).putLong("asked_at", System.currentTimeMillis()).apply();
   }

   /**
    * The action ordinal picks the branch: 0 requests an in-app review, 1 opens a feedback e-mail,
    * 2 does nothing and 3 stops future prompts. Only branch 1 uses rating, adding a rating line
    * when it is above 0.
    */
   public final void handleAction(Activity activity, ReviewAction action, int rating) {
      Context context = activity;
      this.showing.setValue(Boolean.FALSE);
      switch (action.ordinal()) {
         case 0: {
            // In-app review; without an activity the store listing is opened instead.
            if (activity != null) {
               Context applicationContext = activity.getApplicationContext();
               Context reviewContext = applicationContext == null ? activity : applicationContext;
               ReviewManager manager = ReviewManagerFactory.create(reviewContext);
               // On completion, the launcher receives the activity and the manager and starts the
               // review flow; a failed request, for example on a device without the Play Store,
               // goes to the failure handler instead.
               Task<ReviewInfo> task = manager.requestReviewFlow();
               task.addOnCompleteListener(activity, new ReviewFlowLauncher(0, activity, manager));
               task.addOnFailureListener(activity, new ReviewFailureHandler(activity, 0));
               return;
            }

            PrivilegedAccess.openPlayStore(this.appContext, this.appContext.getPackageName());
            return;
         }
         case 1: {
            // Feedback e-mail with app and device details.
            if (activity == null) {
               context = this.appContext;
            }

            String email = this.feedbackEmail;
            if (email == null) {
               return;
            }

            // Both version lookups fall back without error: an unknown package leaves the name
            // empty and the code 0.
            String versionName = "";
            int versionCode = 0;
            try {
               String installedVersion = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), 0).versionName;
               if (installedVersion != null) {
                  versionName = installedVersion;
               }
            } catch (PackageManager.NameNotFoundException e) {
            }

            String subject = this.appContext.getString(R.string.kit_feedback_subject, this.appContext.getApplicationInfo().loadLabel(this.appContext.getPackageManager()).toString(), versionName);
            StringBuilder body = new StringBuilder();
            if (rating > 0) {
               body.append(this.appContext.getString(R.string.kit_feedback_rating, Integer.valueOf(rating)));
               body.append("\n\n");
            }

            body.append(this.appContext.getString(R.string.kit_feedback_body));
            body.append("\n\n\n---\n");
            String appLabel = this.appContext.getApplicationInfo().loadLabel(this.appContext.getPackageManager()).toString();

            try {
               PackageInfo packageInfo = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), 0);
               // From API 28 the long version code is read and cast to int, which keeps only its
               // low 32 bits.
               versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int)PackageInfoCompat.getLongVersionCode(packageInfo) : packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            body.append(appLabel + " " + versionName + " (" + versionCode + ")\n");
            body.append(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n");
            // SENDTO with a bare mailto: URI limits the choice to mail apps; the recipient,
            // subject and body travel as extras.
            Intent intent = (new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"))).putExtra("android.intent.extra.EMAIL", new String[]{email}).putExtra("android.intent.extra.SUBJECT", subject).putExtra("android.intent.extra.TEXT", body.toString());
            if (!(context instanceof Activity)) {
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Any throwable from starting the activity, such as there being no mail app, goes to
            // ResultSupport.failure instead of escaping.
            try {
               context.startActivity(intent);
            } catch (Throwable e) {
               ResultKt.createFailure(e);
            }
            return;
         }
         case 2:
            // Ask again later: nothing to record.
            return;
         // Storing Integer.MAX_VALUE makes the asks < maxAsks test in shouldAsk fail from then on.
         case 3:
            // Never ask again.
            this.prefs.edit().putInt("asks", Integer.MAX_VALUE).apply();
            return;
         default:
            throw new NoWhenBranchMatchedException();
      }
   }

   public final void show(FragmentActivity activity) {
      if (!activity.isFinishing()) {
         this.showing.setValue(Boolean.TRUE);
         float density = activity.getResources().getDisplayMetrics().density;
         KitColors colors = FlowUtils.kitColors != null ? FlowUtils.kitColors : FlowUtils.getKitColors(activity);
         IntHolder state = new IntHolder();
         TextView hint = new TextView(activity);
         hint.setText(R.string.kit_review_tap_star);
         hint.setTextColor(colors.hintColor);
         hint.setTextSize(13.0F);
         RatingBar ratingBar = new RatingBar(activity);
         ratingBar.setNumStars(5);
         ratingBar.setStepSize(1.0F);
         ratingBar.setRating(0.0F);
         // The rating bar starts at zero scale and is animated to full size with an overshoot once
         // the dialog is shown.
         ratingBar.setScaleX(0.0F);
         ratingBar.setScaleY(0.0F);
         LinearLayout layout = new LinearLayout(activity);
         layout.setOrientation(LinearLayout.VERTICAL);
         // Sizes are given in dp and scaled by density: at density 2.0 the side padding is 48 px,
         // the top padding 16 px and the rating bar's top margin 32 px.
         int horizontalPadding = (int)(24.0F * density);
         int topPadding = (int)(8.0F * density);
         layout.setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
         TextView message = new TextView(activity);
         message.setText(R.string.kit_review_message);
         message.setTextColor(colors.textColor);
         message.setTextSize(15.0F);
         layout.addView(message);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.topMargin = (int)(16.0F * density);
         params.gravity = Gravity.CENTER_HORIZONTAL;
         layout.addView(ratingBar, params);
         params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.topMargin = topPadding;
         params.gravity = Gravity.CENTER_HORIZONTAL;
         layout.addView(hint, params);
         // Rate goes through RatingDialogClickListener with the shared rating state, Later and
         // Never go through ReviewChoiceListener with choices 0 and 1, and cancelling goes through
         // LaterCancelListener; each listener gets this prompt and the activity.
         AlertDialog.Builder builder = FlowUtils.dialogBuilder(activity).setTitle(this.appContext.getString(R.string.kit_review_title, this.appContext.getApplicationInfo().loadLabel(this.appContext.getPackageManager()).toString())).setView(layout).setPositiveButton(R.string.kit_review_rate, new RatingDialogClickListener(state, this, activity)).setNegativeButton(R.string.kit_review_later, new ReviewChoiceListener(this, activity, 0)).setNeutralButton(R.string.kit_review_never, new ReviewChoiceListener(this, activity, 1)).setOnCancelListener(new LaterCancelListener(this, activity));
         AlertDialog dialog = FlowUtils.show(builder);
         ratingBar.animate().scaleX(1.0F).scaleY(1.0F).setDuration(450L).setInterpolator(new OvershootInterpolator(2.5F)).start();
         // The rating listener is added only after the dialog exists, because it receives the
         // dialog along with the hint and the shared state.
         ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(state, this, hint, dialog));
      }
   }
}

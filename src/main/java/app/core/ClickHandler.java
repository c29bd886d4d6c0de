/*
 * Implements many click actions in one View.OnClickListener, chosen by opcode, with two untyped
 * arguments whose types depend on that opcode. The actions include dismissing a bottom sheet
 * before navigating or running a callback, and showing a rating prompt. Others reset the saved
 * selection and apply mode, persist a graphics type, open a video, a link or a store page, or
 * handle troubleshooting issue actions. The three-argument constructor leaves it to the caller to
 * pair the opcode with its arguments. The other constructors fix opcodes 3, 8 and 5 together with
 * matching arguments.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.GraphicsTypePreference;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.model.IssueItem;
import inc.trilokia.pubgfxtool.other.MyApplication;
import inc.trilokia.publishly.kit.oss.OpenSourceActivity;

import java.util.ArrayList;

public final class ClickHandler implements View.OnClickListener {
   /**
    * Read on each click to pick a case; any value above 10 runs the troubleshooting issue case.
    */
   public final int opcode;
   /**
    * Both arguments are cast in onClick to the types their opcode needs, so a mismatch throws
    * ClassCastException only when the view is clicked.
    */
   public final Object first;
   public final Object second;

   public ClickHandler(int opcode, Object first, Object second) {
      this.opcode = opcode;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onClick(View view) {
      Object secondArg = this.second;
      Object firstArg = this.first;
      switch(this.opcode) {
         case 0:
            ((BottomSheetDialog)firstArg).dismiss();
            Fragment host = (Fragment)secondArg;
            // Navigation is skipped when the fragment is no longer added; the sheet is dismissed
            // either way.
            if (host.isAdded()) {
               MainActivity.navigateTo(host, TroubleshootFragment.createResetGraphicsFragment());
            }
            break;
         case 1:
            ((BottomSheetDialog)firstArg).dismiss();
            FragmentActivity activity = (FragmentActivity)secondArg;
            // Nothing is shown for a finishing activity; the sheet has already been dismissed.
            if (!activity.isFinishing()) {
               ReviewPrompt prompt = new ReviewPrompt(activity);
               if (ReviewPrompt.shouldAsk(prompt)) {
                  // onSurface fills two KitColors slots. Each theme color falls back to the given
                  // constant when the attribute is missing.
                  int onSurface = MaterialColors.getColor(activity, R.attr.colorOnSurface, -15066082);
                  // The theme colors go into the shared FlowUtils.kitColors before the prompt is
                  // shown.
                  FlowUtils.kitColors = new KitColors(MaterialColors.getColor(activity, R.attr.colorSurfaceContainer, -985863), onSurface, MaterialColors.getColor(activity, R.attr.colorPrimary, -14776091), MaterialColors.getColor(activity, R.attr.colorSurface, -1), onSurface, MaterialColors.getColor(activity, R.attr.colorOnSurfaceVariant, -12302514), MaterialColors.getColor(activity, R.attr.colorSurfaceContainerHigh, -1));
                  if (ReviewPrompt.shouldAsk(prompt)) {
                     // Raises the stored ask count by one, for example from 0 to 1, and records
                     // the time before show runs.
                     prompt.recordAsk();
                     prompt.show(activity);
                  }
               }
            }
            break;
         // Dismisses first and then runs the runnable; case 3 uses the opposite order, running the
         // action before dismissing.
         case 2:
            ((BottomSheetDialog)firstArg).dismiss();
            ((Runnable)secondArg).run();
            break;
         case 3:
            ((DeferredAction)secondArg).run();
            ((BottomSheetDialog)firstArg).dismiss();
            break;
         case 4:
            Activity resetActivity = (Activity)firstArg;
            ActionCallback callback = (ActionCallback)secondArg;
            // Saves a new list built from the default icons, so the saved selection is never the
            // default list object itself. Then it turns force mode off with no listener and runs
            // the callback.
            BottomBarIcons.saveIcons(resetActivity, new ArrayList<>(BottomBarIcons.DEFAULT_ICON_KEYS));
            ApplyModeUtils.switchApplyMode(resetActivity, false, null);
            callback.run();
            return;
         case 5:
            GraphicsTypePreference preference = (GraphicsTypePreference)firstArg;
            String type = (String)secondArg;
            // Choosing the current type again does nothing. A change listener that rejects the
            // type also leaves the field, the stored value and the display untouched.
            if (!type.equals(preference.selectedType) && preference.callChangeListener(type)) {
               preference.selectedType = type;
               // Updates the field first, then persists it, then calls notifyChanged, so the
               // refresh reads the new type.
               preference.persistString(type);
               preference.notifyChanged();
            }
            break;
         case 6:
            HeaderFragment header = (HeaderFragment)firstArg;
            String[] uris = new String[2];
            String videoId = (String)secondArg;
            FragmentActivity headerActivity = header.getActivity();
            // Try the YouTube app first, then the web page.
            uris[0] = "vnd.youtube:".concat(videoId);
            uris[1] = "https://youtube.com/shorts/".concat(videoId);
            // getActivity can return null once the fragment is detached, and that value is passed
            // on as is together with both URIs.
            IntentHelper.sendIntents(headerActivity, null, uris);
            break;
         case 7:
            TroubleshootFragment issueFragment = (TroubleshootFragment)firstArg;
            IssueItem issue = (IssueItem)secondArg;
            // The issue's action type picks the step; action types with no branch do nothing.
            switch(issue.getActionType()) {
               case OPEN_SHIZUKU_APP:
                  // In isGltoolMode, the access activity opens instead of the external permission
                  // app.
                  if (PrivilegedAccess.isGltoolMode()) {
                     PrivilegedAccess.launchAccessActivity(issueFragment.requireActivity());
                     break;
                  }
                  try {
                     Intent launchIntent = issueFragment.requireContext().getPackageManager().getLaunchIntentForPackage("moe.shizuku.privileged.api");
                     // getLaunchIntentForPackage returns null when the package is not installed,
                     // so a toast asks the user to install it. The same toast covers exceptions.
                     if (launchIntent != null) {
                        issueFragment.startActivity(launchIntent);
                        break;
                     }
                     Toast.makeText(issueFragment.requireContext(), R.string.installshizuku, Toast.LENGTH_SHORT).show();
                  } catch (Exception e) {
                     Toast.makeText(issueFragment.requireContext(), R.string.installshizuku, Toast.LENGTH_SHORT).show();
                  }
                  break;
               case REQUEST_PERMISSION:
                  try {
                     // There are three outcomes. If the service is not ready, a toast is shown. If
                     // it is ready without access, access is requested. If access is already
                     // granted, a toast is shown and the state is refreshed.
                     if (PrivilegedAccess.isAccessReady()) {
                        if (!PrivilegedAccess.isAvailable()) {
                           PrivilegedAccess.requestAccess(issueFragment.requireActivity());
                           break;
                        }
                        Toast.makeText(issueFragment.requireContext(), R.string.shizuku_already, Toast.LENGTH_SHORT).show();
                        issueFragment.refreshIssueList();
                        break;
                     }
                     Toast.makeText(issueFragment.requireContext(), R.string.shizukservic, Toast.LENGTH_SHORT).show();
                  } catch (Exception e) {
                     Toast.makeText(issueFragment.requireContext(), R.string.error_shizuku, Toast.LENGTH_SHORT).show();
                  }
                  break;
               case INSTALL_SHIZUKU:
                  try {
                     // The market: URI needs a store app. If starting it fails, the web store page
                     // is tried, and a toast appears only when both attempts fail.
                     issueFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=moe.shizuku.privileged.api")));
                  } catch (Exception e) {
                     try {
                        issueFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api")));
                     } catch (Exception e1) {
                        Toast.makeText(issueFragment.requireContext(), R.string.nogoole, Toast.LENGTH_SHORT).show();
                     }
                  }
                  break;
               case OPEN_GLTOOL:
                  PrivilegedAccess.launchAccessActivity(issueFragment.requireActivity());
                  break;
               case INSTALL_GLTOOL:
                  PrivilegedAccess.openPlayStore(issueFragment.requireContext(), "inc.trilokia.gfxtool.free");
                  break;
               case OPEN_WIFI_SETTINGS:
                  PrivilegedAccess.openWifiSettings(issueFragment.requireContext());
                  break;
               case REINSTALL_APP:
                  try {
                     // Opens the store page for this app's own package name.
                     issueFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + issueFragment.requireContext().getPackageName())));
                  } catch (Exception e) {
                     Toast.makeText(issueFragment.requireContext(), R.string.nogoole, Toast.LENGTH_SHORT).show();
                  }
                  break;
               case NAVIGATE_TO_SHIZUKU_SETTINGS: {
                  Fragment target = new AdvanceFragment();
                  Bundle args = new Bundle();
                  // Passes the section key as a fragment argument before navigating.
                  args.putString("scroll_to_section", "shizuku");
                  target.setArguments(args);
                  MainActivity.navigateTo(issueFragment, target);
                  break;
               }
               default:
                  break;
            }
            return;
         case 8:
            OpenSourceActivity openSource = (OpenSourceActivity)firstArg;
            String url = (String)secondArg;

            try {
               openSource.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Throwable e) {
               // A failure to start the viewer, such as no app for the URL, goes to
               // PreferenceUtils.toFailure instead of ending the click with an exception.
               PreferenceUtils.toFailure(e);
            }
            break;
         case 9:
            Context context = (Context)firstArg;
            DeferredAction action = (DeferredAction)secondArg;
            // The promo branch is taken only when the day interval multiplied by ONE_DAY_MILLIS is
            // positive. With zero or less, the action runs at once.
            long snooze = PromoConfig.getInstance(context).dismissDays * PromoConfig.ONE_DAY_MILLIS;
            if (snooze > 0L) {
               // Records until when the card stays dismissed, then hides it.
               context.getApplicationContext().getSharedPreferences("promo_config", 0).edit()
                       .putLong("dismissed_until", System.currentTimeMillis() + snooze).apply();
               action.run();
            } else {
               action.run();
            }
            break;
         default:
            // Mirrors case 7 for TroubleshootFragment, with three differences. It opens the app
            // through openShizukuApp and refreshes the issue list. It has no branches for the
            // gltool actions or Wi-Fi settings.
            TroubleshootFragment troubleshoot = (TroubleshootFragment)firstArg;
            IssueItem troubleIssue = (IssueItem)secondArg;
            switch(troubleIssue.getActionType()) {
               case OPEN_SHIZUKU_APP:
                  troubleshoot.openShizukuApp();
                  break;
               case REQUEST_PERMISSION:
                  try {
                     if (PrivilegedAccess.isAccessReady()) {
                        if (!PrivilegedAccess.isAvailable()) {
                           PrivilegedAccess.requestAccess(troubleshoot.requireActivity());
                           break;
                        }
                        Toast.makeText(troubleshoot.requireContext(), R.string.shizuku_already, Toast.LENGTH_SHORT).show();
                        troubleshoot.refreshIssueList();
                        break;
                     }
                     Toast.makeText(troubleshoot.requireContext(), R.string.shizukservic, Toast.LENGTH_SHORT).show();
                  } catch (Exception e) {
                     Toast.makeText(troubleshoot.requireContext(), R.string.error_shizuku, Toast.LENGTH_SHORT).show();
                  }
                  break;
               case INSTALL_SHIZUKU:
                  try {
                     troubleshoot.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=moe.shizuku.privileged.api")));
                  } catch (Exception e) {
                     try {
                        troubleshoot.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api")));
                     } catch (Exception e1) {
                        Toast.makeText(troubleshoot.requireContext(), R.string.nogoole, Toast.LENGTH_SHORT).show();
                     }
                  }
                  break;
               case REINSTALL_APP:
                  try {
                     // Takes the package name from MyApplication.appContext instead of from the
                     // fragment's context.
                     troubleshoot.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MyApplication.appContext.getPackageName())));
                  } catch (Exception e) {
                     Toast.makeText(troubleshoot.requireContext(), R.string.nogoole, Toast.LENGTH_SHORT).show();
                  }
                  break;
               case NAVIGATE_TO_SHIZUKU_SETTINGS: {
                  Fragment target = new AdvanceFragment();
                  Bundle args = new Bundle();
                  args.putString("scroll_to_section", "shizuku");
                  target.setArguments(args);
                  MainActivity.navigateTo(troubleshoot, target);
                  break;
               }
               default:
                  break;
            }
            break;
      }
   }

   /**
    * Fixes opcode 3, so a click runs the action and then dismisses the dialog.
    */
   public ClickHandler(DeferredAction action, BottomSheetDialog dialog) {
      this.opcode = 3;
      this.second = action;
      this.first = dialog;
   }

   /**
    * Fixes opcode 8; the TextView is not stored.
    */
   public ClickHandler(TextView view, OpenSourceActivity activity, String url) {
      this.opcode = 8;
      this.first = activity;
      this.second = url;
   }

   /**
    * Fixes opcode 5; the context is not stored, only the preference and the type to select.
    */
   public ClickHandler(GraphicsTypePreference preference, Context context, String type) {
      this.opcode = 5;
      this.first = preference;
      this.second = type;
   }
}

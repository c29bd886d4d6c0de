/*
 * Static accessors for the platform drag-start, drag-drop and drag-cancel accessibility actions;
 * each returns the shared framework constant rather than creating a new action.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class DragActions {
   public static AccessibilityNodeInfo.AccessibilityAction dragCancelAction() {
      return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL;
   }

   public static AccessibilityNodeInfo.AccessibilityAction dragDropAction() {
      return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP;
   }

   public static AccessibilityNodeInfo.AccessibilityAction dragStartAction() {
      return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START;
   }
}

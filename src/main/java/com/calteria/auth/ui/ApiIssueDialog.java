/*
 * Tells the user about an API problem and offers a button that opens the update URL from
 * ApiConfig. Companion.show adds the dialog fragment under a fixed tag when the context is a
 * FragmentActivity and no fragment with that tag exists yet. Otherwise it shows the same message
 * as a toast. The finish-on-dismiss flag is stored in the fragment arguments so it survives
 * recreation, and onDismiss reads it back to close the host activity.
 */
package com.calteria.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import o8.q_2;

import resources.Colors;
import resources.Strings;

import util.ApiConfig;
import util.Toaster;
import util.UrlLauncher;

public final class ApiIssueDialog extends DialogFragment {

    /**
     * Argument key written in show and read back in onDismiss; both sides must use this same
     * constant.
     */
    private static final String ARG_FINISH_ON_DISMISS = "arg_finish_on_dismiss";
    /**
     * Used both to look for an existing instance and to add a new one, which keeps at most one
     * such dialog in an activity's fragment manager.
     */
    private static final String TAG_API_ISSUE_DIALOG = "ApiIssueDialog";

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Default-argument entry point: when bit 2 of the mask is set, the caller left out
         * finishOnDismiss and it becomes false.
         */
        public static /* synthetic */ void show$default(Companion companion, Context ctx, boolean finishOnDismiss, int mask, Object marker) {
            companion.show(ctx, (mask & 2) != 0 ? false : finishOnDismiss);
        }

        public final void show(Context ctx, boolean finishOnDismiss) {
            q_2.f(ctx, "ctx");
            if (ctx instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) ctx;
                // If a dialog with this tag is already attached, no second one is added, but
                // control falls through and the toast below is still shown.
                if (activity.getSupportFragmentManager().findFragmentByTag(ApiIssueDialog.TAG_API_ISSUE_DIALOG) == null) {
                    ApiIssueDialog dialog = new ApiIssueDialog();
                    dialog.setArguments(BundleKt.bundleOf(new Pair<>(ApiIssueDialog.ARG_FINISH_ON_DISMISS, finishOnDismiss)));
                    dialog.show(activity.getSupportFragmentManager(), ApiIssueDialog.TAG_API_ISSUE_DIALOG);
                    return;
                }
            }
            // Toast path for plain contexts or an already showing dialog; the message is built the
            // same way as in onCreateDialog.
            String apiUpdateUrl = ApiConfig.get(ctx).getUpdateUrl();
            String message = ctx.getString(Strings.apiIssueMessage, apiUpdateUrl);
            q_2.e(message, "ctx.getString(R.string.c…og_message, apiUpdateUrl)");
            Toaster.show(ctx, message, 1);
        }
    }

    /**
     * Positive-button handler. It uses the URL captured when the dialog was built, so a later
     * change to ApiConfig does not reach an open dialog.
     */
    private static final void openUpdateUrl(ApiIssueDialog this$0, String apiUpdateUrl, DialogInterface dlg, int which) {
        UrlLauncher.Companion companion = UrlLauncher.Companion;
        Context requireContext = this$0.requireContext();
        q_2.e(requireContext, "requireContext()");
        q_2.c(apiUpdateUrl);
        companion.open(requireContext, apiUpdateUrl);
    }

    /**
     * Called from the show listener because the positive button of an AlertDialog exists only once
     * the dialog is shown; calling it earlier would not find the button.
     */
    private static final void applyButtonColor(AlertDialog dialog, ApiIssueDialog this$0, DialogInterface it) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this$0.requireContext(), Colors.dialogButton));
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context requireContext = requireContext();
        q_2.e(requireContext, "requireContext()");
        // The URL is read from ApiConfig again on each creation, so a recreated dialog picks up
        // the current value.
        String apiUpdateUrl = ApiConfig.get(requireContext).getUpdateUrl();
        String message = getString(Strings.apiIssueMessage, apiUpdateUrl);
        q_2.e(message, "getString(R.string.com_e…og_message, apiUpdateUrl)");
        ApiIssueDialog this$0 = this;
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
            .setTitle(Strings.apiIssueTitle)
            .setMessage(message)
            .setPositiveButton(Strings.apiIssueAction, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int which) {
                    ApiIssueDialog.openUpdateUrl(this$0, apiUpdateUrl, dialogInterface, which);
                }
            }).create();
        q_2.e(dialog, "Builder(requireContext()…) }\n            .create()");
        // The color is applied on show rather than right after create, for the same reason
        // applyButtonColor needs a shown dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override // android.content.DialogInterface.OnShowListener
            public final void onShow(DialogInterface dialogInterface) {
                ApiIssueDialog.applyButtonColor(dialog, this$0, dialogInterface);
            }
        });
        return dialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        q_2.f(dialog, "dialog");
        super.onDismiss(dialog);
        Bundle args = getArguments();
        // Missing arguments or an absent flag count as false, so the host activity stays open.
        if (args != null && args.getBoolean(ARG_FINISH_ON_DISMISS, false)) {
            Activity activity = getActivity();
            // getActivity is null once the fragment is detached; in that case there is nothing to
            // finish.
            if (activity != null) {
                activity.finish();
            }
        }
    }

}

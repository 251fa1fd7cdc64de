/*
 * Static factories that build the app's dialogs and bottom sheets. Most of them inflate a layout
 * into a new Dialog or BottomSheetDialog, clear the window's title and background, fill in texts,
 * and wire buttons to listeners the caller supplies. The dialog comes back unshown, so the caller
 * decides when to call show(). Most button handlers only pass the click on, so closing the dialog
 * is left to the caller's listener; a few fall back to dismissSafely, which callers can also use
 * to close any dialog whether or not it is null or showing. Bottom sheets go through
 * fixBottomSheetPeek so they open at full height, and values a listener needs, such as typed text
 * or the chosen option, reach it as the clicked view's tag.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.widget.TransableTextView;

import java.io.File;
import java.net.URI;

import analytics.AnalyticsLogger;
import app.callback2.PairCallback;
import app.dialog.LoadingIndicator;
import com.bumptech.glide.Glide;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Abstract only so that it cannot be instantiated; every member is a static helper or factory.
 */
abstract public class DialogBuilder {


    // Shows the sheet on a transparent background, peeking at its full height.
    public static void fixBottomSheetPeek(BottomSheetDialog dialog) {
        // The work waits for the show callback because the sheet's height is only known once it
        // has been laid out. A Dialog holds a single OnShowListener, so a caller that later sets
        // its own show listener replaces this adjustment.
        dialog.setOnShowListener(di -> {
            BottomSheetDialog bottomSheetDialog = ((BottomSheetDialog) di);
            if (bottomSheetDialog == null) {
                return;
            }
            // design_bottom_sheet is the Material library's id for the container that
            // BottomSheetDialog wraps around the content; if it is missing, the sheet keeps its
            // default look and peek.
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) {
                return;
            }
            // Clearing the container's background leaves only the inflated layout's own background
            // visible.
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
            // A peek height equal to the full height makes the collapsed state show the whole
            // sheet: a sheet measured at 600 px peeks 600 px, so it never opens half hidden.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setPeekHeight(bottomSheet.getHeight());
            // Asks the coordinator's parent for a new layout pass so the changed peek height is
            // applied to the sheet that is already showing.
            coordinatorLayout.getParent().requestLayout();
        });
    }

    /**
     * Builds the one-layout message dialog with heading, body, optional icon and two buttons. A
     * null or empty text keeps whatever the layout defines. No handler here dismisses the dialog,
     * so the listeners must close it themselves, for example with dismissSafely.
     */
    public static Dialog createButtonDialog(@NonNull Activity context,
                                            @NonNull View.OnClickListener outClick,
                                            @Nullable String message,
                                            @Nullable String multiText,
                                            @Nullable Drawable icon,
                                            @Nullable String primaryButtonText,
                                            @NonNull View.OnClickListener primaryButtonListener,
                                            @Nullable String secondaryButtonText,
                                            @Nullable View.OnClickListener secondaryButtonListener) {
        Dialog dialog = new Dialog(context);
        // The transparent window background lets only the layout's drawn shape show. The title
        // feature must be requested before setContentView, because Window refuses feature requests
        // once content has been added.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_one_button, null);
        dialog.setContentView(dialogView);


        View outsideLayout = dialogView.findViewById(R.id.out_side_layout);
        // Taps on the out_side_layout view go to outClick. A null outClick turns the tap into a
        // no-op instead of throwing.
        outsideLayout.setOnClickListener(v -> {
            if (outClick == null) return;
            outClick.onClick(v);
        });
        // TextUtils.isEmpty treats null and "" the same, so either one leaves the layout's default
        // heading in place.
        if (!TextUtils.isEmpty(message)) {

            TextView tvHead = dialogView.findViewById(R.id.tv_head);
            tvHead.setText(message);
        }

        if (!TextUtils.isEmpty(multiText)) {
            TextView tvContent = dialogView.findViewById(R.id.tv_content);
            tvContent.setText(multiText);
        }

        TransableTextView primaryButton = dialogView.findViewById(R.id.tv_button);
        if (!TextUtils.isEmpty(primaryButtonText)) {
            primaryButton.setText(primaryButtonText);
        }
        // The method reference is evaluated now, so primaryButtonListener must be non-null when
        // this factory runs. The secondary listener, by contrast, is checked only at click time.
        primaryButton.setOnClickListener(primaryButtonListener::onClick);

        TransableTextView secondButton = dialogView.findViewById(R.id.tv_two_button);

        if (!TextUtils.isEmpty(secondaryButtonText)) {
            secondButton.setText(secondaryButtonText);

        }


        // With no secondary listener the button stays visible and clickable but does nothing.
        secondButton.setOnClickListener(v -> {

            if (secondaryButtonListener != null)
                secondaryButtonListener.onClick(v);
        });

        // Without an icon the logo keeps the layout's drawable, and no show or dismiss listeners
        // are registered.
        if (icon == null) return dialog;


        ImageView ivLogo = dialogView.findViewById(R.id.iv_logo);
        ivLogo.setImageDrawable(icon);

        // A LottieDrawable icon is started when the dialog appears, unless it is already running;
        // any other Drawable is simply displayed.
        dialog.setOnShowListener(dialogInterface -> {
            if (icon instanceof LottieDrawable) {
                LottieDrawable lottieDrawable = (LottieDrawable) icon;
                if (!lottieDrawable.isAnimating())
                    ((LottieDrawable) icon).start();
            }
        });
        // Pausing on dismiss stops the animation from running while the dialog is hidden. Setting
        // a dismiss listener replaces any earlier one, so a caller that sets its own dismiss
        // listener loses this pause.
        dialog.setOnDismissListener(dialogInterface -> {
            if (icon instanceof LottieDrawable) {
                LottieDrawable lottieDrawable = (LottieDrawable) icon;
                if (lottieDrawable.isAnimating())
                    lottieDrawable.pauseAnimation();
            }

        });


        return dialog;
    }


    /**
     * Upgrade prompt sheet: the upgrade button goes straight to primaryButtonListener, and the
     * not-now button gets a BottomSheetDismissListener built for this sheet.
     */
    public static BottomSheetDialog createBottomSheet(@NonNull Activity context,
                                                      View.OnClickListener primaryButtonListener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View dialogView = View.inflate(context, R.layout.dialog_bottom_sheet, null);
        // Registering the peek fix before setContentView works, because its listener reads the
        // sheet view only when the sheet is shown.
        fixBottomSheetPeek(bottomSheetDialog);
        dialogView.findViewById(R.id.bottom_sheet_upgrade_btn).setOnClickListener(primaryButtonListener);
        dialogView.findViewById(R.id.bottom_sheet_not_now).setOnClickListener(new BottomSheetDismissListener(bottomSheetDialog));
        // Dismissing with animation slides the sheet out before the dialog closes, instead of
        // removing it at once.
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(dialogView);
        // Cancelable means the back key and taps outside the sheet also close it, without going
        // through any button listener.
        bottomSheetDialog.setCancelable(true);
        return bottomSheetDialog;
    }

    /**
     * Notice dialog whose only button closes it.
     */
    public static Dialog createDismissDialog(@NonNull Activity context) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_power_save, null);
        dialog.setContentView(dialogView);

        TransableTextView dismissButton = dialogView.findViewById(R.id.dismiss);
        // dismissSafely tolerates a dialog that is already gone, so a double tap on the button
        // cannot throw.
        dismissButton.setOnClickListener(v -> dismissSafely(dialog));
        // Outside taps are ignored, but the back key can still cancel, because the dialog stays
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * All three buttons share outClick, which must tell them apart by v.getId(). The close and
     * cancel buttons also turn off the "auto_clean_feature" preference; the confirm button does
     * not.
     */
    public static Dialog createAutoCleanDialog(@NonNull Activity context, @NonNull View.OnClickListener outClick) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_auto_clean, null);
        dialog.setContentView(dialogView);


        View iBtnClose = dialogView.findViewById(R.id.ibtn_clean);
        iBtnClose.setOnClickListener(v -> {
            if (outClick == null) return;
            // The write happens only when outClick is non-null, because the check above returns
            // first; with a null outClick the preference is left unchanged.
            PrefsHelper.putBooleanAsync("auto_clean_feature", false);
            outClick.onClick(v);
        });

        View iBtnCancel = dialogView.findViewById(R.id.ibtn_cancel);
        iBtnCancel.setOnClickListener(v -> {
            if (outClick == null) return;
            PrefsHelper.putBooleanAsync("auto_clean_feature", false);
            outClick.onClick(v);
        });


        TransableTextView sureButton = dialogView.findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(v -> {
            if (outClick == null) return;
            outClick.onClick(v);
        });
        // Outside taps cannot close this dialog; key events go to BackKeyListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener());

        return dialog;
    }

    /**
     * Same sheet pattern as createBottomSheet, with a second action: not-now calls option when one
     * is given, and otherwise dismisses the sheet itself.
     */
    public static BottomSheetDialog createBottomSheetWithOptions(@NonNull Activity context,
                                                                 View.OnClickListener primaryButtonListener,
                                                                 View.OnClickListener option) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View dialogView = View.inflate(context, R.layout.dialog_bottom_sheet_options, null);
        fixBottomSheetPeek(bottomSheetDialog);
        // primaryButtonListener is read only when the button is tapped, so it must be non-null by
        // then.
        dialogView.findViewById(R.id.upgrade_btn).setOnClickListener(
                (v) -> primaryButtonListener.onClick(v)
        );
        // Passing a null option keeps the default behaviour of closing the sheet; a non-null
        // option takes over completely, so it must dismiss the sheet itself if that is wanted.
        dialogView.findViewById(R.id.not_now).setOnClickListener((v) -> {
            if (option != null) {
                option.onClick(v);
            } else {
                dismissSafely(bottomSheetDialog);
            }

        });
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(true);
        return bottomSheetDialog;
    }

    /**
     * Variant of createButtonDialog on the dialog_photo layout, with no body text and no
     * outside-tap handler. The icon's Lottie start and pause rules are the same.
     */
    public static Dialog createImageButtonDialog(@NonNull Activity context,
                                                 @Nullable String heading,
                                                 @Nullable Drawable icon,
                                                 @Nullable String primaryButtonText,
                                                 @NonNull View.OnClickListener primaryButtonListener,
                                                 @Nullable String secondaryButtonText,
                                                 @Nullable View.OnClickListener secondaryButtonListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_photo, null);
        dialog.setContentView(dialogView);

        if (!TextUtils.isEmpty(heading)) {
            TextView tv = dialogView.findViewById(R.id.word);
            tv.setText(heading);
        }

        // The primary listener is dereferenced only on tap, so a null value fails only when the
        // button is pressed.
        Button button = dialogView.findViewById(R.id.btn);
        if (!TextUtils.isEmpty(primaryButtonText)) {
            button.setText(primaryButtonText);
        }
        button.setOnClickListener((v) -> primaryButtonListener.onClick(v));


        Button secondButton = dialogView.findViewById(R.id.txt);

        if (!TextUtils.isEmpty(secondaryButtonText)) {
            secondButton.setText(secondaryButtonText);

        }


        // The secondary listener is checked at click time, so null leaves a button that does
        // nothing.
        secondButton.setOnClickListener(v -> {
            if (secondaryButtonListener != null)
                secondaryButtonListener.onClick(v);
        });

        // A null icon leaves the layout's image and skips the animation listeners.
        if (icon == null) return dialog;


        ImageView ivLogo = dialogView.findViewById(R.id.logo);
        ivLogo.setImageDrawable(icon);

        dialog.setOnShowListener(dialogInterface -> {
            if (icon instanceof LottieDrawable) {
                LottieDrawable lottieDrawable = (LottieDrawable) icon;
                if (!lottieDrawable.isAnimating())
                    ((LottieDrawable) icon).start();
            }
        });
        dialog.setOnDismissListener(dialogInterface -> {
            if (icon instanceof LottieDrawable) {
                LottieDrawable lottieDrawable = (LottieDrawable) icon;
                if (lottieDrawable.isAnimating())
                    lottieDrawable.pauseAnimation();
            }

        });


        return dialog;
    }

    /**
     * Builds the same dialog_photo dialog, but loads the picture with Glide from a string. A file
     * URI or an absolute path is loaded as a File, and only if it exists and is a regular file;
     * anything else is handed to Glide as a Uri. Glide.with(context) ties the request to the
     * activity's lifecycle.
     */
    public static Dialog createImageUrlDialog(@NonNull Activity context,
                                              @Nullable String heading,
                                              @Nullable String imageUrl,
                                              @Nullable String primaryButtonText,
                                              @NonNull View.OnClickListener primaryButtonListener,
                                              @Nullable String secondaryButtonText,
                                              @Nullable View.OnClickListener secondaryButtonListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_photo, null);
        dialog.setContentView(dialogView);

        if (!TextUtils.isEmpty(heading)) {
            TextView tv = dialogView.findViewById(R.id.word);
            tv.setText(heading);
        }

        Button button = dialogView.findViewById(R.id.btn);
        if (!TextUtils.isEmpty(primaryButtonText)) {
            button.setText(primaryButtonText);
        }
        button.setOnClickListener((v) -> primaryButtonListener.onClick(v));


        Button secondButton = dialogView.findViewById(R.id.txt);

        if (!TextUtils.isEmpty(secondaryButtonText)) {
            secondButton.setText(secondaryButtonText);

        }


        secondButton.setOnClickListener(v -> {
            if (secondaryButtonListener != null)
                secondaryButtonListener.onClick(v);
        });

        // A null or empty URL returns the dialog with the layout's image unchanged.
        if (imageUrl == null || imageUrl.isEmpty()) return dialog;


        // Uri.parse does not validate the string; it only lets the scheme be inspected below.
        Uri uri = Uri.parse(imageUrl);
        final ImageView ivLogo = dialogView.findViewById(R.id.logo);
        if (UriSchemeUtils.isFileUri(uri)) {
            // URI.create throws IllegalArgumentException for a string that is not a valid URI,
            // such as one with an unescaped space, and that exception is not caught here.
            URI fileUri = URI.create(imageUrl);
            File file = new File(fileUri);
            if (!file.exists() || !file.isFile()) {
                return dialog;
            }

            Glide.with(context).load(file).into(ivLogo);
        } else if (imageUrl.startsWith("/")) {
            File file = new File(imageUrl);
            if (!file.exists() || !file.isFile()) {
                return dialog;
            }

            Glide.with(context).load(file).into(ivLogo);
        } else {
            // Other strings, for example http or content URIs, go to Glide unchecked; a load
            // failure simply leaves the view without the new image.
            Glide.with(context).load(uri).into(ivLogo);
        }


        return dialog;
    }

    /**
     * Text input dialog. The right button passes the typed text to rightListener and starts
     * disabled; the edit text is handed, together with that button, to a ButtonStateWatcher. The
     * left button only forwards its click.
     */
    public static Dialog createInputDialog(@NonNull Activity context,
                                           @NonNull String title,
                                           @NonNull String hint,
                                           int maxLength,
                                           @NonNull String defaultString,
                                           @NonNull String leftText,
                                           View.OnClickListener leftListener,
                                           @NonNull String rightText,
                                           View.OnClickListener rightListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_password, null);
        dialog.setContentView(dialogView);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        EditText editText = dialogView.findViewById(R.id.et_password);
        // A maxLength of zero or less means no limit. Otherwise setFilters replaces any filters
        // from the layout, so maxLength 6 caps input at six characters.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        // The default text is set before the watcher is attached, so it does not pass through
        // ButtonStateWatcher; the watcher first sees the field when the user edits it.
        if (!TextUtils.isEmpty(defaultString)) {
            editText.setText(defaultString);
        }

        View btnEditClear = dialogView.findViewById(R.id.btn_edit_clear);
        // Clearing the field after the watcher is attached does go through the watcher.
        btnEditClear.setOnClickListener(v -> {
            editText.setText("");
        });

        TransableTextView leftView = dialogView.findViewById(R.id.btn_left);
        // The button texts are set without an emptiness check, so an empty string blanks the
        // button.
        leftView.setText(leftText);
        leftView.setOnClickListener(v -> {
            if (leftListener == null) return;
            leftListener.onClick(v);
        });


        TransableTextView rightView = dialogView.findViewById(R.id.btn_right);
        // The disabled state blocks clicks until the watcher changes it.
        rightView.setEnabled(false);
        rightView.setText(rightText);
        rightView.setOnClickListener(v -> {
            if (rightListener == null) return;
            // The text is stored as the view's tag before the listener runs, so rightListener
            // reads it with v.getTag() as a String.
            v.setTag(editText.getText().toString());
            rightListener.onClick(v);
        });
        // Attached last so that the setup calls above do not reach the watcher.
        editText.addTextChangedListener(new ButtonStateWatcher(rightView, editText));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Countdown dialog. A TimedCounter source runs on the io scheduler, each value passes on the
     * main thread through a CounterTextBinder holding counterView, and the result goes to
     * vObserve. The subscription starts as soon as this method runs, not when the dialog is shown,
     * and the Disposable handed to vObserve.onSubscribe is the only way to stop it.
     */
    public static Dialog createCountdownDialog(@NonNull Activity context,
                                               int secondCount,
                                               Observer<Integer> vObserve) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_countdown, null);
        dialog.setContentView(dialogView);
        TextView counterView = dialogView.findViewById(R.id.counter);
        // The counter shows "1" until the first value arrives.
        counterView.setText("1");
        Observable.create(new TimedCounter(secondCount))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new CounterTextBinder(counterView))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(vObserve);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Confirmation dialog. The yes button gets a ClickDismissListener holding the positive
     * listener and the dialog, and the no button gets a DismissClickListener for the dialog.
     */
    public static Dialog createConfirmDialog(@NonNull Activity context,
                                             @NonNull View.OnClickListener positiveListener) {

        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_irrevocable, null);
        dialog.setContentView(dialogView);
        // Unlike most builders here, a tap outside cancels this dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialogView.findViewById(R.id.yes_btn).setOnClickListener(new ClickDismissListener(positiveListener, dialog));
        dialogView.findViewById(R.id.no_btn).setOnClickListener(new DismissClickListener(dialog));
        return dialog;
    }


    /**
     * Single-button message dialog. The message is rendered as HTML, and the button text is always
     * replaced. A null listener leaves the button inert, and since nothing here dismisses the
     * dialog, a non-null listener must close it.
     */
    public static Dialog createHtmlMessageDialog(@NonNull Activity context,
                                                 @NonNull String message,
                                                 @NonNull String buttonText,
                                                 View.OnClickListener primaryListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_html_message, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        final TextView tvDes = dialogView.findViewById(R.id.tv_des);
        // FROM_HTML_MODE_COMPACT separates block elements with a single newline rather than a
        // blank line.
        tvDes.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT));
        final Button primaryBtn = dialogView.findViewById(R.id.tv_btn);
        primaryBtn.setText(buttonText);
        // The null check happens on each tap.
        primaryBtn.setOnClickListener(v -> {
            if (primaryListener != null) {
                primaryListener.onClick(v);
            }
        });
        return dialog;
    }

    /**
     * Two-button version of createHtmlMessageDialog; each button forwards to its own listener when
     * that listener is non-null.
     */
    public static Dialog createHtmlTwoButtonDialog(@NonNull Activity context,
                                                   @NonNull String message,
                                                   @NonNull String primaryText,
                                                   View.OnClickListener primaryListener,
                                                   @NonNull String secondaryText,
                                                   View.OnClickListener secondaryListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_html_two_button, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        final TextView tvDes = dialogView.findViewById(R.id.tv_des);
        tvDes.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT));
        final Button primaryBtn = dialogView.findViewById(R.id.tv_first_button);
        primaryBtn.setText(primaryText);
        primaryBtn.setOnClickListener(v -> {
            if (primaryListener != null) {
                primaryListener.onClick(v);
            }
        });

        final Button secondaryBtn = dialogView.findViewById(R.id.tv_second_button);
        secondaryBtn.setText(secondaryText);
        secondaryBtn.setOnClickListener(v -> {
            if (secondaryListener != null) {
                secondaryListener.onClick(v);
            }
        });

        return dialog;
    }

    /**
     * Dialog with a title, a description and two buttons. Title and description fall back to the
     * layout when empty, while both button texts are set unconditionally.
     */
    public static Dialog createThreeTextDialog(@NonNull Activity context,
                                               @NonNull String bodyTitle,
                                               @NonNull String bodySubtitle,
                                               @NonNull String primaryButtonText,
                                               View.OnClickListener primaryListener,
                                               @NonNull String secondaryButtonText,
                                               View.OnClickListener secondaryListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_state, null);
        dialog.setContentView(dialogView);

        TextView title = dialogView.findViewById(R.id.tv_state_title);
        // The emptiness check lets an empty string keep the layout's text instead of blanking it.
        if (!TextUtils.isEmpty(bodyTitle)) {
            title.setText(bodyTitle);
        }
        TextView subtitle = dialogView.findViewById(R.id.tv_description);
        if (!TextUtils.isEmpty(bodySubtitle)) {
            subtitle.setText(bodySubtitle);
        }
        TransableTextView primaryButton = dialogView.findViewById(R.id.state_button);
        // Button texts are set without a check, so "" gives an empty button.
        primaryButton.setText(primaryButtonText);
        primaryButton.setOnClickListener(v -> {
            if (primaryListener != null) {
                primaryListener.onClick(v);
            }
        });
        TransableTextView secondaryButton = dialogView.findViewById(R.id.state_second_button);
        secondaryButton.setText(secondaryButtonText);
        secondaryButton.setOnClickListener(v -> {
            if (secondaryListener != null) {
                secondaryListener.onClick(v);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Progress dialog with only the layout's indicator and no buttons. The caller closes it,
     * typically with dismissSafely, when the work ends.
     */
    public static Dialog createProgressDialog(@NonNull Activity context) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_result, null);
        dialog.setContentView(dialogView);
        ProgressBar progressBar = dialogView.findViewById(R.id.lv_loading);
        // Outside taps are ignored, but the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Only wraps the LoadingIndicator constructor, giving callers one place to create every dialog
     * kind.
     */
    public static LoadingIndicator createLoadingIndicator(@NonNull Activity context) {
        return new LoadingIndicator(context);
    }

    /**
     * Tip dialog whose text comes from a string resource rendered as HTML. The close button
     * dismisses the dialog here, while the OK button only forwards to okListener.
     */
    public static Dialog createHtmlDialog(@NonNull Activity context, @NonNull View.OnClickListener okListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_tip_html, null);
        dialog.setContentView(dialogView);

        TextView contentTv = dialogView.findViewById(R.id.tv_tip_content);
        // The resource text is parsed as HTML on each build, so markup in the string is rendered
        // rather than shown literally.
        contentTv.setText(HtmlCompat.fromHtml(context.getString(R.string.dialog_tip_html_html), HtmlCompat.FROM_HTML_MODE_COMPACT));
        View closeBtn = dialogView.findViewById(R.id.ibtn_close);
        // The close button does not reach okListener.
        closeBtn.setOnClickListener(v -> dismissSafely(dialog));
        TransableTextView okBtn = dialogView.findViewById(R.id.tv_ok);
        // A null okListener makes OK a no-op.
        okBtn.setOnClickListener(v -> {
            if (okListener == null) return;
            okListener.onClick(v);
        });

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Dialog that hosts a native ad view above an optional HTML message and two buttons. The ad
     * starts loading while the dialog is being built, before it is shown.
     */
    public static Dialog createNativeAdDialog(@NonNull Activity context,
                                              @NonNull View nativeView,
                                              String messageHtml,
                                              @NonNull String primaryButtonText,
                                              View.OnClickListener primaryButtonListener,
                                              @NonNull String secondaryButtonText,
                                              View.OnClickListener secondaryButtonListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_native_ad, null);
        dialog.setContentView(dialogView);

        CustomNativeTemplateView nativeTemplateView = dialogView.findViewById(R.id.native_ad_view);
        // loadAd receives the activity; the dialog is returned without waiting for the ad to
        // finish loading.
        nativeTemplateView.loadAd(context);

        // A null or empty messageHtml keeps the layout's content text.
        if (!TextUtils.isEmpty(messageHtml)) {
            TextView contentTv = dialogView.findViewById(R.id.content);
            contentTv.setText(HtmlCompat.fromHtml(messageHtml, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }


        Button primaryButton = dialogView.findViewById(R.id.button);
        primaryButton.setText(primaryButtonText);
        primaryButton.setOnClickListener(v -> {
            if (primaryButtonListener != null) {
                primaryButtonListener.onClick(v);
            }
        });

        Button secondaryButton = dialogView.findViewById(R.id.button_negative);
        secondaryButton.setText(secondaryButtonText);
        secondaryButton.setOnClickListener(v -> {
            if (secondaryButtonListener != null) {
                secondaryButtonListener.onClick(v);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Options sheet with up to three rows and a close button. Rows one and two are hidden when
     * their title is null or empty. Row three shows only when count is positive and remote config
     * "show_permission_enter" is not 0. Listeners are attached even to hidden rows, which cannot
     * be tapped while gone.
     */
    public static BottomSheetDialog createBottomSheetOptions(@NonNull Activity context,
                                                             String title1,
                                                             String title2,
                                                             String action1,
                                                             String action2,
                                                             int count,
                                                             View.OnClickListener clickListener1,
                                                             View.OnClickListener clickListener2,
                                                             View.OnClickListener clickListener3,
                                                             View.OnClickListener closeListener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View dialogView = View.inflate(context, R.layout.dialog_bottom_sheet_options2, null);
        fixBottomSheetPeek(bottomSheetDialog);

        // The action text is filled only when the title is present, so an action without a title
        // is never shown.
        if (title1 != null && !title1.isEmpty()) {
            ((TextView) dialogView.findViewById(R.id.title1)).setText(title1);
            if (action1 != null) {
                ((TextView) dialogView.findViewById(R.id.action1)).setText(action1);
            }
        } else {
            dialogView.findViewById(R.id.row1).setVisibility(View.GONE);
        }

        // A null listener leaves the button without a handler.
        if (clickListener1 != null) {
            dialogView.findViewById(R.id.button1).setOnClickListener((v) -> clickListener1.onClick(v));
        }

        if (title2 != null && !title2.isEmpty()) {
            ((TextView) dialogView.findViewById(R.id.title2)).setText(title2);
            if (action2 != null) {
                ((TextView) dialogView.findViewById(R.id.action2)).setText(action2);
            }
        } else {
            dialogView.findViewById(R.id.row2).setVisibility(View.GONE);
        }

        if (clickListener2 != null) {
            dialogView.findViewById(R.id.button2).setOnClickListener((v) -> clickListener2.onClick(v));
        }

        // With count 3 the row text becomes the formatted string with 3; with count 0 or less the
        // row is hidden.
        if (count > 0) {
            TextView tv = dialogView.findViewById(R.id.tv_protect_more);
            // Integer.valueOf boxes the count for getString's format arguments.
            tv.setText(context.getString(R.string.dairy_puzzle_action_dialog_bs_protect_more, Integer.valueOf(count)));
        } else {
            dialogView.findViewById(R.id.row3).setVisibility(View.GONE);
        }

        if (clickListener3 != null) {
            dialogView.findViewById(R.id.button3).setOnClickListener((v) -> clickListener3.onClick(v));
        }


        // This check runs after the count check, so it can hide row three even when count is
        // positive: count 3 with the config at 0 hides the row, while count 3 with the config at 1
        // keeps it.
        if (RemoteConfigManager.getInstance().getInt("show_permission_enter", 0) == 0) {
            dialogView.findViewById(R.id.row3).setVisibility(View.GONE);
        }


        final View close = dialogView.findViewById(R.id.close);
        // Close uses closeListener when one is given, and otherwise dismisses the sheet itself.
        close.setOnClickListener((v) -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            } else {
                dismissSafely(bottomSheetDialog);
            }

        });
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(true);
        return bottomSheetDialog;
    }

    /**
     * Two-choice dialog. The title, subtitle and both button texts are set without emptiness
     * checks, so an empty string blanks the view. Each button forwards to its listener only when
     * that listener is non-null.
     */
    @Nullable
    public static Dialog createTwoChoiceDialog(@NonNull Activity context,
                                               @NonNull String title,
                                               @NonNull String subtitle,
                                               @NonNull String leftText,
                                               View.OnClickListener leftListener,
                                               @NonNull String rightText,
                                               View.OnClickListener rightListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_dual_test, null);
        dialog.setContentView(dialogView);
        final TextView titleView = dialogView.findViewById(R.id.title);
        // No fallback here: a null title would be passed straight to setText.
        titleView.setText(title);
        final TextView subtitleView = dialogView.findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);
        final Button leftBtn = dialogView.findViewById(R.id.right);
        leftBtn.setText(leftText);
        leftBtn.setOnClickListener((v) -> {
            if (leftListener != null) {
                leftListener.onClick(v);
            }
        });

        final Button rightBtn = dialogView.findViewById(R.id.left);
        rightBtn.setText(rightText);
        rightBtn.setOnClickListener((v) -> {
            if (rightListener != null) {
                rightListener.onClick(v);
            }
        });
        // A tap outside cancels this dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Radio choice dialog. The close icon forwards to clickListener, checked-item changes go to a
     * RadioTextListener holding the done button, and done reports the chosen option to
     * confirmListener through the view's tag.
     */
    public static Dialog createRadioDialog(@NonNull Activity context,
                                           @NonNull View.OnClickListener clickListener,
                                           @NonNull View.OnClickListener confirmListener)
    {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_choose, null);
        dialog.setContentView(dialogView);

        // Closing is left to clickListener; this handler does not dismiss.
        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (clickListener == null) return;
            clickListener.onClick(v);
        });


        final TransableTextView done = dialogView.findViewById(R.id.done_button);
        RadioGroup radioGroup = dialogView.findViewById(R.id.radio_buttons);
        // The listener is attached before any item is checked, so it sees the first choice the
        // user makes.
        radioGroup.setOnCheckedChangeListener(new RadioTextListener(done));

        // A null confirmListener makes done a no-op and sets no tag.
        done.setOnClickListener(v -> {
            if (confirmListener == null)
                return;


            // The tag carries the number of the checked option, "0" if none.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.radio_button1:
                    v.setTag("1");
                    break;
                case R.id.radio_button2:
                    v.setTag("2");
                    break;
                case R.id.radio_button3:
                    v.setTag("3");
                    break;
                case R.id.radio_button4:
                    v.setTag("4");
                    break;
                case R.id.radio_button5:
                    v.setTag("5");
                    break;
                default:
                    v.setTag("0");
                    break;

            }

            confirmListener.onClick(v);
        });

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Guide dialog built like createImageButtonDialog, with two analytics events: one when the
     * primary button is tapped and one each time the dialog shows. The show event is logged from
     * the show listener, which is registered only when an icon is given, so a null icon means no
     * show event.
     */
    public static Dialog createGuideDialog(@NonNull Activity context,
                                           @Nullable String heading,
                                           @Nullable Drawable icon,
                                           @Nullable String primaryButtonText,
                                           @NonNull View.OnClickListener primaryButtonListener,
                                           @Nullable String secondaryButtonText,
                                           @Nullable View.OnClickListener secondaryButtonListener) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.dialog_guide, null);
        dialog.setContentView(dialogView);

        if (!TextUtils.isEmpty(heading)) {
            TextView tv = dialogView.findViewById(R.id.guide_title);
            tv.setText(heading);
        }

        TransableTextView button = dialogView.findViewById(R.id.guide_yes_btn);
        if (!TextUtils.isEmpty(primaryButtonText)) {
            button.setText(primaryButtonText);
        }
        // The agree event is logged before the caller's listener runs, so it is recorded even if
        // that listener throws.
        button.setOnClickListener((v) -> {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_storage_guild_dialog_agree");
            primaryButtonListener.onClick(v);

        });


        TransableTextView secondButton = dialogView.findViewById(R.id.guide_no_btn);

        if (!TextUtils.isEmpty(secondaryButtonText)) {
            secondButton.setText(secondaryButtonText);

        }


        secondButton.setOnClickListener(v -> {
            if (secondaryButtonListener != null)
                secondaryButtonListener.onClick(v);
        });

        if (icon == null) return dialog;


        ImageView ivLogo = dialogView.findViewById(R.id.image);
        ivLogo.setImageDrawable(icon);

        // This listener both restarts the Lottie animation and logs that the guide was shown; a
        // caller that replaces it loses both.
        dialog.setOnShowListener(dialogInterface -> {
            if (icon instanceof LottieDrawable) {
                LottieDrawable lottieDrawable = (LottieDrawable) icon;
                if (!lottieDrawable.isAnimating())
                    ((LottieDrawable) icon).start();
            }

            // Logged on every show, so showing the same dialog twice records the event twice.
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_storage_guild_dialog");
        });
        dialog.setOnDismissListener(dialogInterface -> {
            if (icon instanceof LottieDrawable) {
                LottieDrawable lottieDrawable = (LottieDrawable) icon;
                if (lottieDrawable.isAnimating())
                    lottieDrawable.pauseAnimation();
            }

        });


        return dialog;
    }


    /**
     * Simple sheet with a header, a subtitle and one button. The parameter named outClick carries
     * the header text. Empty strings keep the layout's texts, and there is no close button, so the
     * sheet is closed by back, by an outside tap, or by the listener.
     */
    public static BottomSheetDialog createSimpleBottomSheet(@NonNull Activity context,
                                                            @Nullable String outClick,
                                                            @Nullable String multiText,
                                                            View.OnClickListener primaryButtonListener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View dialogView = View.inflate(context, R.layout.dialog_bottom_sheet_simple, null);
        fixBottomSheetPeek(bottomSheetDialog);
        // TextUtils.isEmpty covers both null and "".
        if (!TextUtils.isEmpty(outClick)) {

            TextView tvHead = dialogView.findViewById(R.id.header);
            tvHead.setText(outClick);
        }

        if (!TextUtils.isEmpty(multiText)) {
            TextView tvContent = dialogView.findViewById(R.id.sheet_subtitle);
            tvContent.setText(multiText);
        }

        dialogView.findViewById(R.id.upgrade_btn).setOnClickListener(
                (v) -> primaryButtonListener.onClick(v)
        );

        // Unlike the other sheets, this one disappears at once on dismiss, without the slide-out
        // animation.
        bottomSheetDialog.setDismissWithAnimation(false);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(true);
        return bottomSheetDialog;
    }

    /**
     * Input sheet. The confirm button starts disabled, and its click is handled by an
     * InputConfirmListener holding callback, title, the field and the sheet. Text changes go to a
     * ButtonEnableWatcher holding the confirm button, and cancel gets a DialogDismissListener for
     * the sheet.
     */
    public static BottomSheetDialog createInputSheet(@NonNull Activity context,
                                                     String title,
                                                     PairCallback callback) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View dialogView = View.inflate(context, R.layout.dialog_input, null);
        fixBottomSheetPeek(bottomSheetDialog);
        TextView tvTitle = dialogView.findViewById(R.id.input_title);
        TransableTextView btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        EditText etInput = dialogView.findViewById(R.id.input);

        tvTitle.setText(title);
        // Confirm starts disabled so that an empty field cannot be submitted before the user
        // types.
        btnConfirm.setEnabled(false);
        btnConfirm.setClickable(false);
        // The title is passed to the confirm listener along with the field, so the callback
        // receives it with the entered text.
        btnConfirm.setOnClickListener(new InputConfirmListener(callback, title, etInput, bottomSheetDialog));
        // Attached after setText and the disabled state are in place, so the initial setup does
        // not reach the watcher.
        etInput.addTextChangedListener(new ButtonEnableWatcher(btnConfirm));
        // Cancel closes the sheet through its own listener, separate from the back key and outside
        // taps that setCancelable allows.
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissListener(bottomSheetDialog));


        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(true);
        return bottomSheetDialog;
    }


    /**
     * Closes a dialog without throwing. Null is ignored, and a dialog that is not showing is left
     * alone.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog == null) return;
        try {
            // The isShowing check avoids dismissing twice when several handlers try to close the
            // same dialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}

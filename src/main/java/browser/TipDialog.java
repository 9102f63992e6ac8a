/*
 * Shows a custom two-button dialog whose title, text and button labels are public fields that
 * onCreate reads, so callers set them before the first show. Both constructors size the window to
 * a resource width with wrapped height. They differ only in whether a touch outside or the back
 * key can cancel the dialog. A failure while sizing is reported through showError, a static helper
 * that pops a plain AlertDialog. show skips display over a finishing or destroyed activity, and
 * dismiss swallows any exception.
 */
package browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.R;

public final class TipDialog extends Dialog {
    public final Context context;
    /**
     * These defaults of width 0 and height 300 last only if a constructor fails before overwriting
     * them, and onCreate still passes them to addContentView.
     */
    public int width = 0;
    public int height = 300;
    public CharSequence tips = null;
    public String content = null;
    public String sureText = null;
    public String cancelText = null;
    public DialogInterface.OnClickListener sureListener = null;
    public DialogInterface.OnClickListener cancelListener = null;

    // Cancelable variant; the flag itself is not used.
    public TipDialog(Context context, int flag) {
        super(context, R.style.tip_dialog);
        this.context = context;
        try {
            Resources resources = context.getResources();
            Window window = getWindow();
            width = resources.getDimensionPixelSize(R.dimen.tip_dialog_width);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);
        } catch (Exception e) {
            // The dialog object is still usable after this, with whatever sizes were set before
            // the failure.
            showError(context, e.getLocalizedMessage());
        }
    }

    public TipDialog(Context context) {
        super(context, R.style.tip_dialog);
        this.context = context;
        try {
            Resources resources = context.getResources();
            Window window = getWindow();
            width = resources.getDimensionPixelSize(R.dimen.tip_dialog_width);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
        } catch (Exception e) {
            showError(context, e.getLocalizedMessage());
        }
    }

    @SuppressLint("WrongConstant")
    public static void showError(Context context, String msg) {
        // With a null context nothing is shown; otherwise the message appears under the shared
        // dialog title with a single OK button.
        if (context == null) {
            return;
        }
        String str = context.getString(R.string.dialog_title);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(str).setMessage(msg)
                .setIcon(R.drawable.dialog_icon)
                .setPositiveButton(context.getString(R.string.dialog_ok),
                        new OkClickListener());
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Any exception from the base dismiss is discarded, so calling it when the window is already
     * gone does not reach the caller.
     */
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.tip_dialog, null);
        TextView tvCancel = view.findViewById(R.id.cancel);
        TextView tvTitle = view.findViewById(R.id.tv_tips);
        TextView tvSure = view.findViewById(R.id.sure);
        TextView hintText = view.findViewById(R.id.content_text);
        // The content is parsed as HTML, so markup in the message is rendered rather than shown
        // literally.
        hintText.setText(Html.fromHtml(content));
        tvTitle.setText(tips);
        // Buttons are wired by index, 0 for cancel and 1 for sure, and each listener gets a
        // reference to this dialog.
        tvCancel.setOnClickListener(new DialogButtonListener(this, 0));

        tvSure.setOnClickListener(new DialogButtonListener(this, 1));
        tvCancel.setText(cancelText);
        tvSure.setText(sureText);
        // The same width and height as the window are used, so the inflated layout fills the sized
        // window.
        addContentView(view, new ViewGroup.LayoutParams(width, height));
    }

    @SuppressLint("NewApi")
    @Override
    public final void show() {
        // The context must be an Activity. Showing is skipped while that activity is finishing or
        // destroyed, so no window is attached to a dead activity.
        Activity activity = (Activity) context;
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

}

/*
 * Keeps one app-wide, non-cancelable spinner dialog in a static field, so one screen can show it
 * and another can close it.
 */
package app.audio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import best.app.tool.djnamemixer.R;

public class LoadingDialog {
    /**
     * Built with the context of the first show call after a dismiss; later show calls reuse it,
     * whatever context they pass.
     */
    private static Dialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void show(Context context){
        if(dialog == null){
            dialog = new Dialog(context, R.style.TransDialog);
            ProgressBar p = new ProgressBar(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // MULTIPLY tints the indeterminate spinner with the primary colour.
            p.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary),
                    PorterDuff.Mode.MULTIPLY);
            dialog.addContentView(p, params);
            dialog.setCancelable(false);
        }
        dialog.show();
    }
}

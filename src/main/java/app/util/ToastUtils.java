/*
 * Shows custom-layout toasts through the application context, so no Activity is needed. showToast
 * displays a string resource near the bottom for a short time. makeToast displays free text at the
 * top centre for a long time in a CustomToast and returns that toast to the caller.
 */
package app.util;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.R;
import com.lanvelor.application.MyApplication;
import com.lanvelor.view.CustomToast;

public class ToastUtils {


    public static void showToast(int resId) {
        @SuppressLint("InflateParams")
        View toastView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_item, null);
        TextView view = toastView.findViewById(R.id.toast_text);
        view.setText(resId);
        // A Toast must be constructed on a thread with a Looper, normally the main thread.
        Toast toast = new Toast(MyApplication.getInstance());
        // The vertical offset comes from the margin_18 dimension resource in pixels, truncated to
        // int.
        toast.setGravity(Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL, 0, (int) (MyApplication.getInstance().getResources().getDimension(R.dimen.margin_18)));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    public static Toast makeToast(String message) {
        @SuppressLint("InflateParams")
        View toastView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_item2, null);
        TextView view = toastView.findViewById(R.id.toast_text);
        view.setText(message);
        CustomToast toast = new CustomToast(MyApplication.getInstance());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (MyApplication.getInstance().getResources().getDimension(R.dimen.margin_18)));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
        return toast;
    }
}

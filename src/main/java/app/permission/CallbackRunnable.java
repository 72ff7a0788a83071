package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mode chooses the behaviour: 0 reports permission results, 1 is the font path, and any other
 * value notifies init listeners. The constructors only set 1 or 2, but mode is public and may be
 * changed later.
 */
public final class CallbackRunnable implements Runnable {
    public final Object extra;
    public int mode;
    public final Object payload;
    public final int requestCode;

    public CallbackRunnable(emoji.InitListener callback, int requestCode) {
        androidx.core.util.b_2.d(callback, "initCallback cannot be null");
        List callbacks = Arrays.asList(new emoji.InitListener[]{callback});
        mode = 2;
        androidx.core.util.b_2.d(callbacks, "initCallbacks cannot be null");
        // The list is copied, so later changes to the caller's list do not change who is notified.
        payload = new ArrayList(callbacks);
        this.requestCode = requestCode;
        extra = null;
    }

    public CallbackRunnable(work.CallbackHandler activity, font.FontRequestListener menuItem, int requestCode) {
        mode = 1;
        extra = activity;
        payload = menuItem;
        this.requestCode = requestCode;
    }

    public CallbackRunnable(ArrayList list, int requestCode) {
        this(list, requestCode, null);
    }

    public CallbackRunnable(List callbacks, int requestCode, Throwable throwable) {
        mode = 2;
        androidx.core.util.b_2.d(callbacks, "initCallbacks cannot be null");
        payload = new ArrayList(callbacks);
        this.requestCode = requestCode;
        extra = throwable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        int i = 0;
        int requestCode = this.requestCode;
        Object payload = this.payload;
        switch (mode) {
            case 0:
                String[] permissions = (String[]) payload;
                // For mode 0, payload must be a String array and extra an Activity that also
                // implements PermissionResultListener. grantResults matches permissions index for
                // index, and each entry is the current checkPermission value.
                int[] grantResults = new int[permissions.length];
                Activity listener = (Activity) extra;
                PackageManager pm = listener.getPackageManager();
                String packageName = listener.getPackageName();
                int permissionsSize = permissions.length;
                while (i < permissionsSize) {
                    grantResults[i] = pm.checkPermission(permissions[i], packageName);
                    i++;
                }
                ((PermissionResultListener) listener).onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            case 1:
                font.FontRequestListener menuItem = (font.FontRequestListener) payload;
                androidx.core.content.res.n_2 callback = ((androidx.core.graphics.l_2) menuItem).a;
                return;
            default:
                List callbacks = (List) payload;
                int size = callbacks.size();
                // requestCode 1 sends onInitialized to every listener. Any other value sends
                // onInitFailed. An empty list notifies nobody.
                if (requestCode != 1) {
                    while (i < size) {
                        ((emoji.InitListener) callbacks.get(i)).onInitFailed();
                        i++;
                    }
                    return;
                } else {
                    while (i < size) {
                        ((emoji.InitListener) callbacks.get(i)).onInitialized();
                        i++;
                    }
                    return;
                }
        }
    }
}

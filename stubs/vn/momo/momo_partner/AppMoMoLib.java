// Stands in for the MoMo partner SDK: no payment is made here, every request comes back to the activity as cancelled.
package vn.momo.momo_partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Map;

public class AppMoMoLib {
    public enum ENVIRONMENT { PRODUCTION }

    public enum ACTION { PAYMENT }

    public enum ACTION_TYPE { GET_TOKEN }

    private static final AppMoMoLib instance = new AppMoMoLib();
    public final int REQUEST_CODE_MOMO = 1000;
    private ENVIRONMENT environment;
    private ACTION action;
    private ACTION_TYPE actionType;

    public static AppMoMoLib getInstance() {
        return instance;
    }

    public void setEnvironment(ENVIRONMENT environment) {
        this.environment = environment;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public void setActionType(ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    /** The MoMo app is not here: the activity gets RESULT_CANCELED for REQUEST_CODE_MOMO, as if the user backed out. */
    public void requestMoMoCallBack(Activity activity, Map<String, Object> params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, REQUEST_CODE_MOMO, Activity.RESULT_CANCELED, null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
